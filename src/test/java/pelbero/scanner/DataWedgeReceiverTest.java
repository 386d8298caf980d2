/*
 * Checks DataWedgeReceiver against a simulated DataWedge. Without the DataWedge package, init
 * returns -917 with a message. Once the package is installed and a receiver answers enumeration
 * broadcasts with a scanner list, init returns 0. execute then fills the holders with the
 * identifiers and names, joined by the given separator, and the scanner count. execute runs on a
 * worker thread while the test idles the main looper, so the request and reply broadcasts can be
 * delivered.
 */
package pelbero.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataWedgeReceiverTest
{
	@Test
	public void listsTheScannersDataWedgeReports() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		DataWedgeReceiver dataWedge = new DataWedgeReceiver();
		assertEquals(-917, dataWedge.init(app));
		assertEquals("DataWedge not found!", dataWedge.getMessage());

		PackageInfo info = new PackageInfo();
		info.packageName = "com.symbol.datawedge";
		// Only the package record is added; the scanner answers come from the receiver registered
		// below.
		shadowOf(app.getPackageManager()).installPackage(info);
		// the DataWedge app answers the enumeration request with its scanner list
		app.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Only enumeration requests are answered; other broadcasts to the same action are
				// ignored.
				if (!intent.hasExtra("com.symbol.datawedge.api.ENUMERATE_SCANNERS"))
					return;
				ArrayList<Bundle> scanners = new ArrayList<>();
				for (String[] s : new String[][] { { "INTERNAL_IMAGER", "2D Imager" }, { "BLUETOOTH_RS6000", "RS6000" } })
				{
					Bundle b = new Bundle();
					b.putString("SCANNER_IDENTIFIER", s[0]);
					b.putString("SCANNER_NAME", s[1]);
					scanners.add(b);
				}
				// The reply carries the DEFAULT category along with the result action.
				Intent reply = new Intent("com.symbol.datawedge.api.RESULT_ACTION");
				reply.addCategory("android.intent.category.DEFAULT");
				reply.putExtra("com.symbol.datawedge.api.RESULT_ENUMERATE_SCANNERS", scanners);
				context.sendBroadcast(reply);
			}
		}, new IntentFilter("com.symbol.datawedge.api.ACTION"), Context.RECEIVER_EXPORTED);
		assertEquals(0, dataWedge.init(app));

		StringHolder ids = new StringHolder("");
		StringHolder names = new StringHolder("");
		IntHolder count = new IntHolder(0);
		// execute waits for the reply, which Robolectric delivers only when the main looper is
		// idled, so it runs on another thread while this loop idles the looper.
		ExecutorService caller = Executors.newSingleThreadExecutor();
		Future<Integer> result = caller.submit(() -> dataWedge.execute(ids, names, count, ";"));
		while (!result.isDone())
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		caller.shutdown();
		assertEquals(0, (int) result.get());
		// The identifiers and names are joined with ";" in the order the receiver listed them.
		assertEquals("INTERNAL_IMAGER;BLUETOOTH_RS6000", ids.value);
		assertEquals("2D Imager;RS6000", names.value);
		assertEquals(2, count.value);
		dataWedge.disconnect();
	}
}
