/*
 * Robolectric tests of the application object. They cover the broadcasts its start sends for each
 * kind of saved token, registration status read from the token, and the player rebuilt from
 * preferences. They also cover app state kept in the database, the version and about dialog, and
 * device identity read back from shadowed system services.
 */
package com.telsatia.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.telsatia.robots2.activity.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	private final YGApplication app = (YGApplication)RuntimeEnvironment.getApplication();

	private List<String> broadcastActions() {
		List<String> actions = new ArrayList<String>();
		for ( Intent i : shadowOf(app).getBroadcastIntents() )
			actions.add(i.getAction());
		return actions;
	}

	/**
	 * Saves the token before rerunning onCreate, since start reads it. It then sleeps so the
	 * broadcasts sent from other threads can arrive.
	 */
	private void restartWithToken(String token) throws InterruptedException {
		shadowOf(app).clearBroadcastIntents();
		app.getPreferences().setYoinkToken(token);
		app.onCreate();
		Thread.sleep(300);
	}

	@Test
	public void startAsksForPlayerInfoAndBroadcastsTheTokenOfAnUnregisteredPlayer() throws Exception {
		// Robolectric started the app with no saved token.
		Host.waitFor(() -> broadcastActions().size() == 2);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(YGApplication.ACTION_REQUEST_PLAYER_INFO, sent.get(0).getAction());
		assertEquals(2, sent.get(0).getIntExtra(YGApplication.INFO_APP_ID, 0));
		assertEquals(YGApplication.ACTION_UPDATE_LOCAL_TOKEN, sent.get(1).getAction());
		assertEquals(2, sent.get(1).getIntExtra(YGApplication.INFO_APP_ID, 0));
		assertTrue(sent.get(1).hasExtra(YGApplication.INFO_YOINK_TOKEN));
		assertEquals("Nobody", app.getGlobalRank1Player(44).getNickname());
		assertNull(app.getGlobalRank1Player(45));

		// A guest token still asks for player info but is not broadcast again. A Facebook token
		// sends nothing.
		restartWithToken("2|guest|1");
		assertEquals(Arrays.asList(YGApplication.ACTION_REQUEST_PLAYER_INFO), broadcastActions());
		restartWithToken("2|fb|1");
		assertEquals(Arrays.asList(), broadcastActions());
	}

	@Test
	public void registrationStatusComesFromTheSavedTokenAndThePlayerFromPreferences() {
		String[] tokens = { null, "123e4567-e89b-12d3-a456-426614174000", "2|guest||fb|", "2|fb|", "2|fb||email|", "2|goog|" };
		// Each value pairs by index with a token. Null and a token with no | separators count as
		// 0, and a guest token counts as guest even with fb later in it. fb, fb with email, and
		// goog give 2, 3 and 4.
		int[] expected = { 0, 0, YGApplication.REG_GUEST, 2, 3, 4 };
		for ( int i = 0 ; i < tokens.length ; i++ ) {
			app.getPreferences().setYoinkToken(tokens[i]);
			// The token is the failure message, so a miss names the case.
			assertEquals(tokens[i], expected[i], app.isRegisteredPlayer());
		}

		// Writes the raw keys as Preferences.loadPlayer reads them, without going through a
		// setter.
		app.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
			.putLong(Preferences.KEY_PLAYER_YOINK_ID, 77).putString(Preferences.KEY_PLAYER_NICKNAME, "Robo").commit();
		// Clearing the cached player makes getPlayer load it again from preferences.
		app.mPlayer = null; // as in a new process
		assertEquals(77, app.getPlayer().getYoinkId());
		assertEquals("Robo", app.getPlayer().getNickname());
	}

	@Test
	public void appStateKeepsOneRowPerTagWithTheLatestValue() {
		assertNull(app.getAppState("stage"));
		app.setAppState("stage", "3");
		app.setAppState("stage", "4");
		assertEquals("4", app.getAppState("stage"));
		// One row after two writes shows that the second write replaced the first.
		assertEquals(1, DatabaseUtils.queryNumEntries(app.getReadableDatabase(), "app_data"));
		assertNull(app.getAppState("unknown"));
	}

	@Test
	public void versionLeaderboardTypeAndAbout() {
		assertEquals("2.0.1", app.getAppVersion());
		// 44 is expected while nothing is saved under the last game type key.
		assertEquals(44, app.getLastPlayedLeaderboardType());
		app.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(Preferences.KEY_GAME_TYPE_PLAYED_LAST, 45).commit();
		assertEquals(45, app.getLastPlayedLeaderboardType());

		app.showAbout(new android.view.ContextThemeWrapper(app, android.R.style.Theme_DeviceDefault));
		ShadowAlertDialog about = shadowOf((AlertDialog)ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Robots2 Ver.2.0.1.3", about.getTitle().toString());
		assertEquals("Copyright (c) Telsatia", about.getMessage().toString());
	}

	@Test
	public void deviceIdentityIsWhatTheDeviceHolds() {
		TelephonyManager tm = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
		// Shadowed values that the app must return exactly as given.
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setLine1Number("5551234");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("356938035643809", app.getDeviceId_2());
		assertEquals("5551234", app.getPhoneNumber());
		assertEquals("a1b2c3", app.getAndroidId());
	}
}
