/*
 * Releases scheduled people into play once the mission clock passes their start times. Each call
 * adds the frame time to a running total and walks the shared mission scheduler from its front.
 * Every due entry is spawned through the object factory and handed to the people manager, then
 * those entries are removed. The walk stops at the first entry not yet due, so the scheduler must
 * be ordered by start time.
 */
package com.alterel.android.opensea.level;

import com.alterel.android.opensea.def.HeroPowerFx;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.FixedSizeArray;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.GameObjectFactory;
import com.alterel.android.opensea.struct.PeopleObjectManager;
import com.alterel.android.opensea.struct.PlayerRegistry;

/**
 * An implementation of the PeopleSpawner for the Mission system.
 */
public class MissionPeopleSpawner implements PeopleSpawner
{
    private float mTotalElapsed;
    private float mElapsedFromLastSpawning;

    private float mMinPeriod;
    private float mMaxPeriod;
    private float mPeriod;

    /**
     * Constructor
     */
    public MissionPeopleSpawner()
    {
        reset();
    }

    /**
     * Zeroes the clock, so start times count from the last reset.
     */
    public void reset()
    {
        mTotalElapsed = 0.0f;
        mElapsedFromLastSpawning = 0.0f;

        mMinPeriod = 0.0f;
        mMaxPeriod = 0.0f;
        mPeriod = 0.0f;
    }

    /*
     * (non-Javadoc)
     * @see com.alterel.android.opensea.level.PeopleSpawner#maySpawnPeople(float)
     */
    @Override
    public void maySpawnPeople(float deltaTime)
    {
        PeopleObjectManager peopleObjectManager = BaseObject.sSystemRegistry.peopleObjectManager;
        GameObjectFactory gameObjectFactory = BaseObject.sSystemRegistry.gameObjectFactory;

        FixedSizeArray<SpawningPeopleData> peopleScheduler = BaseObject.sSystemRegistry.missionSystem.peopleScheduler;

        mTotalElapsed += deltaTime;

        int elementsToDelete = 0;
        int size = peopleScheduler.getCount();

        // Tells the manager whether any scheduled entries remained at the start of this frame.
        peopleObjectManager.setExistingPeopleToStart(size > 0);
        for (int i = 0; i < size; i++)
        {
            SpawningPeopleData peopleSchedule = peopleScheduler.get(i);

            // The comparison is strict, so an entry with start time 2.0 waits until the total
            // passes 2.0. With start times 1.0, 2.5 and 4.0 and a total of 3.0, two entries spawn
            // and the loop stops at the third.
            if (mTotalElapsed > peopleSchedule.startTime)
            {
                float y = PlayerRegistry.getInstance().gameHeight + 32;

                // One more element to delete
                elementsToDelete++;

                // The lovers spawn as a linked man and woman
                if (peopleSchedule.type == 14)
                {
                    // Type 14 matches the value GroupData gives the lovers hero; each partner
                    // spawns at its own x, and neither gets the initial angle.
                    GameObject man = gameObjectFactory.spawnPeople(peopleSchedule.x, y, HeroPowerFx.TYPE_ADAM);
                    GameObject woman = gameObjectFactory.spawnPeople(peopleSchedule.x2, y, HeroPowerFx.TYPE_EVE);
                    man.setPartner(woman);
                    woman.setPartner(man);
                    peopleObjectManager.add(man);
                    peopleObjectManager.add(woman);
                }
                else
                {
                    // Create the people
                    GameObject people = gameObjectFactory.spawnPeople(peopleSchedule.x, y,
                            peopleSchedule.type);

                    people.setAngleInit(peopleSchedule.angleInit);

                    // Add him to the people manager
                    peopleObjectManager.add(people);
                }
            }
            else
            {
                break;
            }
        }

        // Removal happens after the walk so indices stay valid; due entries sit at the front, so
        // removing index 0 that many times drops exactly those entries.
        for (int i = 0; i < elementsToDelete; i++)
        {
            peopleScheduler.remove(0);
        }
    }

}
