/*
 * Runs the player registry's set-up off the UI thread with the display metrics, then calls back
 * into the splash screen when done.
 */
package com.alterel.android.opensea.util;

import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.uii.SplashScreenActivity;

public class InitAppTask extends AsyncTask<Void, Void, Integer>
{
	private SplashScreenActivity mActivity;
	
	@Override
	protected Integer doInBackground(Void... params)
	{
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		PlayerRegistry.getInstance().init(mActivity.getApplicationContext(), dm);
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		mActivity.onEndInit();
	}
	
	/**
	 * Must be called before execute, as both callbacks use the activity without a null check.
	 */
	public void setActivity(SplashScreenActivity activity)
	{
		mActivity = activity;
	}
}
