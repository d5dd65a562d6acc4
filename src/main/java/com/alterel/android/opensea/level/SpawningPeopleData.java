package com.alterel.android.opensea.level;

/**
 * One entry of the mission's people schedule: who appears, where (x, and x2 for the second of
 * the lovers) and when (startTime, seconds of the level)
 */
public class SpawningPeopleData
{
    public int type;
    public float x;
    public float x2;
    public float startTime;
    // Walking angle in degrees (runners)
    public float angleInit;

    /**
     * Constructor
     */
    public SpawningPeopleData(int type, float x, float startTime)
    {
        this.type = type;
        this.x = x;
        this.startTime = startTime;
    }

    /**
     * Constructor for the lovers (type 14): Adam at x, Eve at x2
     */
    public SpawningPeopleData(int type, float x, float x2, float startTime)
    {
        this.type = type;
        this.x = x;
        this.x2 = x2;
        this.startTime = startTime;
    }
}
