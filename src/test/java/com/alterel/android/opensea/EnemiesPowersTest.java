package com.alterel.android.opensea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alterel.android.opensea.component.PeopleMovementComponent;
import com.alterel.android.opensea.def.HeroPower;
import com.alterel.android.opensea.def.Lightning;
import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.EnemyObjectManager;
import com.alterel.android.opensea.struct.GameManager;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.HeroPowerObjectManager;
import com.alterel.android.opensea.struct.PeopleObjectManager;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.struct.WaveObjectManager;
import com.alterel.android.opensea.uii.DebriefingChallengeActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Enemies, lightning, swipe-all and hero powers in play (issue 5), each played from the
 * launcher through the map or the challenges menu. The game's Random is seeded before each level.
 */
@RunWith(RobolectricTestRunner.class)
public class EnemiesPowersTest {
	private Host mHost;
	private PlayerRegistry mPr;
	private GameManager mGm;
	private WaveObjectManager mWaves;
	private PeopleObjectManager mPeople;
	private EnemyObjectManager mEnemies;
	private HeroPowerObjectManager mPowers;

	// ---- Enemies ----

	@Test
	public void mummyWalkingIntoClosedWaterDrowns() throws Exception {
		play(2);
		until(() -> mEnemies.getCount() > 0, 200);
		GameObject mummy = (GameObject) mEnemies.get(0);
		assertEquals(13, mummy.getType());
		until(() -> mummy.getState() == 0, 400);
		// gone as it stepped into the first row, whose wave is closed
		float y = mummy.getPosition().y;
		assertTrue(y < mWaves.seaHeight && y > mWaves.seaHeight - mWaves.waveHeight);
		assertTrue(mGm.running);
	}

	@Test
	public void mummyReachingTheShoreEndsChallenge705() throws Exception {
		challenge(705);
		// a dry path for the first people: the mummy is spawned inside that gap, near them
		float c = corridor(30);
		until(() -> mEnemies.getCount() > 0, 100);
		GameObject mummy = (GameObject) mEnemies.get(0);
		float bottom = mWaves.seaBottom;
		until(() -> mHost.top() instanceof DebriefingChallengeActivity, 900);
		assertTrue(mummy.getPosition().y < bottom);
		assertTrue(Math.abs(mummy.getPosition().x - c) < 110);
		assertTrue(mGm.nbDeath < mGm.nbDeathMax);
	}

	@Test
	public void wizardCrossesToTheShoreAndSavedNoahStartsHisPower() throws Exception {
		play(6);
		float c = corridor(30);
		until(() -> mEnemies.getCount() > 0, 200);
		GameObject wizard = (GameObject) mEnemies.get(0);
		assertEquals(11, wizard.getType());
		assertTrue(Math.abs(wizard.getPosition().x - c) < 110);
		// past the wizard, the first row opens over the elder instead: he still crosses when it lands
		until(() -> wizard.getPosition().y < mWaves.seaHeight - mWaves.waveHeight - 8, 500);
		tapRow(0, 240);
		until(() -> !wave(0).isSplit(), 30);
		tapRow(0, find(3).getPosition().x);
		until(() -> mGm.nbPeopleSaved > 0, 200);
		assertTrue(mPowers.isActive(11));
		until(() -> wizard.getState() == 0, 200);
		assertTrue(wizard.getPosition().y < mWaves.seaBottom);
		assertTrue(mGm.nbPeopleSaved >= 3);
	}

	@Test
	public void devilBoatSailsItsWaveUntilASwipeSinksIt() throws Exception {
		play(7);
		until(() -> mEnemies.getCount() > 0, 200);
		GameObject boat = (GameObject) mEnemies.get(0);
		assertEquals(1, boat.getType());
		GameObject wave = wave(boat.getWaveId());
		assertTrue(wave.isSailed());
		float x = boat.getPosition().x;
		float y = rowY(boat.getWaveId());
		assertEquals(y, boat.getPosition().y, mWaves.waveHeight / 2);
		tap(240, y);
		assertNotEquals(x, boat.getPosition().x);
		mHost.fling(140, y, 380, y);
		assertEquals(1, mGm.nbSwipe);
		until(() -> mEnemies.getCount() == 0, 30);
		assertFalse(wave.isSailed());
	}

	// ---- Lightning and swipe-all ----

	@Test
	public void lightningCoolsDownByUpgradeLevelFrightensPeopleAndKillsAMummy() throws Exception {
		launch();
		mPr.upgradeManager.checkUpgrade(501);
		mPr.upgradeManager.upgradeLightningLevel = 3;
		mPr.upgradeManager.save();
		play(2);
		assertEquals(Lightning.getDurationCooldownByLevel(3), mWaves.getLightningCoolDown(), 0);
		until(() -> mPeople.getCount() > 0 && person(0).getPosition().y < 690, 100);
		GameObject p = person(0);
		strike(p);
		assertEquals(1, mGm.nbLightning);
		assertTrue(mGm.bPeopleFrightened && p.isFrightened());
		float y = p.getPosition().y;
		strike(p);
		assertEquals("cooling down", 1, mGm.nbLightning);
		until(() -> mWaves.getTimeSinceLightning() > 1.0f, 30);
		strike(p);
		assertEquals(2, mGm.nbLightning);
		// stands still until DURATION_LIGHTNING_EFFECT after the last strike
		mHost.frames((int) (Lightning.DURATION_LIGHTNING_EFFECT * 30) - 15);
		assertEquals(y, p.getPosition().y, 0);
		mHost.frames(15);
		assertFalse(p.isFrightened());
		assertTrue(p.getPosition().y < y);

		until(() -> mEnemies.getCount() > 0 && ((GameObject) mEnemies.get(0)).getPosition().y < 690, 200);
		assertFalse(mGm.bMummyElectrified);
		strike((GameObject) mEnemies.get(0));
		assertEquals(3, mGm.nbLightning);
		assertTrue(mGm.bMummyElectrified);
		mHost.frames(1);
		assertEquals(0, mEnemies.getCount());
	}

	@Test
	public void hardTiltSwipesEverySplitWaveOncePerTilt() throws Exception {
		launch();
		mPr.upgradeManager.checkUpgrade(502);
		play(1);
		tapRow(0, 240);
		tapRow(2, 240);
		mHost.tilt(9);
		assertEquals(1, mGm.nbSwipeAll);
		assertTrue(wave(0).getState() == 4 && wave(2).getState() == 4 && wave(0).getVelocity().x < 0);
		assertTrue(wave(1).getState() != 4 && wave(3).getState() != 4);
		// still tilted: a wave split now stays
		tapRow(1, 240);
		mHost.tilt(9);
		assertTrue(wave(1).isSplit() && wave(1).getState() != 4);
		mHost.tilt(0);
		mHost.tilt(-9);
		assertEquals(2, mGm.nbSwipeAll);
		assertTrue(wave(1).getState() == 4 && wave(1).getVelocity().x > 0);
	}

	// ---- Hero powers ----

	@Test
	public void loversWrathAndPathPowersLastTheirDurationThenEnd() throws Exception {
		launch();
		mPr.upgradeManager.checkUpgrade(504); // wrath level 2
		challenge(705);
		until(() -> mEnemies.getCount() > 0, 100);
		GameObject mummy = (GameObject) mEnemies.get(0);
		float start = time();
		mPowers.enableHeroPower(14);
		mPowers.enableHeroPower(9);
		mPowers.enableHeroPower(10);
		mHost.frames(1);
		float y = mummy.getPosition().y;
		assertTrue(mummy.isDisabled());
		assertTrue(mWaves.isLightningEnabled());
		assertEquals(Lightning.DURATION_COOLDOWN_GODS_WRATH, mWaves.getLightningCoolDown(), 0);
		for (int i = 0; i < mWaves.nbWaves; i++)
			assertTrue(wave(i).isSplit());
		// a closed wave opens again while the path lasts
		tapRowAway(1);
		assertTrue(wave(1).isSplit() && !wave(1).isClosing());
		// no mummy moves nor comes while love lasts
		untilTime(start + HeroPower.getPowerDuration(14, 1) - 0.2f);
		assertEquals(y, mummy.getPosition().y, 0);
		assertEquals(1, mEnemies.getCount());
		assertTrue(mPowers.isActive(14) && mPowers.isActive(10));
		untilTime(start + HeroPower.getPowerDuration(14, 1) + 0.2f);
		assertFalse(mPowers.isActive(14) || mPowers.isActive(10));
		mHost.frames(10);
		assertFalse(mummy.isDisabled());
		assertTrue(mummy.getPosition().y < y);
		// wrath at level 2 outlasts level 1, then the lightning is as before
		assertTrue(mPowers.isActive(9) && time() - start > HeroPower.getPowerDuration(9, 1));
		untilTime(start + HeroPower.getPowerDuration(9, 2) + 0.2f);
		assertFalse(mPowers.isActive(9));
		assertTrue(mWaves.isLightningEnabled());
		assertEquals(Lightning.getDurationCooldownByLevel(1), mWaves.getLightningCoolDown(), 0);
		// and a wave closes for good once the path is over
		tapRowAway(1);
		mHost.frames(20);
		assertFalse(wave(1).isSplit());
	}

	@Test
	public void arkCarriesTheFallenThenWalkOnWaterKeepsEveryoneUp() throws Exception {
		challenge(710);
		float start = time();
		mPowers.enableHeroPower(11);
		// ark: whoever falls in is carried to safety at once
		while (mPowers.isActive(11)) {
			assertEquals(0, inWater());
			mHost.frames(1);
		}
		assertEquals(start + HeroPower.getPowerDuration(11, 1), time(), 0.1);
		assertTrue(mGm.nbPeopleSaved >= 2);
		int saved = mGm.nbPeopleSaved;
		until(() -> inWater() > 0, 300);
		mHost.frames(5);
		assertTrue(inWater() > 0);
		assertEquals(saved, mGm.nbPeopleSaved);
		// walk on water: nobody falls in, those in the water come out
		mPowers.enableHeroPower(8);
		mHost.frames(20);
		boolean onWater = false;
		while (mPowers.isActive(8)) {
			assertEquals(0, inWater());
			for (int i = 0; i < mPeople.getCount(); i++)
				onWater |= wave(person(i).getWaveId()) != null && !wave(person(i).getWaveId()).isSplit()
						&& person(i).getState() == PeopleMovementComponent.STATE_WALKING;
			mHost.frames(1);
		}
		assertTrue(onWater);
		until(() -> inWater() > 0, 30);
	}

	// ---- Helpers ----

	private void launch() throws Exception {
		if (mHost == null) {
			mHost = new Host();
			mHost.launch();
			mPr = PlayerRegistry.getInstance();
			mGm = mPr.gameManager;
		}
	}

	/** Unlocks a mission (as winning the one before it does), then plays it from the map. */
	private void play(int missionId) throws Exception {
		launch();
		mPr.missionStateInventory.get(missionId).setState(MissionState.STATE_UNLOCKED);
		mPr.storeMissionStateInventory();
		mHost.click("btPlayAdventure");
		mHost.map(missionId);
		start();
	}

	/** Opens a challenge as its pastille does, then plays it from the challenges menu. */
	private void challenge(int challengeId) throws Exception {
		launch();
		mPr.challengeManager.enableChallenge(challengeId);
		mHost.click("btChallenges");
		mHost.click("btChallenge" + mPr.challengeManager.challengeList.indexOf(challengeId));
		start();
	}

	private void start() throws Exception {
		Host.seed(5);
		assertTrue(Host.game(mHost.click("btPlay")) != null);
		mWaves = BaseObject.sSystemRegistry.waveObjectManager;
		mPeople = BaseObject.sSystemRegistry.peopleObjectManager;
		mEnemies = BaseObject.sSystemRegistry.enemyObjectManager;
		mPowers = BaseObject.sSystemRegistry.heroPowerObjectManager;
	}

	/** Opens every row over the first person, offset by dx, before he reaches the sea. */
	private float corridor(float dx) throws Exception {
		until(() -> mPeople.getCount() > 0 && person(0).getPosition().y < 745, 60);
		float c = person(0).getPosition().x + dx;
		for (int i = 0; i < mWaves.nbWaves; i++)
			tapRow(i, c);
		return c;
	}

	private void until(BooleanSupplier done, int maxFrames) throws Exception {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("not within " + maxFrames + " frames", i < maxFrames);
			mHost.frames(1);
		}
	}

	private void untilTime(float t) throws Exception {
		until(() -> time() >= t, 1000);
	}

	private float time() {
		return BaseObject.sSystemRegistry.timeSystem.getGameTime();
	}

	private GameObject wave(int row) {
		return mWaves.getWave(row);
	}

	private float rowY(int row) {
		return mWaves.seaHeight - mWaves.waveHeight * (row + 0.5f);
	}

	/** A tap, then 10 frames: by then the gap it opens or closes is fully open or shut. */
	private void tap(float x, float y) throws Exception {
		mHost.tap(x, y);
		mHost.frames(10);
	}

	private void tapRow(int row, float x) throws Exception {
		tap(x, rowY(row));
	}

	/** Taps a row on the side away from the people (a tap near a walker would be lightning). */
	private void tapRowAway(int row) throws Exception {
		float sum = 0;
		for (int i = 0; i < mPeople.getCount(); i++)
			sum += person(i).getPosition().x - 240;
		tapRow(row, sum > 0 ? 30 : 450);
	}

	private void strike(GameObject walker) throws Exception {
		tap(walker.getPosition().x, walker.getPosition().y - Lightning.OFFSET_Y_EFFECT);
	}

	private GameObject person(int i) {
		return (GameObject) mPeople.get(i);
	}

	private GameObject find(int type) {
		for (int i = 0; i < mPeople.getCount(); i++)
			if (person(i).getType() == type)
				return person(i);
		throw new AssertionError("no people of type " + type);
	}

	private int inWater() {
		int n = 0;
		for (int i = 0; i < mPeople.getCount(); i++)
			n += PeopleMovementComponent.isInWater(person(i)) ? 1 : 0;
		return n;
	}
}
