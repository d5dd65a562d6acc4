package com.alterel.android.opensea.struct;

import com.alterel.android.opensea.component.EnemyComponent;
import com.alterel.android.opensea.component.PeopleAnimationComponent;
import com.alterel.android.opensea.component.PeopleMovementComponent;
import com.alterel.android.opensea.component.RenderComponent;
import com.alterel.android.opensea.component.SpriteComponent;
import com.alterel.android.opensea.component.WaveLayoutComponent;
import com.alterel.android.opensea.component.WaveMovementComponent;
import com.alterel.android.opensea.component.WaveRenderComponent;
import com.alterel.android.opensea.level.MissionSystem;
import com.alterel.android.opensea.level.SpawningPeopleData;
import com.alterel.android.opensea.opengl.DrawableBitmap;
import com.alterel.android.opensea.opengl.SortConstants;
import com.alterel.android.opensea.opengl.Texture;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.Utils;

/**
 * Builds the game objects of a level: waves, treasures, people and enemies, with their components
 * and bitmaps. People and enemies are recycled: destroy() puts them back in a free list of their
 * kind and spawning takes them from there, so once preloadData() has built them a level allocates
 * nothing while it runs. clearStaticData() drops everything built for the level.
 */
public class GameObjectFactory extends BaseObject {

	// Pooled kinds: people types 1 to 13, then the enemies
	private static final int KIND_MUMMY = 14;
	private static final int KIND_WIZARD = 15;
	private static final int KIND_BOAT = 16;
	private static final int KIND_COUNT = 17;
	private static final int MAX_FREE_OBJECTS = 128;
	private static final int PRELOAD_PEOPLE_MAX = 12;
	private static final int PRELOAD_ENEMIES = 6;

	/** Bitmap name of each people type (people/<name>). */
	private static final String[] PEOPLE_NAMES = {
		null, "moses", "peon", "elder", "runner", "sloth", "drunk", "dumb",
		"jess", "eli", "abe", "noah", "adam", "eve"
	};

	// Sizes in game units
	private static final float PEOPLE_WIDTH = 28.0f;
	private static final float PEOPLE_HEIGHT = 40.0f;
	private static final float BOAT_HEIGHT = 36.0f;
	private static final float TREASURE_WIDTH = 32.0f;
	private static final float TREASURE_HEIGHT = 24.0f;

	/** A recycled object: its kind and the components spawning sets up again. */
	private static class PooledObject extends GameObject {
		final int kind;
		PeopleMovementComponent movement;
		SpriteComponent sprite;
		SpriteComponent halo;

		PooledObject(int kind) {
			super();
			this.kind = kind;
		}
	}

	private boolean mHighRes;

	@SuppressWarnings("unchecked")
	private FixedSizeArray<GameObject>[] mFreeObjects = new FixedSizeArray[KIND_COUNT];
	// Objects of each kind handed out and not destroyed yet
	private int[] mLiveCounts = new int[KIND_COUNT];

	private DrawableBitmap mLightningDrawable;

	public GameObjectFactory() {
		super();
		for (int i = 0; i < KIND_COUNT; i++) {
			mFreeObjects[i] = new FixedSizeArray<GameObject>(MAX_FREE_OBJECTS);
		}
	}

	@Override
	public void reset() {
	}

	public void setHighRes(boolean highRes) {
		mHighRes = highRes;
	}

	/** Game's bootstrap hands the position scale; nothing here needs it (sizes follow setHighRes). */
	public void setPosScale(float posScale) {
	}

	// =========================================================================
	// Level data
	// =========================================================================

	/**
	 * Builds ahead what the loaded mission will spawn (people of each scheduled type, its enemies)
	 * and the lightning, so their bitmaps are loaded with the level's textures.
	 */
	public void preloadData() {
		MissionSystem missionSystem = sSystemRegistry.missionSystem;
		int[] counts = new int[KIND_COUNT];
		FixedSizeArray<SpawningPeopleData> schedule = missionSystem.peopleScheduler;
		if (schedule != null) {
			for (int i = 0; i < schedule.getCount(); i++) {
				int type = schedule.get(i).type;
				if (type == 14) {
					counts[12]++;
					counts[13]++;
				} else if (type > 0 && type < KIND_MUMMY) {
					counts[type]++;
				}
			}
		}
		for (int type = 1; type < KIND_MUMMY; type++) {
			preload(type, Math.min(counts[type], PRELOAD_PEOPLE_MAX));
		}
		if (missionSystem.bMummy) {
			preload(KIND_MUMMY, PRELOAD_ENEMIES);
		}
		if (missionSystem.bWizard) {
			preload(KIND_WIZARD, PRELOAD_ENEMIES);
		}
		if (missionSystem.bBoat) {
			preload(KIND_BOAT, sSystemRegistry.waveObjectManager.nbWaves);
		}

		if (mLightningDrawable == null) {
			mLightningDrawable = newBitmap("fx/", "lightning",
					WaveObjectManager.LIGHTNING_WIDTH, WaveObjectManager.LIGHTNING_HEIGHT);
		}
	}

	private void preload(int kind, int count) {
		FixedSizeArray<GameObject> free = mFreeObjects[kind];
		while (free.getCount() < count) {
			free.add(build(kind));
		}
	}

	/** Forgets everything built for the level (free objects, lightning). */
	public void clearStaticData() {
		for (int i = 0; i < KIND_COUNT; i++) {
			mFreeObjects[i].clear();
		}
		mLightningDrawable = null;
	}

	/** Logs the kinds of which some objects were never destroyed; all must be back at level end. */
	public void sanityCheckPools() {
		for (int i = 0; i < KIND_COUNT; i++) {
			if (mLiveCounts[i] != 0) {
				DebugLog.e("GameObjectFactory", "Pool " + i + " : " + mLiveCounts[i] + " object(s) not destroyed");
				mLiveCounts[i] = 0;
			}
		}
	}

	public DrawableBitmap getLightningDrawable() {
		return mLightningDrawable;
	}

	// =========================================================================
	// Spawning
	// =========================================================================

	/**
	 * A wave row at y (its bottom), id its row index: closed, centred, swaying with its own period.
	 * Its halves are the bitmaps waves/wave_<waveType>_left and _right.
	 */
	public GameObject spawnWave(float y, int id, String waveType) {
		WaveObjectManager waveManager = sSystemRegistry.waveObjectManager;
		float width = waveManager.bmpWidthBorderLeft;
		float height = waveManager.waveHeight;

		GameObject wave = new GameObject();
		wave.setId(id);
		wave.getPosition().set(PlayerRegistry.getInstance().gameWidth / 2.0f, y);
		wave.getVelocityMax().x = 600.0f;
		wave.switchState(1, true);

		WaveMovementComponent movement = new WaveMovementComponent();
		movement.setPeriod(Utils.random(2.5f, 3.5f));
		movement.setOscillationPhase(Utils.random(0.0f, (float) (Math.PI * 2.0)));

		DrawableBitmap left = newBitmap("waves/", "wave_" + waveType + "_left", width, height);
		DrawableBitmap right = newBitmap("waves/", "wave_" + waveType + "_right", width, height);
		Vector2 leftPosition = new Vector2();
		Vector2 rightPosition = new Vector2();

		WaveLayoutComponent layout = new WaveLayoutComponent();
		layout.setHalves(left, leftPosition, right, rightPosition);

		WaveRenderComponent render = new WaveRenderComponent();
		render.addDrawable(left);
		render.addPosition(leftPosition);
		render.addDrawable(right);
		render.addPosition(rightPosition);

		wave.add(movement);
		wave.add(layout);
		wave.add(render);
		return wave;
	}

	/** A treasure lying under the sea at x (its centre), y. */
	public GameObject spawnTreasure(float x, float y) {
		GameObject treasure = new GameObject();
		treasure.getPosition().set(x, y);

		RenderComponent render = new RenderComponent();
		render.setDrawable(newBitmap("treasure/", "treasure", TREASURE_WIDTH, TREASURE_HEIGHT));
		render.setPriority(SortConstants.TREASURE);
		render.setRelativePosition(-TREASURE_WIDTH / 2.0f, 0.0f);
		treasure.add(render);
		return treasure;
	}

	/** A person of a type (1 to 13) walking down from x (his centre), y (his feet). */
	public GameObject spawnPeople(float x, float y, int type) {
		PooledObject people = obtain(type);
		people.setType(type);
		people.getPosition().set(x, y);
		people.setStaminaMax(PeopleMovementComponent.STAMINA_MAX);
		people.setStamina(PeopleMovementComponent.STAMINA_MAX);
		people.setStaminaGainSpeed(PeopleMovementComponent.STAMINA_GAIN_SPEED);
		people.switchState(PeopleMovementComponent.STATE_WALKING, true);

		people.movement.init(type);
		people.sprite.setVisible(true);
		people.sprite.setOpacity(1.0f);
		people.sprite.playAnimation(PeopleAnimationComponent.WALKING);
		if (people.halo != null) {
			people.halo.setOpacity(1.0f);
		}
		return people;
	}

	public GameObject spawnMummy(float x, float y, int type, float angle) {
		return spawnWalkingEnemy(KIND_MUMMY, x, y, type, angle);
	}

	public GameObject spawnWizard(float x, float y, int type, float angle) {
		return spawnWalkingEnemy(KIND_WIZARD, x, y, type, angle);
	}

	private GameObject spawnWalkingEnemy(int kind, float x, float y, int type, float angle) {
		PooledObject enemy = obtain(kind);
		enemy.setType(type);
		enemy.getPosition().set(x, y);
		enemy.setAngleInit(angle);
		enemy.switchState(EnemyComponent.STATE_MOVING, true);
		enemy.sprite.setOpacity(1.0f);
		return enemy;
	}

	/**
	 * A devil boat on the wave EnemyObjectManager has just picked, entering from a side where that
	 * wave has water.
	 */
	public GameObject spawnEnemyBoat() {
		WaveObjectManager waveManager = sSystemRegistry.waveObjectManager;
		int waveId = sSystemRegistry.enemyObjectManager.getWaveIdPicked();
		GameObject wave = waveManager.getWave(waveId);
		float gameWidth = PlayerRegistry.getInstance().gameWidth;

		PooledObject boat = obtain(KIND_BOAT);
		boat.setType(EnemyComponent.TYPE_BOAT);
		boat.setWaveId(waveId);
		boat.switchState(EnemyComponent.STATE_MOVING, true);
		boat.sprite.setOpacity(1.0f);

		boolean fromLeft = true;
		float y = 0.0f;
		if (wave != null) {
			float halfGap = wave.isSplit() ? wave.getGapSize() / 2.0f : 0.0f;
			boolean waterLeft = wave.getPosition().x - halfGap > 20.0f;
			boolean waterRight = wave.getPosition().x + halfGap < gameWidth - 20.0f;
			fromLeft = waterLeft && (!waterRight || Utils.coinFlip());
			y = wave.getPosition().y + waveManager.waveHeight / 4.0f;
		}
		if (fromLeft) {
			boat.getPosition().set(-EnemyComponent.BOAT_HALF_WIDTH, y);
			boat.getVelocity().set(EnemyComponent.VELOCITY_BOAT, 0.0f);
		} else {
			boat.getPosition().set(gameWidth + EnemyComponent.BOAT_HALF_WIDTH, y);
			boat.getVelocity().set(-EnemyComponent.VELOCITY_BOAT, 0.0f);
		}
		return boat;
	}

	// =========================================================================
	// Destruction
	// =========================================================================

	/** Takes back an object its manager has let go: people and enemies wait for their next spawn. */
	public void destroy(GameObject object) {
		if (object instanceof PooledObject) {
			PooledObject pooled = (PooledObject) object;
			pooled.setPartner(null);
			mLiveCounts[pooled.kind]--;
			mFreeObjects[pooled.kind].add(pooled);
		} else {
			object.removeAll();
			object.commitUpdates();
		}
	}

	// =========================================================================
	// Building
	// =========================================================================

	/** A free object of a kind, reset to its defaults (components kept). */
	private PooledObject obtain(int kind) {
		PooledObject object = (PooledObject) mFreeObjects[kind].removeLast();
		if (object == null) {
			object = build(kind);
		}
		object.reset();
		mLiveCounts[kind]++;
		return object;
	}

	private PooledObject build(int kind) {
		return kind < KIND_MUMMY ? buildPeople(kind) : buildEnemy(kind);
	}

	private PooledObject buildPeople(int type) {
		PooledObject people = new PooledObject(type);
		// Drawn over the wave row they are in, under the rows in front
		int priority = (int) sSystemRegistry.waveObjectManager.waveHeight - 3;
		boolean hero = type == 1 || type >= 8;

		DrawableBitmap body = newBitmap("people/", PEOPLE_NAMES[type], PEOPLE_WIDTH, PEOPLE_HEIGHT);
		DrawableBitmap splash = newBitmap("people/", "splash", PEOPLE_WIDTH, PEOPLE_HEIGHT);
		DrawableBitmap drowning = newBitmap("people/", "drowning", PEOPLE_WIDTH, PEOPLE_HEIGHT);
		DrawableBitmap burned = newBitmap("people/", "burned", PEOPLE_WIDTH, PEOPLE_HEIGHT);

		RenderComponent render = newRender(priority, -PEOPLE_WIDTH / 2.0f, 0.0f);
		SpriteComponent sprite = new SpriteComponent();
		sprite.setRenderComponent(render);
		int[] bodyAnimations = {
			PeopleAnimationComponent.IDLE, PeopleAnimationComponent.WALKING, PeopleAnimationComponent.WALKING_BACK,
			PeopleAnimationComponent.RECOVERING, PeopleAnimationComponent.RECOVERING_BACK,
			PeopleAnimationComponent.SLEEPING, PeopleAnimationComponent.FRIGHTENED, PeopleAnimationComponent.CRYING
		};
		for (int animation : bodyAnimations) {
			sprite.addAnimation(animation, body);
		}
		int[] drowningAnimations = {
			PeopleAnimationComponent.DROWNING_LESS, PeopleAnimationComponent.DROWNING_MORE,
			PeopleAnimationComponent.DROWNING_LESS_BACK, PeopleAnimationComponent.DROWNING_MORE_BACK,
			PeopleAnimationComponent.DROWNED
		};
		for (int animation : drowningAnimations) {
			sprite.addAnimation(animation, drowning);
		}
		sprite.addAnimation(PeopleAnimationComponent.SPLASH, splash);
		sprite.addAnimation(PeopleAnimationComponent.BURNED, burned);

		PeopleMovementComponent movement = new PeopleMovementComponent();
		PeopleAnimationComponent animation = new PeopleAnimationComponent();
		animation.setSprite(sprite);

		// Droplet of a person recovering; its position is set by the animation component
		RenderComponent dropletRender = newRender(priority + 1, 15.0f, 16.0f);
		SpriteComponent droplet = newStill(dropletRender, newBitmap("people/", "droplet", 8.0f, 10.0f));
		droplet.setVisible(false);
		animation.setDropletSprite(droplet);

		people.add(movement);
		people.add(animation);
		people.add(sprite);
		people.add(render);
		people.add(droplet);
		people.add(dropletRender);

		if (hero) {
			RenderComponent haloRender = newRender(priority + 1, -12.0f, PEOPLE_HEIGHT);
			SpriteComponent halo = newStill(haloRender, newBitmap("people/", "halo", 24.0f, 8.0f));
			animation.setHaloSprite(halo);
			people.add(halo);
			people.add(haloRender);
			people.halo = halo;
		}
		if (type == 5) {
			RenderComponent zzzRender = newRender(priority + 1, 4.0f, PEOPLE_HEIGHT - 4.0f);
			SpriteComponent zzz = newStill(zzzRender, newBitmap("people/", "zzz", 16.0f, 16.0f));
			zzz.setVisible(false);
			animation.setZzzSprite(zzz);
			people.add(zzz);
			people.add(zzzRender);
		}

		people.movement = movement;
		people.sprite = sprite;
		return people;
	}

	private PooledObject buildEnemy(int kind) {
		PooledObject enemy = new PooledObject(kind);
		RenderComponent render;
		DrawableBitmap bitmap;
		if (kind == KIND_BOAT) {
			float width = EnemyComponent.BOAT_HALF_WIDTH * 2.0f;
			render = newRender(SortConstants.DEVIL_BOAT, -EnemyComponent.BOAT_HALF_WIDTH, 0.0f);
			bitmap = newBitmap("enemies/", "devil_boat", width, BOAT_HEIGHT);
		} else {
			render = newRender((int) sSystemRegistry.waveObjectManager.waveHeight - 3, -PEOPLE_WIDTH / 2.0f, 0.0f);
			bitmap = newBitmap("enemies/", kind == KIND_MUMMY ? "mummy" : "wizard", PEOPLE_WIDTH, PEOPLE_HEIGHT);
		}
		SpriteComponent sprite = newStill(render, bitmap);
		EnemyComponent behaviour = new EnemyComponent();
		behaviour.setSprite(sprite);

		enemy.add(behaviour);
		enemy.add(sprite);
		enemy.add(render);
		enemy.sprite = sprite;
		return enemy;
	}

	private RenderComponent newRender(int priority, float relativeX, float relativeY) {
		RenderComponent render = new RenderComponent();
		render.setPriority(priority);
		render.setDepthSortByY(priority < SortConstants.DEVIL_BOAT);
		render.setRelativePosition(relativeX, relativeY);
		return render;
	}

	/** A sprite showing one picture. */
	private SpriteComponent newStill(RenderComponent render, DrawableBitmap bitmap) {
		SpriteComponent sprite = new SpriteComponent();
		sprite.setRenderComponent(render);
		sprite.addAnimation(0, bitmap);
		sprite.playAnimation(0);
		return sprite;
	}

	/** A drawable of bitmaps/<res>/<dir><name> drawn width x height game units. */
	public DrawableBitmap newBitmap(String dir, String name, float width, float height) {
		return new DrawableBitmap(getTexture(dir, name), toBitmapPixels(width), toBitmapPixels(height));
	}

	/** The texture of a bitmap of the assets. */
	public Texture getTexture(String dir, String name) {
		int id = PlayerRegistry.getInstance().bitmapLoader.getBitmapId(name, dir);
		return sSystemRegistry.longTermTextureLibrary.allocateTexture(id);
	}

	/** High-res bitmaps have a pixel per game unit; mid-res ones are drawn for a 320 wide screen. */
	private int toBitmapPixels(float gameUnits) {
		return Math.round(gameUnits * (mHighRes ? 1.0f : 320.0f / 480.0f));
	}
}
