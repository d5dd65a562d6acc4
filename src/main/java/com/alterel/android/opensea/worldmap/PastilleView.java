/*
 * Shows a mission marker on the world map whose image, offset and rays background depend on the
 * marker's type string and the mission's state. setViews picks a resource name and offsets and
 * fetches the drawable. computeLayoutParams must run after it, because it reads the background and
 * offset fields that setViews has just set. update swaps in a new mission state and reruns both
 * steps, and the constructor also attaches the click listener.
 */
package com.alterel.android.opensea.worldmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.alterel.android.opensea.uii.R;
import com.alterel.android.opensea.level.MissionData;
import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.util.ResUtils;

public class PastilleView extends WorldMapItemView {
	
	//
	// Members
	//
	
	protected Pastille mPastille;
	protected MissionData mMissionData;
	protected MissionState mMissionState;

	
	/**
	 * Base resource name chosen from the type; it keeps its previous value when the type matches
	 * no branch.
	 */
	protected String mResName;
	
	/**
	 * True when the offsets are applied as padding inside the view (unlocked state, rays
	 * background) rather than as a shift of the map position.
	 */
	protected boolean mOffsetInt;
	protected int mOffsetX,mOffsetY;
	
	//
	// Methods
	//
	
	public PastilleView(Context context) {
		super(context);
	}
		
	public PastilleView(Context context,Pastille pastille,MissionData md,MissionState ms, 
						View.OnClickListener onClickListener,float scale) {
		super(context);
		mPastille = pastille;
		mMissionData = md;
		mMissionState = ms;
		mScale = scale;

		setViews();
		computeLayoutParams();
		setOnClickListener(onClickListener);
	}
	
	public void setViews() {
		int state = mMissionState.getState();
		String type = mPastille.getType();
		String additionalInfo = null;
		
		// Offsets are reset on every call, so a state change never keeps the offset chosen for the
		// previous state.
		mOffsetInt = false;
		mOffsetX = 0;
		mOffsetY = 0;
		
		if (type.equals("Trial")) {
			mResName = "trial";
			
			if ((state == MissionState.STATE_LOCKED) || (state == MissionState.STATE_UNLOCKED)) {
								
				// Without mission data the trial counts as six waves and gets the "3waves"
				// variant; wave counts other than 4, 5 or 6 add no extra info.
				int nbWaves = (mMissionData == null) ? 6 : mMissionData.nbWaves;
				
				if (nbWaves == 4)
					additionalInfo = "1wave";
				else if (nbWaves == 5)
					additionalInfo = "2waves";
				else if (nbWaves == 6)
					additionalInfo = "3waves";
				
				mOffsetY = 4;
			}
		}
		else if (type.equals("Gate")) {
			mResName = "gate";
		}
		else if (type.equals("Challenge")) {
			mResName = "challenge";
			
			if (state == MissionState.STATE_LOCKED) {
				mOffsetY = 0;
			}
			else if (state == MissionState.STATE_UNLOCKED) {
				mOffsetY = 0;
			}
			else if (state == MissionState.STATE_DONE) {
				mOffsetY = -3;
			}	
		}
		else if (type.equals("UpgLightning")) {
			mResName = "upgrade_lightning";
		}
		else if (type.equals("UpgLove")) {
			mResName = "upgrade_love";
		}
		else if (type.equals("UpgArk")) {
			mResName = "upgrade_ark";
		}
		else if (type.equals("UpgPath")) {
			mResName = "upgrade_path";
		}
		else if (type.equals("UpgWrath")) {
			mResName = "upgrade_wrath";
		}
		else if (type.equals("UpgWoW")) {
			mResName = "upgrade_wow";
		}
		else if (type.equals("UpgSwipeAll")) {
			mResName = "upgrade_swipeall";
		}
		else if (type.equals("PromisedLand")) {
			mResName = "promised_land";
			
			if (state == MissionState.STATE_LOCKED) {
				mOffsetY = -2;
			}
			else if (state == MissionState.STATE_UNLOCKED) {
				mOffsetY = -8;
			}
			else if (state == MissionState.STATE_DONE) {
				mOffsetY = -10;
			}
		}
		
		
		Drawable d = ResUtils.getPastilleDrawable(getContext(), mResName, additionalInfo, state);
		
		
		// When no drawable is returned, the image already on the view stays.
		if (d != null) {
			setImageDrawable(d);
		}
		
		// Unlocked markers get the rays image as background with the icon centred on it, and
		// mOffsetInt turns the offset into padding.
		if (state == MissionState.STATE_UNLOCKED) {
			setBackgroundResource(R.drawable.worldmap_rays);
			setScaleType(ImageView.ScaleType.CENTER);
			mOffsetInt = true;
		}
		else {
			// Resource id 0 removes any rays background left over from an earlier unlocked state.
			setBackgroundResource(0);

		}
	}

	/**
	 * Rebuilds the view with the mission state already held, for example after the mission data
	 * has changed.
	 */
	public void updatePastilleView() {
		setViews();
		computeLayoutParams();
	}

	public void update(MissionState ms) {
		mMissionState = ms;
		setViews();
		computeLayoutParams();
	}

	public void computeLayoutParams() {
		
		// default sizes
		mWidth = getDrawable().getIntrinsicWidth();
		mHeight = getDrawable().getIntrinsicHeight();
		
		// With a background the view is sized by that background, so an unlocked marker is centred
		// on the rays image rather than on the icon.
		Drawable background = getBackground();
		if (background != null) {
			mWidth = background.getIntrinsicWidth();
			mHeight = background.getIntrinsicHeight();
		}
		
		int xIntOffset = 0;
		int yIntOffset = 0;
		int xExtOffset = 0;
		int yExtOffset = 0;
		
		// Internal offsets are doubled and used as padding, while external ones move the map point
		// before scaling. An unlocked Trial has mOffsetY 4, so its icon is padded down 8 pixels. A
		// done PromisedLand has mOffsetY -10, so with scale 2 its centre moves up 20 pixels.
		if (mOffsetInt) {
			xIntOffset = mOffsetX * 2;
			yIntOffset = mOffsetY * 2;
		}
		else {
			xExtOffset = mOffsetX;
			yExtOffset = mOffsetY;
		}
		
		// params position is the left top corner
		x = (int)((mPastille.x + xExtOffset) * mScale) - mWidth/2;
		y = (int)((mPastille.y + yExtOffset ) * mScale) - mHeight/2;	
		
		// When the offset is external the padding is set back to zero, which clears padding from
		// an earlier unlocked layout.
		setPadding(xIntOffset, yIntOffset, 0, 0);
		
		
		params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
				x,y);
		
	}
	
	
	//
	// Getters Setters
	//
	public Pastille getPastille() {
		return mPastille;
	}

	public void setPastille(Pastille pastille) {
		mPastille = pastille;
	}

	public MissionData getMissionData() {
		return mMissionData;
	}

	public void setMissionData(MissionData missionData) {
		mMissionData = missionData;
	}

	public MissionState getMissionState() {
		return mMissionState;
	}

	public void setMissionState(MissionState missionState) {
		mMissionState = missionState;
	}
	
}
