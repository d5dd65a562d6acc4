/*
 * Places a cloud image on the world map. The constructor stores the cloud and scale, sets the
 * image, then works out the absolute-layout position from the image's intrinsic size so that the
 * cloud's map point sits at the image centre. update repeats those two steps, and startAnim plays
 * whatever animation setAnim last stored.
 */
package com.alterel.android.opensea.worldmap;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;

import com.alterel.android.opensea.uii.R;
import com.alterel.android.opensea.level.MissionState;

public class CloudView extends WorldMapItemView {
	
	protected Cloud mCloud;
	
	protected Animation	mAnim;
	
	//
	// Methods
	//
	
	public CloudView(Context context) {
		super(context);
	}
		
	public CloudView(Context context,Cloud cloud,float scale) {
		super(context);
		mCloud = cloud;
		mScale = scale;

		setCloudView();
		computeLayoutParams();
	}
	
	public void setCloudView() {
		setImageResource(R.drawable.worldmap_cloud);
	}

	/**
	 * The mission state is ignored; only the image and the position are recomputed.
	 */
	public void update(MissionState ms) {
		setCloudView();
		computeLayoutParams();
	}

	public void computeLayoutParams() {
		
		mWidth = getDrawable().getIntrinsicWidth();
		mHeight = getDrawable().getIntrinsicHeight();
		
		// params position is the left top corner
		x = (int)(mCloud.x * mScale) - mWidth/2;
		y = (int)(mCloud.y * mScale) - mHeight/2;	

		params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
				x,y);
		
	}
	
	
	//
	// Getters Setters
	//
	public Cloud getCloud() {
		return mCloud;
	}

	public void setCloud(Cloud cloud) {
		this.mCloud = cloud;
	}

	public Animation getAnim() {
		return mAnim;
	}

	public void setAnim(Animation anim) {
		this.mAnim = anim;
	}
	
	public void startAnim() {
		startAnimation(mAnim);
	}
}
