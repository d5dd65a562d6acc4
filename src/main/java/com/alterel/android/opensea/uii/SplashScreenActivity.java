/*
 * Shows the splash layout with an ad banner, then on each resume either goes straight to the main
 * menu or, if PlayerRegistry is not yet initialized, starts one InitAppTask that calls back into
 * onEndInit. On a first install, onEndInit asks another activity, through an action intent, for
 * its saved progress. That result (request 20) is copied into PlayerRegistry and its
 * UpgradeManager before the main menu opens. The main menu is started for result with code 2, and
 * its BACK_PRESSED extra closes the splash so that backing out of the menu leaves the app.
 */
package com.alterel.android.opensea.uii;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.adview.AdViewLayout;
import com.tencent.ad.KuguoAdsManager;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.struct.UpgradeManager;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.GameLog;
import com.alterel.android.opensea.util.InitAppTask;
import com.alterel.android.opensea.util.RemoteLogger;

public class SplashScreenActivity extends Activity {

	/**
	 * Set by onEndInit on a first install and cleared just before the import request is sent, so
	 * one flag setting leads to at most one import attempt.
	 */
	private boolean mTryToGetData;
	private ProgressBar mProgressBar;

	/**
	 * Stops a second InitAppTask from starting if onResume runs again while one is still loading;
	 * onEndInit clears it.
	 */
	private boolean mLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.nav(this, "onCreate ");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		
		// Runs after setContentView so the ad banner is added alongside the inflated splash
		// layout.
		setUpAds();
		
		mProgressBar = ((ProgressBar) findViewById(R.id.progressBar));
		mLoading = false;
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onResume() {
		DebugLog.nav(this, "onResume");
		super.onResume();
		PlayerRegistry registry = PlayerRegistry.getInstance();

		// An already initialized registry, for example when the user returns to this activity,
		// skips loading and opens the menu at once.
		if (!registry.initialized) {
			DebugLog.nav(this, "PlayerRegistry not initialized");
			// The check on mLoading and the start of the task happen inside one lock, so two
			// resumes cannot both start a task.
			synchronized (this) {
				if (!mLoading) {
					InitAppTask task = new InitAppTask();
					task.setActivity(this);
					task.execute();
					mLoading = true;
				}
			}
		} else {
			launchMainMenu();
		}
	}

	// function called when InitAppTask ends
	public void onEndInit() {
		DebugLog.nav(this, "onEndInit");
		mLoading = false;
		if (PlayerRegistry.getInstance().appFirstTime) {
			DebugLog.nav(this,
					"1st install : try to get data from demo version");
			mTryToGetData = true;
		}
		// The spinner is hidden on both branches below, because loading has finished either way.
		mProgressBar.setVisibility(View.GONE);
		if (mTryToGetData) {
			mTryToGetData = false;
			retrieveDataFromLiteVersion();
		}
		else {
			launchMainMenu();
		}

	}

	public void retrieveDataFromLiteVersion() {
		DebugLog.nav(this, "retrieveDataFromLiteVersion");
		// Implicit action intent; if no installed activity handles it, the catch below opens the
		// main menu instead. Request code 20 is matched in onActivityResult.
		Intent i = new Intent("com.alterel.android.opensea.intent.action.RETRIEVE_DATA");
		try {
			startActivityForResult(i, 20);
			overridePendingTransition(R.anim.activity_fade_in_short,
					R.anim.activity_fade_out_short);
			
		} catch (ActivityNotFoundException e) {
			DebugLog.nav(this, "Activity not found!!!");
			launchMainMenu();
		}
	}

	public void launchMainMenu() {
		Intent i = new Intent(SplashScreenActivity.this, MainMenuActivity.class);
		// If MainMenuActivity is already in the task, the activities above it are cleared rather
		// than a second copy being stacked; request code 2 routes its result back here.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, 2);
		overridePendingTransition(R.anim.activity_fade_in_short,
				R.anim.activity_fade_out_short);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		DebugLog
				.nav(this, "onActivityResult  requestCode : " + requestCode
						+ " resultCode : " + resultCode);
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {

				boolean backPressed = intent.getBooleanExtra("BACK_PRESSED",
						false);

				if (backPressed) { // the user pressed the back button in the
									// main menu
					finish();
				}
			}
		} 
		else if (requestCode == 20) {
			// A cancelled or failed import skips the copy, but the main menu is still launched
			// below.
			if (resultCode == RESULT_OK) {
				
				// Reports the successful import through RemoteLogger before any data is applied.
				GameLog log = new GameLog(80);
				RemoteLogger.send(log);
				
				if (intent != null) {
					// The array of mission states from the other activity is handed as is to the
					// registry to merge.
					int[] importTab = intent.getIntArrayExtra("DATA_FROM_DEMO");

					PlayerRegistry
							.getInstance().updateMissionStatesFromDemoVersion(
									importTab);

					UpgradeManager um = PlayerRegistry.getInstance().upgradeManager;
					// Absent extras fall back to false for the flags and to level 1 for every
					// upgrade level. The keys must match the sender's extra names character for
					// character.
					um.hasLightning = intent.getBooleanExtra(
							"HAS_LIGHNING", false);
					um.hasSwipeAll = intent.getBooleanExtra(
							"HAS_SWIPE_ALL", false);
					um.upgradeArkLevel = intent.getIntExtra(
							"UPGRADE_ARK_LEVEL", 1);
					um.upgradeLightningLevel = intent.getIntExtra(
							"UPGRADE_LIGHNING_LEVEL", 1);
					um.upgradeLoveLevel = intent.getIntExtra(
							"UPGRADE_LOVE_LEVEL", 1);
					um.upgradePathLevel = intent.getIntExtra(
							"UPGRADE_PATH_LEVEL", 1);
					um.upgradeSwipeAllLevel = intent.getIntExtra(
							"UPGRADE_SWIPE_ALL_LEVEL", 1);
					um.upgradeWalkOnWaterLevel = intent.getIntExtra(
							"UPGRADE_WALK_ON_WATER_LEVEL", 1);
					um.upgradeWrathLevel = intent.getIntExtra(
							"UPGRADE_WRATH_LEVEL", 1);

					// Persists the copied upgrade values; without this the import would last only
					// until the process ends.
					um.save();

				}
			}
			// Reached for every request-20 result, so the main menu opens whether the import
			// succeeded, was cancelled or came back without data.
			launchMainMenu();

		}
	}

	@Override
	protected void onPause() {
		DebugLog.nav(this, "onPause");
		super.onPause();
	}

	@Override
	protected void onStart() {
		DebugLog.nav(this, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		DebugLog.nav(this, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		DebugLog.nav(this, "onDestroy");
		super.onDestroy();
	}
	/**
	 * Configures the shared ad manager singleton with its id, enables push messages and shows its
	 * sprite with mode 0. It then adds a centered banner at full width and content height on top
	 * of the current content view.
	 */
	public void setUpAds(){
		KuguoAdsManager paManager = KuguoAdsManager.getInstance();
        paManager.setCooId(this, "YOUR_KUGUO_COO_ID");        
        paManager.receivePushMessage(this, true);       
        paManager.showKuguoSprite(this, 0);
		
		AdViewLayout adview = new AdViewLayout(this,"YOUR_ADVIEW_SDK_KEY");
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		                      LayoutParams.FILL_PARENT,
		                      LayoutParams.WRAP_CONTENT);
		
	       adview.setGravity(Gravity.CENTER);
	       addContentView(adview, params);
	}
}
