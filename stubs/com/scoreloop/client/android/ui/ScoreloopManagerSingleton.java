/*
 * Stand-in for the Scoreloop leaderboard SDK's ScoreloopManagerSingleton (the SDK and its service
 * can't be had here). It keeps the scores it gets per mode and answers the observer given with
 * setOnScoreSubmitObserver, as the service does once a score is submitted.
 */
package com.scoreloop.client.android.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreloopManagerSingleton {

	private static ScoreloopManagerSingleton sInstance;

	private OnScoreSubmitObserver mObserver;
	private final Map<Integer, List<Double>> mScores = new HashMap<Integer, List<Double>>();

	public static synchronized ScoreloopManagerSingleton get() {
		if (sInstance == null) {
			sInstance = new ScoreloopManagerSingleton();
		}
		return sInstance;
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		mObserver = observer;
	}

	public synchronized void onGamePlayEnded(Double score, Integer mode) {
		List<Double> scores = mScores.get(mode);
		if (scores == null) {
			scores = new ArrayList<Double>();
			mScores.put(mode, scores);
		}
		scores.add(score);
		if (mObserver != null) {
			mObserver.onScoreSubmit(OnScoreSubmitObserver.STATUS_SUCCESS_SCORE, null);
		}
	}

	/**
	 * The scores submitted for a mode, oldest first (for the operator and tests).
	 */
	public synchronized List<Double> getScores(int mode) {
		List<Double> scores = mScores.get(mode);
		return (scores == null) ? new ArrayList<Double>() : new ArrayList<Double>(scores);
	}
}
