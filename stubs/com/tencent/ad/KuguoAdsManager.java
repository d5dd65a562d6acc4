/*
 * Stand-in for the Kuguo ad SDK's KuguoAdsManager (the SDK and its ad service can't be had here).
 * Ads are not rebuilt: the calls do nothing and nothing is shown.
 */
package com.tencent.ad;

import android.content.Context;

public class KuguoAdsManager {

	private static KuguoAdsManager sInstance;

	public static synchronized KuguoAdsManager getInstance() {
		if (sInstance == null) {
			sInstance = new KuguoAdsManager();
		}
		return sInstance;
	}

	public void setCooId(Context context, String cooId) {
	}

	public void receivePushMessage(Context context, boolean receive) {
	}

	public void showKuguoSprite(Context context, int type) {
	}
}
