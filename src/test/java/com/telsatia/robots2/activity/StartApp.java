/*
 * Walks through one run and prints each step. The main activity starts and reports registration,
 * and the game is built from the intent main started. A Facebook post from the game starts the
 * user flow, and the token and posts are printed after it.
 */
package com.telsatia.robots2.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telsatia.lib.app.YGApplication;
import com.telsatia.lib.widget.ContentsStatusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Facebook;
import standin.PlatformServer;

/**
 * Starts the app under Robolectric as Android does, with the platform server stand-in beside it:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		PlatformServer server = new PlatformServer();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			YGApplication app = (YGApplication)main.getApplication();
			System.out.println("Started " + app.getAppName() + " " + app.getAppVersion() + "; registered: " + app.isRegisteredPlayer());

			Intent next = shadowOf(main).getNextStartedActivity();
			// Builds the game from main's own intent, as Android would deliver it.
			GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
			System.out.println("MainActivity started " + next.getComponent().getClassName());

			game.onPostOnFacebook(new ContentsStatusEvent("Robots2: level 1 cleared"));
			// Runs the flow started by the post; its result follows RESULT_OK = -1.
			System.out.println("The game posted on Facebook; the user flow ended with result " + Host.runUserFlow(game)
				+ " (-1 is OK); registered: " + app.isRegisteredPlayer() + ", token " + app.getPreferences().getYoinkToken());
			System.out.println("Facebook stand-in holds: " + Facebook.POSTS);
		} finally {
			server.stop();
		}
	}
}
