/*
 * Receives the outcome of a Scoreloop score submission and only writes its status to the debug
 * log.
 */
package com.alterel.android.opensea.util;

import android.content.Context;

import com.scoreloop.client.android.ui.OnScoreSubmitObserver;

public class ScoreSubmitter implements OnScoreSubmitObserver
{
	private Context mContext;
	
	public ScoreSubmitter(Context context)
	{
		mContext = context;
	}
	
	/**
	 * The error argument is not looked at, so a failed submission shows only through its status
	 * value.
	 */
	@Override
	public void onScoreSubmit(int status, Exception error)
	{
		DebugLog.nav(this, "onScoreSubmit : status " + status);
	}
}
