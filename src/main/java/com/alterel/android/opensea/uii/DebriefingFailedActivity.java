/*
 * Shows the debriefing screen after a failed mission. It takes the current mission id from the
 * PlayerRegistry game manager and uses it to fill in the mission name, the title with the number
 * of people to save, the stored highscore and the stars earned so far. It also logs the failure
 * remotely. It closes with a result Intent whose boolean RETRY extra tells the caller whether the
 * player chose Retry. When the registry reports a tip, a click first starts TipActivity under
 * request code 51, and onActivityResult answers that code with the same RETRY result.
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

import com.alterel.android.opensea.level.MissionData;
import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.Font;
import com.alterel.android.opensea.util.GameLog;
import com.alterel.android.opensea.util.RemoteLogger;
import com.alterel.android.opensea.util.ResUtils;

public class DebriefingFailedActivity extends Activity
{

	/* Our data */
	private MissionState mMS;	//mission state
	/**
	 * Looked up with the same mission id as mMS; its id goes into the retry log and its
	 * nbPeopleToSave into the title.
	 */
	private MissionData mMD;	//mission data
	/**
	 * Written by the click listener and read again in onActivityResult, so the choice made before
	 * TipActivity opened is the one sent back.
	 */
	private boolean mRetry;

	/* UI */
	private Button mBtMap;
	private Button mBtRetry;
	private TextView mTvMissionName;
	private TextView mTvTitle;
	private TextView mTvHighscore;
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
			switch (v.getId())
			{
				case R.id.btRetry:
					DebugLog.nav(DebriefingFailedActivity.this, "Button Retry");
					RemoteLogger.send(new GameLog(GameLog.EVENT_RETRY_MISSION, mMD.id, 1));
					mRetry = true;
					break;
				case R.id.btMap:
					DebugLog.nav(DebriefingFailedActivity.this, "Button Map");
					mRetry = false;
					break;
			}

			// Tip path: start TipActivity under code 51, then set the RETRY result and finish.
			// setResult comes before finish because a result set afterwards would not reach the
			// caller.
			if(tipId != 0)
			{
				//starting second activity
				Intent i = new Intent(DebriefingFailedActivity.this, TipActivity.class);	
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
				// No tip: return the choice straight away. overridePendingTransition follows
				// finish so the short fade replaces the default close animation.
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
			// requestWindowFeature, on the line above, must run before setContentView, so the
			// window setup stays ahead of the layout.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			setContentView(R.layout.debriefing_failed);

			//create views
			mBtMap = (Button)findViewById(R.id.btMap);
			mBtRetry = (Button)findViewById(R.id.btRetry);
			mTvMissionName = (TextView)findViewById(R.id.tvMissionName);
			mTvTitle = (TextView)findViewById(R.id.tvTitle);
			mTvHighscore = (TextView)findViewById(R.id.tvHighscore);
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
			mTvHighscore.setTypeface(font);

			// This one id selects both the per-player state (stars, highscore) and the static
			// mission data used below.
			int missionId = PlayerRegistry.getInstance().gameManager.missionId;
			
			//mission data & state
			mMS = PlayerRegistry.getInstance().missionStateInventory.get(missionId);
			mMD = PlayerRegistry.getInstance().missionDataInventory.get(missionId);

			//mission name
			mTvMissionName.setText(ResUtils.getMissionName(this, missionId));

			//title
			String title = getResources().getString(R.string.mission_debriefing_failed_title);
			// The title resource is a format pattern whose single argument is the number of people
			// the mission required.
			mTvTitle.setText(String.format(title, mMD.nbPeopleToSave));

			//highscore
			String highscore;
			// A stored highscore of 0 means the player has never scored on this mission, so a
			// separate no-highscore string is shown instead of a number.
			if (mMS.getHighscore() == 0)
			{
				highscore = getResources().getString(R.string.mission_debriefing_failed_no_highscore_yet);
			}
			else
			{
				highscore = String.format(getResources().getString(R.string.mission_debriefing_failed_highscore), mMS.getHighscore());
			}
			mTvHighscore.setText(highscore);
			
			//stars
			mFirstStar.setVisibility(View.INVISIBLE);
			mSecondStar.setVisibility(View.INVISIBLE);
			mThirdStar.setVisibility(View.INVISIBLE);
			// All stars start hidden and the state then reveals them from the first one. For
			// example, STATE_2_STARS shows the first and second stars; any other state leaves all
			// three hidden.
			if (mMS.getState() == MissionState.STATE_1_STAR)	//1-star
			{
				mFirstStar.setVisibility(View.VISIBLE);
			}
			else if (mMS.getState() == MissionState.STATE_2_STARS) //2-stars
			{
				mFirstStar.setVisibility(View.VISIBLE);
				mSecondStar.setVisibility(View.VISIBLE);
			}
			else if (mMS.getState() == MissionState.STATE_3_STARS)	//3-stars
			{
				mFirstStar.setVisibility(View.VISIBLE);
				mSecondStar.setVisibility(View.VISIBLE);
				mThirdStar.setVisibility(View.VISIBLE);
			}

			//keep level, nb saved & state
			RemoteLogger.send(new GameLog(GameLog.EVENT_END_MISSION_FAILED, missionId, PlayerRegistry.getInstance().gameManager.nbPeopleSaved, mMS.getState()));

			// Makes the hardware volume keys adjust the music stream while this screen is in
			// front.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * These lifecycle overrides only log through DebugLog before delegating to the superclass.
	 */
	@Override
	protected void onStart()
	{
		DebugLog.nav(this, getClass().getSimpleName() + " : onStart");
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
		
		// Only the TipActivity launch uses code 51; other request codes are ignored. The result
		// repeats the choice held in mRetry.
		if (requestCode == 51)
		{
			Intent i = new Intent();
			i.putExtra("RETRY", mRetry);
			setResult(RESULT_OK, i);
			finish();
			// This exit fades in with no exit animation, unlike the other closing paths.
			overridePendingTransition(R.anim.activity_fade_in_short, 0);
		}
	}

}
