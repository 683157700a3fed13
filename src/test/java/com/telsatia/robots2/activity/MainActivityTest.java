/*
 * Robolectric tests of the main activity. It becomes the base activity and starts the game once
 * per process, and resetBaseActivity starts it again in a new task. Every fourth launch prompts
 * for a review until Rate is pressed. The manifest's marketplace decides whether ads and prompts
 * appear.
 */
package com.telsatia.robots2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.telsatia.lib.app.YGApplication;
import com.telsatia.robots2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final YGApplication app = (YGApplication)RuntimeEnvironment.getApplication();

	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void setMarketplace(String market) {
		Bundle meta = new Bundle();
		meta.putString(YGApplication.META_MARKET_PLACE, market);
		// Replaces the manifest meta-data that the app reads the marketplace from.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
	}

	@Test
	public void mainRegistersItselfAndStartsTheGameOnceAndResetStartsItAgain() {
		MainActivity first = launch();
		assertSame(first, app.getBaseActivity());
		assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		MainActivity second = launch();
		assertSame(second, app.getBaseActivity());
		// The second launch in the same process starts no game.
		assertNull(shadowOf(app).getNextStartedActivity());

		app.resetBaseActivity();
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
		// Started through the application, and Android lets a non-activity context start
		// activities only in a new task.
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void everyFourthLaunchPromptsForAReviewUntilRated() {
		for ( int i = 0 ; i < 3 ; i++ )
			launch();
		// Launches one to three show no prompt; the fourth does.
		assertNull(ShadowDialog.getLatestDialog());
		MainActivity fourth = launch();
		AlertDialog prompt = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(R.drawable.rating_bg, shadowOf(shadowOf(prompt.getWindow()).getBackgroundDrawable()).getCreatedFromResId());

		shadowOf(app).clearNextStartedActivities();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Button clicks reach their listener through a posted message, so the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.telsatia.robots2", shadowOf(app).getNextStartedActivity().getDataString());
		for ( int i = 0 ; i < 8 ; i++ )
			launch();
		// The latest dialog is still the rated prompt, so the eight further launches showed none.
		assertSame(prompt, ShadowDialog.getLatestDialog());
	}

	@Test
	public void marketplaceFromTheManifestDecidesAdsAndPrompts() {
		// The marketplace read from the manifest meta-data is goog here.
		assertEquals("goog", app.getTargetMarketplace());
		assertTrue(app.canShowAds());
		setMarketplace("motoe");
		// motoe disallows ads; amzn allows them.
		assertFalse(app.canShowAds());
		setMarketplace("amzn");
		assertTrue(app.canShowAds());
		for ( int i = 0 ; i < 8 ; i++ )
			launch();
		// With amzn set, eight launches pass two fourth-launch points, yet no prompt shows.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
