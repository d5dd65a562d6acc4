/*
 * Plays missions and challenges through a Host that is created and launched before each test. The
 * play and challenge helpers click through the menus, open the game screen and run one frame so
 * the level's objects exist. Tests then tap, drag and fling on rows located from the live wave
 * objects, and advance frames with until, which checks a condition once per frame and fails when a
 * frame budget runs out. State is read from the player registry singleton and the system registry,
 * and the HUD's private counts through reflection. Two tests check the sea row geometry and
 * falling into gaps.
 */
package com.alterel.android.opensea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alterel.android.opensea.level.MissionData;
import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.level.MissionStateInventory;
import com.alterel.android.opensea.level.SpawningPeopleData;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.FixedSizeArray;
import com.alterel.android.opensea.struct.Game;
import com.alterel.android.opensea.struct.GameManager;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.struct.WaveObjectManager;
import com.alterel.android.opensea.uii.BriefingActivity;
import com.alterel.android.opensea.uii.BriefingChallengeActivity;
import com.alterel.android.opensea.uii.DebriefingChallengeActivity;
import com.alterel.android.opensea.uii.DebriefingFailedActivity;
import com.alterel.android.opensea.uii.DebriefingSuccessActivity;
import com.alterel.android.opensea.uii.MenuChallengesActivity;
import com.alterel.android.opensea.uii.OpenSea;
import com.alterel.android.opensea.uii.R;
import com.alterel.android.opensea.uii.TipActivity;
import com.alterel.android.opensea.uii.WorldMapActivity;
import com.alterel.android.opensea.util.FileUtils;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Missions and challenges played through the app as a player would (Host: launch, menus, map,
 * briefing, the game screen's frames and touches), then the sea and people rules they rest on.
 * Positions are read from the game's own objects, so the random column of the people never matters.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Replaced and relaunched in setUp, so no test inherits screens or frames from another; every
	 * helper below acts through it.
	 */
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.launch();
	}

	@Test
	public void missionLoadsSeaPeopleAndTreasureFromXmlPeopleComeOnScheduleAndOpenGapFindsTreasure() throws Exception {
		// Set directly in the registry so that the map opens mission 5 when play goes through it.
		registry().missionStateInventory.get(5).setState(MissionState.STATE_UNLOCKED);
		play(5);
		WaveObjectManager sea = sea();
		MissionData md = registry().missionDataInventory.get(5);
		assertEquals(6, sea.nbWaves);
		// the waves, row 0 on top, then the treasure
		assertEquals(7, sea.getCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(i, wave(i).getId());
			// Each row lies one waveHeight below the one before it, at seaTop - i * waveHeight, so
			// row 0 has the largest y.
			assertEquals(sea.seaTop - sea.waveHeight * i, wave(i).getPosition().y, 0.01f);
			assertFalse(wave(i).isSplit());
		}
		// Index 6 comes after the six waves, so the treasure is the last object in the sea.
		GameObject treasure = (GameObject) sea.get(6);
		assertEquals(240, treasure.getPosition().x, 0.01f);
		assertEquals(400, treasure.getPosition().y, 0.01f);

		// Abe, two drunks, two peons, in time order from 1 s
		FixedSizeArray<SpawningPeopleData> s = BaseObject.sSystemRegistry.missionSystem.peopleScheduler;
		// One scheduler entry for each person the mission data declares.
		assertEquals(md.nbPeople, s.getCount());
		// The scheduled entries and their types are copied into lists first; the loop below then
		// waits for each person in turn.
		List<SpawningPeopleData> due = new ArrayList<>();
		List<Integer> types = new ArrayList<>();
		for (int i = 0; i < s.getCount(); i++) {
			due.add(s.get(i));
			types.add(s.get(i).type);
		}
		assertEquals(Arrays.asList(10, 6, 6, 2, 2), types);
		assertEquals(1f, due.get(0).startTime, 0.001f);
		// People enter 32 units above the game area: with a gameHeight of 800 they would appear at
		// y 832.
		float top = registry().gameHeight + 32;
		for (SpawningPeopleData d : due) {
			// n is the count before waiting, so get(n) is the person who just arrived; each
			// arrival has its own 120-frame budget.
			int n = people().getCount();
			until("person of type " + d.type, 120, () -> people().getCount() > n);
			GameObject p = (GameObject) people().get(n);
			assertEquals(d.type, p.getType());
			// The spawn may come up to two frames after the scheduled startTime.
			assertEquals(d.startTime, time(), 2 * Game.DURATION_FRAME);
			assertEquals(d.x, p.getPosition().x, 3f);
			assertEquals(top, p.getPosition().y, 3f);
			// A waveId of -1 means the person is not yet on any row.
			assertEquals(-1, p.getWaveId());
		}
		// By the last arrival, the first person has moved more than 100 units down from where they
		// entered.
		assertTrue(((GameObject) people().get(0)).getPosition().y < top - 100);

		// a gap opened over the treasure finds it, once
		host.tap(240, 400);
		until("treasure found", 20, () -> gm().nbTreasuresFound == 1);
		assertEquals(300, gm().score);
		// Ten more frames show that the treasure leaves the sea's objects (7 down to 6) and that
		// the found count stays at 1.
		host.frames(10);
		assertEquals(6, sea.getCount());
		assertEquals(1, gm().nbTreasuresFound);
	}

	@Test
	public void gapsTappedOnTheColumnSaveEveryoneAndEndInSuccessWithStarsHighscoreAndNextBranch() throws Exception {
		play(1);
		// the HUD shows the mission's counts from its first frame
		assertEquals(4, hud("mNbPeopleToCross"));
		assertEquals(2, hud("mNbPeopleToSave"));
		// Every row's gap opens at the first scheduled person's x; the test relies on all of
		// mission 1's people walking down that column.
		float x = BaseObject.sSystemRegistry.missionSystem.peopleScheduler.get(0).x;
		for (int row = 0; row < 4; row++)
			tapRow(row, x);
		// After 15 frames, each gap is fully open, centred on x and 240 wide.
		host.frames(15);
		for (int row = 0; row < 4; row++) {
			assertTrue(wave(row).isSplit());
			assertEquals(x, wave(row).getPosition().x, 0.01f);
			assertEquals(240, wave(row).getGapSize(), 0.01f);
		}
		until("first saved", 600, () -> gm().nbPeopleSaved == 1);
		// The first save adds 100 to the score, and both HUD counts go down by one.
		assertEquals(100, hud("mScore"));
		assertEquals(3, hud("mNbPeopleToCross"));
		assertEquals(1, hud("mNbPeopleToSave"));

		until("success debriefing", 300, () -> host.top() instanceof DebriefingSuccessActivity);
		assertEquals(4, gm().nbPeopleSaved);
		// Four saves at 100 each give 400.
		assertEquals(400, gm().score);
		MissionState ms = registry().missionStateInventory.get(1);
		assertEquals(MissionState.STATE_3_STARS, ms.getState());
		assertEquals(400, ms.getHighscore());
		Activity d = host.top();
		assertEquals(d.getString(R.string.mission_title_1), text(d, R.id.tvMissionName));
		assertEquals(d.getString(R.string.mission_debriefing_success_title_perfect, 4), text(d, R.id.tvTitle));
		assertEquals(d.getString(R.string.mission_debriefing_success_new_highscore, 400), text(d, R.id.tvFirstLine));
		assertFalse(d.findViewById(R.id.tvSecondLine).isShown());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ivStarThird).getVisibility());
		// Read back from the app's file, so the stars, the highscore and mission 2's unlocking
		// were all saved, not only held in memory.
		MissionStateInventory stored = (MissionStateInventory) FileUtils.getObjectFromFile(host.top(), "mission_states.dat");
		assertEquals(MissionState.STATE_3_STARS, stored.get(1).getState());
		assertEquals(400, stored.get(1).getHighscore());
		assertEquals(MissionState.STATE_UNLOCKED, stored.get(2).getState());

		// the map opens mission 2 now
		assertTrue(host.click("btMap") instanceof WorldMapActivity);
		assertTrue(host.map(2) instanceof BriefingActivity);
	}

	@Test
	public void closedWaterDrownsAGapInTimeSavesTooManyDrownedFailsKeepingTheStarsAndRetryAfterTheTipReplays() throws Exception {
		// won before with three stars
		MissionState won = registry().missionStateInventory.get(1);
		won.setState(MissionState.STATE_3_STARS);
		won.setHighscore(400);
		OpenSea game = (OpenSea) play(1);
		until("someone", 60, () -> people().getCount() > 0);
		GameObject a = (GameObject) people().get(0);
		// Records each distinct state of the first person in order. record always returns false,
		// so it can be put before a stop condition with || and it runs every frame without ending
		// the wait.
		List<Integer> states = new ArrayList<>();
		BooleanSupplier record = () -> {
			if (states.isEmpty() || states.get(states.size() - 1) != a.getState())
				states.add(a.getState());
			return false;
		};
		until("below half stamina", 400, () -> record.getAsBoolean() || a.getState() == 40);
		assertEquals(0, a.getWaveId());
		// Opens a gap in row 0 at the person's current x.
		tapRow(0, a.getPosition().x);
		until("back on his feet", 90, () -> record.getAsBoolean() || a.getState() == 10);
		record.getAsBoolean();
		// on into the closed row 1, and drowned there; the third drowned fails the mission
		until("failed debriefing", 800, () -> record.getAsBoolean() || host.top() instanceof DebriefingFailedActivity);
		// Traced from the recording: 10 through 40 on row 0, then 60 and 55 after the gap opens,
		// back to 10, then 10 through 50 on row 1, and finally 0.
		assertEquals(Arrays.asList(10, 20, 30, 40, 60, 55, 10, 20, 30, 40, 50, 0), states);
		// nbPeople reads 1 at the failure; after the retry below it is 4 again.
		assertEquals(1, gm().nbPeople);
		assertEquals(0, gm().nbPeopleSaved);
		Activity d = host.top();
		assertEquals(d.getString(R.string.mission_debriefing_failed_title, 2), text(d, R.id.tvTitle));
		assertEquals(d.getString(R.string.mission_debriefing_failed_highscore, 400), text(d, R.id.tvHighscore));
		assertTrue(d.findViewById(R.id.ivStarThird).isShown());
		// A failed replay leaves the earlier three stars and the highscore of 400 untouched.
		assertEquals(MissionState.STATE_3_STARS, won.getState());
		assertEquals(R.string.tip_open_and_move, registry().getTipId());

		// Retry shows the tip first, once, then the same mission plays again
		Activity tip = host.click("btRetry");
		assertTrue(tip instanceof TipActivity);
		assertEquals(tip.getString(R.string.tip_open_and_move), text(tip, R.id.tvText));
		// The tip id drops to 0 once the tip is shown, so Retry shows it only this one time.
		assertEquals(0, registry().getTipId());
		// Check returns to the same OpenSea instance rather than starting a new one.
		assertSame(game, host.click("btCheck"));
		// After one frame, the mission has been reset: four people to come, four rows in the sea,
		// and nobody on screen yet.
		host.frames(1);
		assertTrue(Host.game(game).isRunning());
		assertEquals(1, gm().missionId);
		assertEquals(4, gm().nbPeople);
		assertEquals(4, hud("mNbPeopleToCross"));
		assertEquals(4, sea().getCount());
		assertEquals(0, people().getCount());
		until("someone again", 60, () -> people().getCount() > 0);
	}

	@Test
	public void dragSlidesAndFlingSwipesAWave() throws Exception {
		play(1);
		GameObject w = wave(3);
		// Half a waveHeight above the row's y is the middle of row 3's band.
		float y = w.getPosition().y + sea().waveHeight / 2;
		host.tap(240, y);
		host.frames(12);
		assertTrue(w.isSplit());

		host.drag(240, y, 340, y);
		// Right after the drag the wave is in state 2; it returns to 1 once the gap has slid to
		// about 340.
		assertEquals(2, w.getState());
		until("slide over", 40, () -> w.getState() == 1);
		assertEquals(340, w.getPosition().x, 3f);
		assertTrue(w.isSplit());

		host.fling(340, y, 440, y);
		// A fling puts the wave in state 4 with a rightward target velocity, and it counts as one
		// swipe.
		assertEquals(4, w.getState());
		assertTrue(w.getTargetVelocity().x > 0);
		assertEquals(1, gm().nbSwipe);
		host.frames(3);
		assertTrue(w.getPosition().x > 400);
	}

	@Test
	public void backPausesResumeResumesAndLeaveReturnsToTheMap() throws Exception {
		OpenSea a = (OpenSea) play(1);
		Game game = Host.game(a);
		View menu = a.findViewById(R.id.layoutPlayLeave);
		host.frames(10);
		// Back pauses the game and shows the leave menu; game time then stays exactly the same
		// over 10 frames.
		host.back();
		assertTrue(menu.isShown());
		assertTrue(game.isPaused());
		float t = time();
		host.frames(10);
		assertEquals(t, time(), 0f);

		host.click("btResume");
		assertFalse(menu.isShown());
		host.frames(10);
		assertTrue(time() > t);

		host.back();
		// Leaving goes to the map, destroys the game activity and stops the game.
		assertTrue(host.click("btLeaveGame") instanceof WorldMapActivity);
		assertTrue(a.isDestroyed());
		assertFalse(game.isRunning());
	}

	@Test
	public void lossLimitedChallengeEndsAtNbDeathMaxKeepsAndSubmitsItsHighscoreAndRetryReplaysIt() throws Exception {
		OpenSea game = (OpenSea) challenge(701, "btChallenge0");
		assertEquals(1, gm().nbDeathMax);
		// Scores already on leaderboard 1 are counted first, so the checks below look only at the
		// score this run adds, at index submitted.
		int submitted = ScoreloopManagerSingleton.get().getScores(1).size();
		until("challenge over", 600, () -> host.top() instanceof DebriefingChallengeActivity);
		assertEquals(1, gm().nbDeath);
		int score = gm().score;
		assertTrue(score > 0);
		assertEquals(score, registry().missionStateInventory.get(701).getHighscore());
		MissionStateInventory stored = (MissionStateInventory) FileUtils.getObjectFromFile(host.top(), "mission_states.dat");
		assertEquals(score, stored.get(701).getHighscore());
		// the debriefing shows it, and the leaderboard got it
		Activity d = host.top();
		assertEquals(d.getString(R.string.challenge_name_701), text(d, R.id.tvChallengeName));
		assertEquals(d.getString(R.string.challenge_debriefing_title_highscore_beaten, score), text(d, R.id.tvTitle));
		assertEquals(d.getString(R.string.challenge_first_highscore), text(d, R.id.tvDesc));
		List<Double> scores = ScoreloopManagerSingleton.get().getScores(1);
		assertEquals(submitted + 1, scores.size());
		assertEquals(score, scores.get(submitted), 0);
		assertTrue(ShadowLog.getLogsForTag("ScoreSubmitter").stream().anyMatch(l -> l.msg.equals("onScoreSubmit : status 1")));

		// Retry returns to the same game in challenge mode with its counts at zero, while the
		// stored highscore stays as it was.
		assertSame(game, host.click("btRetry"));
		assertEquals(GameManager.MODE_CHALLENGE, gm().mode);
		assertEquals(701, gm().missionId);
		assertEquals(0, gm().nbDeath);
		assertEquals(0, gm().score);
		assertEquals(score, registry().missionStateInventory.get(701).getHighscore());
		until("someone again", 60, () -> people().getCount() > 0);
	}

	@Test
	public void timeLimitedChallengeEndsWhenItsTimeRunsOutAndKeepsItsHighscore() throws Exception {
		challenge(710, "btChallenge2");
		assertTrue(gm().bTimeMode);
		float x = BaseObject.sSystemRegistry.missionSystem.peopleScheduler.get(0).x;
		for (int row = 0; row < 4; row++)
			tapRow(row, x);
		// 930 frames is the budget for 30 s of game time; with gaps open in all four rows, people
		// can be saved meanwhile.
		until("30 s of play", 30 * 31, () -> gm().timeElapsed > 30);
		assertTrue(host.top() instanceof OpenSea);
		// The challenge ends within 90 more frames, leaving the remaining time negative.
		until("challenge over", 3 * 30, () -> host.top() instanceof DebriefingChallengeActivity);
		assertTrue(gm().time < 0);
		int score = gm().score;
		assertTrue(score >= 200);
		assertEquals(score, registry().missionStateInventory.get(710).getHighscore());

		// the challenge's briefing shows it
		assertTrue(host.click("btBack") instanceof MenuChallengesActivity);
		assertTrue(host.click("btChallenge2") instanceof BriefingChallengeActivity);
		assertTrue(text(host.top(), R.id.tvHighscore).contains(String.valueOf(score)));
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void seaRowsLieContiguousFromSeaBottomToSeaHeightUnderTheTop() {
		float height = registry().gameHeight;
		WaveObjectManager sea = new WaveObjectManager();
		// Checked for every wave count from 1 to 12 on a bare WaveObjectManager.
		for (int n = 1; n <= 12; n++) {
			sea.computeSeaParameters(n, "a");
			String at = n + " waves";
			assertEquals(at, n, sea.nbWaves);
			assertTrue(at, sea.waveHeight > 0 && sea.bmpWidthBorderLeft > 0);
			// seaHeight is the top edge of row 0, one waveHeight above seaTop; seaBottom is the y
			// of the last row.
			assertEquals(at, sea.seaHeight, sea.seaTop + sea.waveHeight, 0.01f);
			assertEquals(at, sea.seaBottom, sea.seaTop - (n - 1) * sea.waveHeight, 0.01f);
			// dry land to reach below, room to come from above
			assertTrue(at, sea.seaBottom > 0 && sea.seaHeight < height);
			// getRowAt maps a y to a row: -1 above the sea, i just above row i's y, and n below
			// seaBottom. With n 3, seaTop 600 and waveHeight 100, seaBottom is 400, so 700.5 gives
			// -1, 600.5 gives 0, 400.5 gives 2 and 399.5 gives 3.
			assertEquals(at, -1, sea.getRowAt(sea.seaHeight + 0.5f));
			assertEquals(at, 0, sea.getRowAt(sea.seaTop + 0.5f));
			assertEquals(at, n - 1, sea.getRowAt(sea.seaBottom + 0.5f));
			assertEquals(at, n, sea.getRowAt(sea.seaBottom - 0.5f));
		}
	}

	@Test
	public void peopleInAGapFallInWhenItClosesOrMovesAway() throws Exception {
		play(1);
		float x = BaseObject.sSystemRegistry.missionSystem.peopleScheduler.get(0).x;
		// Opens rows 0 and 1 at the first person's column, so the first two people walk into them.
		tapRow(0, x);
		tapRow(1, x);
		until("two walkers", 90, () -> people().getCount() == 2);
		GameObject a = (GameObject) people().get(0);
		GameObject b = (GameObject) people().get(1);
		// A is in the lower row 1 and B is in row 0; both are in state 10 there.
		until("A in row 1, B in row 0", 400, () -> a.getWaveId() == 1 && b.getWaveId() == 0);
		assertEquals(10, a.getState());
		assertEquals(10, b.getState());

		// row 0 closes on B
		tapRow(0, x);
		// Tapping an open row again closes it, and B alone changes to state 20.
		until("B in", 20, () -> b.getState() == 20);
		assertEquals(10, a.getState());
		until("row 0 whole", 20, () -> !wave(0).isSplit());

		// row 1's gap is dragged away from A
		float y = wave(1).getPosition().y + sea().waveHeight / 2;
		// Drags the gap 150 units toward x 240, from whichever side x lies on.
		host.drag(x, y, x < 240 ? x + 150 : x - 150, y);
		assertEquals(1, a.getWaveId());
		// Checked straight after the drag, with no extra frames: A is still in row 1 but now in
		// state 20.
		assertEquals(20, a.getState());
	}

	// ---------------------------------------------------------------- helpers

	// Adventure, the mission's pastille on the map, Play: the game screen with the level loaded
	private Activity play(int missionId) throws Exception {
		host.click("btPlayAdventure");
		host.map(missionId);
		Activity a = host.click("btPlay");
		assertTrue(a instanceof OpenSea);
		// the first frame puts the level's objects in place
		host.frames(1);
		// The game manager holds the mission picked on the map, which confirms the right level
		// loaded.
		assertEquals(missionId, gm().missionId);
		return a;
	}

	// Enabled as its map item does it, then Challenges, its button, Play
	private Activity challenge(int id, String button) throws Exception {
		registry().challengeManager.enableChallenge(id);
		host.click("btChallenges");
		host.click(button);
		Activity a = host.click("btPlay");
		assertTrue(a instanceof OpenSea);
		// the first frame puts the level's objects in place
		host.frames(1);
		assertEquals(GameManager.MODE_CHALLENGE, gm().mode);
		assertEquals(id, gm().missionId);
		return a;
	}

	/** Plays frames one by one until cond holds; fails after max frames. */
	private void until(String what, int max, BooleanSupplier cond) throws Exception {
		// The condition is tested before each frame, so one that already holds costs no frames; at
		// most max frames are played before the assertion fails.
		for (int i = 0; !cond.getAsBoolean(); i++) {
			assertTrue("no " + what + " after " + max + " frames", i < max);
			host.frames(1);
		}
	}

	private void tapRow(int row, float x) throws Exception {
		// A row's band runs from its y up to y + waveHeight, as getRowAt shows, so this taps the
		// middle of the row.
		host.tap(x, wave(row).getPosition().y + sea().waveHeight / 2);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static PlayerRegistry registry() {
		return PlayerRegistry.getInstance();
	}

	private static GameManager gm() {
		return registry().gameManager;
	}

	private static WaveObjectManager sea() {
		return BaseObject.sSystemRegistry.waveObjectManager;
	}

	private static GameObject wave(int row) {
		return sea().getWave(row);
	}

	private static FixedSizeArray<BaseObject> people() {
		return BaseObject.sSystemRegistry.peopleObjectManager.getObjects();
	}

	private static float time() {
		return BaseObject.sSystemRegistry.timeSystem.getGameTime();
	}

	// A count the HUD was handed
	private static int hud(String field) throws Exception {
		// The HUD keeps these counts in private int fields, so they are read through reflection.
		Field f = HudSystem.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.getInt(BaseObject.sSystemRegistry.hudSystem);
	}
}
