/*
 * Plain holder for a player's platform id, nickname, names and score, filled by
 * Preferences.loadPlayer. Only the id and nickname can be read back.
 */
package com.telsatia.lib.model;

public class Player {

	private long	mYoinkId;
	private String	mNickname;
	private String	mFirstName;
	private String	mLastName;
	private Score	mScore;

	public long getYoinkId()					{ return mYoinkId; }
	public void setYoinkId(long yoinkId)		{ mYoinkId = yoinkId; }

	public String getNickname()					{ return mNickname; }
	public void setNickname(String nickname)	{ mNickname = nickname; }

	public void setFirstName(String firstName)	{ mFirstName = firstName; }
	public void setLastName(String lastName)	{ mLastName = lastName; }
	public void setScore(Score score)			{ mScore = score; }
}
