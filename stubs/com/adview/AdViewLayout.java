/*
 * Stand-in for the AdView ad SDK's AdViewLayout banner (the SDK and its ad service can't be had
 * here). Ads are not rebuilt: an empty layout that shows nothing.
 */
package com.adview;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdViewLayout extends RelativeLayout {

	public AdViewLayout(Activity activity, String sdkKey) {
		super(activity);
	}
}
