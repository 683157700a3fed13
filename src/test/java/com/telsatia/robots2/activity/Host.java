/*
 * runUserFlow runs the flow an activity started for a result and hands the result back. waitFor
 * idles the main looper so that work posted from worker threads runs.
 */
package com.telsatia.robots2.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telsatia.lib.app.YGNativeUserFlowActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/**
 * Does the host's part that Android does on a device: runs the user flow that an activity started for
 * a result, and hands that result back.
 */
public final class Host {

	private Host() {
	}

	public static int runUserFlow(Activity from) throws InterruptedException {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		Activity flow = Robolectric.buildActivity(YGNativeUserFlowActivity.class, started.intent).setup().get();
		// The flow finishes from a runnable posted to the UI thread, which only runs as waitFor
		// idles the looper.
		waitFor(flow::isFinishing);
		int result = shadowOf(flow).getResultCode();
		shadowOf(from).receiveResult(started.intent, result, shadowOf(flow).getResultIntent());
		return result;
	}

	/** Runs the main looper until done holds, for five seconds at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms each. On timeout it returns without failing, so callers assert
		// afterwards.
		for ( int i = 0 ; i < 500 && !done.getAsBoolean() ; i++ ) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
