/*
 * Carries one immutable status message from the game to the Facebook post.
 */
package com.telsatia.lib.widget;

/**
 * A status that the game hands over to be posted.
 */
public class ContentsStatusEvent {

	private final String	mMessage;

	public ContentsStatusEvent(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
