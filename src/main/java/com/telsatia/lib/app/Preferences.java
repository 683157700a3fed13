/*
 * Keeps the app's platform token, saved player, review prompt status and last game type in one
 * private SharedPreferences file. Each setter commits at once, so the value is written before the
 * call returns. Getters fall back to null or 0 when nothing was saved.
 */
package com.telsatia.lib.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsatia.lib.model.Player;

public class Preferences {

	public static final String PREFS_NAME = "com.telsatia.lib.preferences";

	public static final String KEY_YOINK_TOKEN = "yoink_token";
	public static final String KEY_PLAYER_YOINK_ID = "player_yoink_id";
	public static final String KEY_PLAYER_NICKNAME = "player_nickname";
	public static final String KEY_PLAYER_FIRST_NAME = "player_first_name";
	public static final String KEY_PLAYER_LAST_NAME = "player_last_name";
	public static final String KEY_REVIEW_PROMPT_STATUS = "review_prompt_status";
	public static final String KEY_GAME_TYPE_PLAYED_LAST = "game_type_played_last";

	private final SharedPreferences	mPrefs;

	public Preferences(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getYoinkToken() {
		// Null until a token is saved. setYoinkToken(null) removes the entry, since putString with
		// a null value acts as a remove.
		return mPrefs.getString(KEY_YOINK_TOKEN, null);
	}

	public void setYoinkToken(String token) {
		// commit() writes synchronously on the calling thread.
		mPrefs.edit().putString(KEY_YOINK_TOKEN, token).commit();
	}

	/**
	 * Returns null when no player has been saved.
	 */
	public Player loadPlayer() {
		// Only the id key decides whether a player exists. Names that were never saved alongside
		// it come back null.
		if( !mPrefs.contains(KEY_PLAYER_YOINK_ID) )
			return null;

		Player p = new Player();
		p.setYoinkId(mPrefs.getLong(KEY_PLAYER_YOINK_ID, 0));
		p.setNickname(mPrefs.getString(KEY_PLAYER_NICKNAME, null));
		p.setFirstName(mPrefs.getString(KEY_PLAYER_FIRST_NAME, null));
		p.setLastName(mPrefs.getString(KEY_PLAYER_LAST_NAME, null));
		return p;
	}

	public int getReviewPromptStatus() {
		return mPrefs.getInt(KEY_REVIEW_PROMPT_STATUS, 0);
	}

	public void setReviewPromptStatus(int status) {
		mPrefs.edit().putInt(KEY_REVIEW_PROMPT_STATUS, status).commit();
	}

	public int getGameTypePlayedLast() {
		return mPrefs.getInt(KEY_GAME_TYPE_PLAYED_LAST, 0);
	}
}
