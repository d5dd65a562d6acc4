/*
 * Drives the menus, world map, sub menus and help through Host as a user would, and checks texts,
 * pictures and saved states. start() builds a fresh Host and launches it, then keeps the registry;
 * won() ends a mission through GameManager so the map shows progress before it is opened. Helpers
 * look views, strings and drawables up by resource name, and pictures are compared by the resource
 * id Robolectric recorded for each drawable rather than by pixels. The tests depend on that order:
 * won() runs before the map is opened, or before the map's pastille is clicked again.
 */
package com.alterel.android.opensea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.android.opensea.def.IntentKey;
import com.alterel.android.opensea.level.MissionData;
import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.level.MissionStateInventory;
import com.alterel.android.opensea.struct.GameManager;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.uii.BriefingActivity;
import com.alterel.android.opensea.uii.BriefingChallengeActivity;
import com.alterel.android.opensea.uii.HelpActivity;
import com.alterel.android.opensea.uii.MainMenuActivity;
import com.alterel.android.opensea.uii.MenuChallengesActivity;
import com.alterel.android.opensea.uii.OpenSea;
import com.alterel.android.opensea.uii.SubMenuActivity;
import com.alterel.android.opensea.uii.WorldMapActivity;
import com.alterel.android.opensea.util.ViewPager;
import com.alterel.android.opensea.worldmap.Branch;
import com.alterel.android.opensea.worldmap.CloudView;
import com.alterel.android.opensea.worldmap.PastilleView;
import com.alterel.android.opensea.worldmap.StepView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The menus and the world map, reached from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/**
	 * Both fields are set by start(); reg is read only after launch, because each new Host clears
	 * PlayerRegistry's single instance.
	 */
	private Host host;
	private PlayerRegistry reg;

	private Activity start() throws Exception {
		host = new Host();
		Activity a = host.launch();
		reg = PlayerRegistry.getInstance();
		return a;
	}

	/** The game's end of a won mission (GameManager.endMission), with 1 to 3 stars. */
	private void won(int missionId, int stars) {
		// Uses the registry's own GameManager, so the won mission's state and stars land in the
		// inventories the screens read.
		GameManager gm = reg.gameManager;
		gm.initMission(missionId);
		MissionData md = gm.missionData;
		// Stars map to a score: 3 takes scoreThreeStars, 2 takes scoreTwoStars, and any other
		// count takes 100, used here as one star; won(2, 2) sets md.scoreTwoStars.
		gm.score = stars == 3 ? md.scoreThreeStars : stars == 2 ? md.scoreTwoStars : 100;
		gm.objectiveComplete = true;
		gm.endMission(9);
	}

	/**
	 * Resolves an id name to a view on the activity; the locked briefing check expects null when
	 * the layout has no such view.
	 */
	private static View v(Activity a, String id) {
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	/**
	 * Casts to TextView, so Buttons also work here (btChallenge0).
	 */
	private static String text(Activity a, String id) {
		return ((TextView) v(a, id)).getText().toString();
	}

	/**
	 * Formats the named string with args; for example, mission_briefing_goal takes nbPeopleToSave,
	 * then nbPeople.
	 */
	private static String str(Context c, String name, Object... args) {
		return String.format(c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName())), args);
	}

	private static int drawable(Context c, String name) {
		return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
	}

	/**
	 * The shadow keeps the resource id a drawable was created from, so one equality check tells
	 * which picture a view shows.
	 */
	private static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Depth first, parent before children: the pastille ids come out in view order, which the
	 * branch order comparison relies on.
	 */
	private static <T extends View> List<T> all(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v))
			out.add(c.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			all(((ViewGroup) v).getChildAt(i), c, out);
		return out;
	}

	/**
	 * First pastille with that mission id, or null when the map has none.
	 */
	private static PastilleView pastille(Activity map, int id) {
		for (PastilleView p : all(map.getWindow().getDecorView(), PastilleView.class, new ArrayList<>()))
			if (p.getMissionState().getMissionId() == id)
				return p;
		return null;
	}

	@Test
	public void mainMenuButtons() throws Exception {
		Activity menu = start();
		assertTrue(menu instanceof MainMenuActivity);
		// no challenge enabled yet: the button shows it and does nothing
		assertEquals(drawable(menu, "menu_main_button_challenges_locked"), resId(v(menu, "btChallenges").getBackground()));
		// A click on the locked challenges button leaves the menu on top.
		assertSame(menu, host.click("btChallenges"));
		assertTrue(host.click("btHelp") instanceof HelpActivity);
		assertSame(menu, host.back());
		assertTrue(host.click("btPlayAdventure") instanceof WorldMapActivity);
		assertSame(menu, host.back());

		// Each click flips sound; the choice is stored under SOUND_ON in OPEN_SEA_PREFS and the
		// button's picture follows it.
		host.click("btSound");
		assertFalse(reg.bSoundOn);
		assertFalse(menu.getSharedPreferences("OPEN_SEA_PREFS", 0).getBoolean("SOUND_ON", true));
		assertEquals(drawable(menu, "menu_main_button_sound_off"), resId(v(menu, "btSound").getBackground()));
		host.click("btSound");
		assertTrue(reg.bSoundOn);
		assertEquals(drawable(menu, "menu_main_button_sound_on"), resId(v(menu, "btSound").getBackground()));

		// Back leaves the app: the splash under the menu finishes on BACK_PRESSED
		Activity splash = host.stack.peekLast().get();
		// Host's stack is empty once the splash finishes, so top() is null.
		assertNull(host.back());
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		assertTrue(shadowOf(menu).getResultIntent().getBooleanExtra(IntentKey.BACK_PRESSED, false));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void worldMapShowsEveryBranchStepsCloudsAndStars() throws Exception {
		start();
		// Three stars plus two give the map's total of 5 checked below.
		won(1, 3);
		won(2, 2);
		Activity map = host.click("btPlayAdventure");
		View root = map.getWindow().getDecorView();
		List<Integer> ids = new ArrayList<>();
		for (PastilleView p : all(root, PastilleView.class, new ArrayList<>()))
			ids.add(p.getMissionState().getMissionId());
		List<Integer> branches = new ArrayList<>();
		int steps = 0;
		for (int i = 0; i < reg.worldMapTree.getTree().size(); i++) {
			Branch b = reg.worldMapTree.getTree().valueAt(i);
			branches.add(b.getPastille().getId());
			steps += b.getStepList().size();
		}
		assertEquals(branches, ids);
		assertEquals(steps, all(root, StepView.class, new ArrayList<>()).size());
		assertEquals(reg.worldMapTree.getClouds().size(), all(root, CloudView.class, new ArrayList<>()).size());
		assertEquals("5", text(map, "tvNbStars"));
		// the land picture takes its mask's alpha: sea at the corner, land under the first pastille
		Bitmap land = ((BitmapDrawable) ((ImageView) ((ViewGroup) v(map, "layout")).getChildAt(0)).getDrawable()).getBitmap();
		// Only the area is checked, so either orientation of the 2189 by 800 picture passes.
		assertEquals(2189 * 800, land.getWidth() * land.getHeight());
		assertEquals(0, Color.alpha(land.getPixel(0, 0)));
		assertEquals(255, Color.alpha(land.getPixel(150, 600)));
		// each pastille pictures its type and state
		assertEquals(drawable(map, "worldmap_trial_done_3stars"), resId(pastille(map, 1).getDrawable()));
		assertEquals(drawable(map, "worldmap_trial_done_2stars"), resId(pastille(map, 2).getDrawable()));
		// Winning missions 1 and 2 leaves upgrade 501 unlocked and drawn with rays; locked mission
		// 3 has no background.
		assertEquals(drawable(map, "worldmap_upgrade_lightning_unlocked"), resId(pastille(map, 501).getDrawable()));
		assertEquals(drawable(map, "worldmap_rays"), resId(pastille(map, 501).getBackground()));
		assertEquals(drawable(map, "worldmap_trial_2waves_locked"), resId(pastille(map, 3).getDrawable()));
		assertNull(pastille(map, 3).getBackground());
		// every pastille has a picture for each state it can take
		String[] suffix = { "", "_locked", "_unlocked", "_done", "_done_1star", "_done_2stars", "_done_3stars" };
		for (PastilleView p : all(root, PastilleView.class, new ArrayList<>())) {
			String type = p.getPastille().getType();
			// State numbers index the suffix array: trials take 1, 2 and 4 to 6 (locked, unlocked,
			// one to three stars); other types take 1 to 3, ending with _done.
			for (int state : type.equals("Trial") ? new int[] { 1, 2, 4, 5, 6 } : new int[] { 1, 2, 3 }) {
				// Each update replaces the pastille's state, so its drawable is read back for each
				// state in turn.
				p.update(new MissionState(p.getPastille().getId(), 0, state, type));
				String name = map.getResources().getResourceEntryName(resId(p.getDrawable()));
				assertTrue(type + state, name.endsWith(suffix[state]) && !(state == 1 && name.endsWith("unlocked")));
			}
		}
	}

	@Test
	public void trialPastilleOpensBriefingAndPlayStartsTheGame() throws Exception {
		start();
		// Two stars: the second star shows, the third is invisible, and the high score line
		// formats scoreTwoStars.
		won(1, 2);
		Activity map = host.click("btPlayAdventure");
		// a locked trial: its name on the locked layout, no Play
		Activity b = host.map(3);
		assertTrue(b instanceof BriefingActivity);
		assertEquals(str(b, "mission_title_3"), text(b, "tvMissionLockedTitle"));
		assertNull(v(b, "btPlay"));
		assertSame(map, host.click("btBack"));

		b = host.map(1);
		MissionData md = reg.missionDataInventory.get(1);
		assertEquals(str(b, "mission_briefing_goal", md.nbPeopleToSave, md.nbPeople), text(b, "tvGoal"));
		assertEquals(str(b, "mission_briefing_highscore", md.scoreTwoStars), text(b, "tvHighscore"));
		assertEquals(str(b, "mission_title_1"), text(b, "tvTitle"));
		assertEquals(str(b, "mission_desc_1"), text(b, "tvTip"));
		assertEquals(View.VISIBLE, v(b, "ivStarSecond").getVisibility());
		assertEquals(View.INVISIBLE, v(b, "ivStarThird").getVisibility());
		assertTrue(host.click("btPlay") instanceof OpenSea);
		// Once Play starts OpenSea, the briefing has set RESULT_OK and the game manager holds
		// mission 1.
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		assertEquals(1, reg.gameManager.missionId);
	}

	@Test
	public void subMenuCheckAppliesUpgradeThenMapRevealsPath() throws Exception {
		start();
		// One star each on missions 1 and 2 is enough to reach upgrade 501.
		won(1, 1);
		won(2, 1);
		Activity map = host.click("btPlayAdventure");
		Activity s = host.map(501);
		assertTrue(s instanceof SubMenuActivity);
		assertEquals(str(s, "upgrade_title_unlocked_501"), text(s, "tvTitle"));
		assertEquals(str(s, "upgrade_desc_unlocked_501"), text(s, "tvText"));
		assertFalse(v(s, "btBack").isShown());
		List<StepView> path = new ArrayList<>();
		for (StepView st : all(map.getWindow().getDecorView(), StepView.class, new ArrayList<>()))
			if (reg.worldMapTree.get(501).getStepList().contains(st.getStep()))
				path.add(st);
		// The branch of 501 has three steps; the last is still locked before the check.
		assertEquals(3, path.size());
		assertEquals(drawable(map, "worldmap_step_locked"), resId(path.get(2).getDrawable()));

		// time passes by host.frames alone, not by the map's view animations: the reveal waits
		ShadowChoreographer.setPaused(true);
		assertSame(map, host.click("btCheck"));
		// State 3 is the done state; mission 3 behind the upgrade moves to state 2, unlocked.
		assertEquals(3, reg.missionStateInventory.get(501).getState());
		assertTrue(reg.upgradeManager.hasLightning);
		// HAS_LIGHNING is the key as the prefs store it.
		assertTrue(map.getSharedPreferences("OPEN_SEA_PREFS", 0).getBoolean("HAS_LIGHNING", false));
		assertEquals(2, reg.missionStateInventory.get(3).getState());
		// the path leaving the upgrade shows, then the mission it leads to, even when the map is
		// left (Home) and come back to as it starts
		host.stack.peek().pause().stop().restart().resume();
		// 40 frames move the clock by 40 × 33 = 1320 ms, while the map's own animations stay
		// paused.
		host.frames(40);
		for (StepView st : path)
			assertEquals(drawable(map, "worldmap_step_done"), resId(st.getDrawable()));
		assertEquals(drawable(map, "worldmap_upgrade_lightning_done"), resId(pastille(map, 501).getDrawable()));
		assertEquals(drawable(map, "worldmap_rays"), resId(pastille(map, 3).getBackground()));
	}

	@Test
	public void subMenuGateRefusesTooFewStarsOpensOnceTheyAreWonAndPromisedLand() throws Exception {
		start();
		// One star of seven: the locked text formats 7 needed, 1 held, 6 missing.
		won(3, 1);
		Activity map = host.click("btPlayAdventure");
		// reached with 1 star of 7: no check
		Activity s = host.map(601);
		assertEquals(str(s, "gate_desc_locked_601", 7, 1, 6), text(s, "tvText"));
		assertFalse(v(s, "btCheck").isShown());
		assertEquals(1, reg.missionStateInventory.get(601).getState());
		host.back();
		// Adding 3 and 3 to the earlier 1 reaches 7, so the gate's text turns to 7 of 7 and Check
		// shows.
		won(1, 3);
		won(2, 3);
		s = host.map(601);
		assertEquals(str(s, "gate_desc_unlocked_601", 7, 7), text(s, "tvText"));
		assertSame(map, host.click("btCheck"));
		assertEquals(3, reg.missionStateInventory.get(601).getState());
		assertEquals(2, reg.missionStateInventory.get(4).getState());
		host.frames(40);
		assertEquals(drawable(map, "worldmap_gate_done"), resId(pastille(map, 601).getDrawable()));
		assertEquals(drawable(map, "worldmap_rays"), resId(pastille(map, 4).getBackground()));

		// Winning mission 8 lets promised land 800 be checked, which moves challenge 710 to state
		// 2.
		won(8, 1);
		s = host.map(800);
		assertEquals(str(s, "promised_land_title_unlocked_800"), text(s, "tvTitle"));
		host.click("btCheck");
		assertEquals(3, reg.missionStateInventory.get(800).getState());
		assertEquals(2, reg.missionStateInventory.get(710).getState());
		host.frames(40);
		assertEquals(drawable(map, "worldmap_challenge_unlocked"), resId(pastille(map, 710).getDrawable()));

		// the app started again reads the states back from mission_states.dat
		new Host().launch();
		MissionStateInventory msi = PlayerRegistry.getInstance().missionStateInventory;
		assertNotSame(reg.missionStateInventory, msi);
		// Pairs of mission id and expected state: 601 and 800 done, 4 and 710 unlocked.
		int[] expected = { 601, 3, 4, 2, 800, 3, 710, 2 };
		for (int i = 0; i < expected.length; i += 2)
			assertEquals("mission " + expected[i], expected[i + 1], msi.get(expected[i]).getState());
		assertTrue(msi.get(601).isReachable());
	}

	@Test
	public void challengeEnabledOnMapOpensChallengesMenuBriefingAndPlay() throws Exception {
		Activity menu = start();
		won(1, 1);
		won(2, 1);
		host.click("btPlayAdventure");
		Activity s = host.map(701);
		assertEquals(str(s, "challenge_desc_unlocked_701"), text(s, "tvText"));
		// Checking challenge 701 on the map marks it done, and the main menu's challenges button
		// loses its locked picture.
		host.click("btCheck");
		assertEquals(3, reg.missionStateInventory.get(701).getState());
		assertSame(menu, host.back());
		assertEquals(drawable(menu, "menu_main_button_challenges"), resId(v(menu, "btChallenges").getBackground()));

		Activity c = host.click("btChallenges");
		assertTrue(c instanceof MenuChallengesActivity);
		assertEquals(str(c, "challenge_name_uc_701"), text(c, "btChallenge0"));
		assertEquals(str(c, "challenge_name_uc_705"), text(c, "btChallenge1"));
		assertEquals(str(c, "challenge_name_uc_710"), text(c, "btChallenge2"));
		// Three challenges are listed (701, 705, 710), so a fourth button is hidden.
		assertFalse(v(c, "btChallenge3").isShown());
		assertEquals(str(c, "challenge_tip"), text(c, "tvMenuChallengeTip"));
		// Clicking the second challenge leaves the menu on top; the first opens its briefing.
		assertSame(c, host.click("btChallenge1"));
		Activity b = host.click("btChallenge0");
		assertTrue(b instanceof BriefingChallengeActivity);
		assertEquals(str(b, "challenge_name_701"), text(b, "tvChallengeName"));
		assertEquals(str(b, "challenge_tip_701"), text(b, "tvTip"));
		assertEquals(str(b, "challenge_no_highscore_yet"), text(b, "tvHighscore"));
		GameManager gm = reg.gameManager;
		assertEquals(GameManager.MODE_CHALLENGE, gm.mode);
		// The challenge briefing puts the game manager in challenge mode with one death allowed.
		assertEquals(1, gm.nbDeathMax);
		assertTrue(host.click("btPlay") instanceof OpenSea);
		// The briefing's result carries the chosen challenge id to the screen under it.
		assertEquals(701, shadowOf(b).getResultIntent().getIntExtra(IntentKey.CHALLENGE_ID, 0));
	}

	@Test
	public void helpPagesFirstToLast() throws Exception {
		Activity menu = start();
		Activity h = host.click("btHelp");
		ViewPager pager = (ViewPager) v(h, "helpPager");
		// The page count comes from the nb_pages string resource.
		int n = Integer.parseInt(str(h, "nb_pages"));
		for (int page = 1; page <= n; page++) {
			// The pager holds one page view at a time.
			assertEquals(1, pager.getChildCount());
			assertEquals(str(h, "help_title_" + page), text(h, "tvHelpTitle"));
			assertEquals(page + "/" + n, text(h, "tvNumCurrentPage"));
			assertEquals(page > 1, v(h, "ivPrevious").isShown());
			assertEquals(page < n, v(h, "ivNext").isShown());
			// A right to left fling: x goes 400, about 293.3, about 186.7, 80, at y 360, a frame
			// apart.
			host.fling(400, 360, 80, 360);
		}
		// the last page names the version; no page follows it, a fling the other way goes back
		assertEquals(str(h, "help_desc_" + n, reg.versionName), text(h, "tvHelpDesc"));
		// A left to right fling of the same length turns back one page.
		host.fling(80, 360, 400, 360);
		assertEquals(str(h, "help_title_" + (n - 1)), text(h, "tvHelpTitle"));
		assertSame(menu, host.click("btBack"));
	}
}
