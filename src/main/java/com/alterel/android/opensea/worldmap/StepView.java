/*
 * Draws one step dot on a world map path. Locked and unlocked missions show the locked image and
 * other states show the done image. The constructor and update set the image from the mission
 * state and then place the view so that the step's map point, shifted down 3 units, sits at the
 * image centre.
 */
package com.alterel.android.opensea.worldmap;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.alterel.android.opensea.uii.R;
import com.alterel.android.opensea.level.MissionState;

public class StepView extends WorldMapItemView {
	
	//
	// Members
	//
	
	protected Step mStep;
	protected MissionState mMissionState;

	protected int mOffsetX,mOffsetY;
	
	//
	// Methods
	//
	
	public StepView(Context context) {
		super(context);
	}
		
	public StepView(Context context,Step st,MissionState ms, float scale) {
		super(context);
		mStep = st;
		mMissionState = ms;
		mScale = scale;

		setStepView();
		computeLayoutParams();
	}
	
	public void setStepView() {
		int state = mMissionState.getState();
		
		if ((state == MissionState.STATE_LOCKED) || (state == MissionState.STATE_UNLOCKED)) {
			setImageResource(R.drawable.worldmap_step_locked);
		}
		else {
			setImageResource(R.drawable.worldmap_step_done);
		}
	}
	
	/**
	 * Makes the same image choice as setStepView() for a given state, but it neither stores that
	 * state nor recomputes the layout.
	 */
	public void setStepView(int state) {
		if ((state == MissionState.STATE_LOCKED) || (state == MissionState.STATE_UNLOCKED)) {
			setImageResource(R.drawable.worldmap_step_locked);
		}
		else {
			setImageResource(R.drawable.worldmap_step_done);
		}
	}

	public void update(MissionState ms) {
		mMissionState = ms;
		setStepView();
		computeLayoutParams();
	}

	public void computeLayoutParams() {
		
		mWidth = getDrawable().getIntrinsicWidth();
		mHeight = getDrawable().getIntrinsicHeight();
		
		mOffsetX = 0;
		// A fixed shift of 3 map units down, applied before scaling. With scale 1.5, a step at y
		// 100 is centred at (int)(103 * 1.5) = 154, minus half the image height.
		mOffsetY = 3;
		
		// params position is the left top corner
		x = (int)((mStep.x + mOffsetX) * mScale) - mWidth/2;
		y = (int)((mStep.y + mOffsetY) * mScale) - mHeight/2;	

		params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
				x,y);
		
	}
	
	
	//
	// Getters Setters
	//
	public Step getStep() {
		return mStep;
	}

	public void setStep(Step st) {
		mStep = st;
	}

	public MissionState getMissionState() {
		return mMissionState;
	}

	public void setMissionState(MissionState missionState) {
		mMissionState = missionState;
	}
}
