/*
 * Shows the feed layout that a subclass names, and posts game status events through the app's
 * shared Facebook session, signing in first when the session is not open.
 */
package com.telsatia.lib.app;

import android.app.Activity;
import android.os.Bundle;

import com.telsatia.lib.auth.facebook.FBSession;
import com.telsatia.lib.widget.ContentsStatusEvent;

/**
 * Hosts the game, which runs in a runtime that is not part of this app and hands its events to
 * this activity.
 */
public abstract class YGAIRGameActivity extends Activity {

	protected int	mID_LAYOUT_FEED_SCREEN;

	protected abstract void setLayoutResourceIds();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which would otherwise get the field's default of 0.
		setLayoutResourceIds();
		setContentView(mID_LAYOUT_FEED_SCREEN);
	}

	protected void onPostOnFacebook(ContentsStatusEvent event) {
		FBSession fb = ((YGApplication)getApplication()).getFBSession();
		if( !fb.isOpen() )
			fb.open();
		fb.postStatus(event.getMessage());
	}
}
