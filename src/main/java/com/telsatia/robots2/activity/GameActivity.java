/*
 * Game screen that stops a Facebook post when the player is not registered through Facebook. It
 * saves the event, opens the base activity's "nuf_fb" user flow, and posts the saved event once
 * the REQUEST_USER_FLOW result arrives, whatever its result code.
 */
package com.telsatia.robots2.activity;

import android.content.Intent;

import com.telsatia.lib.app.YGAIRGameActivity;
import com.telsatia.lib.app.YGApplication;
import com.telsatia.lib.app.YGBaseActivity;
import com.telsatia.lib.widget.ContentsStatusEvent;
import com.telsatia.robots2.R;

public class GameActivity extends YGAIRGameActivity {
	
	//Layout Parameter files
	protected int mLoadingScreenBG  = R.layout.splash_screen;
	
	/**
	 * Post held back while the user flow runs; it is non-null only between onPostOnFacebook saving
	 * it and the REQUEST_USER_FLOW result.
	 */
	ContentsStatusEvent meventFBPost = null;
	
	@Override
	protected void setLayoutResourceIds()
	{
		mID_LAYOUT_FEED_SCREEN = R.layout.feed_overlay_screen;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
    	switch(requestCode) 
    	{
    		// returning from the native user flow
    		case YGBaseActivity.REQUEST_USER_FLOW:
    			if ( meventFBPost != null )
    			{
    				super.onPostOnFacebook(meventFBPost);
    				// Cleared so that a later user-flow result does not post the same event again.
    				meventFBPost = null;
    			}
    			break;
    	}
	}
	
	@Override
	protected void onPostOnFacebook(ContentsStatusEvent event)
	{
		YGApplication yga = (YGApplication)getApplication();
		if ( yga.isRegisteredPlayer() != YGApplication.REG_FB)
		{
			meventFBPost = event;
			YGBaseActivity yga_main = yga.getBaseActivity();
			if ( yga_main != null )
			{
				yga_main.openUserFlow(this, "nuf_fb");
			} 
			else
			{
				super.onPostOnFacebook(event);
			}
		} 
		else 
		{
			super.onPostOnFacebook(event);
		}
	}
}
