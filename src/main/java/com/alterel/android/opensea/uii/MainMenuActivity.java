/*
 * Builds the four menu buttons once and sends their clicks through one listener that picks the
 * action by view id. The challenges and sound buttons are redrawn from the player registry on
 * every resume and after every sound switch. The flute passes between screens through the static
 * SoundSystem.keepMusic flag: onResume sets it and plays, onPause clears it, and onStop pauses
 * only if the flag is still clear. This works because Android resumes the next activity before it
 * stops this one.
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

import com.alterel.android.opensea.SoundSystem;
import com.alterel.android.opensea.def.IntentKey;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.Font;

/**
 * Main menu: adventure (world map), challenges once one is enabled, help and the sound switch.
 * Back returns RESULT_OK with BACK_PRESSED true so the splash screen finishes too.
 */
public class MainMenuActivity extends Activity
{
	private Button mBtPlayAdventure;
	private Button mBtChallenges;
	private Button mBtHelp;
	private Button mBtSound;

	/**
	 * The view id picks the action; an id that no case lists falls through with no effect.
	 */
	private OnClickListener mOnClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btPlayAdventure:
					DebugLog.nav(MainMenuActivity.this, "Button Adventure");
					startActivity(new Intent(MainMenuActivity.this, WorldMapActivity.class));
					overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);
					break;

				case R.id.btChallenges:
					// Locked until a challenge is enabled on the map
					if (!PlayerRegistry.getInstance().challengeManager.atLeastOneChallengeEnabled())
						break;
					// This line runs only once a challenge is enabled. Until then the button,
					// drawn with its locked background by updateButtons, can still be clicked but
					// opens nothing.
					DebugLog.nav(MainMenuActivity.this, "Button Challenges");
					startActivity(new Intent(MainMenuActivity.this, MenuChallengesActivity.class));
					overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);
					break;

				case R.id.btHelp:
					DebugLog.nav(MainMenuActivity.this, "Button Help");
					startActivity(new Intent(MainMenuActivity.this, HelpActivity.class));
					overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_hold);
					break;

				case R.id.btSound:
					// The registry's bSoundOn flips here, and updateButtons reads it back so the
					// button shows the new state at once.
					PlayerRegistry.getInstance().switchSound();
					updateButtons();
					break;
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
			// Calling finish inside onCreate makes Android skip onStart and onResume, so
			// updateButtons never touches the buttons this early return leaves null.
			DebugLog.nav(this, "No Registry -> finish");
			finish();
			return;
		}

		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature must be called before setContentView, or Android throws.
		setContentView(R.layout.main_menu);

		mBtPlayAdventure = (Button) findViewById(R.id.btPlayAdventure);
		mBtChallenges = (Button) findViewById(R.id.btChallenges);
		mBtHelp = (Button) findViewById(R.id.btHelp);
		mBtSound = (Button) findViewById(R.id.btSound);

		mBtPlayAdventure.setOnClickListener(mOnClickListener);
		mBtChallenges.setOnClickListener(mOnClickListener);
		mBtHelp.setOnClickListener(mOnClickListener);
		mBtSound.setOnClickListener(mOnClickListener);

		Typeface fontBlack = Font.get(this, "fonts/OpenSea_carved_Black.otf");
		mBtPlayAdventure.setTypeface(fontBlack);
		mBtChallenges.setTypeface(fontBlack);
		mBtHelp.setTypeface(fontBlack);
		mBtSound.setTypeface(fontBlack);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	// Challenges and sound buttons show their current state
	private void updateButtons()
	{
		// The registry is read fresh on each call, so a challenge enabled on the map shows
		// unlocked when this menu resumes.
		boolean challengesEnabled = PlayerRegistry.getInstance().challengeManager.atLeastOneChallengeEnabled();
		mBtChallenges.setBackgroundResource(challengesEnabled ? R.drawable.menu_main_button_challenges
				: R.drawable.menu_main_button_challenges_locked);
		mBtSound.setBackgroundResource(PlayerRegistry.getInstance().bSoundOn ? R.drawable.menu_main_button_sound_on
				: R.drawable.menu_main_button_sound_off);
	}

	@Override
	protected void onResume()
	{
		DebugLog.nav(this, "onResume");
		super.onResume();

		updateButtons();

		// Android runs this before the previous screen's onStop, so that onStop sees the flag set
		// and leaves the flute playing.
		SoundSystem.keepMusic = true;
		if (PlayerRegistry.getInstance().bSoundOn && SoundSystem.musicFlute != null)
		{
			SoundSystem.musicFlute.play();
		}
	}

	@Override
	protected void onPause()
	{
		DebugLog.nav(this, "onPause");
		// onStop pauses the flute unless the next menu sets keepMusic again
		SoundSystem.keepMusic = false;
		super.onPause();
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
		// The flute pauses only when no later screen has set keepMusic again, under the same sound
		// and null checks used to play it.
		if (!SoundSystem.keepMusic && PlayerRegistry.getInstance().bSoundOn && SoundSystem.musicFlute != null)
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
		DebugLog.nav(this, "onBackPressed");
		Intent i = new Intent();
		i.putExtra(IntentKey.BACK_PRESSED, true);
		setResult(RESULT_OK, i);
		// setResult has to come before super.onBackPressed, which finishes the activity and
		// delivers the result; the transition call afterwards replaces the default finish
		// animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);
	}
}
