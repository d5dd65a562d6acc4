/*
 * Holds one game event as a type code, such as the constants below, plus a people type.
 */
package com.alterel.android.opensea.struct;

/**
 * Class holding the details of an event
 */
public class GameEvent
{
    public static final int PEOPLE_DEATH = 1;
    public static final int PEOPLE_SAFE = 2;
    public static final int TREASURE_FOUND = 3;

    private int mType;
    private int mPeopleType;

    /**
     * Neither value is checked against the constants, and the setters can change both later.
     */
    public GameEvent(int type, int peopleType)
    {
        mType = type;
        mPeopleType = peopleType;
    }

    public int getType()
    {
        return mType;
    }

    public void setType(int type)
    {
        this.mType = type;
    }

    public int getPeopleType()
    {
        return mPeopleType;
    }

    public void setPeopleType(int peopleType)
    {
        this.mPeopleType = peopleType;
    }
}
