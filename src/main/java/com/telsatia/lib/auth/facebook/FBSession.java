/*
 * Holds one token per process, and open signs in only while none is held. The methods are
 * synchronized, so the user flow thread and the UI thread see the same token.
 */
package com.telsatia.lib.auth.facebook;

import android.content.Context;

import standin.Facebook;

/**
 * The app's Facebook session: sign-in and status posts, through the Facebook stand-in.
 */
public class FBSession {

	private static FBSession	sInstance;

	private String	mAccessToken;

	public static void createInstance(Context context) {
		sInstance = new FBSession();
	}

	public static FBSession getInstance() {
		return sInstance;
	}

	/**
	 * Signs in when the session is not open; returns the session's token, null when sign-in failed.
	 */
	public synchronized String open() {
		if( mAccessToken == null )
			mAccessToken = Facebook.signIn();
		return mAccessToken;
	}

	public synchronized boolean isOpen() {
		return mAccessToken != null;
	}

	public synchronized void postStatus(String message) {
		// With no token this passes null, and Facebook.post then throws IllegalStateException.
		Facebook.post(mAccessToken, message);
	}
}
