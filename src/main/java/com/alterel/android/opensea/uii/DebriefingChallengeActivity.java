/*
 * Shows the result of a finished challenge, read from the state the game manager holds: the
 * challenge name, plus a title, a description and a background that differ by whether the
 * highscore was beaten. It logs the end of the challenge. For a new highscore on one of five
 * leaderboard challenges, it submits the score through the Scoreloop manager with a ScoreSubmitter
 * as observer. Both buttons finish with RESULT_OK and a RETRY boolean that tells the caller
 * whether to replay, while the system back key finishes without a result.
 */
package com.alterel.android.opensea.uii;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.struct.GameManager;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.Font;
import com.alterel.android.opensea.util.GameLog;
import com.alterel.android.opensea.util.RemoteLogger;
import com.alterel.android.opensea.util.ResUtils;
import com.alterel.android.opensea.util.ScoreSubmitter;

public class DebriefingChallengeActivity extends Activity
{
	// Ui Elements
	private Button mBtBack;
	private Button mBtRetry;
	private TextView mTvTitle;
	private TextView mTvDesc;
	private TextView mTvChallengeName;
	private View mLayoutMain;
	
	// Listeners
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			switch (v.getId())
			{
				// RETRY false asks the caller to leave the challenge, and the result is set before
				// finish so that it is delivered.
				case R.id.btBack:
					Intent intentLose = new Intent();
					intentLose.putExtra("RETRY", false);
					setResult(RESULT_OK, intentLose);					
					finish();
					overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);	
					break;
					
				case R.id.btRetry:
					
					DebugLog.nav(DebriefingChallengeActivity.this, "Button Retry");
					Intent intentRetry = new Intent();
					// RETRY true asks the caller to start the same challenge again.
					intentRetry.putExtra("RETRY", true);
					setResult(RESULT_OK, intentRetry);
					
					finish();
					overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);	
					break;
			}
		}
	};
	/** Called when the activity is first created. 
	 * 
	 * @param savedInstanceState
	 */	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		DebugLog.nav(this, "onCreate ");
		super.onCreate(savedInstanceState);

		// Check if the registry is initialised
		if(PlayerRegistry.getInstance().initialized == false)
		{
			// Returning before setContentView leaves every view null, and nothing is logged or
			// submitted.
			DebugLog.nav(this, "No Registry -> finish");
			finish();
			return;
		}
		
		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Set layout ui
		setContentView(R.layout.debriefing_challenge);
		
		mLayoutMain = findViewById(R.id.layoutMain);
		mBtBack = (Button) findViewById(R.id.btBack);
		mBtRetry = (Button) findViewById(R.id.btRetry);
		mTvChallengeName = (TextView)findViewById(R.id.tvChallengeName);
		mTvTitle = (TextView)findViewById(R.id.tvTitle);
		mTvDesc = (TextView)findViewById(R.id.tvDesc);
		
		// Set listeners
		mBtRetry.setOnClickListener(mOnClickListener);
		mBtBack.setOnClickListener(mOnClickListener);
		
		// Set fonts
		Typeface fontBlack = Font.get(this, "fonts/OpenSea_carved_Black.otf");
		mBtRetry.setTypeface(fontBlack);
		Typeface font = Font.get(this, "fonts/OpenSea_carved_Regular.otf");
		mTvChallengeName.setTypeface(font);
		mTvTitle.setTypeface(font);
		mTvDesc.setTypeface(font);
		

		GameManager gm = PlayerRegistry.getInstance().gameManager;
		
		// The state is found by the game manager's current mission id, so this screen relies on
		// the game manager still holding the finished challenge.
		MissionState ms = PlayerRegistry.getInstance().missionStateInventory.get(gm.missionId);
		
		int score = gm.score;
		// Read from the stored state. In the beaten branch it appears in the title and is the
		// value submitted below.
		int highscore = ms.getHighscore();
		
		String title, desc;
		// Example: a run beating a previous 700 gets the success background, the stored highscore
		// in the title, and 700 in the description. A previous highscore of 0 uses the
		// first-highscore text instead.
		if(gm.beatMissionHighscore)
		{
			mLayoutMain.setBackgroundResource(R.drawable.menu_debriefing_success_background);
			title = String.format(getResources().getString(R.string.challenge_debriefing_title_highscore_beaten), highscore);
			if(gm.previousHighscore == 0)
				desc = String.format(getResources().getString(R.string.challenge_first_highscore));
			else
				desc = String.format(getResources().getString(R.string.challenge_debriefing_desc_highscore_beaten), gm.previousHighscore);
		}
		else
		{
			// Otherwise the title shows this run's score and the description shows the standing
			// highscore, for example 600 against 900.
			mLayoutMain.setBackgroundResource(R.drawable.menu_neutral_background);
			title = String.format(getResources().getString(R.string.challenge_debriefing_title_highscore_not_beaten), score);
			desc = String.format(getResources().getString(R.string.challenge_debriefing_desc_highscore_not_beaten), highscore);
		}
		
		mTvChallengeName.setText(ResUtils.getChallengeName(this, gm.missionId));
		mTvTitle.setText(title);
		mTvDesc.setText(desc);
		
		// Log the challenge score
		RemoteLogger.send(new GameLog(GameLog.EVENT_END_CHALLENGE, gm.missionData.id, gm.score));
		
		if(gm.beatMissionHighscore)
		{
			DebugLog.nav(this, "New Highscore : " + highscore);

			// Map the challenge id to its leaderboard score type
			int scoreType = 0;
			// Challenge ids 701, 705, 710, 715 and 720 map to score types 1 to 5 in that order, so
			// 710 gives 3. Any other id leaves the type at 0.
			switch(gm.missionId)
			{
				case 701:
					scoreType = 1;
					break;
				case 705:
					scoreType = 2;
					break;
				case 710:
					scoreType = 3;
					break;
				case 715:
					scoreType = 4;
					break;
				case 720:
					scoreType = 5;
					break;
			}
			
			// A type of 0 has no leaderboard, so nothing is submitted and only an error is logged.
			if(scoreType != 0)
			{
				ScoreSubmitter scoreSubmitter = new ScoreSubmitter(this);
				// The observer is registered before onGamePlayEnded so that it is in place when
				// the submission result arrives.
				ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(scoreSubmitter);
				// Submits the stored highscore, converted to a double, under the mapped score
				// type.
				ScoreloopManagerSingleton.get().onGamePlayEnded((double)highscore, scoreType);
			}
			else
				DebugLog.e("Nav", "Score type error");
		}
		
		// Good for controlling audio volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		DebugLog.nav(this, "onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onStart()
	{
	    DebugLog.nav(this, "onStart");
	    super.onStart();
	}
	
	@Override
	protected void onResume()
	{
	    DebugLog.nav(this, "onResume");
	    super.onResume();
	}
	
	@Override
	protected void onPause()
	{
	    DebugLog.nav(this, "onPause");
	    super.onPause();
	}
	
	@Override
	protected void onStop()
	{
	    DebugLog.nav(this, "onStop");
	    super.onStop();
	}

	@Override
	protected void onDestroy()
	{
	    DebugLog.nav(this, "onDestroy");
	    super.onDestroy();
	}
	
	@Override
	public void onBackPressed() 
	{
		// The back key finishes without a result, so the caller gets RESULT_CANCELED and no RETRY
		// extra.
		DebugLog.nav(this, " onBackPressed");
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_hold, R.anim.activity_vertical_up_out);
	}
}
