/*
 * Detail panel for one mission, chosen by the MISSION_ID extra and looked up in PlayerRegistry's
 * state and data inventories. The mission's kind flags (challenge, gate, upgrade, promised land),
 * tested in that order, pick the title, description, drawing and which buttons appear. The check
 * button applies the mission through the matching manager and returns RESULT_OK with the mission
 * id. Menu music is shared through the static SoundSystem.keepMusic: onResume sets it, onPause
 * clears it, and onStop pauses the flute only if no other activity has resumed and set it again,
 * so music keeps playing while the user moves between these menus.
 */
package com.alterel.android.opensea.uii;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.alterel.android.opensea.util.ResUtils;

public class SubMenuActivity extends Activity {

	private TextView mTvDesc;
	private TextView mTvTitle;

	private Button mBtBack;
	private Button mBtCheck;
	private Button mBtGoToChallengesMenu;
	
	private ImageView mIvDrawing;

	/**
	 * Defaults to -1 when the starting intent carries no MISSION_ID extra.
	 */
	private int mMissionId;
	private MissionState mMs;
	private MissionData mMd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.nav(this, "onCreate ");
		super.onCreate(savedInstanceState);

		

		// If the registry was never initialized, the activity finishes without inflating its
		// layout, so every view field stays null.
		if (!PlayerRegistry.getInstance().initialized) {
			DebugLog.nav(this, "No Registry -> finish");
			finish();
		} else {

			// Must come before setContentView, because window features cannot be requested once
			// content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.submenu);

			mBtBack = (Button) findViewById(R.id.btBack);
			mBtGoToChallengesMenu = (Button) findViewById(R.id.btGoToChallenges);
			mBtCheck = (Button) findViewById(R.id.btCheck);
			
			mIvDrawing = (ImageView) findViewById(R.id.ivDrawing);

			mTvTitle = (TextView) findViewById(R.id.tvTitle);
			mTvDesc = (TextView) findViewById(R.id.tvText);

			mBtGoToChallengesMenu.setOnClickListener(mOnClickListener);
			mBtBack.setOnClickListener(mOnClickListener);
			mBtCheck.setOnClickListener(mOnClickListener);

			// Default state: only the back button is visible; the branches below change this by
			// mission kind and state.
			mBtBack.setVisibility(View.VISIBLE);
			mBtCheck.setVisibility(View.GONE);
			mBtGoToChallengesMenu.setVisibility(View.GONE);
			
			Typeface font = Font.get(this, "fonts/OpenSea_carved_Regular.otf");
			mTvTitle.setTypeface(font);
			mTvDesc.setTypeface(font);

			Typeface fontBlack = Font.get(this,
					"fonts/OpenSea_carved_Black.otf");
			mBtGoToChallengesMenu.setTypeface(fontBlack);

			Intent intent = getIntent();
			mMissionId = intent.getIntExtra("MISSION_ID", -1);
			mMs = PlayerRegistry.getInstance().missionStateInventory
					.get(mMissionId);
			mMd = PlayerRegistry.getInstance().missionDataInventory
					.get(mMissionId);
			// Local copy of the state; the gate branch may rewrite it for display only, leaving
			// mMs unchanged.
			int state = mMs.getState();

			// Only the first kind flag that is true is used, the same order as the check handler.
			if (mMd.bChallenge) {
				if (state == MissionState.STATE_UNLOCKED) {
					// INVISIBLE rather than GONE hides the back button but keeps its layout space,
					// while the check button takes its place; the device back key still works.
					mBtBack.setVisibility(View.INVISIBLE);
					mBtCheck.setVisibility(View.VISIBLE);
				} else if (state == MissionState.STATE_DONE) {
					mBtGoToChallengesMenu.setVisibility(View.VISIBLE);
				}

				mTvTitle.setText(ResUtils.getChallengeTitle(this, state, mMissionId));
				mTvDesc.setText(ResUtils.getChallengeDesc(this, state, mMissionId));
				
				int drawingResId = 0;
				// getIdentifier returns 0 when the name is not found, which the fallback below
				// catches. A locked mission with no locked drawing name uses its normal drawing.
				if(state == MissionState.STATE_LOCKED && mMd.drawingLockedName != null){
					drawingResId = getResources().getIdentifier(mMd.drawingLockedName,
							"drawable","com.alterel.android.opensea.uii");
				}
				else if(mMd.drawingName != null){
					drawingResId = getResources().getIdentifier(mMd.drawingName,
							"drawable","com.alterel.android.opensea.uii");
				}
				mIvDrawing.setImageResource((drawingResId > 0)?drawingResId:R.drawable.menu_stone_drawing_gate_lagoon);

			} else if (mMd.bGate) {

				int nbStars = PlayerRegistry.getInstance().gateManager
						.countStars();
				// A gate shows as out of reach when the player has enough stars but the gate
				// cannot yet be reached, e.g. 12 stars against 10 needed with the gate
				// unreachable.
				if (state == MissionState.STATE_LOCKED && !mMs.isReachable()
						&& nbStars >= mMd.nbStarsToOpen) {
					state = MissionState.STATE_OUT_OF_REACH;
				}

				String desc = ResUtils.getGateDesc(this, state, mMissionId);
				// The arguments differ by state and must match the placeholders of each
				// description string. Locked gets needed, owned and missing stars (10, 7 gives 10,
				// 7, 3); out of reach gets owned stars only; any other state gets needed and owned
				// stars.
				if (state == MissionState.STATE_LOCKED)
					desc = String.format(desc, mMd.nbStarsToOpen, nbStars,
							mMd.nbStarsToOpen - nbStars);
				else if (state == MissionState.STATE_OUT_OF_REACH)
					desc = String.format(desc, nbStars);
				else
					desc = String.format(desc, mMd.nbStarsToOpen, nbStars);
				
				mTvTitle.setText(ResUtils.getGateTitle(this, state, mMissionId));
				mTvDesc.setText(desc);
				
				// Only an unlocked gate offers the check button; a done gate shows no challenges
				// button, unlike challenges and the promised land.
				if (state == MissionState.STATE_UNLOCKED) {
					mBtBack.setVisibility(View.INVISIBLE);
					mBtCheck.setVisibility(View.VISIBLE);
				} 
				
				int drawingResId = 0;
				if(state == MissionState.STATE_LOCKED && mMd.drawingLockedName != null){
					drawingResId = getResources().getIdentifier(mMd.drawingLockedName,
							"drawable","com.alterel.android.opensea.uii");
				}
				else if(mMd.drawingName != null){
					drawingResId = getResources().getIdentifier(mMd.drawingName,
							"drawable","com.alterel.android.opensea.uii");
				}
				mIvDrawing.setImageResource((drawingResId > 0)?drawingResId:R.drawable.menu_stone_drawing_gate_lagoon);

			} else if (mMd.bUpgrade) {
				if (state == MissionState.STATE_UNLOCKED) {
					mBtBack.setVisibility(View.INVISIBLE);
					mBtCheck.setVisibility(View.VISIBLE);
				} 

				mTvTitle.setText(ResUtils.getUpgradeTitle(this, state, mMissionId));
				mTvDesc.setText(ResUtils.getUpgradeDesc(this, state, mMissionId));
				
				int drawingResId = 0;
				if(state == MissionState.STATE_LOCKED && mMd.drawingLockedName != null){
					drawingResId = getResources().getIdentifier(mMd.drawingLockedName,
							"drawable","com.alterel.android.opensea.uii");
				}
				else if(mMd.drawingName != null){
					drawingResId = getResources().getIdentifier(mMd.drawingName,
							"drawable","com.alterel.android.opensea.uii");
				}
				// Upgrades and the promised land share a different fallback drawing from
				// challenges and gates.
				mIvDrawing.setImageResource((drawingResId > 0)?drawingResId:R.drawable.menu_stone_drawing_upg_wrath);

			} else if (mMd.bPromisedLand) {
				if (state == MissionState.STATE_UNLOCKED) {
					mBtBack.setVisibility(View.INVISIBLE);
					mBtCheck.setVisibility(View.VISIBLE);
				} 
				else if(state == MissionState.STATE_DONE){
					mBtGoToChallengesMenu.setVisibility(View.VISIBLE);
				}

				mTvTitle.setText(ResUtils.getPromisedLandTitle(this, state, mMissionId));
				mTvDesc.setText(ResUtils.getPromisedLandDesc(this, state, mMissionId));
				
				int drawingResId = 0;
				if(state == MissionState.STATE_LOCKED && mMd.drawingLockedName != null){
					drawingResId = getResources().getIdentifier(mMd.drawingLockedName,
							"drawable","com.alterel.android.opensea.uii");
				}
				else if(mMd.drawingName != null){
					drawingResId = getResources().getIdentifier(mMd.drawingName,
							"drawable","com.alterel.android.opensea.uii");
				}
				mIvDrawing.setImageResource((drawingResId > 0)?drawingResId:R.drawable.menu_stone_drawing_upg_wrath);

			}

			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		DebugLog.nav(this, "onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		PlayerRegistry.getInstance().soundSystem.play(
				SoundSystem.menuSwoosh, false, 1);
		
		// The animation is started once the window has focus, since starting it during onCreate
		// may not take effect. Locked missions keep the first frame. This runs on every focus
		// change, as does the swoosh above.
		if(mIvDrawing.getDrawable() instanceof AnimationDrawable
				&& mMs.getState() != MissionState.STATE_LOCKED)
			((AnimationDrawable) mIvDrawing.getDrawable()).start();
	}

	@Override
	protected void onPause() {
		DebugLog.nav(this, "onPause");
		// Cleared here so that onStop pauses the music unless another menu activity resumes in
		// between and sets it again.
		SoundSystem.keepMusic = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		DebugLog.nav(this, "onResume");
		super.onResume();
		SoundSystem.keepMusic = true;
		
		// Resumes the flute only when sound is enabled and the music has been loaded.
		if (PlayerRegistry.getInstance().bSoundOn)
			if (SoundSystem.musicFlute != null)
				SoundSystem.musicFlute.play();
	}

	@Override
	protected void onStart() {
		DebugLog.nav(this, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		DebugLog.nav(this, "onStop");
		if (!SoundSystem.keepMusic) {
			if (PlayerRegistry.getInstance().bSoundOn)
				if (SoundSystem.musicFlute != null)
					SoundSystem.musicFlute.pause();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		DebugLog.nav(this, "onDestroy");
		super.onDestroy();
	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View v) {

			// Every button is ignored while bStartNewGame is set.
			if (PlayerRegistry.getInstance().bStartNewGame)
				return;

			switch (v.getId()) {
			case R.id.btBack:
				onBackPressed();
				break;
			case R.id.btGoToChallenges:
				Intent i = new Intent(SubMenuActivity.this,
						MenuChallengesActivity.class);
				startActivity(i);
				// Finishing here lets the challenges menu replace this panel instead of stacking
				// on top of it.
				finish();
				overridePendingTransition(R.anim.activity_fade_in_short,
						R.anim.activity_fade_out_short);
				break;
			case R.id.btCheck:
				if (mMd.bChallenge) {
					PlayerRegistry.getInstance().challengeManager
							.enableChallenge(mMissionId);
				} else if (mMd.bUpgrade) {
					PlayerRegistry.getInstance().upgradeManager
							.checkUpgrade(mMissionId);
				} else if (mMd.bGate) {
					PlayerRegistry.getInstance().gateManager.openGate(mMissionId);
				} else if(mMd.bPromisedLand){
					PlayerRegistry.getInstance().gateManager.openPromisedLand(mMissionId);
				}

				PlayerRegistry.getInstance().soundSystem
						.play(SoundSystem.heroSaved, false, 1);

				// The mission id in the result tells the caller which mission was just applied.
				Intent i2 = new Intent();
				i2.putExtra("MISSION_ID", mMissionId);
				setResult(RESULT_OK, i2);

				finish();
				// Called after finish so the closing panel slides down while the activity
				// underneath holds still.
				overridePendingTransition(R.anim.activity_hold,
						R.anim.activity_vertical_down_out);
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		DebugLog.nav(this, "onBackPressed");

		super.onBackPressed();
		// The back path slides the panel up instead, unlike the downward exit after a check.
		overridePendingTransition(R.anim.activity_hold, R.anim.activity_vertical_up_out);
	}
}
