/*
 * Robolectric tests of the game's Facebook posts. An unregistered player's post is held until the
 * Facebook user flow ends, then goes out once. A registered player's post, or one made with no
 * base activity, goes out at once. The flow cancels for an unknown flow name or a server that does
 * not answer.
 */
package com.telsatia.robots2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telsatia.lib.app.YGApplication;
import com.telsatia.lib.app.YGBaseActivity;
import com.telsatia.lib.app.YGNativeUserFlowActivity;
import com.telsatia.lib.widget.ContentsStatusEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Facebook;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookPostTest {

	private final YGApplication app = (YGApplication)RuntimeEnvironment.getApplication();

	@Before
	public void clearPosts() {
		// POSTS is static, so posts from earlier tests are cleared.
		Facebook.POSTS.clear();
	}

	private GameActivity startGame() {
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@Test
	public void anUnregisteredPlayersPostWaitsForTheUserFlowThenGoesOutOnce() throws Exception {
		PlatformServer server = new PlatformServer();
		try {
			// With a base activity and no saved token, the post waits for the user flow.
			Robolectric.buildActivity(MainActivity.class).setup();
			GameActivity game = startGame();
			game.onPostOnFacebook(new ContentsStatusEvent("level 3 cleared"));
			assertTrue(Facebook.POSTS.isEmpty());

			// Runs the flow that the held post started and returns its result code.
			assertEquals(Activity.RESULT_OK, Host.runUserFlow(game));
			assertEquals(1, Facebook.POSTS.size());
			assertTrue(Facebook.POSTS.get(0).endsWith(": level 3 cleared"));
			assertEquals(YGApplication.REG_FB, app.isRegisteredPlayer());
			assertTrue(app.getPreferences().getYoinkToken().startsWith("2|fb|"));

			// Delivering the result a second time must not post again.
			game.onActivityResult(YGBaseActivity.REQUEST_USER_FLOW, Activity.RESULT_OK, null);
			assertEquals(1, Facebook.POSTS.size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void theStatusGoesOutAtOnceForARegisteredPlayerOrWithNoBaseActivity() {
		// No MainActivity has run yet, so there is no base activity and this post goes out at
		// once.
		startGame().onPostOnFacebook(new ContentsStatusEvent("no base"));
		app.getPreferences().setYoinkToken("2|fb|1");
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(app).clearNextStartedActivities();
		GameActivity game = startGame();
		game.onPostOnFacebook(new ContentsStatusEvent("registered"));
		assertEquals(2, Facebook.POSTS.size());
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}

	@Test
	public void theUserFlowCancelsAnUnknownFlowOrAServerThatDoesNotAnswer() throws Exception {
		Intent unknown = new Intent(app, YGNativeUserFlowActivity.class).putExtra(YGNativeUserFlowActivity.EXTRA_FLOW, "nuf_other");
		Activity flow = Robolectric.buildActivity(YGNativeUserFlowActivity.class, unknown).setup().get();
		assertTrue(flow.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(flow).getResultCode());

		Robolectric.buildActivity(MainActivity.class).setup();
		GameActivity game = startGame();
		// No server runs here, so registration fails and the flow cancels. Sign-in still
		// succeeded, so the held post still goes out.
		game.onPostOnFacebook(new ContentsStatusEvent("no server"));
		assertEquals(Activity.RESULT_CANCELED, Host.runUserFlow(game));
		assertNull(app.getPreferences().getYoinkToken());
		assertEquals(1, Facebook.POSTS.size());
	}
}
