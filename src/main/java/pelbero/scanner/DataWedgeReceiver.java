/*
 * Talks to the com.symbol.datawedge package through broadcast intents. init or connect checks that
 * the package is installed, stores the context and registers this receiver for the result action.
 * execute broadcasts a request to list the scanners and blocks in sendAndWait until onReceive
 * hands over a reply carrying the expected extra, or 10 seconds pass. The reply, the reply flag
 * and the expected extra are shared between the two threads under lock. Failures return a negative
 * code and leave their text in lastError, which getMessage returns.
 */
package pelbero.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.milerel.kclientlibv60.SymbologyHolder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.errors.NotImplementedException;

public class DataWedgeReceiver extends BroadcastReceiver implements Backend {

	/**
	 * Starts empty and is only overwritten on failure, so after a success it still holds the
	 * previous error text.
	 */
	String lastError = "";

	private final Object lock = new Object();
	private AtomicBoolean replyReceived = new AtomicBoolean();
	private String expectedExtra = null;
	private Intent reply = null;
	/**
	 * Set by init or connect and cleared by disconnect; execute broadcasts through it, so one of
	 * the first two must run before it.
	 */
	private Context context = null;

	/* Broadcasts the intent and waits up to timeout ms for a reply carrying expectedExtra */
	private Intent sendAndWait(Context context, Intent intent, int timeout, String expectedExtra) {

		// The old reply is cleared before broadcasting, so a reply left from an earlier request
		// cannot be returned for this one.
		replyReceived.set(false);
		reply = null;
		this.expectedExtra = expectedExtra;
		context.sendBroadcast(intent);

		synchronized (lock) {
			try {
				// An interrupt ends the wait early and is swallowed; the flag check below then
				// decides the result.
				lock.wait(timeout);
			} catch (Exception e) {
				/* do nothing */
			}
			// The flag is read after the wait, so a reply that came in before the wait started is
			// still returned, but only once the timeout has passed.
			if (!replyReceived.get()) {
				return null;
			} else {
				return reply;
			}
		}
	}

	/**
	 * getPackageInfo throws when the package is missing, and that exception lands in the catch, so
	 * a missing package gives false.
	 */
	private static boolean isDataWedgeInstalled(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo("com.symbol.datawedge", 0);
			if (pi != null) return true;
		} catch (Exception e) {
			/* do nothing */
		}
		return false;
	}

	@Override
	public int setActive(boolean active) {
		throw new NotImplementedException();
	}

	@Override
	public int getState() { throw new NotImplementedException(); }

	@Override
	public int start(int param, boolean canWait, StringHolder value, IntHolder endMarker) {
		throw new NotImplementedException();
	}

	@Override
	public int getStatus() { throw new NotImplementedException(); }

	@Override
	public int process(SymbologyHolder types, IntHolder count) {
		throw new NotImplementedException();
	}

	@Override
	public int fetch(String name, StringHolder value, String sep) {
		throw new NotImplementedException();
	}

	@Override
	public int init(Context context) {
		if (!isDataWedgeInstalled(context)) {
			lastError = "DataWedge not found!";
			return -917;
		}
		this.context = context;
		registerReceiver(context);
		return 0;
	}

	@Override
	public int connect(Context context, String profile) {
		if (!isDataWedgeInstalled(context)) {
			lastError = "DataWedge not found!";
			return -917;
		}
		this.context = context;
		registerReceiver(context);
		return 0;
	}

	@Override
	public int disconnect() {
		// A null context means nothing is registered, so a second disconnect returns 0 without
		// unregistering twice.
		if (context==null) return 0;
		context.unregisterReceiver(this);
		context = null;
		return 0;
	}

	@Override
	public int readValues(int[] array, int count) { throw new NotImplementedException(); }

	@Override
	public int execute(StringHolder ids, StringHolder names, IntHolder count, String sep) {

		Intent intent = new Intent();
		intent.setAction("com.symbol.datawedge.api.ACTION");
		intent.putExtra("com.symbol.datawedge.api.ENUMERATE_SCANNERS", "");
		Intent reply = sendAndWait(context, intent, 10000, "com.symbol.datawedge.api.RESULT_ENUMERATE_SCANNERS");

		/* Did we stop waiting because of a timeout? */
		if (reply == null) {
			lastError = "Timeout waiting for Datawedge reply!";
			return -916;
		}

		// The holders are reset only after a reply arrives, so on a timeout they keep whatever the
		// caller passed in.
		ids.value = "";
		names.value = "";
		count.value = 0;

		ArrayList<android.os.Bundle> list = (ArrayList<android.os.Bundle>)reply.getSerializableExtra("com.symbol.datawedge.api.RESULT_ENUMERATE_SCANNERS");
		// A missing or empty list still returns 0, with both strings empty and count 0.
		if (list == null || list.size() <= 0) return 0;

		for(Bundle bundle : list) {
			String scannerName = bundle.getString("SCANNER_NAME");				/* Retrieve the scanner name from the bundle */
			String scannerId = bundle.getString("SCANNER_IDENTIFIER");			/* Retrieve the scanner ID from the bundle */
			// A separator goes before every entry but the first; two scanners give "id1<sep>id2"
			// and count 2.
			if (count.value > 0) {
				ids.value = ids.value + sep;
				names.value = names.value + sep;
			}
			ids.value += scannerId;
			names.value += scannerName;
			count.value++;
		}

		return 0;
	}

	@Override
	public int send(String cmd, String p1, String p2) { throw new NotImplementedException(); }

	@Override
	public String getMessage() {
		return lastError;
	}

	void registerReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.symbol.datawedge.api.RESULT_ACTION");
		filter.addCategory("android.intent.category.DEFAULT");
		androidx.core.content.ContextCompat.registerReceiver(context, this, filter, 2);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Once a request has set expectedExtra, result intents without that extra are dropped and
		// the waiting thread keeps waiting. When expectedExtra is null, any result intent is
		// taken.
		if (expectedExtra!=null && !intent.hasExtra(expectedExtra)) return;
		synchronized (lock) {
			reply = intent;
			replyReceived.set(true);
			lock.notifyAll();
		}

	}

}
