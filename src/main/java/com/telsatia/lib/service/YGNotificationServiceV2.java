/*
 * A start command and the bound interface's fetch both lead to the same fetch. That fetch queries
 * the server on a new thread and posts one auto-cancelling notification per message, each of which
 * opens the launcher activity.
 */
package com.telsatia.lib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telsatia.lib.app.YGApplication;

import java.util.List;

/**
 * Fetches the player's notifications from the platform server and posts them to the status bar.
 */
public class YGNotificationServiceV2 extends Service {

	/**
	 * The counter is static, so ids keep rising across fetches and a new message never replaces an
	 * earlier one in this process.
	 */
	private static int	sNextNotificationId = 1;

	private final IYGNotificationService.Stub	mBinder = new IYGNotificationService.Stub() {
		@Override
		public String getVersion() {
			return "2.0";
		}

		@Override
		public String getPackageName() {
			return YGNotificationServiceV2.this.getPackageName();
		}

		@Override
		public void fetch() {
			YGNotificationServiceV2.this.fetch();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		fetch();
		// The service is not restarted after its process is killed. The next start or bind fetches
		// again.
		return START_NOT_STICKY;
	}

	private void fetch() {
		final YGApplication app = (YGApplication)getApplication();
		new Thread() {
			@Override
			public void run() {
				// An empty list, as after a failed request, posts nothing.
				List<String> messages = app.getRequestFactory().getNotifications(app.getPreferences().getYoinkToken());
				NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(app, app.getLauncherActitityClass()), 0);
				for ( String msg : messages ) {
					Notification n = new Notification.Builder(app)
						.setSmallIcon(android.R.drawable.stat_notify_chat)
						.setContentTitle(app.getAppName())
						.setContentText(msg)
						.setContentIntent(pi)
						.setAutoCancel(true)
						.build();
					nm.notify(sNextNotificationId++, n);
				}
			}
		}.start();
	}
}
