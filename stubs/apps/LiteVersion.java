/*
 * Stand-in for the lite (demo) version of OpenSea, another app on the device (it can't be had
 * here). It answers the full version's RETRIEVE_DATA request, which SplashScreenActivity makes on a
 * first start, with the data it keeps: DATA_FROM_DEMO (id, state, highscore, reachable for each
 * mission) and, when it has them, HAS_LIGHNING, HAS_SWIPE_ALL and the UPGRADE_*_LEVEL ints. The
 * device's part installs it under PACKAGE for the action RETRIEVE_DATA.
 */
package apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LiteVersion extends Activity {

	public static final String PACKAGE = "com.alterel.android.opensea.demo";
	public static final String RETRIEVE_DATA = "com.alterel.android.opensea.intent.action.RETRIEVE_DATA";

	/** The lite version's saved data, handed over as the answer's extras. */
	public static final Bundle data = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtras(data));
		finish();
	}
}
