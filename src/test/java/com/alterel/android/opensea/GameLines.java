/*
 * Tracks people's states after every frame and prints a text summary of the game in play. frame()
 * must run after each frame: it records each person's state in mStates and raises drowned on the
 * frame a person first turns drowned. print() reads the player's game manager and the system
 * registry of object managers and writes counts, people, wave rows, enemies, treasure and power
 * timers to standard output.
 */
package com.alterel.android.opensea;

import static com.alterel.android.opensea.component.PeopleMovementComponent.*;

import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.GameManager;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.HeroPowerObjectManager;
import com.alterel.android.opensea.struct.ObjectManager;
import com.alterel.android.opensea.struct.ObjectRegistry;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.struct.WaveObjectManager;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The start command's lines on the game in play: counts (with the people seen drowning, which the
 * game counts only in challenges), people, waves, enemies, treasure and powers.
 */
class GameLines {
	private static final String[] PEOPLE = { "?", "moses", "peon", "elder", "runner", "sloth", "drunk", "dumb", "jess", "eli", "abe", "noah", "adam", "eve" };
	/**
	 * Keyed by object identity, so each person has its own entry; each entry holds that person's
	 * state from the previous frame.
	 */
	private final Map<GameObject, Integer> mStates = new IdentityHashMap<>();
	/** People seen going under (state 50) since the level was shown. */
	int drowned;

	/** After each frame: counts the people who went under in it. */
	void frame() {
		// Does nothing until a level's people manager exists.
		if (BaseObject.sSystemRegistry.peopleObjectManager != null)
			for (GameObject p : objects(BaseObject.sSystemRegistry.peopleObjectManager, 0)) {
				Integer was = mStates.put(p, p.getState());
				// Counts only the change into drowned. For example, states walking, drowned,
				// drowned count one, not two. A person seen for the first time already drowned
				// also counts.
				if (p.getState() == STATE_DROWNED && (was == null || was != STATE_DROWNED))
					drowned++;
			}
	}

	void print() {
		GameManager gm = PlayerRegistry.getInstance().gameManager;
		ObjectRegistry r = BaseObject.sSystemRegistry;
		WaveObjectManager waves = r.waveObjectManager;
		System.out.println("   game: score " + gm.score + ", people left " + gm.nbPeople + ", saved " + gm.nbPeopleSaved
				+ ", to save " + gm.nbPeopleToSave + ", dead " + gm.nbDeath + ", drowned " + drowned + ", treasures " + gm.nbTreasuresFound);
		StringBuilder b = new StringBuilder("   people:");
		for (GameObject p : objects(r.peopleObjectManager, 0))
			b.append(String.format(" %s %.0f,%.0f %s%s;", PEOPLE[p.getType()], p.getPosition().x, p.getPosition().y,
					personState(p.getState()), p.isFrightened() ? " frightened" : ""));
		b.append("\n   waves:");
		// Bounded by both counts, so rows the manager does not yet hold are skipped. Each row's y
		// is its centre: with seaHeight 700 and waveHeight 60, row 1 prints 700 - 60 * 1.5 = 610.
		for (int i = 0; i < Math.min(waves.nbWaves, waves.getCount()); i++) {
			GameObject w = waves.getWave(i);
			b.append(String.format(" %d y %.0f", i, waves.seaHeight - waves.waveHeight * (i + 0.5f)) + (w.isSplit() ? String.format(" gap %.0f w %.0f", w.getPosition().x, w.getGapSize()) : " closed")
					+ (w.getState() == 4 ? " swiped;" : ";"));
		}
		b.append("\n   enemies:");
		for (GameObject e : objects(r.enemyObjectManager, 0))
			b.append(String.format(" %s %.0f,%.0f %s%s;", e.getType() == 1 ? "boat" : e.getType() == 11 ? "wizard" : "mummy",
					e.getPosition().x, e.getPosition().y, new String[] { "gone", "moving", "sinking" }[e.getState()], e.isDisabled() ? " disabled" : ""));
		b.append("\n   treasure:");
		// The wave manager's objects past its first nbWaves are listed as treasure.
		for (GameObject t : objects(waves, waves.nbWaves))
			b.append(String.format(" %.0f,%.0f;", t.getPosition().x, t.getPosition().y));
		b.append("\n   powers: lightning " + (!waves.isLightningEnabled() ? "off" : waves.getLightningCoolDownProgress() >= 1 ? "on, ready" : "on, cooling")
				+ ", swipe-all " + (waves.isSwipeAllEnabled() ? "on" : "off"));
		// The end times are indexed by power type. Time left is the end time minus the current
		// game time.
		float[] end = endTimes(r.heroPowerObjectManager);
		for (int type : new int[] { 8, 9, 10, 11, 14 })
			if (r.heroPowerObjectManager.isActive(type))
				b.append(String.format(", hero power %s %.1f s left", type == 14 ? "lovers" : PEOPLE[type], end[type] - r.timeSystem.getGameTime()));
		System.out.println(b);
	}

	/**
	 * Reads the manager's private end-time array by reflection. Any reflective failure becomes an
	 * IllegalStateException, stopping the print.
	 */
	private static float[] endTimes(HeroPowerObjectManager m) {
		try {
			Field f = HeroPowerObjectManager.class.getDeclaredField("mPowerEndTime");
			f.setAccessible(true);
			return (float[]) f.get(m);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Copies the manager's objects from index from onward. Math.max gives an empty array when from
	 * passes the count: count 3 and from 4 give length 0.
	 */
	private static GameObject[] objects(ObjectManager m, int from) {
		GameObject[] o = new GameObject[Math.max(m.getCount() - from, 0)];
		for (int i = 0; i < o.length; i++)
			o[i] = (GameObject) m.get(from + i);
		return o;
	}

	/**
	 * Several states share one label, and any state not listed prints as gone.
	 */
	private static String personState(int s) {
		switch (s) {
			case STATE_WALKING: return "walking";
			case STATE_SPLASH: return "fell in";
			case STATE_DROWNING_LESS: case STATE_DROWNING_MORE: return "drowning";
			case STATE_DROWNED: return "drowned";
			case STATE_RECOVERING_WALKING: case STATE_RECOVERING: return "recovering";
			case STATE_SLEEPING: return "asleep";
			case STATE_BURNED: return "burned";
			case STATE_CRYING: return "crying";
			case STATE_KILLED: return "killed";
			default: return "gone";
		}
	}
}
