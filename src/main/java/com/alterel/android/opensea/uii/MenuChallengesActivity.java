/*
 * Fills up to five challenge buttons from the registry's challenge list and tags each with its
 * challenge id, so one shared listener can look up the mission state. Clicking an unlocked
 * challenge opens the briefing with request code 7. An OK answer then launches the game screen,
 * and this menu shows again when that screen finishes. Like the main menu, it keeps the flute
 * going between menus through SoundSystem.keepMusic, which onResume sets, onPause clears and
 * onStop checks.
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
import android.widget.TextView;

import com.alterel.android.opensea.SoundSystem;
import com.alterel.android.opensea.def.IntentKey;
import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.Font;
import com.alterel.android.opensea.util.ResUtils;

import java.util.ArrayList;

/**
 * Challenges menu: one button per challenge of ChallengeManager.challengeList, in order. A
 * challenge still locked (state 1) does nothing; another one opens its briefing, and Play there
 * starts the game.
 */
public class MenuChallengesActivity extends Activity
{
	/**
	 * There are five slots. With three challenges, slots 3 and 4 are hidden in onCreate, and any
	 * challenge after the fifth gets no button.
	 */
	private static final int[] BUTTON_IDS = { R.id.btChallenge0, R.id.btChallenge1, R.id.btChallenge2,
			R.id.btChallenge3, R.id.btChallenge4 };

	// Ui Elements
	private Button mBtBack;
	private TextView mTvTitle, mTvTip;

	private OnClickListener mOnClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// While the registry's bStartNewGame flag is set, every click is ignored, Back
			// included.
			if (PlayerRegistry.getInstance().bStartNewGame)
				return;

			if (v.getId() == R.id.btBack)
			{
				// Back goes through onBackPressed so it gets the same fade as the hardware key.
				onBackPressed();
				return;
			}

			// Challenge buttons carry their challenge id as tag
			int challengeId = (Integer) v.getTag();
			// The state is read again at click time instead of trusting the drawable chosen in
			// onCreate.
			if (PlayerRegistry.getInstance().missionStateInventory.get(challengeId).getState() == MissionState.STATE_LOCKED)
				return;

			DebugLog.nav(MenuChallengesActivity.this, "Challenge " + challengeId);
			Intent i = new Intent(MenuChallengesActivity.this, BriefingChallengeActivity.class);
			i.putExtra(IntentKey.CHALLENGE_ID, challengeId);
			// onActivityResult checks for request code 7 before it starts the game.
			startActivityForResult(i, 7);
			overridePendingTransition(R.anim.activity_vertical_down_in, 0);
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

		setContentView(R.layout.menu_challenges);

		mBtBack = (Button) findViewById(R.id.btBack);
		mTvTitle = (TextView) findViewById(R.id.tvMenuChallengeTitle);
		mTvTip = (TextView) findViewById(R.id.tvMenuChallengeTip);

		Typeface font = Font.get(this, "fonts/OpenSea_carved_Regular.otf");
		Typeface fontBlack = Font.get(this, "fonts/OpenSea_carved_Black.otf");
		mTvTitle.setTypeface(font);
		mTvTip.setTypeface(font);

		mBtBack.setOnClickListener(mOnClickListener);

		// One button per challenge, the spare ones hidden
		ArrayList<Integer> challengeList = PlayerRegistry.getInstance().challengeManager.challengeList;
		// Slot i shows challengeList.get(i), so the buttons follow the list order.
		for (int i = 0; i < BUTTON_IDS.length; ++i)
		{
			Button button = (Button) findViewById(BUTTON_IDS[i]);
			if (i >= challengeList.size())
			{
				button.setVisibility(View.GONE);
				continue;
			}

			int challengeId = challengeList.get(i);
			boolean locked = PlayerRegistry.getInstance().missionStateInventory.get(challengeId).getState() == MissionState.STATE_LOCKED;

			// onClick unboxes this tag as the challenge id, and every button given the listener
			// here also gets a tag.
			button.setTag(challengeId);
			button.setText(ResUtils.getChallengeNameUpperCase(this, challengeId));
			button.setTypeface(fontBlack);
			button.setBackgroundResource(locked ? R.drawable.menu_stone_button_void_long_locked
					: R.drawable.menu_stone_button_void_long);
			button.setOnClickListener(mOnClickListener);
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		DebugLog.nav(this, "onActivityResult  requestCode : " + requestCode + " resultCode : " + resultCode);
		super.onActivityResult(requestCode, resultCode, intent);

		// The briefing has already prepared the challenge (initChallenge)
		if (requestCode == 7 && resultCode == RESULT_OK)
		{
			Intent i = new Intent(MenuChallengesActivity.this, OpenSea.class);
			// Request code 4 has no branch in onActivityResult; when the game screen finishes,
			// this menu simply resumes.
			startActivityForResult(i, 4);
			overridePendingTransition(R.anim.activity_fade_in_long, R.anim.activity_fade_out_long);
		}
	}

	@Override
	protected void onResume()
	{
		DebugLog.nav(this, "onResume");
		super.onResume();

		// OpenSea's onResume does not set keepMusic, so starting the game lets onStop below pause
		// the flute, while another menu keeps it playing.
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
		// This is the same handoff check as in the main menu: the flute pauses only if no later
		// screen has claimed the music.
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
		// This replaces the default animation of the finish that super.onBackPressed performs.
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);
	}
}
