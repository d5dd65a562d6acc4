/*
 * Checks sound switching, reading the news text served by a local NewsLogServer, the logs it
 * receives, importing a demo's data on first launch, and the digit widths kept in the player
 * registry. Each test builds its own Host; a second Host launched in the same test stands for a
 * fresh start of the app. The flute's player and the sound pool are private, so they are read
 * through reflection.
 */
package com.alterel.android.opensea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;

import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.level.MissionStateInventory;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.uii.BriefingActivity;
import com.alterel.android.opensea.uii.MainMenuActivity;
import com.alterel.android.opensea.uii.OpenSea;
import com.alterel.android.opensea.uii.R;
import com.alterel.android.opensea.uii.WorldMapActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import server.NewsLogServer;

/** Issue 6: sound, the news and log servers, the demo import, the digit widths (score submission: PlayTest). */
@RunWith(RobolectricTestRunner.class)
public class SoundServersTest {

	@Test
	public void soundPlaysOnlyWhileOnAndTheSwitchIsRemembered() throws Exception {
		Host host = new Host();
		host.launch();
		assertTrue(flutePlaying());
		// the flute goes on from menu to menu (keepMusic); a briefing whooshes in
		host.click("btPlayAdventure");
		host.map(1);
		assertTrue(flutePlaying());
		// Opening a briefing from the map plays the swoosh through the sound pool.
		assertTrue(pool().wasResourcePlayed(R.raw.menu_swoosh));
		host.back();
		assertTrue(host.back() instanceof MainMenuActivity);

		// The sound button switches sound off, which stops the flute at once.
		host.click("btSound");
		assertFalse(PlayerRegistry.getInstance().bSoundOn);
		assertFalse(flutePlaying());
		// Cleared so the check after the next briefing counts only sounds played while sound is
		// off.
		pool().clearPlayed();
		host.click("btPlayAdventure");
		host.map(1);
		assertFalse(flutePlaying());
		assertFalse(pool().wasResourcePlayed(R.raw.menu_swoosh));

		// a fresh start keeps it off; switched on, the menu's flute plays and stops when the app leaves
		host = new Host();
		assertTrue(host.launch() instanceof MainMenuActivity);
		assertFalse(PlayerRegistry.getInstance().bSoundOn);
		assertFalse(flutePlaying());
		host.click("btSound");
		assertTrue(flutePlaying());
		// Pausing and stopping the top activity, as Home does, stops the flute.
		host.stack.peek().pause().stop(); // Home
		assertFalse(flutePlaying());
	}

	@Test
	public void newsFromTheServerSetTheRegistry() throws Exception {
		Host host = new Host();
		// Entries are split by --- into name===value pairs. The string includes an unknown field
		// and an entry with no ===, next to the real fields, and launch must still succeed.
		NewsLogServer.setNews("appShowUpdate===true---restartGame===true---noField===3---junk---missionId===1"
				+ "---playerName===Get the full game!");
		host.launch();
		PlayerRegistry pr = PlayerRegistry.getInstance();
		assertTrue(pr.appShowUpdate && pr.restartGame);
		assertEquals(1, pr.missionId);
		assertEquals("Get the full game!", pr.playerName);

		// as if mission 1 were won: mission 2, past N, shows the text instead of starting
		pr.missionStateInventory.get(2).setState(MissionState.STATE_UNLOCKED);
		assertTrue(host.click("btPlayAdventure") instanceof WorldMapActivity);
		// With appShowUpdate set, the map shows the update dialog.
		assertEquals("New version available!", cancelDialog());
		host.map(2);
		// Play on mission 2 stays on the briefing and shows the playerName text in a dialog.
		assertTrue(host.click("btPlay") instanceof BriefingActivity);
		assertEquals("Get the full game!", cancelDialog());
		// Cancel on the update dialog is the last of it
		host.back();
		// After that Cancel, no new update dialog appears, and mission 1 still plays.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		host.map(1);
		assertTrue(host.click("btPlay") instanceof OpenSea);
	}

	@Test
	public void aGameLogReachesTheLogServer() throws Exception {
		// a first install logs the device it runs on
		new Host().launch();
		Map<String, String> log = null;
		// Keeps the last log received with eventId 1.
		for (Map<String, String> l : NewsLogServer.receivedLogs())
			if (l.get("eventId").equals("1"))
				log = l;
		assertNotNull(log);
		assertEquals(String.valueOf(PlayerRegistry.getInstance().userId), log.get("userId"));
		assertEquals("0", log.get("missionId"));
		assertTrue(log.get("text").startsWith("model : " + android.os.Build.MODEL));
	}

	@Test
	public void aFirstLaunchImportsTheDemoData() throws Exception {
		Host host = new Host();
		// id, state, highscore, reachable; the padlock's state 2: the demo was finished
		int[] states = { 1, 6, 150, 1, 2, 4, 80, 1, 0, 0, 0, 0, 42, 4, 10, 1,
				MissionStateInventory.MISSION_AFTER_PADLOCK_ID, 6, 999, 1, MissionStateInventory.PADLOCK_ID, 2, 0, 1 };
		Bundle data = new Bundle();
		data.putIntArray("DATA_FROM_DEMO", states);
		data.putBoolean("HAS_LIGHNING", true);
		data.putInt("UPGRADE_LIGHNING_LEVEL", 2);
		data.putInt("UPGRADE_ARK_LEVEL", 3);
		// Installed before the first launch, so that launch imports the bundle.
		Host.installLiteVersion(data);
		assertTrue(host.launch() instanceof MainMenuActivity);

		// kept on file and in the preferences: a fresh start reads them back
		assertTrue(new Host().launch() instanceof MainMenuActivity);
		PlayerRegistry pr = PlayerRegistry.getInstance();
		assertState(pr, 1, MissionState.STATE_3_STARS, 150);
		assertState(pr, 2, MissionState.STATE_1_STAR, 80);
		// The after-padlock mission comes back unlocked with highscore 0, although the demo sent
		// 999.
		assertState(pr, MissionStateInventory.MISSION_AFTER_PADLOCK_ID, MissionState.STATE_UNLOCKED, 0);
		assertTrue(pr.upgradeManager.hasLightning);
		// Upgrades missing from the bundle keep their defaults: no swipe-all, and wrath level 1.
		assertFalse(pr.upgradeManager.hasSwipeAll);
		assertEquals(2, pr.upgradeManager.upgradeLightningLevel);
		assertEquals(3, pr.upgradeManager.upgradeArkLevel);
		assertEquals(1, pr.upgradeManager.upgradeWrathLevel);
	}

	@Test
	public void digitWidthsFollowTheScreen() throws Exception {
		new Host().launch();
		assertFalse(PlayerRegistry.getInstance().isHighRes);
		assertArrayEquals(new int[] { 20, 12, 19, 19, 20, 19, 19, 17, 20, 19 }, widths());
		// The default qualifiers give low-res widths; a 480x800 dp mdpi screen switches the
		// registry to high-res and its larger widths.
		RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
		new Host().launch();
		assertTrue(PlayerRegistry.getInstance().isHighRes);
		assertArrayEquals(new int[] { 30, 18, 28, 28, 30, 28, 29, 26, 30, 29 }, widths());
	}

	private static int[] widths() {
		int[] w = new int[10];
		for (int i = 0; i < 10; i++)
			w[i] = PlayerRegistry.getInstance().charsWidthes.get(i);
		return w;
	}

	private static void assertState(PlayerRegistry pr, int missionId, int state, int highscore) {
		assertEquals(state, pr.missionStateInventory.get(missionId).getState());
		assertEquals(highscore, pr.missionStateInventory.get(missionId).getHighscore());
	}

	// the dialog on top: its text, then Cancel
	private static String cancelDialog() {
		// Uses the latest dialog shown, so it must be called right after the screen that raises
		// it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		String text = shadowOf(d).getMessage().toString();
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idles the main looper so the dismissal from Cancel is processed before isShowing is
		// checked.
		ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
		return text;
	}

	private static boolean flutePlaying() throws Exception {
		Field f = SoundSystem.Track.class.getDeclaredField("mPlayer");
		f.setAccessible(true);
		return ((MediaPlayer) f.get(SoundSystem.musicFlute)).isPlaying();
	}

	private static ShadowSoundPool pool() throws Exception {
		Field f = SoundSystem.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		return shadowOf((SoundPool) f.get(PlayerRegistry.getInstance().soundSystem));
	}
}
