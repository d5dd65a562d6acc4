/*
 * Shows the briefing screen for one mission, chosen by the MISSION_ID intent extra, and reads its
 * data and state from the shared PlayerRegistry singleton. onCreate picks one of two layouts: a
 * locked layout with only a back button and the mission name, or the full briefing with goal,
 * highscore, tip, drawing and stars, which also hands the mission to the game manager. Both
 * buttons share one click listener: Play finishes with RESULT_OK so the caller can start the
 * mission, and Back finishes through onBackPressed. The static SoundSystem.keepMusic flag is set
 * in onResume and cleared in onPause, and onStop reads it to decide whether to pause the menu
 * music.
 */
package com.alterel.android.opensea.uii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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

public class BriefingActivity extends Activity 
{
	// Ui Elements
	private Button mBtBack;
	/**
	 * Bound only on the unlocked layout, so it stays null for a locked mission.
	 */
	private Button mBtPlay;
	private TextView mTvNumMission;
	private TextView mTvGoal, mTvHighscore, mTvTitle, mTvTip;
	private TextView mTvMissionLockedTitle, mTvMissionLockedDescTop, mTvMissionLockedDescBottom;
	/**
	 * Stays null on the locked layout, and so do the three star views below, because only the
	 * unlocked branch binds them.
	 */
	private ImageView mIvDrawing;
	private ImageView mFirstStar, mSecondStar, mThirdStar;

	// Mission data
	private int mMissionId = 0;
	/**
	 * Both are looked up in onCreate from the registry inventories by mMissionId, and the click
	 * handler and displayStars read them afterwards.
	 */
	private MissionData mMD = null;
	private MissionState mMS = null;
	
	// Dialog ids
	private final static int DIALOG_NEW_MISSION = 2;
	
	// Listeners
	private View.OnClickListener mOnClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// While the registry flags that a new game is starting, every click is ignored, Back
			// included.
			if(PlayerRegistry.getInstance().bStartNewGame)
				return;
			
			switch (v.getId())
			{
				case R.id.btBack:
					onBackPressed();
					break;

				case R.id.btPlay:
					DebugLog.nav(BriefingActivity.this, "Button Play");
					
					// When restartGame is set, a mission id above the registry's missionId is not
					// started: the dialog opens and the switch exits before any result is set.
					// Example: with registry missionId 3, mission 4 opens the dialog and mission 3
					// plays.
					if(PlayerRegistry.getInstance().restartGame)
					{
						if(mMissionId > PlayerRegistry.getInstance().missionId)
						{
							showDialog(DIALOG_NEW_MISSION);
							break;
						}
					}
					
					// Logs the mission start with its current highscore and state. setResult has
					// to come before finish, because finish delivers the result that is set at
					// that moment.
					RemoteLogger.send(new GameLog(GameLog.EVENT_BEGIN_MISSION, mMD.id, mMS.getHighscore(), mMS.getState()));
					setResult(RESULT_OK);
					finish();
					// Applied right after finish so that the closing uses these animations instead
					// of the default transition.
					overridePendingTransition(R.anim.activity_hold, R.anim.activity_vertical_down_out);
					break;
					
			}
		}
	};
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Check if the registry is initialised
		if(PlayerRegistry.getInstance().initialized == false)
		{
			// Finishing and returning before setContentView leaves every view field null, so none
			// of the setup below runs without an initialised registry.
			DebugLog.nav(this, "No Registry -> finish");
			finish();
			return;
		}
		
		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Set custom fonts
		Typeface font = Font.get(this, "fonts/OpenSea_carved_Regular.otf");
		Typeface fontBlack = Font.get(this, "fonts/OpenSea_carved_Black.otf");
		
		// Get extras from intent
		mMissionId = getIntent().getIntExtra("MISSION_ID", 0);
		// A missing MISSION_ID extra falls back to mission 0, and the same id indexes both
		// inventories.
		mMD = PlayerRegistry.getInstance().missionDataInventory.get(mMissionId);
		mMS = PlayerRegistry.getInstance().missionStateInventory.get(mMissionId);
		
		// State 1: mission is locked
		if(mMS.getState() == MissionState.STATE_LOCKED)
		{
			// Set layout ui as locked
			setContentView(R.layout.briefing_mission_locked);

			// Ask for this layout ui
			mBtBack = (Button) findViewById(R.id.btBack);
			mTvNumMission = (TextView) findViewById(R.id.tvNumMission);
			mTvMissionLockedTitle = (TextView) findViewById(R.id.tvMissionLockedTitle);
			mTvMissionLockedDescTop = (TextView) findViewById(R.id.tvMissionLockedDescTop);
			mTvMissionLockedDescBottom = (TextView) findViewById(R.id.tvMissionLockedDescBottom);
			
			// Set custom fonts
			mTvNumMission.setTypeface(font);
			mTvMissionLockedTitle.setTypeface(font);
			mTvMissionLockedDescTop.setTypeface(font);
			mTvMissionLockedDescBottom.setTypeface(font);
			
			// Set listeners
			mBtBack.setOnClickListener(mOnClickListener);
			
			// Fill values
			mTvNumMission.setText("- " + mMissionId + " -");
			
			// The number text is filled and then hidden, so only the mission name shows on the
			// locked layout.
			mTvNumMission.setVisibility(View.GONE);
			String missionName = ResUtils.getMissionName(this, mMissionId);
			mTvMissionLockedTitle.setText(missionName);
		}
		else 
		{
			// Set layout ui as normal
			setContentView(R.layout.briefing);

			// Ask for this layout ui
			mBtBack = (Button) findViewById(R.id.btBack);
			mBtPlay = (Button) findViewById(R.id.btPlay);
			mTvNumMission = (TextView) findViewById(R.id.tvNumMission);
			mTvGoal = (TextView) findViewById(R.id.tvGoal);
			mTvTitle = (TextView) findViewById(R.id.tvTitle);
			mTvHighscore = (TextView) findViewById(R.id.tvHighscore);
			mTvTip = (TextView) findViewById(R.id.tvTip);
			mIvDrawing = (ImageView) findViewById(R.id.ivDrawing);
			mFirstStar = (ImageView)findViewById(R.id.ivStarFirst);
			mSecondStar = (ImageView)findViewById(R.id.ivStarSecond);
			mThirdStar = (ImageView)findViewById(R.id.ivStarThird);
			
			// Set custom fonts
			mBtPlay.setTypeface(fontBlack);
			mTvNumMission.setTypeface(font);
			mTvNumMission.setVisibility(View.GONE);
			mTvGoal.setTypeface(font);
			mTvHighscore.setTypeface(font);
			mTvTitle.setTypeface(font);
			mTvTip.setTypeface(font);
			
			mBtBack.setOnClickListener(mOnClickListener);
			mBtPlay.setOnClickListener(mOnClickListener);
			// Only the unlocked layout has a Play button, and it is made visible explicitly here.
			mBtPlay.setVisibility(View.VISIBLE);
		
			// Fill values
			PlayerRegistry.getInstance().gameManager.initMission(mMD, mMS);
			mTvNumMission.setText("- " + mMissionId + " -");
		
			String goal = getResources().getString(R.string.mission_briefing_goal);
			// The goal string is formatted with nbPeopleToSave and then nbPeople, for example 8
			// and 10.
			mTvGoal.setText(String.format(goal, mMD.nbPeopleToSave, mMD.nbPeople));
			
			String highscore = null;
			// A highscore of 0 counts as no highscore yet and shows its own text instead of a
			// formatted score.
			if(mMS.getHighscore() == 0)
				highscore = getResources().getString(R.string.mission_briefing_no_highscore_yet);
			else
			{
				highscore = getResources().getString(R.string.mission_briefing_highscore);
				highscore = String.format(highscore, mMS.getHighscore());
			}
			mTvHighscore.setText(highscore);
			
			mTvTitle.setText(ResUtils.getMissionName(this, mMissionId));
			mTvTip.setText(ResUtils.getMissionDesc(this, mMissionId));
			
			// Called only in this branch because the star views are bound only here.
			displayStars();
		
			// Fall back to the default drawing when the mission has none
			int drawableId = 0;
			// getIdentifier returns 0 when no drawable of that name exists, so a null name and an
			// unknown name both end on the default drawing.
			if(mMD.drawingName != null)
				drawableId = getResources().getIdentifier(mMD.drawingName, "drawable", "com.alterel.android.opensea.uii");	
			mIvDrawing.setImageResource((drawableId > 0 ? drawableId : R.drawable.menu_stone_drawing_moses_opening_sea));
		}	
		
		PlayerRegistry.getInstance().showTipNextTime(0);
		
		// Good for controlling audio volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
	}
	
	// States 4, 5 and 6 show one, two and three stars; any other state shows none
	public void displayStars(){
		
		// This method only hides stars and never shows them, so it relies on all three being
		// visible beforehand. A 3-star state hides none, and any state other than the three star
		// states hides all three.
		if(mMS.getState() == MissionState.STATE_1_STAR)
		{
			mSecondStar.setVisibility(View.INVISIBLE);
			mThirdStar.setVisibility(View.INVISIBLE);
		}
		else if(mMS.getState() == MissionState.STATE_2_STARS)
		{
			mThirdStar.setVisibility(View.INVISIBLE);
		}
		else if(mMS.getState() != MissionState.STATE_3_STARS)
		{
			mFirstStar.setVisibility(View.INVISIBLE);
			mSecondStar.setVisibility(View.INVISIBLE);
			mThirdStar.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		// The swoosh plays on every focus change, both when focus is gained and when it is lost,
		// because hasFocus is not checked.
		PlayerRegistry.getInstance().soundSystem.play(SoundSystem.menuSwoosh, false, 1);
		
		// Null on the locked layout, where no drawing is bound.
		if(mIvDrawing != null)
		{
			// Starting the animation here rather than in onCreate means the drawable is already in
			// a shown window when start runs.
			if(mIvDrawing.getDrawable() instanceof AnimationDrawable)
			{
				AnimationDrawable firstAnim = (AnimationDrawable) mIvDrawing.getDrawable();
				firstAnim.start();
			}
		}
	}
	
	@Override
	protected void onPause()
	{
	    DebugLog.nav(this, "onPause");
	    
	    // Cleared before leaving. A following screen that sets the flag in its onResume runs
	    // before this onStop, and so keeps the music playing.
	    SoundSystem.keepMusic = false;
	    
	    super.onPause();
	}

	@Override
	protected void onResume()
	{
	    DebugLog.nav(this, "onResume");
	    
		super.onResume();
		
		// Marks the music as wanted, so an activity that stops after this one leaves it playing,
		// and then resumes the flute track if sound is on.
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
	    // keepMusic is false here when no screen that sets the flag resumed after this one paused.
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
		DebugLog.nav(this, "Button Back");
		super.onBackPressed();
		// super.onBackPressed finishes without setting a result, so the caller receives
		// RESULT_CANCELED.
		overridePendingTransition(R.anim.activity_hold, R.anim.activity_vertical_up_out);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    switch(id) {
	    // showDialog builds this once and reuses it for the same id. Because it is not cancelable,
	    // only its two buttons close it.
	    case DIALOG_NEW_MISSION:
	    	
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    // The message is the registry's player name. Ok opens the market details page for the
		    // registry's package name, and Cancel only closes the dialog.
		    builder.setMessage(PlayerRegistry.getInstance().playerName)
		    	   .setCancelable(false)
		    	   .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		    	   {
		    	       public void onClick(DialogInterface dialog, int id) 
		    	       {
		    			   final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PlayerRegistry.getInstance().packageName));
		    			   startActivity(intent);
		    	       }
		    	   })
		    	   .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		    	   {
					   public void onClick(DialogInterface dialog, int id) {
		    	           dialog.cancel();
		    	       }
		    	   });
		    dialog = builder.create();
	        break;
	     // Any other id is handed to the base class.
	     default:
	    	 dialog = super.onCreateDialog(id);
	        break;
	    }
	    return dialog;
	}
}
