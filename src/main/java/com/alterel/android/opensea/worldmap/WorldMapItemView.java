/*
 * Base image view for world map items. It holds the pixel position and absolute-layout parameters
 * that subclasses compute from their item's map coordinates, the scale and the drawable size.
 */
package com.alterel.android.opensea.worldmap;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class WorldMapItemView extends ImageView {
	
	//
	// Members
	//
	
	protected WorldMapItem mItem;
	
	/**
	 * Top-left pixel position, copied into params.
	 */
	public int x, y;
	public AbsoluteLayout.LayoutParams params;
	
	protected float mScale;
	protected int mWidth,mHeight;
	
	//
	// Methods
	//
	
	public WorldMapItemView(Context context) {
		super(context);
	}
		
	public WorldMapItemView(Context context,WorldMapItem item) {
		super(context);
		mItem = item;
	}
	
	
	//
	// Getters Setters
	//
	public void setScale(float scale) {
		mScale = scale;
	}

	
}
