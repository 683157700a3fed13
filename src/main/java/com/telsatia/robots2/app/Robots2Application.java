/*
 * Application subclass that gives the shared library this game's identity and setup: names and ids
 * from string resources, MainActivity as both base and launcher activity, the leaderboard table,
 * and raw resources with the default config, feed and leaderboard data. The name and id getters
 * read their resource again on each call instead of caching it.
 */
package com.telsatia.robots2.app;

import com.telsatia.lib.app.YGApplication;
import com.telsatia.robots2.R;
import com.telsatia.robots2.activity.MainActivity;

public class Robots2Application extends YGApplication {
	
	protected String mAPP_PREFIX = "nom.robots2";
	protected int DEFAULT_LEADERBOARD_TYPE = 44;
	protected int mNumLeaderboardTypes = 1;
	/**
	 * One row for each leaderboard type, matching mNumLeaderboardTypes = 1. The row starts with
	 * the default type, 44, which is declared above so the initializer can read it. Its second and
	 * last slots hold string resources, with zeros between them.
	 */
	protected int[][] mLeaderboardTypes  = 
	{
		{	DEFAULT_LEADERBOARD_TYPE, 
			R.string.leaderboard_score,
			0,
			0,
			0,
			0,
			0,
			R.string.leaderboard_name_score }
	};	
	
	@Override
	public String getAppName()
	{
		return getResources().getString(R.string.app_name);
	}
	
	@Override
	public String getAppTag()
	{
		return getResources().getString(R.string.app_tag);
	}
	
	@Override
	public int getAppId()
	{
		// Throws NumberFormatException if the app_id string is not a decimal integer.
		return Integer.parseInt(getResources().getString(R.string.app_id));
	}
	
	@Override
	public String getAdMobId()
	{
		return getResources().getString(R.string.admob_id);
	}
	
	@Override
	public String getCBAppId()
	{
		return getResources().getString(R.string.cb_app_id);
	}
	
	@Override
	public String getCBAppSignature()
	{
		return getResources().getString(R.string.cb_app_sig);
	}	
	
	@Override
	protected Class<?> getBaseActitityClass()
	{
		return MainActivity.class;
	}
	
	@Override
	public Class<?> getLauncherActitityClass() 
	{
		return MainActivity.class;
	}
	
	@Override
	public int getNumLeaderboardType()
	{
		return mNumLeaderboardTypes;
	}
	
	@Override
	public int getDefaultLeaderboardType()
	{
		return DEFAULT_LEADERBOARD_TYPE;
	}	
	
	@Override
	public int[][] getLeaderboardTypeMetaData()
	{
		return mLeaderboardTypes;
	}	
	
	@Override
	public int getDefaultAppConfigResId()
	{
		return R.raw.default_app_config;
	}
	
	@Override
	public int getDefaultFeedsResId()
	{
		return R.raw.default_feed;
	}
	
	@Override
	public int getDefaultLeaderboardResId()
	{
		return R.raw.default_leaderboard_score;
	}
	

}
