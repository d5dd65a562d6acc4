package com.alterel.android.opensea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alterel.android.opensea.opengl.GameRenderer;
import com.alterel.android.opensea.struct.Game;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.util.LaunchGame;
import com.alterel.android.opensea.util.RemoteLoggerTask;
import com.alterel.android.opensea.util.Utils;
import com.alterel.android.opensea.worldmap.PastilleView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import apps.LiteVersion;
import apps.Store;
import server.NewsLogServer;

/**
 * The device's part under Robolectric, shared by the start command and the tests: starts the
 * launcher activity and every activity the app asks for, hands results back, plays the user
 * (clicks, map items, Back, dialog buttons, touches at game points, the accelerometer's tilt) and
 * the GL thread (frames).
 * Other apps on the device: the stand-in store, and the lite version once installed.
 */
public class Host {
	public static final long FRAME_MS = 33;

	/** Called with each screen reached (new, or shown again). */
	public Consumer<Activity> onScreen = a -> {};
	/** Called after each frame that passes. */
	public Runnable onFrame = () -> {};
	public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** The GL surface: paints what the game draws when GlScreen.ShadowGLUtils is in the @Config. */
	public final GlScreen glScreen = new GlScreen();
	private final Map<Activity, IntentForResult> mRequests = new HashMap<>();
	private final Map<Activity, List<Runnable>> mResults = new HashMap<>();
	private static final AtomicInteger sBusy = new AtomicInteger();
	private static final ExecutorService sPool = Executors.newCachedThreadPool();
	private static volatile Thread sMain;
	private static volatile GameRenderer sRenderer;
	private static volatile GL10 sGl;
	private static Thread sGlThread;
	private final Sensor mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private Float mTilt;

	/** Each test's app is a fresh install: PlayerRegistry is built again from its files. */
	public Host() throws Exception {
		// forgets PlayerRegistry's single instance (kept across tests in one JVM)
		Field registry = PlayerRegistry.class.getDeclaredField("mInstance");
		registry.setAccessible(true);
		registry.set(null, null);
		// AsyncTasks run on background threads as on a device; settle() waits for them
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			sBusy.incrementAndGet();
			sPool.execute(() -> { try { r.run(); } finally { sBusy.decrementAndGet(); } });
		});
		// every track lasts an hour: the shadow's looping at a track's end can spin forever
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// the game's news and log servers: the stand-in on loopback
		String base = NewsLogServer.start(0);
		LaunchGame.SERVER_URL = base + NewsLogServer.NEWS_PATH;
		RemoteLoggerTask.SERVER_URL = base + NewsLogServer.LOG_PATH;
		IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
		market.addDataScheme("market");
		install(Store.PACKAGE, Store.class, market);
		sMain = Thread.currentThread();
		sRenderer = null;
		sGl = glScreen.gl;
		shadowOf(sensors()).addSensor(mAccelerometer);
		if (sGlThread == null) {
			// The GL thread's part while the UI thread waits in GameRenderer.stopDrawing: one more frame
			sGlThread = new Thread(() -> {
				while (true) {
					GameRenderer r = sRenderer;
					if (r != null && sMain.getState() == Thread.State.WAITING && !doDraw(r))
						r.onDrawFrame(sGl);
					try { Thread.sleep(2); } catch (InterruptedException e) { return; }
				}
			}, "GLThread");
			sGlThread.setDaemon(true);
			sGlThread.start();
		}
	}

	/** Seeds the game's random numbers (Utils): the same steps then give the same run. */
	public static void seed(long seed) throws Exception {
		Field f = Utils.class.getDeclaredField("sRandom");
		f.setAccessible(true);
		((Random) f.get(null)).setSeed(seed);
	}

	/** Installs the lite version, which answers RETRIEVE_DATA with the data given. */
	public static void installLiteVersion(Bundle data) {
		LiteVersion.data.clear();
		LiteVersion.data.putAll(data);
		install(LiteVersion.PACKAGE, LiteVersion.class, new IntentFilter(LiteVersion.RETRIEVE_DATA));
	}

	// another app's activity answering the filter's intents, as its manifest would declare it
	private static void install(String pkg, Class<? extends Activity> cls, IntentFilter filter) {
		ComponentName c = new ComponentName(pkg, cls.getName());
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(c);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.clearIntentFilterForActivity(c);
		pm.addIntentFilterForActivity(c, filter);
	}

	/** Starts the activity the manifest marks as launcher; returns the screen it leads to. */
	public Activity launch() throws Exception {
		Intent i = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		push(i, null);
		return pump();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	/** Runs the main looper until background tasks are done and nothing is due. */
	public void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		while (sBusy.get() > 0) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts what the top activity asked for and closes what finished, until things rest. */
	public Activity pump() throws Exception {
		while (!stack.isEmpty()) {
			settle();
			Activity a = top();
			IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
			if (next != null) {
				stack.peek().windowFocusChanged(false).pause();
				push(next.intent, next);
				ActivityController<? extends Activity> caller = stack.stream().skip(1).findFirst().get();
				caller.stop();
				if (a.isFinishing()) {
					stack.remove(caller);
					caller.destroy();
					result(a, stack.stream().skip(1).findFirst().map(ActivityController::get).orElse(null));
					// as on a device, the result of what a finished activity started goes nowhere
					mRequests.remove(top());
				}
			} else if (a.isFinishing()) {
				ActivityController<? extends Activity> c = stack.pop();
				(a.isResumed() ? c.pause() : c).stop().destroy();
				if (stack.isEmpty())
					break;
				result(a, top());
				stack.peek().restart();
				for (Runnable r : mResults.getOrDefault(top(), new ArrayList<>()))
					r.run();
				mResults.remove(top());
				// as on a device, an activity that finished on its result is not resumed
				if (!top().isFinishing()) {
					stack.peek().resume().windowFocusChanged(true);
					shown(top());
				}
			} else {
				break;
			}
		}
		return top();
	}

	// a finished: its result waits for the activity under it, which gets it before it resumes
	private void result(Activity a, Activity caller) {
		IntentForResult r = mRequests.remove(a);
		if (r != null && r.requestCode >= 0 && caller != null)
			mResults.computeIfAbsent(caller, k -> new ArrayList<>()).add(() ->
					shadowOf(caller).receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent()));
	}

	private void push(Intent intent, IntentForResult request) throws Exception {
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
		// FLAG_ACTIVITY_CLEAR_TOP: a running instance of that activity, and all above it, end first
		while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.stream().anyMatch(a -> a.get().getClass() == cls)) {
			mRequests.remove(stack.peek().get());
			ActivityController<? extends Activity> a = stack.pop();
			(a.get().isResumed() ? a.pause() : a).stop().destroy();
		}
		// a copy, as a device hands it: buildActivity names the class in it, and the request must stay as asked
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, new Intent(intent)).setup().windowFocusChanged(true);
		stack.push(c);
		if (request != null)
			mRequests.put(c.get(), request);
		shown(c.get());
	}

	// A shown game screen gets its GL surface, as GLSurfaceView's thread gives it after onResume
	private void shown(Activity a) throws Exception {
		settle();
		Game game = game(a);
		if (game != null && game.getRenderer() != null && !a.isFinishing()) {
			sRenderer = game.getRenderer();
			View v = a.getWindow().getDecorView();
			sRenderer.onSurfaceCreated(sGl, null);
			sRenderer.onSurfaceChanged(sGl, v.getWidth(), v.getHeight());
			settle();
		}
		// an activity that finishes as it starts (another app's answer) shows nothing
		if (!a.isFinishing())
			onScreen.accept(a);
	}

	public static Game game(Activity a) throws IllegalAccessException {
		for (Field f : a == null ? new Field[0] : a.getClass().getDeclaredFields())
			if (f.getType() == Game.class) {
				f.setAccessible(true);
				return (Game) f.get(a);
			}
		return null;
	}

	/** Time passes by n frames; the game screen on top draws each of them while it renders continuously. */
	public Activity frames(int n) throws Exception {
		for (int i = 0; i < n && !stack.isEmpty(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
			// the accelerometer reports the last tilt each frame, as it does with SENSOR_DELAY_GAME
			if (mTilt != null)
				shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(mAccelerometer).setValues(new float[] { mTilt, 0, 9.8f }).build());
			Game game = game(top());
			if (game != null && game.getRenderer() == sRenderer && sRenderer != null
					&& game.getGLSurfaceView().getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY)
				sRenderer.onDrawFrame(sGl);
			onFrame.run();
			pump();
		}
		return top();
	}

	public Activity click(String idName) throws Exception {
		Activity a = top();
		View v = a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
		if (v == null || !v.isShown() || !v.isEnabled())
			throw new IllegalArgumentException("no view " + idName + " to click on " + a.getClass().getSimpleName());
		v.performClick();
		return pump();
	}

	/** Clicks the world map's pastille of a mission id. */
	public Activity map(int missionId) throws Exception {
		View p = find(top().getWindow().getDecorView(),
				v -> v instanceof PastilleView && ((PastilleView) v).getMissionState().getMissionId() == missionId);
		if (p == null || !p.isShown())
			throw new IllegalArgumentException("no map item " + missionId);
		p.performClick();
		return pump();
	}

	/** Presses the button with that text on a dialog the top screen shows. */
	public Activity dialog(String text) throws Exception {
		for (Dialog d : dialogs(top())) {
			View b = find(d.getWindow().getDecorView(),
					v -> v instanceof Button && v.isShown() && ((Button) v).getText().toString().equals(text));
			if (b != null) {
				b.performClick();
				return pump();
			}
		}
		throw new IllegalArgumentException("no dialog button " + text + " on " + top().getClass().getSimpleName());
	}

	/** The dialogs the activity shows. */
	public static List<Dialog> dialogs(Activity a) {
		List<Dialog> shown = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (c != a && c instanceof ContextWrapper)
				c = ((ContextWrapper) c).getBaseContext();
			if (c == a && d.isShowing() && !shown.contains(d))
				shown.add(d);
		}
		return shown;
	}

	private static View find(View v, Predicate<View> p) {
		if (p.test(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), p);
			if (f != null)
				return f;
		}
		return null;
	}

	public Activity back() throws Exception {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return pump();
	}

	/**
	 * A finger down at game point (x0,y0), moved along the next points one frame apart, lifted at the
	 * last. Game points: game units, y up from the bottom (the screen is gameWidth x gameHeight).
	 */
	public Activity touch(float... xy) throws Exception {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			if (i > 0)
				frames(1);
			touch(down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(down, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		return frames(1);
	}

	private void touch(long down, int action, float x, float y) {
		PlayerRegistry pr = PlayerRegistry.getInstance();
		float s = pr.positionScale;
		top().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x * s, (pr.gameHeight - y) * s, 0));
	}

	public Activity tap(float x, float y) throws Exception {
		return touch(x, y, x, y);
	}

	/** A fast throw from (x0,y0) to (x1,y1) over three frames. */
	public Activity fling(float x0, float y0, float x1, float y1) throws Exception {
		return touch(x0, y0, (2 * x0 + x1) / 3, (2 * y0 + y1) / 3, (x0 + 2 * x1) / 3, (y0 + 2 * y1) / 3, x1, y1);
	}

	/**
	 * A slow slide from (x0,y0) to (x1,y1) over ten frames, held still there before lifting: held
	 * past Robolectric's 200 ms velocity horizon, so that lifting is no fling, as on a device.
	 */
	public Activity drag(float x0, float y0, float x1, float y1) throws Exception {
		float[] xy = new float[36];
		for (int i = 0; i < 18; i++) {
			xy[2 * i] = x0 + (x1 - x0) * Math.min(i, 10) / 10;
			xy[2 * i + 1] = y0 + (y1 - y0) * Math.min(i, 10) / 10;
		}
		return touch(xy);
	}

	/** The device held so that its accelerometer reads x (m/s2) from the next frame on, until the next tilt. */
	public Activity tilt(float x) throws Exception {
		mTilt = x;
		return frames(1);
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** One step of the start command's list: click:ID, map:MISSION, back, dialog:TEXT, frames:N, tap:X,Y, fling:X0,Y0,X1,Y1, drag:X0,Y0,X1,Y1, tilt:X. */
	public Activity step(String step) throws Exception {
		String[] p = step.trim().split("[:,]");
		float[] f = new float[p.length];
		for (int i = 1; i < p.length; i++)
			f[i] = p[0].matches("click|dialog") ? 0 : Float.parseFloat(p[i]);
		switch (p[0]) {
			case "click": return click(p[1]);
			case "dialog": return dialog(step.substring(step.indexOf(':') + 1).trim());
			case "map": return map((int) f[1]);
			case "back": return back();
			case "frames": return frames((int) f[1]);
			case "tap": return tap(f[1], f[2]);
			case "fling": return fling(f[1], f[2], f[3], f[4]);
			case "drag": return drag(f[1], f[2], f[3], f[4]);
			case "tilt": return tilt(f[1]);
			default: throw new IllegalArgumentException("unknown step " + step);
		}
	}

	private static boolean doDraw(GameRenderer r) {
		try {
			Field f = GameRenderer.class.getDeclaredField("mDoDraw");
			f.setAccessible(true);
			return f.getBoolean(r);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
