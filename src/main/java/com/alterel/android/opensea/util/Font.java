/*
 * Holds asset paths of the game's font files and loads one of them as a Typeface from the app's
 * assets.
 */
package com.alterel.android.opensea.util;

import android.content.Context;
import android.graphics.Typeface;

public class Font
{
	public final static String ENGRAVED_REGULAR = "fonts/OpenSea_carved_Regular.otf";
	public final static String ENGRAVED_BLACK = "fonts/OpenSea_carved_Black.otf";
	public final static String ENGRAVED_THIN = "fonts/OggiAngular_IT_thin.otf";
	public final static String HUD = "fonts/OpenSea_HUD.otf";
	
	/**
	 * type is an asset path, normally one of the constants above; each call creates a new
	 * Typeface.
	 */
	public static Typeface get(Context context, String type)
	{
		return Typeface.createFromAsset(context.getAssets(), type);
	}
}
