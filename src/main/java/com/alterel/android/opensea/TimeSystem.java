package com.alterel.android.opensea;

import com.alterel.android.opensea.struct.BaseObject;

/**
 * The level clock, advanced once a frame by the MainLoop. Both times count the seconds played
 * since the last reset() (the level start).
 */
public class TimeSystem extends BaseObject
{
    private float mGameTime;

    public TimeSystem()
    {
        super();
        reset();
    }

    @Override
    public void reset()
    {
        mGameTime = 0.0f;
    }

    @Override
    public void update(float timeDelta, BaseObject parent)
    {
        mGameTime += timeDelta;
    }

    public float getGameTime()
    {
        return mGameTime;
    }

    /** The game runs at real speed: the same clock. */
    public float getRealTime()
    {
        return mGameTime;
    }
}
