/*
 * Creates a silent, low-importance notification channel on API 26 and later. It then posts an
 * ongoing notification that opens the app's launcher activity and promotes the service to a
 * location-type foreground service. It does no location work itself.
 */
package com.milerel.kclientlibv60;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

/**
 * Foreground service started by SensorLocationMonitor.startLocation when location updates must go on
 * while the app is in the background. It only shows the ongoing notification, with the title and body
 * given in the extras "NotificationTitle" and "NotificationBody"; stopLocation stops it.
 */
public class KLocationSensorService extends Service
{
	static final int NOTIFICATION_ID = 2000;
	static final String CHANNEL_ID = "LocationService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The intent is checked for null; in that case title and body stay null.
		String title = intent == null ? null : intent.getStringExtra("NotificationTitle");
		String body = intent == null ? null : intent.getStringExtra("NotificationBody");

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26)
		{
			// Creating a channel that already exists is harmless, so this can run on every start
			// command.
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Location", NotificationManager.IMPORTANCE_LOW);
			channel.setSound(null, null);
			getSystemService(NotificationManager.class).createNotificationChannel(channel);
			builder = new Notification.Builder(this, CHANNEL_ID);
		}
		else
		{
			builder = new Notification.Builder(this);
		}

		builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
				.setContentTitle(title)
				.setContentText(body)
				.setOngoing(true);

		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// An app with no launcher activity gets a notification that opens nothing when tapped.
		if (launch != null)
			builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));

		// API 29 added the foreground service type argument, which marks this service as using
		// location.
		if (Build.VERSION.SDK_INT >= 29)
			startForeground(NOTIFICATION_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
		else
			startForeground(NOTIFICATION_ID, builder.build());

		// If the system kills the service, it is not recreated until something starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		// Removes the notification along with the foreground state when the service stops.
		stopForeground(STOP_FOREGROUND_REMOVE);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
