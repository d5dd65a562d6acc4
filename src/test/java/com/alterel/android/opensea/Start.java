package com.alterel.android.opensea;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.alterel.android.opensea.struct.Game;
import com.alterel.android.opensea.uii.OpenSea;

import server.NewsLogServer;

/**
 * The start command (README): mvn test -Dtest=Start [-Dplay="step,step,..."] [-Dqualifiers=...] [-Dnews=...]
 * [-Dseed=N] [-Ddata=DIR] [-Ddemo=ID,STATE,HIGHSCORE,REACHABLE,...]. Runs the app from its launcher as a device
 * would, plays the steps (Host.step), and for every screen reached, or whose texts changed, writes
 * target/screens/NN-Name.png and prints the texts shown, with the dialogs it shows; after each game step it
 * writes the game screen's picture and prints the game's counts and objects (GameLines). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GlScreen.ShadowGLUtils.class)
public class Start {
	private int mShots;
	private String mShown;
	private Class<?> mShownClass;
	private Activity mPlaying;
	private Host mHost;
	private final GameLines mLines = new GameLines();

	@Test
	public void start() throws Exception {
		// the app's data as a device keeps it between starts
		Path data = System.getProperty("data") == null ? null : new File(System.getProperty("data")).toPath();
		Path appData = RuntimeEnvironment.getApplication().getDataDir().toPath();
		if (data != null && Files.isDirectory(data))
			copy(data, appData);
		try {
			run();
		} finally {
			if (data != null)
				copy(appData, data);
		}
	}

	private void run() throws Exception {
		if (System.getProperty("qualifiers") != null)
			RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
		File[] old = new File("target/screens").listFiles();
		for (File f : old == null ? new File[0] : old)
			f.delete();
		if (System.getProperty("seed") != null)
			Host.seed(Long.parseLong(System.getProperty("seed")));
		Host host = mHost = new Host();
		NewsLogServer.setNews(System.getProperty("news", ""));
		if (System.getProperty("demo") != null) {
			Bundle demo = new Bundle();
			demo.putIntArray("DATA_FROM_DEMO", Arrays.stream(System.getProperty("demo").split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray());
			Host.installLiteVersion(demo);
		}
		host.onScreen = a -> {
			// a step that leaves the game screen: the game's last lines and picture come before the next screen
			if (mPlaying != null && a != mPlaying) {
				mLines.print();
				picture(mPlaying);
				mPlaying = null;
			}
			if (a instanceof OpenSea)
				mLines.drowned = 0;
			// the same screen started again, showing the same, is printed once
			if (a.getClass() != mShownClass || !texts(a).equals(mShown))
				show(a);
		};
		host.onFrame = mLines::frame;
		host.launch();
		for (String step : System.getProperty("play", "").split(",(?=[a-z])"))
			if (!step.isEmpty() && host.top() != null) {
				System.out.println("> " + step);
				mPlaying = Host.game(host.top()) != null ? host.top() : null;
				int shots = mShots;
				Activity top = host.step(step);
				if (mPlaying != null || Host.game(top) != null)
					mLines.print();
				mPlaying = null;
				if (top != null && !texts(top).equals(mShown))
					show(top);
				else if (Host.game(top) != null && shots == mShots)
					picture(top);
			}
		System.out.println("= on " + (host.top() == null ? "nothing (the app closed)" : host.top().getClass().getSimpleName()));
	}

	private String shot(Activity a) {
		return String.format("%02d-%s", ++mShots, a.getClass().getSimpleName());
	}

	// the game screen's picture after a step
	private void picture(Activity a) {
		String name = shot(a);
		System.out.println("   picture " + name);
		write(name, a);
	}

	private void show(Activity a) {
		String name = shot(a);
		System.out.println("== screen " + name);
		mShown = texts(a);
		mShownClass = a.getClass();
		System.out.print(mShown);
		write(name, a);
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

	// the screen's texts, then those of each dialog it shows
	private static String texts(Activity a) {
		StringBuilder s = new StringBuilder();
		texts(a.getWindow().getDecorView(), s);
		for (Dialog dialog : Host.dialogs(a))
			texts(dialog.getWindow().getDecorView(), s.append("   dialog:\n"));
		return s.toString();
	}

	private static void texts(View v, StringBuilder s) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			s.append("   ").append(((TextView) v).getText().toString().replace("\n", " / ")).append('\n');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i), s);
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f))
					Files.createDirectories(t);
				else
					Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
