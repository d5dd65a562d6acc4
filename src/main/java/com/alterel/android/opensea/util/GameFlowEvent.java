package com.alterel.android.opensea.util;

import android.os.Handler;
import android.os.Looper;

import com.alterel.android.opensea.uii.OpenSea;

/**
 * Hands a game flow event (mission complete, failed, challenge over...) from the game thread to
 * the OpenSea activity. post queues it on the UI thread (never run inside the frame that sends
 * it), postImmediate runs it at once on the calling thread. One instance is kept and reused, so
 * posting allocates nothing during play.
 */
public class GameFlowEvent implements Runnable
{
	private int mEventType;
	private int mEventRef;
	private OpenSea mOpenSeaActivity;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public void post(int eventType, int eventRef, OpenSea openSeaActivity)
	{
		mEventType = eventType;
		mEventRef = eventRef;
		mOpenSeaActivity = openSeaActivity;
		mHandler.post(this);
	}

	public void postImmediate(int eventType, int eventRef, OpenSea openSeaActivity)
	{
		openSeaActivity.onGameFlowEvent(eventType, eventRef);
	}

	@Override
	public void run()
	{
		mOpenSeaActivity.onGameFlowEvent(mEventType, mEventRef);
	}
}
