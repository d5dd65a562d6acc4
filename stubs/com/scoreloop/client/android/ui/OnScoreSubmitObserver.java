/*
 * Stand-in for the Scoreloop leaderboard SDK's OnScoreSubmitObserver (the SDK can't be had here).
 */
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {

	int STATUS_SUCCESS_SCORE = 1;

	void onScoreSubmit(int status, Exception error);
}
