/*
 * Robolectric tests of starting the notification service. A bound version 2 service posts only the
 * saved token's messages. An older running service is stopped and version 2 started without a
 * fetch. A server that does not answer leaves the status bar empty.
 */
package com.telsatia.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.telsatia.lib.app.YGApplication;
import com.telsatia.robots2.activity.Host;
import com.telsatia.robots2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	private final YGApplication app = (YGApplication)RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** What Android does when the app binds: hands over the binder of the service that answers the intent. */
	private void bindAnswers(IBinder binder) {
		// The bind intent names the service interface and is limited to this app's package, so the
		// shadow answers a bind made with an equal intent.
		Intent intent = new Intent(IYGNotificationService.class.getName()).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, YGNotificationServiceV2.class), binder);
	}

	private void bindV2() {
		// A real version 2 service is created so its binder forwards fetch to it. onBind ignores
		// its intent, so null is accepted.
		bindAnswers(Robolectric.buildService(YGNotificationServiceV2.class).create().get().onBind(null));
	}

	@Test
	public void v2PostsTheSavedTokensMessagesToTheStatusBar() throws Exception {
		PlatformServer server = new PlatformServer();
		try {
			app.getPreferences().setYoinkToken("2|fb|1");
			server.queue("2|fb|1", "Your robot is ready");
			server.queue("2|fb|1", "A new stage is open");
			// Queued for another token, so it must not show, and two posts are expected.
			server.queue("2|fb|other", "Not yours");
			bindV2();
			app.startNotificationService();
			// The fetch runs on a worker thread, so the main looper is idled until both posts
			// arrive.
			Host.waitFor(() -> shadowOf(nm).size() == 2);

			List<Notification> posted = shadowOf(nm).getAllNotifications();
			assertEquals(2, posted.size());
			for ( Notification n : posted ) {
				assertEquals("Robots2", shadowOf(n).getContentTitle().toString());
				assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
			}
			// Messages are expected in the order they were queued.
			assertEquals(Arrays.asList("Your robot is ready", "A new stage is open"),
				Arrays.asList(shadowOf(posted.get(0)).getContentText().toString(), shadowOf(posted.get(1)).getContentText().toString()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void anOlderServiceIsStoppedAndV2StartedWithoutAFetch() throws Exception {
		ActivityManager.RunningServiceInfo old = new ActivityManager.RunningServiceInfo();
		old.service = new ComponentName(app, "com.telsatia.lib.service.YGNotificationService");
		// Reports a running service under an older class name, which startNotificationService is
		// expected to stop.
		shadowOf((ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(old));
		final boolean[] fetched = { false };
		// A fake binder that answers version 1.5 and records any fetch.
		bindAnswers(new IYGNotificationService.Stub() {
			@Override public String getVersion() { return "1.5"; }
			@Override public String getPackageName() { return app.getPackageName(); }
			@Override public void fetch() { fetched[0] = true; }
		});
		app.startNotificationService();
		// Lets main-thread callbacks, such as the service connection, run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(old.service, shadowOf(app).getNextStoppedService().getComponent());
		List<Intent> started = shadowOf(app).getAllStartedServices();
		assertEquals(new ComponentName(app, YGNotificationServiceV2.class), started.get(started.size() - 1).getComponent());
		assertFalse(fetched[0]);
	}

	@Test
	public void aServerThatDoesNotAnswerPostsNothing() throws Exception {
		app.getPreferences().setYoinkToken("2|fb|1");
		bindV2();
		app.startNotificationService();
		// The condition is always false, so this waits the full five seconds for the failing fetch
		// to end.
		Host.waitFor(() -> false);
		assertEquals(0, shadowOf(nm).size());
	}
}
