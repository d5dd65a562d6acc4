/*
 * Shows the briefing for one challenge, picked by the CHALLENGE_ID intent extra, with its name,
 * tip and highscore. Before anything is displayed, it passes the challenge's data and state from
 * the PlayerRegistry singleton to the game manager. Play logs the start and returns RESULT_OK with
 * the challenge id so the caller can launch it, while Back returns without a result. The music is
 * kept or paused through the static SoundSystem.keepMusic flag: onResume sets it, onPause clears
 * it, and onStop checks it.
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

import com.alterel.android.opensea.SoundSystem;
import com.alterel.android.opensea.level.MissionData;
import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.Font;
import com.alterel.android.opensea.util.GameLog;
import com.alterel.android.opensea.util.RemoteLogger;
import com.alterel.android.opensea.util.ResUtils;

public class BriefingChallengeActivity extends Activity 
{
	// Ui Elements
	private Button mBtBack;
	private Button mBtPlay;
	private TextView mTvChallengeName, mTvHighscore, mTvTip;

	
	// Challenge data
	private int mChallengeId = 0;
	private MissionData mMD = null;
	private MissionState mMS = null;
	
	// Listeners
	private View.OnClickListener mOnClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Clicks are ignored while the registry flags that a new game is starting.
			if(PlayerRegistry.getInstance().bStartNewGame)
				return;
			
			switch (v.getId())
			{
				case R.id.btBack:
					onBackPressed();
					break;

				case R.id.btPlay:
					
					RemoteLogger.send(new GameLog(GameLog.EVENT_BEGIN_CHALLENGE, mChallengeId, mMS.getHighscore(), mMS.getState()));
					Intent i = new Intent();
					// The id goes back in the result so the caller knows which challenge to start.
					i.putExtra("CHALLENGE_ID", mChallengeId);
					
					setResult(RESULT_OK, i);
					finish();
					overridePendingTransition(R.anim.activity_hold, R.anim.activity_fade_out_short);
					// Unlike the mission briefing, this screen plays the swoosh when leaving
					// through Play, not on focus change.
					PlayerRegistry.getInstance().soundSystem.play(SoundSystem.menuSwoosh, false, 1);
					break;
					
			}
		}
	};
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		DebugLog.nav(this, "onCreate ");
		super.onCreate(savedInstanceState);

		// Check if the registry is initialised
		if(PlayerRegistry.getInstance().initialized == false)
		{
			// Returning before setContentView leaves every view field null, and the game manager
			// is not touched.
			DebugLog.nav(this, "No Registry -> finish");
			finish();
			return;
		}
		
		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Set layout ui
		setContentView(R.layout.briefing_challenge);
		
		// Ask for this layout ui
		mBtBack = (Button) findViewById(R.id.btBack);
		mBtPlay = (Button) findViewById(R.id.btPlay);
		mTvChallengeName = (TextView) findViewById(R.id.tvChallengeName);
		mTvHighscore = (TextView) findViewById(R.id.tvHighscore);
		mTvTip = (TextView) findViewById(R.id.tvTip);
		
		// Set listeners
		mBtPlay.setOnClickListener(mOnClickListener);
		mBtBack.setOnClickListener(mOnClickListener);

		// Set custom fonts
		Typeface font = Font.get(this, "fonts/OpenSea_carved_Regular.otf");
		Typeface fontBlack = Font.get(this, "fonts/OpenSea_carved_Black.otf");
		
		mBtPlay.setTypeface(fontBlack);
		mTvChallengeName.setTypeface(font);
		mTvHighscore.setTypeface(font);
		mTvTip.setTypeface(font);

		// Get extras from intent
		mChallengeId = getIntent().getIntExtra("CHALLENGE_ID", 0);
		mMD = PlayerRegistry.getInstance().missionDataInventory.get(mChallengeId);
		mMS = PlayerRegistry.getInstance().missionStateInventory.get(mChallengeId);
				
		// Runs during creation, so the game manager already holds this challenge's data and state
		// by the time Play returns to the caller.
		PlayerRegistry.getInstance().gameManager.initChallenge(mMD, mMS);
		
		String name = ResUtils.getChallengeName(BriefingChallengeActivity.this, mChallengeId);
		String tip = ResUtils.getChallengeTip(BriefingChallengeActivity.this, mChallengeId);

	    mTvChallengeName.setText(name);
	    mTvTip.setText(tip);
	    
	    String highscoreStr = null;
	    // A highscore of 0 counts as none yet. For example, 0 shows the no-highscore text, while
	    // 1250 is formatted into the highscore string.
	    if(mMS.getHighscore() == 0)
	    	highscoreStr = getResources().getString(R.string.challenge_no_highscore_yet);
	    else
	    	highscoreStr = String.format(getResources().getString(R.string.challenge_highscore), mMS.getHighscore());
	    mTvHighscore.setText(highscoreStr);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onPause()
	{
	    DebugLog.nav(this, "onPause");
	    
	    // Cleared before pausing. A following screen that sets it in onResume does so before this
	    // onStop runs.
	    SoundSystem.keepMusic = false;
	    
	    super.onPause();
	}

	@Override
	protected void onResume()
	{
	    DebugLog.nav(this, "onResume");
	    
		super.onResume();
		
		// Marks the music as wanted, so a screen stopping after this one leaves it playing.
		SoundSystem.keepMusic = true;

		if(PlayerRegistry.getInstance().bSoundOn && SoundSystem.musicFlute != null)
		{
			SoundSystem.musicFlute.play();
		}
	}

	@Override
	protected void onStart()
	{
	    DebugLog.nav(this, "onStart");
	    
	    super.onStart();
	}
	
	@Override
	protected void onStop()
	{
	    DebugLog.nav(this, "onStop");

	    // Pauses the flute only when sound is on, the track exists, and no screen set keepMusic
	    // after this one paused.
	    if(!SoundSystem.keepMusic && PlayerRegistry.getInstance().bSoundOn && SoundSystem.musicFlute != null)
 	    {
 		SoundSystem.musicFlute.pause();
 	    }
	    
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
		// Finishing through the base class sets no result, so the caller receives RESULT_CANCELED.
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_hold, R.anim.activity_vertical_up_out);
	}
}
