/*
 * Holds the saved progress of one mission: its id, score, best score, type, an integer state code
 * and a reachability flag. It is plain data with getters and setters, and it is serializable so it
 * can be stored and read back.
 */
package com.alterel.android.opensea.level;

import java.io.Serializable;

/**
 * This class store information about a given mission
 */
public class MissionState implements Serializable
{
    private static final long serialVersionUID = 8930991100757797408L;

    /**
     * State codes run from 1 to 7; the class checks no range, so any int passed in is stored.
     */
    public static final int STATE_LOCKED = 1;
    public static final int STATE_UNLOCKED = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_1_STAR = 4;
    public static final int STATE_2_STARS = 5;
    public static final int STATE_3_STARS = 6;
    public static final int STATE_OUT_OF_REACH = 7;

    public static final int NB_MAX_MISSIONS = 100;

    private int mMissionId;
    private int mScore;
    private int mState;
    private String mType;
    private int mHighscore;
    private boolean mReachable;

    /**
     * Constructor
     * 
     * @param missionId Mission's id
     * @param score Mission's score
     * @param state State of the mission
     * @param type Type of the mission
     */
    public MissionState(int missionId, int score, int state, String type)
    {
        mMissionId = missionId;
        mScore = score;

        mState = state;
        mType = type;
        // The high score starts at zero whatever score is passed in.
        mHighscore = 0;

        // Reachability starts true for every state except locked; later setState calls do not
        // update it, so it changes only through setReachable.
        mReachable = (mState != STATE_LOCKED);
    }

    /**
     * @return Mission's id
     */
    public int getMissionId()
    {
        return mMissionId;
    }

    /**
     * @param missionId Mission id
     */
    public void setMissionId(int missionId)
    {
        mMissionId = missionId;
    }

    /**
     * @return This mission's score
     */
    public int getScore()
    {
        return mScore;
    }

    public void setScore(int score)
    {
        mScore = score;
    }

    public int getState()
    {
        return mState;
    }

    public void setState(int state)
    {
        mState = state;
    }

    public String getType()
    {
        return mType;
    }

    public void setType(String type)
    {
        mType = type;
    }

    public int getHighscore()
    {
        return mHighscore;
    }

    public void setHighscore(int highscore)
    {
        mHighscore = highscore;
    }

    public boolean isReachable()
    {
        return mReachable;
    }

    public void setReachable(boolean reachable)
    {
        mReachable = reachable;
    }
}
