/*
 * Registers each created instance as the application's base activity and starts the game activity
 * the first time in a process. It may also show a review dialog whose Rate button stops later
 * prompts and opens the store page. openUserFlow starts the subclass's user flow activity for a
 * result on behalf of any activity.
 */
package com.telsatia.lib.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The app's base activity: it starts the game once per process, prompts for a review now and
 * then, and opens the native user flows.
 */
public abstract class YGBaseActivity extends Activity {

	public static final int REQUEST_USER_FLOW = 102;

	protected abstract Class<?> getGameActitityClass();
	protected abstract Class<?> getUserFlowActitityClass();
	protected abstract int getAppReviewBackgroundResId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final YGApplication app = (YGApplication)getApplication();
		app.setBaseActivity(this);

		// The launched flag lives on the application, so recreating this activity does not start
		// the game again.
		if( !app.isLaunched() ) {
			app.markLaunched();
			startActivity(new Intent(this, getGameActitityClass()));
		}

		if( app.shouldPromptAppReview() ) {
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(app.getAppName())
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Cleared before the store opens, so the prompt does not come back on
						// later launches. Later leaves the prompt on.
						app.neverPromptAppReview();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
					}
				})
				.setNegativeButton("Later", null)
				.create();
			dialog.getWindow().setBackgroundDrawableResource(getAppReviewBackgroundResId());
			dialog.show();
		}
	}

	public void openUserFlow(Activity from, String flow) {
		Intent intent = new Intent(from, getUserFlowActitityClass());
		intent.putExtra(YGNativeUserFlowActivity.EXTRA_FLOW, flow);
		// The result goes to from's onActivityResult with request code 102, not to this activity.
		from.startActivityForResult(intent, REQUEST_USER_FLOW);
	}
}
