package com.alterel.android.opensea.uii;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alterel.android.opensea.SoundSystem;
import com.alterel.android.opensea.def.IntentKey;
import com.alterel.android.opensea.opengl.GLSurfaceViewAlt;
import com.alterel.android.opensea.struct.Game;
import com.alterel.android.opensea.struct.GameManager;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.Font;

/**
 * The game screen. It builds the Game on its GL view, hands it touches, gestures and the
 * accelerometer, and shows the pause menu (Back key, or a running level coming back). The game
 * flow events 9 (objective complete), 10 (failed) and 15 (challenge over) end the level and open
 * the matching debriefing; its RETRY result replays the mission here, otherwise this screen closes
 * and the caller (map or challenges menu) shows again.
 */
public class OpenSea extends Activity
{
	// Game flow events answered here; each is also the request code of its debriefing
	private static final int EVENT_OBJECTIVE_COMPLETE = 9;
	private static final int EVENT_MISSION_FAILED = 10;
	private static final int EVENT_CHALLENGE_OVER = 15;

	private Game mGame;
	private GLSurfaceViewAlt mGLSurfaceView;
	private GestureDetector mGestureDetector;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	// Pause menu
	private View mLayoutPlayLeave;
	private TextView mTvTitle, mTvText, mTvScore;
	private Button mBtResume, mBtLeaveGame;
	private boolean mMenuShown;

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btResume:
					DebugLog.nav(OpenSea.this, "Button Resume");
					hidePauseMenu();
					break;

				case R.id.btLeaveGame:
					DebugLog.nav(OpenSea.this, "Button Leave");
					leaveGame();
					break;
			}
		}
	};

	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return mGame.onFlingEvent(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			return mGame.onScrollEvent(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return mGame.onSingleTapUpEvent(e);
		}
	};

	private SensorEventListener mSensorListener = new SensorEventListener()
	{
		public void onSensorChanged(SensorEvent event)
		{
			mGame.onAccelerationEvent(event.values[0], event.values[1], event.values[2]);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		DebugLog.nav(this, "onCreate ");
		super.onCreate(savedInstanceState);

		// Check if the registry is initialised
		if (!PlayerRegistry.getInstance().initialized)
		{
			DebugLog.nav(this, "No Registry -> finish");
			finish();
			return;
		}

		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.opensea);

		mGLSurfaceView = (GLSurfaceViewAlt) findViewById(R.id.glsurfaceview);

		mLayoutPlayLeave = findViewById(R.id.layoutPlayLeave);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvText = (TextView) findViewById(R.id.tvText);
		mTvScore = (TextView) findViewById(R.id.tvScore);
		mBtResume = (Button) findViewById(R.id.btResume);
		mBtLeaveGame = (Button) findViewById(R.id.btLeaveGame);

		mBtResume.setOnClickListener(mOnClickListener);
		mBtLeaveGame.setOnClickListener(mOnClickListener);

		Typeface font = Font.get(this, "fonts/OpenSea_carved_Regular.otf");
		Typeface fontBlack = Font.get(this, "fonts/OpenSea_carved_Black.otf");
		mTvTitle.setTypeface(font);
		mTvText.setTypeface(font);
		mTvScore.setTypeface(font);
		mBtResume.setTypeface(fontBlack);

		mLayoutPlayLeave.setVisibility(View.GONE);
		mMenuShown = false;

		// The game: its systems, then its renderer on the GL view. The level loads when the
		// surface is created.
		mGame = new Game();
		mGame.setGLSurfaceView(mGLSurfaceView);
		mGame.bootstrap(this);
		mGame.setNewGame(true);
		mGLSurfaceView.setRenderer(mGame.getRenderer());

		mGestureDetector = new GestureDetector(this, mGestureListener);
		// Each quick tap acts on a wave: no double tap swallows the second one
		mGestureDetector.setOnDoubleTapListener(null);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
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

		// Closing after a debriefing: no new surface, so no level is loaded again
		if (isFinishing())
			return;

		// A level still running comes back paused (Game.onSurfaceCreated), behind the menu
		if (mGame.isRunning())
			showPauseMenu();

		mGLSurfaceView.onResume();
		mSensorManager.registerListener(mSensorListener, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause()
	{
		DebugLog.nav(this, "onPause");

		mSensorManager.unregisterListener(mSensorListener);
		mGLSurfaceView.onPause();

		// The level music stops with the game screen; the menus play the flute again
		SoundSystem.keepMusic = false;
		if (PlayerRegistry.getInstance().bSoundOn && SoundSystem.musicCurrent != null)
		{
			SoundSystem.musicCurrent.pause();
		}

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
	public boolean onTouchEvent(MotionEvent event)
	{
		// The game gets no input while the pause menu is up
		if (!mMenuShown)
		{
			mGestureDetector.onTouchEvent(event);
			mGame.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void onBackPressed()
	{
		DebugLog.nav(this, "onBackPressed");
		showPauseMenu();
	}

	/**
	 * Called on the UI thread by GameFlowEvent.
	 */
	public void onGameFlowEvent(int eventType, int eventRef)
	{
		DebugLog.nav(this, "onGameFlowEvent : " + eventType + " ref : " + eventRef);

		Class<?> debriefing = null;
		switch (eventType)
		{
			case EVENT_OBJECTIVE_COMPLETE:
				debriefing = DebriefingSuccessActivity.class;
				break;
			case EVENT_MISSION_FAILED:
				debriefing = DebriefingFailedActivity.class;
				break;
			case EVENT_CHALLENGE_OVER:
				debriefing = DebriefingChallengeActivity.class;
				break;
		}

		// An event still queued when the player has left is dropped
		if (debriefing != null && !isFinishing())
		{
			// The mission is over: the level is torn down while the renderer still runs
			mGame.stopLevel();

			Intent i = new Intent(OpenSea.this, debriefing);
			startActivityForResult(i, eventType);
			overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		DebugLog.nav(this, "onActivityResult ! requestCode : " + requestCode + " resultCode : " + resultCode);
		super.onActivityResult(requestCode, resultCode, intent);

		// The debriefings answer RETRY; their Back key may answer nothing, which means the map
		boolean retry = intent != null && intent.getBooleanExtra(IntentKey.RETRY, false);

		if (retry)
		{
			// Same mission again: it loads on the next surface, in onResume
			GameManager gm = PlayerRegistry.getInstance().gameManager;
			if (gm.mode == GameManager.MODE_CHALLENGE)
				gm.reinitChallenge();
			else
				gm.reinitMission();

			mGame.setNewGame(false);
			mGame.setRetry(true);
		}
		else
		{
			finish();
			overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);
		}
	}

	private void showPauseMenu()
	{
		mGame.pause();
		mMenuShown = true;

		GameManager gm = PlayerRegistry.getInstance().gameManager;
		Resources res = getResources();

		// Objective and people left (adventure), then the treasure
		StringBuilder text = new StringBuilder();
		if (gm.mode == GameManager.MODE_ADVENTURE)
		{
			if (gm.objectiveComplete)
				text.append(res.getString(R.string.menu_in_game_text_objective_complete));
			else
				text.append(res.getQuantityString(R.plurals.menu_in_game_people_to_save, gm.nbPeopleToSave, gm.nbPeopleToSave));
			text.append("\n");
			text.append(res.getQuantityString(R.plurals.menu_in_game_people_to_cross, gm.nbPeople, gm.nbPeople));
		}
		if (gm.missionData.hasTreasure)
		{
			if (text.length() > 0)
				text.append("\n");
			text.append(res.getString(gm.nbTreasuresFound > 0 ?
					R.string.menu_in_game_text_treasure_found :
					R.string.menu_in_game_text_treasure_not_found));
		}
		mTvText.setText(text.toString());

		String score = String.format(res.getString(R.string.menu_in_game_score), gm.score);
		String highscore = String.format(res.getString(R.string.menu_in_game_highscore), gm.missionState.getHighscore());
		mTvScore.setText(score + "\n" + highscore);

		mLayoutPlayLeave.setVisibility(View.VISIBLE);
	}

	private void hidePauseMenu()
	{
		mLayoutPlayLeave.setVisibility(View.GONE);
		mMenuShown = false;
		mGame.resume();
	}

	/**
	 * Ends the mission where it stands (a completed objective keeps its success) and returns to the
	 * caller, with no debriefing.
	 */
	private void leaveGame()
	{
		mGame.setAborting(true);
		// The paused renderer runs again for the frame stopLevel waits for
		mGame.resume();
		mGame.stopLevel();

		GameManager gm = PlayerRegistry.getInstance().gameManager;
		if (gm.mode == GameManager.MODE_CHALLENGE)
			gm.endChallenge(EVENT_CHALLENGE_OVER);
		else
			gm.endMission(gm.objectiveComplete ? EVENT_OBJECTIVE_COMPLETE : EVENT_MISSION_FAILED);

		finish();
		overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);
	}
}
