/*
 * Plain holder for one score value and its type, tied to a player's id.
 */
package com.telsatia.lib.model;

public class Score {

	private long	mYoinkId;
	private int		mScoreType;
	private long	mScore;

	public void setYoinkId(long yoinkId)		{ mYoinkId = yoinkId; }
	public void setScoreType(int scoreType)		{ mScoreType = scoreType; }
	public void setScore(long score)			{ mScore = score; }
}
