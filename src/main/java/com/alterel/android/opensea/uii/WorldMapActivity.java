/*
 * Shows the world map screen: it builds a scrolling layout from the map tree and mission
 * inventories held in PlayerRegistry, stacking the land image, the step markers, the mission
 * pastilles and drifting clouds. Tapping a pastille opens either a briefing or a submenu, and an
 * OK briefing result launches the game. On each resume, if the WorldMapUpdater reports a newly
 * unlocked item, a Handler-driven NewPathAnimator reveals that branch's steps rank by rank, then
 * refreshes the pastilles of the following branches. Otherwise, only the queued pastille updates
 * are applied. The flags mAnimating and mSubmenuOn block taps while a reveal runs or a child
 * screen is open.
 */
package com.alterel.android.opensea.uii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.android.opensea.SoundSystem;
import com.alterel.android.opensea.level.MissionData;
import com.alterel.android.opensea.level.MissionDataInventory;
import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.level.MissionStateInventory;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.struct.WorldMapUpdater;
import com.alterel.android.opensea.util.BitmapUtils;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.Font;
import com.alterel.android.opensea.util.GameLog;
import com.alterel.android.opensea.util.RemoteLogger;
import com.alterel.android.opensea.util.SparseArray;
import com.alterel.android.opensea.util.SparseIntArray;
import com.alterel.android.opensea.util.Utils;
import com.alterel.android.opensea.worldmap.Branch;
import com.alterel.android.opensea.worldmap.Cloud;
import com.alterel.android.opensea.worldmap.CloudView;
import com.alterel.android.opensea.worldmap.Pastille;
import com.alterel.android.opensea.worldmap.PastilleView;
import com.alterel.android.opensea.worldmap.Step;
import com.alterel.android.opensea.worldmap.StepView;
import com.alterel.android.opensea.worldmap.WorldMapItemView;
import com.alterel.android.opensea.worldmap.WorldMapTree;

import java.util.ArrayList;
import java.util.List;

public class WorldMapActivity extends Activity {

	/**
	 * Store link prefix; the dialog's Update button appends the registry's package name to it.
	 */
	public static final String PATH = "market://details?id=";
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_NEW_VERSION = 2;
	/**
	 * Delay in milliseconds before the first reveal step and between each later step of
	 * NewPathAnimator.
	 */
	public static final long ANIMATION_PERIOD = 250;

	private AbsoluteLayout mLayout;
	private ImageView mIvMap;
	private TextView mTvNbStars;
	private FrameLayout mLayoutLoading;
	private AnimationDrawable mSeaAnimation;
	private Animation mMapAnimation;
	private List<CloudView> mCloudViews;

	/**
	 * Branch id whose path is being revealed; it stays -1 until onResume picks up an unlocked
	 * item.
	 */
	private int mAnimationMissionId = -1;
	/**
	 * Rank of the step views that NewPathAnimator updates next; it starts at 1 and grows by one
	 * after each rank that has steps.
	 */
	private int mCurrentStepRank;
	/**
	 * Multiplier from the 800-pixel-high design to the screen height; for example, a screen height
	 * of 1600 gives 2.
	 */
	private float mScale;
	/**
	 * Branch ids whose pastilles are refreshed once the reveal ends, taken from the unlocked
	 * branch's getNextBranchList.
	 */
	private List<Integer> mBrachListToAnimate;

	/**
	 * Pastille views keyed by branch id; only branches whose pastille has positive x and y get an
	 * entry.
	 */
	private SparseArray<PastilleView> mPastilleViewArray;
	/**
	 * Step view lists filled under the same keys, in the same loop, as mPastilleViewArray, whose
	 * size bounds the loop over this array.
	 */
	private SparseArray<List<StepView>> mStepViewListArray;

	/**
	 * Created with the activity, so NewPathAnimator runs on the UI thread and can update views.
	 */
	private Handler mNewPathHandler = new Handler();
	private NewPathAnimator mNewPathAnimator;
	/**
	 * True from initSuccessAnimation until the reveal's last step; it blocks taps and makes
	 * onStart re-post the animator.
	 */
	private boolean mAnimating = false;
	/**
	 * Set when a tap launches a child screen and cleared in onResume and onActivityResult, so a
	 * second tap cannot open another one.
	 */
	private boolean mSubmenuOn;
	private HorizontalScrollView mScrollView;

	/**
	 * mPaused stops onWindowFocusChanged from restarting animations between onPause and onResume;
	 * mShowLoading asks the next onResume to show the loading overlay once.
	 */
	private boolean mPaused, mShowLoading;

	/**
	 * Shared by every pastille view built in buildWorldMapItemViews; the cast below relies on it
	 * being attached only to PastilleView instances.
	 */
	private final View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mAnimating)
				return;
			if (mSubmenuOn)
				return;

			// Handle clicks from the pastille views
			PastilleView pastilleView = (PastilleView) v;

			Pastille pastille = pastilleView.getPastille();

			String type = pastille.getType();

			MissionState ms = pastilleView.getMissionState();

			// The tap is logged with mission id, state and type before any navigation.
			RemoteLogger.send(new GameLog(GameLog.EVENT_CLICK_WORLDMAP, ms.getMissionId(), ms.getState(),
					pastille.getType()));

			// Trial pastilles open the briefing only while the registry's missionComplete flag is
			// false; otherwise the tap does nothing. Every other type opens the submenu.
			if (type.equals("Trial")) {
				if (!PlayerRegistry.getInstance().missionComplete) {
					mSubmenuOn = true;
					Intent i = new Intent(WorldMapActivity.this, BriefingActivity.class);
					i.putExtra("MISSION_ID", ms.getMissionId());
					// Request code 6 is the one onActivityResult checks to start the game.
					startActivityForResult(i, 6);
					overridePendingTransition(R.anim.activity_vertical_down_in, 0);
				}
			} else {
				mSubmenuOn = true;
				Intent i = new Intent(WorldMapActivity.this, SubMenuActivity.class);
				i.putExtra("MISSION_ID", ms.getMissionId());
				// Request code 10 gets no handling in onActivityResult beyond clearing mSubmenuOn.
				startActivityForResult(i, 10);
				overridePendingTransition(R.anim.activity_vertical_down_in, 0);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Without an initialized registry there is no map data to build, so the activity closes;
        // the else branch keeps setup from running after finish().
        if (!PlayerRegistry.getInstance().initialized) {
                DebugLog.nav(this, "No Registry -> finish");
            finish();
        } else {
            setContentView(R.layout.world_map);

            mScale = PlayerRegistry.getInstance().screenHeight / 800;


            mScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
            mLayout = (AbsoluteLayout) findViewById(R.id.layout);
            mLayoutLoading = (FrameLayout) findViewById(R.id.layoutLoading);
            mShowLoading = false;

            mTvNbStars = (TextView) findViewById(R.id.tvNbStars);

            Typeface font = Font.get(this, "fonts/OpenSea_HUD.otf");
            mTvNbStars.setTypeface(font);

            mScrollView.setScrollbarFadingEnabled(false);

            mLayout.setBackgroundResource(R.drawable.worldmap_sea_pattern);
            // The cast requires worldmap_sea_pattern to be a frame animation; it is started in
            // startAnimations.
            mSeaAnimation = (AnimationDrawable) mLayout.getBackground();

            mIvMap = new ImageView(this);

            // The land bitmap is composed from a JPEG and a separate alpha mask.
            Bitmap worldMapBitmap = BitmapUtils.mergeJpegAndAlpha(this, R.drawable.worldmap_land, R.drawable.worldmap_land_alpha);
            mIvMap.setImageBitmap(worldMapBitmap);

            // Building must come first, because displaying adds the views stored in the arrays
            // that building fills.
            buildWorldMapItemViews();
            displayWorldMapItemViewList();

            // Lets the volume keys adjust the music stream while this screen is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            mPaused = false;
        }
	}

	/**
	 * Creates all views and animations without adding them to the layout.
	 */
	public void buildWorldMapItemViews() {

		SparseArray<Branch> mapTree = PlayerRegistry.getInstance().worldMapTree.getTree();
		MissionDataInventory missionDatas = PlayerRegistry.getInstance().missionDataInventory;
		MissionStateInventory missionStates = PlayerRegistry.getInstance().missionStateInventory;

		mPastilleViewArray = new SparseArray<PastilleView>();
		mStepViewListArray = new SparseArray<List<StepView>>();

		mCloudViews = new ArrayList<CloudView>();

		int nbBranches = mapTree.size();
		for (int branchIndex = 0; branchIndex < nbBranches; ++branchIndex) {
			int branchId = mapTree.keyAt(branchIndex);
			Branch branch = mapTree.valueAt(branchIndex);
			Pastille pastille = branch.getPastille();

			// A branch with x or y not positive is skipped entirely: it gets no pastille, no steps
			// and no entry in either array.
			if (pastille.x > 0 && pastille.y > 0) {

				// Build the appropriate state object
				MissionState missionState = missionStates.get(pastille.getId());
				MissionData missionData = missionDatas.get(pastille.getId());

				// Create the level button
				PastilleView pastilleView = new PastilleView(this, pastille, missionData,
						missionState, onClick, mScale);
				mPastilleViewArray.put(branchId, pastilleView);

				// Create the steps
				List<StepView> stepViewList = new ArrayList<StepView>();
				List<Step> stepList = branch.getStepList();
				for (Step step : stepList) {
					StepView stepView = new StepView(this, step, missionState, mScale);
					stepViewList.add(stepView);
				}
				mStepViewListArray.put(branchId, stepViewList);
			}
		}

		// Clouds
		// ------
		List<Cloud> clouds = PlayerRegistry.getInstance().worldMapTree.getClouds();
		for (Cloud cloud : clouds) {
			CloudView cloudView = new CloudView(this, cloud, mScale);
			// Sway of 10 to 15 pixels in a random direction, forced rightward if moving left would
			// put the cloud below x 0; for example, x 5 with -12 gives -7, so it becomes 12.
			float translateX = Utils.randSign() * Utils.random(10.0F, 15.0F);
			if (cloud.x + translateX < 0)
				translateX = Math.abs(translateX);

			TranslateAnimation cloudAnim = new TranslateAnimation(0, translateX, 0, 0);
			// A random period of 1.8 to 3 s; with infinite REVERSE repeats, the cloud drifts back
			// and forth forever.
			cloudAnim.setDuration(Utils.random(1800, 3000));
			cloudAnim.setRepeatCount(Animation.INFINITE);
			cloudAnim.setRepeatMode(Animation.REVERSE);
			cloudAnim.setInterpolator(new LinearInterpolator());
			cloudView.setAnim(cloudAnim);
			mCloudViews.add(cloudView);
		}

		// Slides 300 pixels left over exactly 3000 ms, since both random bounds are equal, and
		// keeps its end position.
		mMapAnimation = new TranslateAnimation(0, -300, 0, 0);
		mMapAnimation.setDuration(Utils.random(3000, 3000));
		mMapAnimation.setFillAfter(true);
		mMapAnimation.setInterpolator(new LinearInterpolator());

	}

	/**
	 * Adds views in drawing order (map, steps, pastilles, then clouds), since later AbsoluteLayout
	 * children draw on top.
	 */
	public void displayWorldMapItemViewList() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Draw the background
		int mapWidth = 2189;
		int mapHeight = 800;

		int mapWidthScaled = (int) (mapWidth * mScale);
		int mapHeightScaled = (int) (mapHeight * mScale);

		AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(mapWidthScaled,
				mapHeightScaled, 0, 0);
		mLayout.addView(mIvMap, p);

		int nbBranchs = mPastilleViewArray.size();

		// Steps
		// -----
		int i;
		for (i = 0; i < nbBranchs; ++i) {
			List<StepView> stepViewList = mStepViewListArray.valueAt(i);
			for (WorldMapItemView stepView : stepViewList) {
				mLayout.addView(stepView, stepView.params);
			}
		}

		// Pastilles
		// ---------
		for (i = 0; i < nbBranchs; ++i) {
			PastilleView pastileView = mPastilleViewArray.valueAt(i);
			mLayout.addView(pastileView, pastileView.params);
		}

		// Clouds
		// ------
		for (CloudView cloudView : mCloudViews) {
			mLayout.addView(cloudView, cloudView.params);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// This runs on both focus gain and focus loss, restarting animations each time unless the
		// screen is paused.
		if (!mPaused)
			startAnimations();

        // The update dialog reappears on every focus change while appShowUpdate is true; only
        // Cancel clears it.
        if (PlayerRegistry.getInstance().appShowUpdate) {
            DebugLog.d("MainMenuActivity", "LaunchGame");
            showDialog(DIALOG_NEW_VERSION);
        }
	}

	/**
	 * Starts the frame animations on each pastille's drawable and background, then the cloud sways
	 * and the sea.
	 */
	private void startAnimations() {
		int nbPastilles = mPastilleViewArray.size();
		for (int j = 0; j < nbPastilles; ++j) {
			if (mPastilleViewArray.valueAt(j).getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) mPastilleViewArray.valueAt(j).getDrawable()).start();
			}
			if (mPastilleViewArray.valueAt(j).getBackground() instanceof AnimationDrawable) {
				((AnimationDrawable) mPastilleViewArray.valueAt(j).getBackground()).start();
			}
		}
		for (CloudView cloudView : mCloudViews) {
			cloudView.startAnim();
		}

		mSeaAnimation.start();

	}

	/**
	 * Stops only the pastille foreground frames and the sea; pastille backgrounds and clouds keep
	 * running.
	 */
	private void stopAnimations() {
		// Stop pastilles animations
		int nbPastilles = mPastilleViewArray.size();
		for (int j = 0; j < nbPastilles; ++j) {
			if (mPastilleViewArray.valueAt(j).getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) mPastilleViewArray.valueAt(j).getDrawable()).stop();
			}
		}

		// Stop sea animation
		mSeaAnimation.stop();
	}

	@Override
	protected void onStart() {
		DebugLog.nav(this, "onStart");
		super.onStart();
		// A path reveal that onStop halted goes on from where it was.
		if (mAnimating)
			mNewPathHandler.postDelayed(mNewPathAnimator, ANIMATION_PERIOD);
	}

	@Override
	protected void onPause() {
		DebugLog.nav(this, "onPause");
		// With keepMusic false, onStop pauses the flute music unless something sets the flag back
		// before then.
		mPaused = true;
		SoundSystem.keepMusic = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		DebugLog.nav(this, "onResume");

		super.onResume();

		System.gc();
		System.gc();

		// Coming back to the map re-enables pastille taps.
		mSubmenuOn = false;

		// The loading overlay shows only on the resume right after the game was launched, then
		// resets so later resumes hide it.
		mLayoutLoading.setVisibility(mShowLoading ? View.VISIBLE : View.GONE);
		mShowLoading = false;

		WorldMapUpdater updater = PlayerRegistry.getInstance().worldMapUpdater;

		// A newly unlocked item starts the reveal, and the updater's flag and id are reset so it
		// runs once. Queued pastille updates then wait until the reveal ends.
		if (updater.newItemUnlocked) {
			mAnimationMissionId = updater.itemUnlockedId;
			initSuccessAnimation();
			updater.newItemUnlocked = false;
			updater.itemUnlockedId = -1;
		} else {
			updatePastilleViews();
		}

		PlayerRegistry.getInstance().gameManager.getAdventureScore();
		// The star label shows the total counted by gateManager.
		int nbStarsTotal = PlayerRegistry.getInstance().gateManager.countStars();

		mTvNbStars.setText("" + nbStarsTotal);

		mPaused = false;
		SoundSystem.keepMusic = true;
		// The flute music resumes only when sound is on and the music is loaded.
		if (PlayerRegistry.getInstance().bSoundOn)
			if (SoundSystem.musicFlute != null)
				SoundSystem.musicFlute.play();
	}

	/**
	 * Applies the queued values, not keys, as pastille ids, then clears the queue so each update
	 * is applied once.
	 */
	public void updatePastilleViews() {
		SparseIntArray itemIdList = PlayerRegistry.getInstance().worldMapUpdater.itemIdListToUpdate;

		int nbItems = itemIdList.size();
		for (int i = 0; i < nbItems; ++i)
			updatePastilleView(itemIdList.valueAt(i));

		itemIdList.clear();
	}

	/**
	 * Refreshes one pastille from its current mission state, re-applies its layout params and
	 * starts any frame animation on its drawable or background.
	 */
	public void updatePastilleView(int pastilleId) {
		PastilleView pastilleView = mPastilleViewArray.get(pastilleId);

		pastilleView.update(PlayerRegistry.getInstance().missionStateInventory.get(pastilleId));
		mLayout.updateViewLayout(pastilleView, pastilleView.params);

		if (pastilleView.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) pastilleView.getDrawable()).start();
		}

		if (pastilleView.getBackground() instanceof AnimationDrawable) {
			((AnimationDrawable) pastilleView.getBackground()).start();
		}
	}

	/**
	 * Uses the mission id as the key into the map tree, refreshes the unlocked pastille at once
	 * and schedules the first step after ANIMATION_PERIOD.
	 */
	public void initSuccessAnimation() {
		mCurrentStepRank = 1;
		mAnimating = true;
		WorldMapTree tree = PlayerRegistry.getInstance().worldMapTree;
		mBrachListToAnimate = tree.get(mAnimationMissionId).getNextBranchList();
		updatePastilleView(mAnimationMissionId);

		mNewPathAnimator = new NewPathAnimator();
		mNewPathHandler.postDelayed(mNewPathAnimator, ANIMATION_PERIOD);
	}

	/**
	 * Each run updates every step of the current rank, and the first rank with no steps ends the
	 * reveal. For ranks 1, 1, 2, runs at 250, 500 and 750 ms update two steps, then one, then
	 * finish. A gap in ranks stops the reveal early.
	 */
	private class NewPathAnimator implements Runnable {

		@Override
		public void run() {
			MissionStateInventory missionStateInventory = PlayerRegistry.getInstance().missionStateInventory;
			ArrayList<StepView> stepViewListForThisRank = new ArrayList<StepView>();
			// This list exists only if the unlocked branch was built, meaning its pastille had
			// positive coordinates.
			List<StepView> stepViewListToAnimate = mStepViewListArray.get(mAnimationMissionId);
			for (StepView stepView : stepViewListToAnimate) {
				if (mCurrentStepRank == stepView.getStep().getRank())
					stepViewListForThisRank.add(stepView);
			}

			if (stepViewListForThisRank.size() > 0) {
				for (StepView stepView : stepViewListForThisRank) {
					MissionState missionState = missionStateInventory.get(mAnimationMissionId);
					stepView.update(missionState);
					mLayout.updateViewLayout(stepView, stepView.params);
				}
				++mCurrentStepRank;
				mNewPathHandler.postDelayed(this, ANIMATION_PERIOD);
			} else {
				// On the last run, the next branches' pastilles are refreshed, a sound plays,
				// queued updates are applied and taps are allowed again.
				for (Integer branchId : mBrachListToAnimate) {
					updatePastilleView(branchId);
				}
				PlayerRegistry.getInstance().soundSystem.play(SoundSystem.treasurePicked, false, 1);
				updatePastilleViews();
				mNewPathHandler.removeCallbacks(this);
				mAnimating = false;
			}
		}

	};

	@Override
	protected void onStop() {
		// Cancels a pending reveal step; onStart re-posts it while mAnimating is still true.
		mNewPathHandler.removeCallbacks(mNewPathAnimator);
		// Music pauses only when onPause cleared keepMusic and nothing set it again.
		if (!SoundSystem.keepMusic && PlayerRegistry.getInstance().bSoundOn)
			if (SoundSystem.musicFlute != null)
				SoundSystem.musicFlute.pause();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		DebugLog.nav(this, "onActivityResult ! requestCode : " + requestCode + " resultCode : "
				+ resultCode);
		// Any returning child screen re-enables taps.
		mSubmenuOn = false;
		super.onActivityResult(requestCode, resultCode, intent);
		// An OK briefing launches the game under request 4, and the next resume shows the loading
		// overlay.
		if (requestCode == 6 && resultCode == RESULT_OK) {
			mShowLoading = true;
            Intent i = new Intent(WorldMapActivity.this, OpenSea.class);
			startActivityForResult(i, 4);
			overridePendingTransition(R.anim.activity_fade_in_long, R.anim.activity_fade_out_long);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_NEW_VERSION:
			// The dialog cannot be cancelled with back, so one of the two buttons must be chosen.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("New version available!").setCancelable(false)
					.setPositiveButton("Update", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Opens this app's store page by appending the registry's package name
							// to PATH.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PATH
									+ PlayerRegistry.getInstance().packageName));
							startActivity(intent);
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Clearing the flag stops the dialog from returning on later focus
							// changes.
							PlayerRegistry.getInstance().appShowUpdate = false;
							dialog.cancel();
						}
					});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Replaces the default exit transition with a short fade.
		overridePendingTransition(R.anim.activity_fade_in_short, R.anim.activity_fade_out_short);
	}
}
