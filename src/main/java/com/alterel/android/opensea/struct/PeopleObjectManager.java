package com.alterel.android.opensea.struct;

import com.alterel.android.opensea.component.PeopleMovementComponent;
import com.alterel.android.opensea.level.PeopleSpawner;

/**
 * Holds the people crossing the sea. Each frame its PeopleSpawner may bring new people in, then
 * every person is updated (PeopleMovementComponent does the walking, drowning and saving).
 */
public class PeopleObjectManager extends ObjectManager {

	private static final int MAX_PEOPLE_OBJECTS = 128;

	private PeopleSpawner mPeopleSpawner;
	// True while the spawner still had people scheduled at the start of the frame
	private boolean mExistingPeopleToStart;

	private FixedSizeArray<GameObject> mMarkedForDeathObjects = new FixedSizeArray<GameObject>(MAX_PEOPLE_OBJECTS);

	public PeopleObjectManager() {
		super(MAX_PEOPLE_OBJECTS);
		mPeopleSpawner = null;
		mExistingPeopleToStart = false;
	}

	@Override
	public void update(float timeDelta, BaseObject parent) {
		if (mPeopleSpawner != null) {
			mPeopleSpawner.maySpawnPeople(timeDelta);
		}
		super.update(timeDelta, parent);
	}

	/**
	 * The first living person found in a wave row (-1: not in the sea yet), or null.
	 */
	public GameObject findPeopleByWaveId(int waveId) {
		FixedSizeArray<BaseObject> objects = getObjects();
		int count = objects.getCount();
		for (int i = 0; i < count; i++) {
			GameObject people = (GameObject) objects.get(i);
			if (people.getWaveId() == waveId && PeopleMovementComponent.isAlive(people)) {
				return people;
			}
		}
		return null;
	}

	/** True when someone has not reached the sea yet. */
	public boolean isExistingPeopleBeforeSea() {
		return findPeopleByWaveId(-1) != null;
	}

	public boolean isExistingPeopleToStart() {
		return mExistingPeopleToStart;
	}

	public void setExistingPeopleToStart(boolean existingPeopleToStart) {
		mExistingPeopleToStart = existingPeopleToStart;
	}

	public void setPeopleSpawner(PeopleSpawner peopleSpawner) {
		mPeopleSpawner = peopleSpawner;
	}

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

	/** Takes everybody out (level end) and forgets the spawner. */
	public void destroyAll() {
		commitUpdates();
		FixedSizeArray<BaseObject> objects = getObjects();
		for (int i = objects.getCount() - 1; i >= 0; i--) {
			destroy((GameObject) objects.get(i));
		}
		mPeopleSpawner = null;
		mExistingPeopleToStart = false;
	}
}
