package com.alterel.android.opensea.level;

/**
 * Decides when people enter the level; PeopleObjectManager calls it once a frame.
 */
public interface PeopleSpawner
{
    /**
     * Spawns the people that are due after deltaTime more seconds.
     */
    void maySpawnPeople(float deltaTime);
}
