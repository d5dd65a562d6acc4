package com.alterel.android.opensea.struct;

import com.alterel.android.opensea.def.Lightning;
import com.alterel.android.opensea.util.DebugLog;

/**
 * Keeps the hero powers: each power, once enabled by a saved hero, stays active for its duration
 * in game time. Types: 8 Jess (walk on water), 9 Eli (wrath), 10 Abe (path), 11 Noah (ark),
 * 14 the lovers (love). Powers that change other systems (9, 14) act on them at start and end;
 * the others are polled through isActive.
 */
public class HeroPowerObjectManager extends ObjectManager {

	private static final int MAX_HERO_POWER_OBJECTS = 16;

	// Power types run up to 14 (the lovers)
	private static final int NB_POWER_TYPES = 15;

	private static final int TYPE_ELI = 9;
	private static final int TYPE_LOVERS = 14;

	private float[] mPowerDuration = new float[NB_POWER_TYPES];
	private float[] mPowerEndTime = new float[NB_POWER_TYPES];
	private boolean[] mPowerActive = new boolean[NB_POWER_TYPES];

	// Lightning settings in force before Eli's wrath, put back when it ends
	private boolean mPreviousLightningEnabled;
	private float mPreviousLightningCoolDown;

	public HeroPowerObjectManager() {
		super(MAX_HERO_POWER_OBJECTS);
		reset();
	}

	/**
	 * Clears the active powers; durations stay as set (MissionSystem.setPowers sets them for each
	 * level).
	 */
	@Override
	public void reset() {
		for (int i = 0; i < NB_POWER_TYPES; i++) {
			mPowerActive[i] = false;
			mPowerEndTime[i] = 0f;
		}
	}

	public void setPowerDuration(int type, float duration) {
		mPowerDuration[type] = duration;
	}

	/**
	 * Starts the power of the given type for its duration. A type without a duration (Moses) has no
	 * power. Enabling an active power starts its duration again.
	 */
	public void enableHeroPower(int type) {
		if (mPowerDuration[type] <= 0f) {
			return;
		}

		float now = sSystemRegistry.timeSystem.getGameTime();
		mPowerEndTime[type] = now + mPowerDuration[type];

		if (!mPowerActive[type]) {
			mPowerActive[type] = true;
			startPower(type);
		}
		DebugLog.nav(this, "Hero power " + type + " active until " + mPowerEndTime[type]);
	}

	public boolean isActive(int type) {
		return mPowerActive[type];
	}

	@Override
	public void update(float timeDelta, BaseObject parent) {
		float now = sSystemRegistry.timeSystem.getGameTime();
		for (int type = 0; type < NB_POWER_TYPES; type++) {
			if (mPowerActive[type] && now >= mPowerEndTime[type]) {
				mPowerActive[type] = false;
				endPower(type);
				DebugLog.nav(this, "Hero power " + type + " over");
			}
		}

		super.update(timeDelta, parent);
	}

	/**
	 * Ends every power without its end effect: the level is being torn down and the next one sets
	 * lightning and enemies again.
	 */
	public void destroyAll() {
		reset();
	}

	private void startPower(int type) {
		if (type == TYPE_LOVERS) {
			sSystemRegistry.enemyObjectManager.disableEnemies(true);
		} else if (type == TYPE_ELI) {
			WaveObjectManager waveObjectManager = sSystemRegistry.waveObjectManager;
			mPreviousLightningEnabled = waveObjectManager.isLightningEnabled();
			mPreviousLightningCoolDown = waveObjectManager.getLightningCoolDown();
			waveObjectManager.setLightningEnabled(true);
			waveObjectManager.setLightningCoolDown(Lightning.DURATION_COOLDOWN_GODS_WRATH);
		}
	}

	private void endPower(int type) {
		if (type == TYPE_LOVERS) {
			sSystemRegistry.enemyObjectManager.disableEnemies(false);
		} else if (type == TYPE_ELI) {
			WaveObjectManager waveObjectManager = sSystemRegistry.waveObjectManager;
			waveObjectManager.setLightningEnabled(mPreviousLightningEnabled);
			waveObjectManager.setLightningCoolDown(mPreviousLightningCoolDown);
		}
	}
}
