package com.alterel.android.opensea.input;

import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.PlayerRegistry;

/**
 * Collects touches, gestures and the accelerometer from the UI thread. Events are queued in game
 * coordinates (y grows upward) and drained on the game thread by InputGameInterface.
 */
public class InputSystem extends BaseObject
{
    public static final int EVENT_DOWN = 1;
    public static final int EVENT_UP = 3;
    public static final int EVENT_TAP = 4;
    public static final int EVENT_FLING = 5;
    public static final int EVENT_SCROLL = 6;

    public static final int MAX_EVENTS = 32;

    /** One queued event; x2 is the scroll end point's x, vx, vy the fling velocity. */
    public static class InputEvent
    {
        public int type;
        public float x;
        public float y;
        public float x2;
        public float vx;
        public float vy;
    }

    private final InputEvent[] mEvents = new InputEvent[MAX_EVENTS];
    private int mCount;

    private float mAccelX;

    public InputSystem()
    {
        super();
        for (int i = 0; i < MAX_EVENTS; i++)
        {
            mEvents[i] = new InputEvent();
        }
        reset();
    }

    @Override
    public synchronized void reset()
    {
        mCount = 0;
        mAccelX = 0.0f;
    }

    public void touchDown(float x, float y)
    {
        queue(EVENT_DOWN, x, y, 0, 0, 0);
    }

    /** Drags arrive as scroll events. */
    public void touchMove(float x, float y)
    {
    }

    public void touchUp(float x, float y)
    {
        queue(EVENT_UP, x, y, 0, 0, 0);
    }

    public void onSingleTapUpEvent(float x, float y)
    {
        queue(EVENT_TAP, x, y, 0, 0, 0);
    }

    /** Velocities stay in raw pixels per second, y pointing down as Android gives them. */
    public void onFlingEvent(float x, float y, float velocityX, float velocityY)
    {
        queue(EVENT_FLING, x, y, 0, velocityX, velocityY);
    }

    public void onScrollEvent(float x1, float y1, float x2, float y2, float distanceX, float distanceY)
    {
        queue(EVENT_SCROLL, x1, y1, x2, 0, 0);
    }

    public synchronized void setAcceleration(float x, float y, float z)
    {
        mAccelX = x;
    }

    public synchronized float getAccelX()
    {
        return mAccelX;
    }

    /**
     * Copies the queued events into out (up to its length), empties the queue and returns how many
     * were copied.
     */
    public synchronized int drainEvents(InputEvent[] out)
    {
        int count = Math.min(mCount, out.length);
        for (int i = 0; i < count; i++)
        {
            InputEvent src = mEvents[i];
            InputEvent dst = out[i];
            dst.type = src.type;
            dst.x = src.x;
            dst.y = src.y;
            dst.x2 = src.x2;
            dst.vx = src.vx;
            dst.vy = src.vy;
        }
        mCount = 0;
        return count;
    }

    // Screen y grows downward: flip it so that game y grows upward. An event arriving with a full
    // queue is dropped.
    private synchronized void queue(int type, float x, float y, float x2, float vx, float vy)
    {
        if (mCount < MAX_EVENTS)
        {
            float height = PlayerRegistry.getInstance().gameHeight;
            InputEvent e = mEvents[mCount++];
            e.type = type;
            e.x = x;
            e.y = height - y;
            e.x2 = x2;
            e.vx = vx;
            e.vy = vy;
        }
    }
}
