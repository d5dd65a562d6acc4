/*
 * Stand-in for the store app (there is none here): it answers ACTION_VIEW of a
 * market://details?id=PACKAGE link, as the news dialogs of WorldMapActivity and BriefingActivity
 * send, with a page that names the package asked for. Back leaves it. The device's part installs
 * it under PACKAGE.
 */
package apps;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Store extends Activity {

	public static final String PACKAGE = "com.android.vending";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView page = new TextView(this);
		page.setText("Store: details of " + getIntent().getData().getQueryParameter("id"));
		setContentView(page);
	}
}
