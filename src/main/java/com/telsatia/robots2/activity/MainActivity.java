/*
 * Launcher activity that gives the base library this app's classes: GameActivity for play, the
 * library's native user-flow activity, and the app-review background drawable.
 */
package com.telsatia.robots2.activity;

import com.telsatia.lib.app.YGBaseActivity;
import com.telsatia.lib.app.YGNativeUserFlowActivity;
import com.telsatia.robots2.R;

public class MainActivity extends YGBaseActivity{

	@Override
	protected Class<?> getGameActitityClass()
	{
		return GameActivity.class;
	}	
	
	@Override
	protected Class<?> getUserFlowActitityClass() 
	{
		return YGNativeUserFlowActivity.class;
	}
	
	@Override
	protected int getAppReviewBackgroundResId()
	{
		return R.drawable.rating_bg;
	}
}
