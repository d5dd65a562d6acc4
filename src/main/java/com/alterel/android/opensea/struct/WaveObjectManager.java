package com.alterel.android.opensea.struct;

import com.alterel.android.opensea.component.EnemyComponent;
import com.alterel.android.opensea.component.PeopleMovementComponent;
import com.alterel.android.opensea.def.Lightning;
import com.alterel.android.opensea.opengl.DrawableBitmap;
import com.alterel.android.opensea.opengl.SortConstants;

/**
 * Holds the sea: its wave rows first (object i is the wave of row i, row 0 on top), then the
 * treasures lying under them. Knows the sea's geometry, finds treasures under open gaps, keeps the
 * lightning (enabled, cooldown, strike) and the swipe-all setting, and makes every wave stand split
 * while Abe's power lasts.
 */
public class WaveObjectManager extends ObjectManager {

	private static final int MAX_WAVE_OBJECTS = 32;

	/** Width of one half-wave bitmap in game units: each half covers the whole screen width. */
	private static final float WAVE_WIDTH = 480.0f;
	private static final float WAVE_HEIGHT_MAX = 64.0f;
	/** Dry land kept below the sea (safety) and above it (where people come from, and the HUD). */
	private static final float LAND_BOTTOM = 120.0f;
	private static final float LAND_TOP = 140.0f;

	private static final float TREASURE_HALF_WIDTH = 16.0f;
	/** Size of the lightning bolt drawn from the strike point upward, in game units. */
	public static final float LIGHTNING_WIDTH = 64.0f;
	public static final float LIGHTNING_HEIGHT = 400.0f;

	private static final int HERO_POWER_ABE = 10;

	// Sea geometry (computeSeaParameters): wave i lies at seaTop - waveHeight * i and fills the
	// band [y, y + waveHeight); the sea spans seaBottom (bottom of the last row) to seaHeight (top
	// of row 0).
	public int nbWaves;
	public float waveHeight;
	public float seaTop;
	public float seaBottom;
	public float seaHeight;
	public float bmpWidthBorderLeft;

	private FixedSizeArray<GameObject> mTreasures = new FixedSizeArray<GameObject>(MAX_WAVE_OBJECTS);
	private FixedSizeArray<GameObject> mMarkedForDeathObjects = new FixedSizeArray<GameObject>(MAX_WAVE_OBJECTS);

	private boolean mSwipeAllEnabled;
	private boolean mLightningEnabled;
	private float mLightningCoolDown;
	// Time since the last strike; the lightning is ready once it reaches the cooldown
	private float mLightningElapsed;
	// Time since the last strike was shown, and where it fell
	private float mStrikeViewTime;
	private Vector2 mStrikePosition = new Vector2();
	private Vector2 mStrikeDrawOffset = new Vector2();

	public WaveObjectManager() {
		super(MAX_WAVE_OBJECTS);
		mLightningCoolDown = Lightning.DURATION_COOLDOWN;
		resetLightning();
	}

	private void resetLightning() {
		mLightningElapsed = Float.MAX_VALUE;
		mStrikeViewTime = Float.MAX_VALUE;
	}

	/**
	 * Lays the sea out for a level: rows of at most 64 units, centred in the room the land leaves.
	 * The wave type only changes the wave bitmaps (GameObjectFactory.spawnWave).
	 */
	public void computeSeaParameters(int nbWaves, String waveType) {
		float gameHeight = PlayerRegistry.getInstance().gameHeight;
		float room = gameHeight - LAND_BOTTOM - LAND_TOP;

		this.nbWaves = nbWaves;
		waveHeight = Math.min(WAVE_HEIGHT_MAX, room / nbWaves);
		seaBottom = LAND_BOTTOM + (room - nbWaves * waveHeight) / 2.0f;
		seaTop = seaBottom + (nbWaves - 1) * waveHeight;
		seaHeight = seaBottom + nbWaves * waveHeight;
		bmpWidthBorderLeft = WAVE_WIDTH;
	}

	public void addTreasure(GameObject treasure) {
		mTreasures.add(treasure);
	}

	@Override
	public void update(float timeDelta, BaseObject parent) {
		commitUpdates();

		// Abe's path: every wave stands split (applied before the waves move this frame)
		HeroPowerObjectManager heroPowers = sSystemRegistry.heroPowerObjectManager;
		if (heroPowers.isActive(HERO_POWER_ABE)) {
			int count = Math.min(nbWaves, getCount());
			for (int i = 0; i < count; i++) {
				GameObject wave = (GameObject) get(i);
				if (!wave.isSplit()) {
					wave.setSplit(true);
					wave.setOpening(true);
				} else if (wave.isClosing()) {
					wave.setClosing(false);
					wave.setOpening(true);
				}
			}
		}

		// Waves and treasures
		super.update(timeDelta, parent);

		findTreasures();

		if (mLightningElapsed < Float.MAX_VALUE) {
			mLightningElapsed += timeDelta;
		}
		drawLightning(timeDelta);
	}

	/** A treasure is found once its wave is split with the gap over it. */
	private void findTreasures() {
		for (int i = mTreasures.getCount() - 1; i >= 0; i--) {
			GameObject treasure = mTreasures.get(i);
			int row = getRowAt(treasure.getPosition().y);
			if (getWave(row) != null && isDry(row, treasure.getPosition().x, TREASURE_HALF_WIDTH)) {
				mTreasures.remove(i);
				destroy(treasure);
				PlayerRegistry.getInstance().gameManager.findTreasure();
			}
		}
	}

	private void drawLightning(float timeDelta) {
		if (mStrikeViewTime < Lightning.DURATION_VIEW) {
			mStrikeViewTime += timeDelta;
			DrawableBitmap bolt = sSystemRegistry.gameObjectFactory.getLightningDrawable();
			bolt.setOpacity(Math.max(1.0f - mStrikeViewTime / Lightning.DURATION_VIEW, 0.0f));
			sSystemRegistry.renderSystem.scheduleForDraw(bolt, mStrikePosition, mStrikeDrawOffset, SortConstants.LIGHTNING);
		}
	}

	// =========================================================================
	// Sea geometry
	// =========================================================================

	/**
	 * The row a y lies in: -1 above the sea, nbWaves below it (past the last row), else the row
	 * index.
	 */
	public int getRowAt(float y) {
		if (y >= seaHeight) {
			return -1;
		}
		if (y < seaBottom) {
			return nbWaves;
		}
		return Math.min((int) ((seaHeight - y) / waveHeight), nbWaves - 1);
	}

	/** The wave of a row, or null for a row outside the sea. */
	public GameObject getWave(int row) {
		if (row < 0 || row >= nbWaves || row >= getCount()) {
			return null;
		}
		return (GameObject) get(row);
	}

	public GameObject getWaveAt(float y) {
		return getWave(getRowAt(y));
	}

	/**
	 * True when something halfWidth wide at x stands inside the gap of the row's wave; outside the
	 * sea it is always dry.
	 */
	public boolean isDry(int row, float x, float halfWidth) {
		GameObject wave = getWave(row);
		if (wave == null) {
			return row < 0 || row >= nbWaves;
		}
		return wave.isSplit() && Math.abs(x - wave.getPosition().x) + halfWidth <= wave.getGapSize() / 2.0f;
	}

	// =========================================================================
	// Swipe all
	// =========================================================================

	/** Swipes every split wave at the given velocity; returns how many were swiped. */
	public int swipeAll(float velocity) {
		int swiped = 0;
		int count = Math.min(nbWaves, getCount());
		for (int i = 0; i < count; i++) {
			GameObject wave = (GameObject) get(i);
			if (wave.isSplit()) {
				wave.getTargetVelocity().x = velocity;
				wave.setTransition(4);
				swiped++;
			}
		}
		return swiped;
	}

	public boolean isSwipeAllEnabled() {
		return mSwipeAllEnabled;
	}

	public void setSwipeAllEnabled(boolean swipeAllEnabled) {
		mSwipeAllEnabled = swipeAllEnabled;
	}

	// =========================================================================
	// Lightning
	// =========================================================================

	/**
	 * Strikes at a tap when lightning is on, cooled down, and a walker (a person on his feet, a
	 * mummy or a wizard) stands within Lightning.DISTANCE_MAX_EFFECT of it. People around are frightened, mummies and
	 * wizards die. Returns true when it struck.
	 */
	public boolean mayStrikeLightning(float x, float y) {
		if (!mLightningEnabled || mLightningElapsed < mLightningCoolDown) {
			return false;
		}

		float cx = x;
		float cy = y + Lightning.OFFSET_Y_EFFECT;
		PeopleObjectManager peopleManager = sSystemRegistry.peopleObjectManager;
		EnemyObjectManager enemyManager = sSystemRegistry.enemyObjectManager;

		boolean walkerNear = false;
		FixedSizeArray<BaseObject> people = peopleManager.getObjects();
		for (int i = 0; i < people.getCount() && !walkerNear; i++) {
			GameObject person = (GameObject) people.get(i);
			walkerNear = PeopleMovementComponent.isWalking(person) && isNear(person, cx, cy);
		}
		FixedSizeArray<BaseObject> enemies = enemyManager.getObjects();
		for (int i = 0; i < enemies.getCount() && !walkerNear; i++) {
			GameObject enemy = (GameObject) enemies.get(i);
			walkerNear = isWalkingEnemy(enemy) && isNear(enemy, cx, cy);
		}
		if (!walkerNear) {
			return false;
		}

		GameManager gameManager = PlayerRegistry.getInstance().gameManager;
		gameManager.nbLightning++;
		mLightningElapsed = 0.0f;
		mStrikeViewTime = 0.0f;
		mStrikePosition.set(cx - LIGHTNING_WIDTH / 2.0f, cy);

		float radius2 = Lightning.BIG_RADIUS_EFFECT * Lightning.BIG_RADIUS_EFFECT;
		for (int i = 0; i < people.getCount(); i++) {
			GameObject person = (GameObject) people.get(i);
			if (person.getState() == PeopleMovementComponent.STATE_WALKING && distance2(person, cx, cy) <= radius2) {
				person.setFrightened(true);
				gameManager.bPeopleFrightened = true;
			}
		}
		for (int i = 0; i < enemies.getCount(); i++) {
			GameObject enemy = (GameObject) enemies.get(i);
			if (isWalkingEnemy(enemy) && distance2(enemy, cx, cy) <= radius2) {
				// Mummies are type 13, wizards 11
				if (enemy.getType() == EnemyComponent.TYPE_MUMMY) {
					gameManager.bMummyElectrified = true;
					gameManager.manageMummyDeath(enemy);
				}
				enemy.switchState(EnemyComponent.STATE_GONE, true);
				enemyManager.destroy(enemy);
			}
		}
		return true;
	}

	// Mummies and wizards walk; the devil boat (type 1) sails. State 0 marks one already gone.
	private static boolean isWalkingEnemy(GameObject enemy) {
		return enemy.getType() != EnemyComponent.TYPE_BOAT && enemy.getState() != EnemyComponent.STATE_GONE;
	}

	private static boolean isNear(GameObject object, float x, float y) {
		return Math.abs(object.getPosition().x - x) <= Lightning.DISTANCE_MAX_EFFECT
				&& Math.abs(object.getPosition().y - y) <= Lightning.DISTANCE_MAX_EFFECT;
	}

	private static float distance2(GameObject object, float x, float y) {
		float dx = object.getPosition().x - x;
		float dy = object.getPosition().y - y;
		return dx * dx + dy * dy;
	}

	/** Seconds since the last strike (people stay frightened DURATION_LIGHTNING_EFFECT after it). */
	public float getTimeSinceLightning() {
		return mLightningElapsed;
	}

	public boolean isLightningEnabled() {
		return mLightningEnabled;
	}

	public void setLightningEnabled(boolean lightningEnabled) {
		mLightningEnabled = lightningEnabled;
	}

	public float getLightningCoolDown() {
		return mLightningCoolDown;
	}

	public void setLightningCoolDown(float lightningCoolDown) {
		mLightningCoolDown = lightningCoolDown;
	}

	/** 0 just after a strike, 1 once cooled down (read by the HUD). */
	public float getLightningCoolDownProgress() {
		if (mLightningCoolDown <= 0.0f || mLightningElapsed >= mLightningCoolDown) {
			return 1.0f;
		}
		return mLightningElapsed / mLightningCoolDown;
	}

	// =========================================================================
	// Destruction
	// =========================================================================

	@Override
	public void commitUpdates() {
		super.commitUpdates();
		GameObjectFactory gameObjectFactory = sSystemRegistry.gameObjectFactory;
		int count = mMarkedForDeathObjects.getCount();
		if (gameObjectFactory != null && count > 0) {
			for (int i = 0; i < count; i++) {
				gameObjectFactory.destroy(mMarkedForDeathObjects.get(i));
			}
			mMarkedForDeathObjects.clear();
		}
	}

	/** Leaves the manager now; the factory destroys it on the next commitUpdates. */
	public void destroy(GameObject object) {
		mMarkedForDeathObjects.add(object);
		remove(object);
	}

	/** Takes every wave and treasure out (level end); the sea settings go back to defaults. */
	public void destroyAll() {
		commitUpdates();
		FixedSizeArray<BaseObject> objects = getObjects();
		for (int i = objects.getCount() - 1; i >= 0; i--) {
			destroy((GameObject) objects.get(i));
		}
		mTreasures.clear();
		nbWaves = 0;
		mSwipeAllEnabled = false;
		mLightningEnabled = false;
		mLightningCoolDown = Lightning.DURATION_COOLDOWN;
		resetLightning();
	}
}
