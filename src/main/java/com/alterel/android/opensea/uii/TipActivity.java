/*
 * Full-screen panel that shows the tip chosen by PlayerRegistry, with an ad banner, and closes on
 * the check button or the back key. The check button returns RESULT_OK; the back key leaves the
 * result unset. Menu music follows the same SoundSystem.keepMusic handoff as the other menu
 * activities: onResume sets the flag, onPause clears it, and onStop pauses the flute only when it
 * is still cleared.
 */
package com.alterel.android.opensea.uii;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adview.AdViewLayout;
import com.tencent.ad.KuguoAdsManager;
import com.alterel.android.opensea.SoundSystem;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.Font;

public class TipActivity extends Activity {

	private TextView mTvDesc;
	private TextView mTvTitle;

	private Button mBtCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.nav(this, "onCreate ");
		super.onCreate(savedInstanceState);

		// If the registry is not initialized, the activity finishes before any layout or ad setup,
		// leaving the view fields null.
		if (!PlayerRegistry.getInstance().initialized) {
			DebugLog.nav(this, "No Registry -> finish");
			finish();
		} else {

			// Must precede setContentView, which fails if features are requested after content is
			// added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.tip);
			// Called after setContentView so the banner is added alongside the tip layout.
			setUpAds();

			mBtCheck = (Button) findViewById(R.id.btCheck);

			mTvTitle = (TextView) findViewById(R.id.tvTitle);
			mTvDesc = (TextView) findViewById(R.id.tvText);

			mBtCheck.setOnClickListener(mOnClickListener);

			Typeface font = Font.get(this, "fonts/OpenSea_carved_Regular.otf");
			mTvTitle.setTypeface(font);
			mTvDesc.setTypeface(font);

			// The registry supplies a string resource id, which is resolved to text here.
			int tipId = PlayerRegistry.getInstance().getTipId();

			String tip = getResources().getString(tipId);
			mTvDesc.setText(tip);

			// Runs only after the tip text has been loaded and set, so a failure in getString
			// skips this call.
			PlayerRegistry.getInstance().showTipNextTime(0);

			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		DebugLog.nav(this, "onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		// Plays on every focus change, both gaining and losing focus.
		PlayerRegistry.getInstance().soundSystem.play(
				SoundSystem.menuSwoosh, false, 1);

	}

	@Override
	protected void onPause() {
		DebugLog.nav(this, "onPause");
		// Cleared so that onStop pauses the music unless another menu activity resumes first and
		// sets it again.
		SoundSystem.keepMusic = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		DebugLog.nav(this, "onResume");
		super.onResume();
		SoundSystem.keepMusic = true;
		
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
			switch (v.getId()) {
			case R.id.btCheck:
				// Set before finish so the caller receives RESULT_OK; leaving through the back key
				// gives the default cancelled result instead.
				setResult(RESULT_OK);

				finish();
				// The 0 means no enter animation for the activity revealed underneath; only this
				// panel fades out.
				overridePendingTransition(0,
						R.anim.activity_fade_out_short);
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		DebugLog.nav(this, "onBackPressed");

		super.onBackPressed();
		overridePendingTransition(0, R.anim.activity_fade_out_short);
	}
	
	/**
	 * Sets up the shared ad manager with its id, push messages and sprite mode 0. It then adds a
	 * centered banner at full width and content height on top of the tip layout.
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
