/*
 * Shows the debriefing screen after a successful mission and logs the success remotely. The name,
 * title, score lines and stars all come from the PlayerRegistry GameManager. A new mission
 * highscore also submits a score through ScoreloopManagerSingleton, with a ScoreSubmitter
 * registered as observer. Retry, Map and the back key close the screen with a result Intent whose
 * boolean RETRY extra carries the choice. When the registry reports a tip, the close first goes
 * through TipActivity under request code 51.
 */
package com.alterel.android.opensea.uii;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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

public class DebriefingSuccessActivity extends Activity
{

	/* Our data */
	private boolean mRetry;

	/* UI */
	private Button mBtMap;
	private Button mBtRetry;
	private TextView mTvMissionName;
	private TextView mTvTitle;
	private TextView mTvFirstLine;
	private TextView mTvSecondLine;
	private ImageView mFirstStar;
	private ImageView mSecondStar;
	private ImageView mThirdStar;

	/**
	 * Shared by both buttons; the id of the pressed view decides the RETRY value.
	 */
	private OnClickListener mOnClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Reset first, so a view matching neither case returns false.
			mRetry = false;
			
			// A nonzero tip id sends the click through TipActivity before the result is returned.
			int tipId = PlayerRegistry.getInstance().getTipId();
			DebugLog.nav(this, "Tip à afficher : " + tipId);
			switch (v.getId())
			{
				case R.id.btRetry:
					DebugLog.nav(DebriefingSuccessActivity.this, "Button Retry");

					// No mission data is kept in a field here, so the mission id for the retry log
					// comes from the GameManager.
					GameManager gm = PlayerRegistry.getInstance().gameManager;
					RemoteLogger.send(new GameLog(GameLog.EVENT_RETRY_MISSION, gm.missionId, 2));

					mRetry = true;
					break;
				case R.id.btMap:
					DebugLog.nav(DebriefingSuccessActivity.this, "Button Map");
					mRetry = false;
					break;
			}
			// Tip path: start TipActivity under code 51, then set the RETRY result and finish.
			// setResult must come before finish for the caller to get it.
			if(tipId != 0)
			{
				//starting second activity
				Intent i = new Intent(DebriefingSuccessActivity.this, TipActivity.class);	
				startActivityForResult(i, 51);
				
				//animation transition !!
				overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);
				
				Intent intentReturn = new Intent();
				intentReturn.putExtra("RETRY", mRetry);
				setResult(RESULT_OK, intentReturn);
				finish();
			}
			else
			{
				// No tip: return the choice at once, with the fade applied after finish to replace
				// the default close animation.
				Intent i = new Intent();
				i.putExtra("RETRY", mRetry);
				setResult(RESULT_OK, i);
				finish();
			
				//animation transition !!
				overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);
			}			
						
		}
	};

	//=================================================================
	// Standard Activity lifecycle

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		DebugLog.nav(this, "onCreate ");
		super.onCreate(savedInstanceState);

		//if registry not initialised, we can't run
		if (!PlayerRegistry.getInstance().initialized)
		{
			// Without an initialized registry the screen closes at once, and no views, listeners
			// or result are set up.
			DebugLog.nav(this, "No Registry -> finish");
			finish();
		}
		else
		{
			// full screen
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// requestWindowFeature, on the line above, has to run before setContentView, so the
			// window setup precedes the layout.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			setContentView(R.layout.debriefing_success);

			//create views
			mBtMap = (Button)findViewById(R.id.btMap);
			mBtRetry = (Button)findViewById(R.id.btRetry);
			mTvMissionName = (TextView)findViewById(R.id.tvMissionName);
			mTvTitle = (TextView)findViewById(R.id.tvTitle);
			mTvFirstLine = (TextView)findViewById(R.id.tvFirstLine);
			mTvSecondLine = (TextView)findViewById(R.id.tvSecondLine);
			mFirstStar = (ImageView)findViewById(R.id.ivStarFirst);
			mSecondStar = (ImageView)findViewById(R.id.ivStarSecond);
			mThirdStar = (ImageView)findViewById(R.id.ivStarThird);

			//set listeners
			mBtMap.setOnClickListener(mOnClickListener);
			mBtRetry.setOnClickListener(mOnClickListener);

			//fonts
			Typeface font = Font.get(this, "fonts/OpenSea_carved_Regular.otf");
			mTvMissionName.setTypeface(font);
			mTvTitle.setTypeface(font);
			mTvFirstLine.setTypeface(font);
			mTvSecondLine.setTypeface(font);

			// Everything shown below is read from this one GameManager, so it must already hold
			// the finished mission's results when the screen opens.
			GameManager gm = PlayerRegistry.getInstance().gameManager;

			//mission name
			mTvMissionName.setText(ResUtils.getMissionName(this, gm.missionId));

			//title
			String title;
			// A perfect run formats the perfect title with the initial number of people; otherwise
			// the normal title gets the number actually saved.
			if (gm.objectivePerfect)
			{
				title = getResources().getString(R.string.mission_debriefing_success_title_perfect);
				mTvTitle.setText(String.format(title, gm.nbPeopleInit));
			}
			else
			{
				title = getResources().getString(R.string.mission_debriefing_success_title);
				mTvTitle.setText(String.format(title, gm.nbPeopleSaved));
			}

			//score/highscore lines
			String scoreLine;
			// With a new highscore, the first line formats the highscore stored in missionState
			// and the second line may show the one it replaced.
			if (gm.beatMissionHighscore)
			{
				//new highscore
				scoreLine = getResources().getString(R.string.mission_debriefing_success_new_highscore);
				mTvFirstLine.setText(String.format(scoreLine, gm.missionState.getHighscore()));
									
				// A previous highscore of 0 means there was none before, so the second line is
				// hidden. For example, going from 0 to 1200 shows only the new-highscore line,
				// while going from 800 to 1200 also shows 800.
				if(gm.previousHighscore == 0)
				{
					mTvSecondLine.setVisibility(View.INVISIBLE);
				}
				else
				{
					mTvSecondLine.setVisibility(View.VISIBLE);
					String line = String.format(getResources().getString(R.string.mission_debriefing_success_previous_highscore), gm.previousHighscore);
					mTvSecondLine.setText(line);
				}
			}
			else
			{
				//no new highscore
				scoreLine = getResources().getString(R.string.mission_debriefing_success_score);
				// Without a new highscore, the first line is this run's score and the second line
				// is the stored mission highscore.
				mTvFirstLine.setText(String.format(scoreLine, gm.score));

				//second line for highscore			
				scoreLine = getResources().getString(R.string.mission_debriefing_success_highscore);
				mTvSecondLine.setText(String.format(scoreLine, gm.missionState.getHighscore()));
			}

			//stars
			mFirstStar.setVisibility(View.INVISIBLE);
			mSecondStar.setVisibility(View.INVISIBLE);
			mThirdStar.setVisibility(View.INVISIBLE);
			// All stars start hidden and the state reveals them from the first one. STATE_3_STARS
			// shows all three; any unlisted state shows none.
			if (gm.missionState.getState() == MissionState.STATE_1_STAR)	//1-star
			{
				mFirstStar.setVisibility(View.VISIBLE);
			}
			else if (gm.missionState.getState() == MissionState.STATE_2_STARS) //2-stars
			{
				mFirstStar.setVisibility(View.VISIBLE);
				mSecondStar.setVisibility(View.VISIBLE);
			}
			else if (gm.missionState.getState() == MissionState.STATE_3_STARS)	//3-stars
			{
				mFirstStar.setVisibility(View.VISIBLE);
				mSecondStar.setVisibility(View.VISIBLE);
				mThirdStar.setVisibility(View.VISIBLE);
			}

			//keep level, score & state
			RemoteLogger.send(new GameLog(GameLog.EVENT_END_MISSION_SUCCESS, gm.missionData.id, gm.score, gm.missionState.getState()));

			//if new highscore, tell scoreloop
			if(gm.beatMissionHighscore)
			{
				// Runs only on a new mission highscore. The observer is registered on the
				// singleton before onGamePlayEnded, so it is already in place for this submission.
				// The double adventure score is passed boxed, with 0 as the second argument.
				double adventureScore = gm.getAdventureScore();			
				DebugLog.nav(this, "Adventure Score : " + adventureScore);
				
				ScoreSubmitter scoreSubmitter = new ScoreSubmitter(this);
				ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(scoreSubmitter);
				ScoreloopManagerSingleton.get().onGamePlayEnded(Double.valueOf(adventureScore), Integer.valueOf(0));
			}

			// Makes the hardware volume keys adjust the music stream while this screen is in
			// front.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		// This override and the lifecycle ones below only log before delegating to the superclass.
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
		DebugLog.nav(this, "onBackPressed");
		// The back key acts like Map: RETRY false is set before super.onBackPressed() finishes the
		// activity, so the caller receives it.
		Intent i = new Intent();
		i.putExtra("RETRY", false);
		setResult(RESULT_OK, i);
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);	
	}

	//=================================================================

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		DebugLog.nav(this, "onActivityResult " + " requestCode : " +requestCode + " resultCode : " +resultCode);
		
		// Only the TipActivity launch uses code 51; other codes are ignored. The result repeats
		// the choice held in mRetry.
		if (requestCode == 51)
		{
			Intent i = new Intent();
			i.putExtra("RETRY", mRetry);
			setResult(RESULT_OK, i);
			finish();
			overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);
		}
	}
}
