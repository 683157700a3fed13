/*
 * Runs on its own thread once started and sends one broadcast carrying the token and this app's
 * id.
 */
package com.telsatia.lib.service;

import android.content.Context;
import android.content.Intent;

import com.telsatia.lib.app.YGApplication;

/**
 * Tells the platform's other apps on this device the local token.
 */
public class YGLocalTokenBroadcaster extends Thread {

	private final Context	mContext;
	private final String	mToken;

	public YGLocalTokenBroadcaster(Context context, String token) {
		mContext = context;
		mToken = token;
	}

	@Override
	public void run() {
		Intent intent = new Intent(YGApplication.ACTION_UPDATE_LOCAL_TOKEN);
		intent.putExtra(YGApplication.INFO_YOINK_TOKEN, mToken);
		// The cast requires the application object to be a YGApplication; anything else throws
		// ClassCastException.
		intent.putExtra(YGApplication.INFO_APP_ID, ((YGApplication)mContext.getApplicationContext()).getAppId());
		mContext.sendBroadcast(intent);
	}
}
