/*
 * Keeps the enemy objects and spawns them on timers. Each update first runs the spawn check for
 * each enabled enemy kind: devil boat, then mummy, then wizard. It then commits pending changes
 * and updates every enemy from last to first. A spawn check adds time to that kind's elapsed
 * counter and acts once the counter passes its timer. resetTimer then recomputes that timer from
 * the kind's period and real-time window settings. Destroyed enemies wait in a death queue until
 * commitUpdates hands them to the object factory.
 */
package com.alterel.android.opensea.struct;

import com.alterel.android.opensea.component.EnemyComponent;
import com.alterel.android.opensea.util.Lerp;
import com.alterel.android.opensea.util.Utils;

public class EnemyObjectManager extends ObjectManager {

	/**
	 * Capacity of both the base object list and the death queue.
	 */
	private static final int MAX_ENEMY_OBJECTS = 128;

	/**
	 * Static counter shared by every instance; add() hands out its values as object ids, and
	 * reset() never rewinds it.
	 */
	private static int mId = 0;

	/**
	 * Mummy spawn schedule: period start/end are the two timer values resetTimer passes to Lerp,
	 * time start/end bound the real-time window, elapsed grows by each frame's delta and the mummy
	 * spawns once it passes mTimerMummy.
	 */
	private boolean mEnableMummy = false;
	private float mPeriodStartMummy = 0f;
	private float mPeriodEndMummy = 0f;
	private float mTimeStartMummy = 0f;
	private float mTimeEndMummy = 0f;
	private float mElapsedMummy = 0f;
	private float mTimerMummy = 0f;
	/**
	 * When set, the mummy x is drawn across the whole screen width instead of being placed
	 * relative to people and the first wave.
	 */
	private boolean mRandomPositionMummy = false;

	/**
	 * Same layout as the mummy fields, for the devil boat.
	 */
	private boolean mEnableDevilBoat = false;
	private float mPeriodStartDevilBoat = 0f;
	private float mPeriodEndDevilBoat = 0f;
	private float mTimeStartDevilBoat = 0f;
	private float mTimeEndDevilBoat = 0f;
	private float mElapsedDevilBoat = 0f;
	private float mTimerDevilBoat = 0f;
	private boolean mRandomPositionBoat = false;
	
	/**
	 * Same layout as the mummy fields, for the wizard.
	 */
	private boolean mEnableWizard = false;
	private float mPeriodStartWizard = 0f;
	private float mPeriodEndWizard = 0f;
	private float mTimeStartWizard = 0f;
	private float mTimeEndWizard = 0f;
	private float mElapsedWizard = 0f;
	private float mTimerWizard = 0f;
	private boolean mRandomPositionWizard = false;
	
	private boolean mDisableEnemiesSpawning = false;
	
	// store picked wave's id 
	// during the moment enemy is spawned
	private int mWaveIdPicked = -1;
	
	private int mCounter = 0;

	/**
	 * Filled by destroy() and destroyAll(); emptied only in commitUpdates(), and only when a
	 * factory is registered.
	 */
	private FixedSizeArray<GameObject> mMarkedForDeathObjects = new FixedSizeArray<GameObject>(MAX_ENEMY_OBJECTS);
	/**
	 * True only while update() walks the enemy list; destroyAll() asserts it is false.
	 */
	private boolean mVisitingGraph = false;

	
	public EnemyObjectManager() {
		super(MAX_ENEMY_OBJECTS);
		reset();
	}

	/**
	 * Runs the base commit first, then passes each queued object to the factory's destroy. If no
	 * factory is registered, the queue stays filled for a later call.
	 */
	@Override
	public void commitUpdates() {
		super.commitUpdates();
		GameObjectFactory gameObjectFactory = sSystemRegistry.gameObjectFactory;
		int objectsToKillCount = mMarkedForDeathObjects.getCount();
		if (gameObjectFactory != null && objectsToKillCount > 0) {
			Object[] deathArray = mMarkedForDeathObjects.getArray();
			for (int x = 0; x < objectsToKillCount; x++) {
				gameObjectFactory.destroy((GameObject) deathArray[x]);
			}

			mMarkedForDeathObjects.clear();
		}
	}

	/**
	 * Reset every setting
	 */
	@Override
	public void reset() {
		// Clears only the spawn settings. The object list, the death queue and the static id
		// counter are left as they are.
		mCounter = 0;
		mWaveIdPicked = -1;
		mDisableEnemiesSpawning = false;

		mEnableMummy = false;
		mTimerMummy = 0f;
		mElapsedMummy = 0f;
		mPeriodStartMummy = 0f;
		mPeriodEndMummy = 0f;
		mTimeStartMummy = 0f;
		mTimeEndMummy = 0f;
		mRandomPositionMummy = false;

		mEnableDevilBoat = false;
		mTimerDevilBoat = 0f;
		mElapsedDevilBoat = 0f;
		mPeriodStartDevilBoat = 0f;
		mPeriodEndDevilBoat = 0f;
		mTimeStartDevilBoat = 0f;
		mTimeEndDevilBoat = 0f;
		mRandomPositionBoat = false;
		
		mEnableWizard = false;
		mTimerWizard = 0f;
		mElapsedWizard = 0f;
		mPeriodStartWizard = 0f;
		mPeriodEndWizard = 0f;
		mTimeStartWizard = 0f;
		mTimeEndWizard = 0f;
		mRandomPositionWizard = false;
	}

	public void init(int nbEnemy, int nbEnemyToSave, int score) {
	}

	/**
	 * Order per frame: spawn checks, then commitUpdates, then the object pass. Objects added or
	 * destroyed by the spawn step are committed before any enemy updates.
	 */
	@Override
	public void update(float timeDelta, BaseObject parent) {
		if (!mDisableEnemiesSpawning) {

			if (mEnableDevilBoat) {
				maySpawnDevilBoat(timeDelta, parent);
			}

			if (mEnableMummy) {
				maySpawnMummy(timeDelta, parent);
			}

			if (mEnableWizard) {
				maySpawnWizard(timeDelta, parent);
			}
		}

		commitUpdates();

		mVisitingGraph = true;

		FixedSizeArray<BaseObject> objects = getObjects();
		int count = objects.getCount();
		if (count > 0) {
			Object[] objectArray = objects.getArray();
			for (int i = count - 1; i >= 0; i--) {
				GameObject object = (GameObject) objectArray[i];
				object.update(timeDelta, this);
			}
		}

		mVisitingGraph = false;
		// The wave picked by a boat spawn is visible only during this frame's object pass; it
		// reads -1 again afterwards.
		mWaveIdPicked = -1;
	}

	/**
	 * The mummy is spawned 32 px below gameHeight. Example with gameWidth 480 (centerX 240) and an
	 * unsplit first wave: a person at x=300 lies right of centre, so x is drawn from [100, 240].
	 * With no such person, x is drawn from [180, 300].
	 */
	private void maySpawnMummy(float timeDelta, BaseObject parent) {
		
		float centerX = PlayerRegistry.getInstance().gameWidth / 2.0f;
		float randomPosX = 0.0f;
		PeopleObjectManager peopleMngr = sSystemRegistry.peopleObjectManager;

		mElapsedMummy += timeDelta;

		if (mElapsedMummy > mTimerMummy) {
			GameObject firstWave = (GameObject) sSystemRegistry.waveObjectManager.get(0);

			if (!mRandomPositionMummy) {
				// Looks for a person whose wave id is -1; the spawn is placed at least 60 px to
				// one side of them.
				GameObject peopleLocked = peopleMngr.findPeopleByWaveId(-1);
				if (!firstWave.isSplit()) {
					if (peopleLocked != null) {
						float xPos = peopleLocked.getPosition().x;
						if (xPos > centerX) {
							randomPosX = Utils.random(xPos - 200, xPos - 60);
						} else {
							randomPosX = Utils.random(xPos + 60, xPos + 200);
						}
					} else {
						randomPosX = Utils.random(centerX - 60, centerX + 60);
					}
				} else {
					
					// keep the spawn inside the wave gap
					float leftWave = firstWave.getPosition().x - (firstWave.getGapSize() / 2.0f) + 32.0f + 6.0f;
					// The 38 px inset (32 + 6) keeps the spawn off both gap edges. Example: a wave
					// at x=240 with a 200 px gap gives leftWave 178 and rightWave 302.
					float rightWave = firstWave.getPosition().x + (firstWave.getGapSize() / 2.0f) - 32.0f - 6.0f;

					if (peopleLocked != null) {
						float xPos = peopleLocked.getPosition().x;
						// A person left of the gap centre gets the spawn to their right, at least
						// 60 px away. If that would pass the right screen margin, it goes 60 px to
						// their left instead.
						if (xPos < firstWave.getPosition().x) {
							if (xPos + 60 < PlayerRegistry.getInstance().gameWidth - 32) {
								if (xPos + 60 < rightWave) {
									randomPosX = Utils.random(Math.max(xPos + 60, leftWave), rightWave);
								} else {
									randomPosX = xPos + 60;
								}
							} else {
								randomPosX = xPos - 60;
							}
						} else {
							// This is the mirror case. A person right of the centre gets the spawn
							// to their left, unless that would cross the 32 px left margin.
							if (xPos - 60 > 32) {
								if (xPos - 60 > leftWave) {
									randomPosX = Utils.random(leftWave, Math.min(xPos - 60, rightWave));
								} else {
									randomPosX = xPos - 60;
								}
							} else {
								randomPosX = xPos + 60;
							}
						}
					} else {
						float leftSide = Math.max(32, leftWave);
						float rightSide = Math.min(PlayerRegistry.getInstance().gameWidth - 32, rightWave);
						randomPosX = Utils.random(leftSide, rightSide);
					}
				}
			} else {
				randomPosX = Utils.random(32.0f, PlayerRegistry.getInstance().gameWidth - 32.0f);
			}
			// Every mummy branch ends here, so the final x always lies in [32, gameWidth - 32].
			randomPosX = Utils.clamp(randomPosX, 32.0f, PlayerRegistry.getInstance().gameWidth - 32.0f);

			GameObject mummy = sSystemRegistry.gameObjectFactory.spawnMummy(
					randomPosX, PlayerRegistry.getInstance().gameHeight + 32, 
					EnemyComponent.TYPE_MUMMY, 0.0f);
			add(mummy);
			resetTimer(EnemyComponent.TYPE_MUMMY);
		}
	}

	/**
	 * Uses the same placement as the mummy with a 50 px screen margin instead of 32. It has no
	 * random-position mode and no final clamp. Type code 11 is passed both to the factory and to
	 * resetTimer.
	 */
	private void maySpawnWizard(float timeDelta, BaseObject parent) {
		float centerX = PlayerRegistry.getInstance().gameWidth / 2.0f;
		float randomPosX = 0.0f;
		PeopleObjectManager peopleMngr = sSystemRegistry.peopleObjectManager;

		mElapsedWizard += timeDelta;

		if (mElapsedWizard > mTimerWizard) {
		    GameObject firstWave = (GameObject) sSystemRegistry.waveObjectManager.get(0);
			GameObject peopleLocked = peopleMngr.findPeopleByWaveId(-1);
			if (!firstWave.isSplit()) {
				if (peopleLocked != null) {
					float xPos = peopleLocked.getPosition().x;
					if (xPos > centerX) {
						randomPosX = Utils.random(xPos - 200, xPos - 60);
					} else {
						randomPosX = Utils.random(xPos + 60, xPos + 200);
					}
				} else {
					randomPosX = Utils.random(centerX - 60, centerX + 60);
				}
			} else {
				
				// keep the spawn inside the wave gap
				float leftWave = firstWave.getPosition().x - (firstWave.getGapSize() / 2.0f) + 32.0f + 6.0f;
				float rightWave = firstWave.getPosition().x + (firstWave.getGapSize() / 2.0f) - 32.0f - 6.0f;

				if (peopleLocked != null) {
					float xPos = peopleLocked.getPosition().x;
					if (xPos < firstWave.getPosition().x) {
						if (xPos + 60 < PlayerRegistry.getInstance().gameWidth - 50) {
							if (xPos + 60 < rightWave) {
							    randomPosX = Utils.random(Math.max(xPos + 60, leftWave), rightWave);
							} else {
							    randomPosX = xPos + 60;
							}
						} else {
							randomPosX = xPos - 60;
						}
					} else {
						if (xPos - 60 > 50) {
							if (xPos - 60 > leftWave) {
								randomPosX = Utils.random(leftWave, Math.min(xPos - 60, rightWave));
							} else {
								randomPosX = xPos - 60;
							}
						} else {
							randomPosX = xPos + 60;
						}
					}
				} else {
				    float leftSide = Math.max(50, leftWave);
					float rightSide = Math.min(PlayerRegistry.getInstance().gameWidth - 50, rightWave);
					randomPosX = Utils.random(leftSide, rightSide);
				}
			}

			GameObject wizard = sSystemRegistry.gameObjectFactory.spawnWizard(
			        randomPosX, PlayerRegistry.getInstance().gameHeight + 32, 
			        11, 0.0f);
			add(wizard);
			resetTimer(11);
		}
	}

	/**
	 * Picks a random wave id from the lowest wave holding people up to the last wave. A boat
	 * spawns only if that wave's gap leaves more than 20 px on at least one side of the screen and
	 * the wave is not already sailed. The timer is reset whether or not a boat spawned, so a
	 * failed attempt waits a full period.
	 */
	private void maySpawnDevilBoat(float timeDelta, BaseObject parent) {
		mElapsedDevilBoat += timeDelta;

		if (mElapsedDevilBoat > mTimerDevilBoat) {
			Object[] listWaves = sSystemRegistry.waveObjectManager.getObjects().getArray();
			int nbWaves = sSystemRegistry.waveObjectManager.nbWaves;
			// Returns 99 when no person is found. The comparison below then skips spawning
			// whenever there are 99 or fewer waves.
			int id = searchUpmostPeople();

			if (id < sSystemRegistry.waveObjectManager.nbWaves) {
				mWaveIdPicked = Utils.random(id, nbWaves - 1);
				GameObject wave = (GameObject) listWaves[mWaveIdPicked];

				// Example with gameWidth 480: a wave at x=240 with a 460 px gap spans 10 to 470.
				// It fails both tests, so no boat spawns there.
				if ((wave.getPosition().x - (wave.getGapSize() / 2.0f) > 20)
						|| (wave.getPosition().x + (wave.getGapSize() / 2.0f) < PlayerRegistry.getInstance().gameWidth - 20)) {
					
					if (!wave.isSailed()) {
						GameObject devilBoat = sSystemRegistry.gameObjectFactory.spawnEnemyBoat();
						add(devilBoat);
						// Marks the wave so a later pick of the same wave spawns no second boat.
						wave.setSailed(true);
					} else {
						// Clearing the pick here means mWaveIdPicked is non-negative only when a
						// boat was actually spawned this frame.
						mWaveIdPicked = -1;
					}
				} else {
					mWaveIdPicked = -1;
				}
			}
			resetTimer(EnemyComponent.TYPE_BOAT);
		}
	}

	/**
	 * Reset the enemy timer
	 * 
	 * @param enemyType
	 *            type of enemy
	 */
	public void resetTimer(int enemyType) {
		// Zeroes the kind's elapsed counter and passes Lerp the two periods, the window length
		// (time end - time start) and the real time since the window start. An unrecognised type
		// changes nothing.
		float realTime = sSystemRegistry.timeSystem.getRealTime();
		if (enemyType == EnemyComponent.TYPE_BOAT) {
			mElapsedDevilBoat = 0f;
			mTimerDevilBoat = Lerp.lerp(mPeriodStartDevilBoat, mPeriodEndDevilBoat, 
					mTimeEndDevilBoat - mTimeStartDevilBoat, realTime - mTimeStartDevilBoat);
		} else if (enemyType == EnemyComponent.TYPE_MUMMY) {
			mElapsedMummy = 0f;
			mTimerMummy = Lerp.lerp(mPeriodStartMummy, mPeriodEndMummy, 
					mTimeEndMummy - mTimeStartMummy, realTime - mTimeStartMummy);
		} else if (enemyType == 11) {
		    mElapsedWizard = 0f;
		    mTimerWizard = Lerp.lerp(mPeriodStartWizard, mPeriodEndWizard, 
		    		mTimeEndWizard - mTimeStartWizard, realTime - mTimeStartWizard);
		}
	}

	/**
	 * Find the lowest wave id holding people
	 * 
	 * @return 0 if some people are not on a wave yet, otherwise the lowest
	 *         wave id found (99 if there are no people)
	 */
	private int searchUpmostPeople() {
	    // Walks people from last to first and keeps the smallest wave id. A person with wave id -1
	    // ends the walk at 0. Example: ids 3, 1, 4 give 1, and no people gives 99.
	    PeopleObjectManager peopleMngr = sSystemRegistry.peopleObjectManager;
		int id = 99;

		if (peopleMngr.isExistingPeopleToStart() || peopleMngr.isExistingPeopleBeforeSea()) {
			id = 0;
		} else {
			Object[] listPeoples = peopleMngr.getObjects().getArray();
			int countPeople = peopleMngr.getCount();

			if (countPeople > 0) {
				for (int i = countPeople - 1; i >= 0; i--) {
					GameObject people = (GameObject) listPeoples[i];
					int value = people.getWaveId();
					if (value == -1) {
						id = 0;
						break;
					} else if (value < id) {
						id = value;
					}
				}
			}
		}
		return id;
	}

	@Override
	public void add(BaseObject object) {
		((GameObject) object).setId(mId++);
		super.add(object);
	}

	@Override
	public void remove(BaseObject object) {
		super.remove(object);
	}

	/**
	 * The object leaves the active list now, but the factory only destroys it on the next
	 * commitUpdates.
	 */
	public void destroy(GameObject object) {
		mMarkedForDeathObjects.add(object);
		remove(object);
	}

	/**
	 * Must not run during the object pass. The first commitUpdates flushes earlier changes. The
	 * objects queued here are removed straight from the array and wait for the next commitUpdates
	 * to be destroyed.
	 */
	public void destroyAll() {
		assert (!mVisitingGraph);
		commitUpdates();
		FixedSizeArray<BaseObject> objects = getObjects();
		int count = objects.getCount();
		for (int i = count - 1; i >= 0; i--) {
			mMarkedForDeathObjects.add(((GameObject) objects.get(i)));
			objects.remove(i);
		}
		reset();
	}

	/**
	 * Disable enemy spawning and every active enemy
	 * 
	 * @param disable
	 *            true to disable; false to enable again
	 */
	public void disableEnemies(boolean disable) {
		// Also stops spawning in update. Only enemies present now get the disabled state; ones
		// added later keep their own.
		mDisableEnemiesSpawning = disable;
		Object[] enemies = getObjects().getArray();
		int count = getCount();
		for (int i = count - 1; i >= 0; i--) {
			((GameObject) enemies[i]).setDisabled(disable);
		}
	}


    /**
     * Holds a wave id only during the object pass of a frame that spawned a boat; otherwise -1.
     */
    public int getWaveIdPicked() {
        return mWaveIdPicked;
    }

    public void setWaveIdPicked(int mWavePicked) {
        this.mWaveIdPicked = mWavePicked;
    }

    public float getTimerDevilBoat() {
		return mTimerDevilBoat;
	}

	/**
	 * The next boat reset overwrites this value, because resetTimer recomputes the timer after
	 * every check that passes.
	 */
	public void setTimerDevilBoat(float mTimerDevilBoat) {
		this.mTimerDevilBoat = mTimerDevilBoat;
	}

	public float getTimerMummy() {
		return mTimerMummy;
	}

	public void setTimerMummy(float mTimerMummy) {
		this.mTimerMummy = mTimerMummy;
	}
	
	public float getTimerWizard() {
        return mTimerWizard;
    }
    
    public void setTimerWizard(float mTimerWizard) {
        this.mTimerWizard = mTimerWizard;
    }

	public boolean isEnableDevilBoat() {
		return mEnableDevilBoat;
	}

	public void setEnableDevilBoat(boolean mEnableDevilBoat) {
		this.mEnableDevilBoat = mEnableDevilBoat;
	}

	public float getElapsedDevilBoat() {
		return mElapsedDevilBoat;
	}

	public void setElapsedDevilBoat(float mElapsedDevilBoat) {
		this.mElapsedDevilBoat = mElapsedDevilBoat;
	}

	public boolean isEnableMummy() {
		return mEnableMummy;
	}

	public void setEnableMummy(boolean mEnableMummy) {
		this.mEnableMummy = mEnableMummy;
	}
	
	public boolean isEnableWizard() {
        return mEnableWizard;
    }
    
    public void setEnableWizard(boolean mEnableWizard) {
        this.mEnableWizard = mEnableWizard;
    }

    public boolean isDisableEnemiesSpawning() {
		return mDisableEnemiesSpawning;
	}

	public void setDisableEnemiesSpawning(boolean mDisableEnemiesSpawning) {
		this.mDisableEnemiesSpawning = mDisableEnemiesSpawning;
	}

	/**
	 * The period and time fields are read only in resetTimer, so a change takes effect the next
	 * time that kind's timer resets.
	 */
	public float getPeriodStartMummy() {
		return mPeriodStartMummy;
	}

	public void setPeriodStartMummy(float mPeriodStartMummy) {
		this.mPeriodStartMummy = mPeriodStartMummy;
	}

	public float getPeriodEndMummy() {
		return mPeriodEndMummy;
	}

	public void setPeriodEndMummy(float mPeriodEndMummy) {
		this.mPeriodEndMummy = mPeriodEndMummy;
	}

	public float getTimeStartMummy() {
		return mTimeStartMummy;
	}

	public void setTimeStartMummy(float mTimeStartMummy) {
		this.mTimeStartMummy = mTimeStartMummy;
	}

	public float getTimeEndMummy() {
		return mTimeEndMummy;
	}

	public void setTimeEndMummy(float mTimeEndMummy) {
		this.mTimeEndMummy = mTimeEndMummy;
	}

	public float getPeriodStartDevilBoat() {
		return mPeriodStartDevilBoat;
	}

	public void setPeriodStartDevilBoat(float mPeriodStartDevilBoat) {
		this.mPeriodStartDevilBoat = mPeriodStartDevilBoat;
	}

	public float getPeriodEndDevilBoat() {
		return mPeriodEndDevilBoat;
	}

	public void setPeriodEndDevilBoat(float mPeriodEndDevilBoat) {
		this.mPeriodEndDevilBoat = mPeriodEndDevilBoat;
	}

	public float getTimeStartDevilBoat() {
		return mTimeStartDevilBoat;
	}

	public void setTimeStartDevilBoat(float mTimeStartDevilBoat) {
		this.mTimeStartDevilBoat = mTimeStartDevilBoat;
	}

	public float getTimeEndDevilBoat() {
		return mTimeEndDevilBoat;
	}

	public void setTimeEndDevilBoat(float mTimeEndDevilBoat) {
		this.mTimeEndDevilBoat = mTimeEndDevilBoat;
	}

	public float getPeriodStartWizard() {
        return mPeriodStartWizard;
    }

    public void setPeriodStartWizard(float mPeriodStartWizard) {
        this.mPeriodStartWizard = mPeriodStartWizard;
    }

    public float getPeriodEndWizard() {
        return mPeriodEndWizard;
    }

    public void setPeriodEndWizard(float mPeriodEndWizard) {
        this.mPeriodEndWizard = mPeriodEndWizard;
    }
    
    public float getTimeStartWizard() {
        return mTimeStartWizard;
    }

    public void setTimeStartWizard(float mTimeStartWizard) {
        this.mTimeStartWizard = mTimeStartWizard;
    }

    public float getTimeEndWizard() {
        return mTimeEndWizard;
    }

    public void setTimeEndWizard(float mTimeEndWizard) {
        this.mTimeEndWizard = mTimeEndWizard;
    }

    /**
     * Only the mummy flag is read by the spawn code; setting the boat or wizard flag has no effect
     * there.
     */
    public void setRandomPositionMummy(boolean mRandomPositionMummy) {
		this.mRandomPositionMummy = mRandomPositionMummy;
	}

	public void setRandomPositionBoat(boolean mRandomPositionBoat) {
		this.mRandomPositionBoat = mRandomPositionBoat;
	}

	public void setRandomPositionWizard(boolean mRandomPositionWizard) {
        this.mRandomPositionWizard = mRandomPositionWizard;
    }
}
