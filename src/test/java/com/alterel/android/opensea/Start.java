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
import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.alterel.android.opensea.struct.Game;
import com.alterel.android.opensea.uii.OpenSea;
import com.alterel.android.opensea.util.Utils;

import server.NewsLogServer;

/**
 * The start command (README): mvn test -Dtest=Start [-Dplay="step,step,..."] [-Dqualifiers=...] [-Dnews=...] [-Dseed=N].
 * Runs the app from its launcher as a device would, plays the steps (Host.step), and for every screen
 * reached writes target/screens/NN-Name.png and prints the texts shown; after each game step it writes
 * the game screen's picture and prints the game's counts and objects (GameLines). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GlScreen.ShadowGLUtils.class)
public class Start {
	private int mShots;
	private Host mHost;
	private final GameLines mLines = new GameLines();

	@Test
	public void start() throws Exception {
		if (System.getProperty("qualifiers") != null)
			RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
		File[] old = new File("target/screens").listFiles();
		for (File f : old == null ? new File[0] : old)
			f.delete();
		if (System.getProperty("seed") != null) {
			Field f = Utils.class.getDeclaredField("sRandom");
			f.setAccessible(true);
			((Random) f.get(null)).setSeed(Long.parseLong(System.getProperty("seed")));
		}
		Host host = mHost = new Host();
		NewsLogServer.setNews(System.getProperty("news", ""));
		host.onScreen = this::show;
		host.onFrame = mLines::frame;
		host.launch();
		for (String step : System.getProperty("play", "").split(",(?=[a-z])"))
			if (!step.isEmpty() && host.top() != null) {
				System.out.println("> " + step);
				boolean inGame = Host.game(host.top()) != null;
				if (Host.game(host.step(step)) != null)
					write(String.format("%02d-%s", ++mShots, host.top().getClass().getSimpleName()), host.top());
				if (inGame || Host.game(host.top()) != null)
					mLines.print();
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
		write(name, a);
		if (a instanceof OpenSea)
			mLines.drowned = 0;
	}

	// the screen's picture; on the game screen, the GL surface's picture under the views above it
	private void write(String name, Activity a) {
		try {
			View d = a.getWindow().getDecorView();
			Game game = Host.game(a);
			Bitmap b = Bitmap.createBitmap(Math.max(d.getWidth(), 1), Math.max(d.getHeight(), 1), Bitmap.Config.ARGB_8888);
			if (game == null || mHost.glScreen.screen == null)
				d.draw(new Canvas(b));
			else
				mHost.glScreen.paint(new Canvas(b), game.getGLSurfaceView());
			new File("target/screens").mkdirs();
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
