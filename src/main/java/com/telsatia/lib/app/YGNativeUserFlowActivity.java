/*
 * Runs sign-in and registration on a worker thread, then comes back to the UI thread to save the
 * token, set the result and finish.
 */
package com.telsatia.lib.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs a native user flow and finishes with RESULT_OK when it is done, RESULT_CANCELED otherwise.
 * "nuf_fb" signs in to Facebook and registers that player with the platform server.
 */
public class YGNativeUserFlowActivity extends Activity {

	public static final String EXTRA_FLOW = "com.telsatia.lib.extra.USER_FLOW";
	public static final String FLOW_FACEBOOK = "nuf_fb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing or different flow name finishes with Android's default RESULT_CANCELED.
		if( !FLOW_FACEBOOK.equals(getIntent().getStringExtra(EXTRA_FLOW)) ) {
			finish();
			return;
		}

		final YGApplication app = (YGApplication)getApplication();
		new Thread() {
			@Override
			public void run() {
				String fbToken = app.getFBSession().open();
				// A failed sign-in skips the server. A null token leaves the result canceled and
				// saves nothing.
				final String token = fbToken == null ? null : app.getRequestFactory().registerFBPlayer(fbToken);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if( token != null ) {
							app.getPreferences().setYoinkToken(token);
							setResult(RESULT_OK);
						}
						finish();
					}
				});
			}
		}.start();
	}
}
