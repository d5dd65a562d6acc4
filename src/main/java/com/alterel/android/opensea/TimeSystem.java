package com.alterel.android.opensea;

import com.alterel.android.opensea.struct.BaseObject;

/**
 * The level clock, advanced once a frame by the MainLoop. Both times count the seconds played
 * since the last reset() (the level start).
 */
public class TimeSystem extends BaseObject
{
    private float mGameTime;
    private float mRealTime;

    public TimeSystem()
    {
        super();
        reset();
    }

    @Override
    public void reset()
    {
        mGameTime = 0.0f;
        mRealTime = 0.0f;
    }

    @Override
    public void update(float timeDelta, BaseObject parent)
    {
        mRealTime += timeDelta;
        mGameTime += timeDelta;
    }

    public float getGameTime()
    {
        return mGameTime;
    }

    public float getRealTime()
    {
        return mRealTime;
    }
}
