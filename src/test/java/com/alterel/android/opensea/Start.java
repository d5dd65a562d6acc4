package com.alterel.android.opensea;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.alterel.android.opensea.struct.GameManager;
import com.alterel.android.opensea.struct.PlayerRegistry;

import server.NewsLogServer;

/**
 * The start command (README): mvn test -Dtest=Start [-Dplay="step,step,..."] [-Dqualifiers=...] [-Dnews=...].
 * Runs the app from its launcher as a device would, plays the steps (Host.step), and for every screen
 * reached writes target/screens/NN-Name.png and prints the texts shown. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private int mShots;

	@Test
	public void start() throws Exception {
		if (System.getProperty("qualifiers") != null)
			RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
		File[] old = new File("target/screens").listFiles();
		for (File f : old == null ? new File[0] : old)
			f.delete();
		Host host = new Host();
		NewsLogServer.setNews(System.getProperty("news", ""));
		host.onScreen = this::show;
		host.launch();
		for (String step : System.getProperty("play", "").split(",(?=[a-z])"))
			if (!step.isEmpty() && host.top() != null) {
				System.out.println("> " + step);
				if (Host.game(host.step(step)) != null) {
					GameManager gm = PlayerRegistry.getInstance().gameManager;
					System.out.println("   game: score " + gm.score + ", people left " + gm.nbPeople + ", saved " + gm.nbPeopleSaved
							+ ", to save " + gm.nbPeopleToSave + ", dead " + gm.nbDeath + ", treasures " + gm.nbTreasuresFound);
				}
			}
		System.out.println("= on " + (host.top() == null ? "nothing (the app closed)" : host.top().getClass().getSimpleName()));
	}

	private void show(Activity a) {
		View d = a.getWindow().getDecorView();
		String name = String.format("%02d-%s", ++mShots, a.getClass().getSimpleName());
		System.out.println("== screen " + name);
		texts(d);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   dialog:");
			texts(dialog.getWindow().getDecorView());
		}
		try {
			new File("target/screens").mkdirs();
			Bitmap b = Bitmap.createBitmap(Math.max(d.getWidth(), 1), Math.max(d.getHeight(), 1), Bitmap.Config.ARGB_8888);
			d.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Exception e) {
			System.out.println("   (no picture: " + e + ")");
		}
	}

	private static void texts(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println("   " + ((TextView) v).getText().toString().replace("\n", " / "));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i));
	}
}
