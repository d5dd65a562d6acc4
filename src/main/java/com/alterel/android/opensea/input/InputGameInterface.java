package com.alterel.android.opensea.input;

import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.GameManager;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.struct.WaveObjectManager;

/**
 * Turns the player's input into actions on the sea, once a frame on the game thread: a tap
 * strikes lightning near a walker or splits / closes a wave, a fling swipes a split wave, a drag
 * slides it, and a hard sideways tilt swipes every split wave (swipe-all).
 */
public class InputGameInterface extends BaseObject
{
    /** Tilt (m/s2 along x) that triggers swipe-all, and the one under which it is armed again. */
    private static final float TILT_TRIGGER = 7.0f;
    private static final float TILT_RELEASE = 3.0f;

    private static final float VELOCITY_SWIPE_ALL = 1200.0f;
    private static final float VELOCITY_SWIPE_MAX = 2000.0f;

    private final InputSystem.InputEvent[] mEvents = new InputSystem.InputEvent[InputSystem.MAX_EVENTS];

    // Wave being dragged during the current gesture, and the finger-to-gap offset at its start
    private GameObject mDragWave;
    private float mDragOffsetX;
    private boolean mTilted;

    public InputGameInterface()
    {
        super();
        for (int i = 0; i < mEvents.length; i++)
        {
            mEvents[i] = new InputSystem.InputEvent();
        }
        reset();
    }

    @Override
    public void reset()
    {
        mDragWave = null;
        mDragOffsetX = 0.0f;
        mTilted = false;
    }

    @Override
    public void update(float timeDelta, BaseObject parent)
    {
        InputSystem input = sSystemRegistry.inputSystem;
        WaveObjectManager waves = sSystemRegistry.waveObjectManager;

        // The input runs before the sea in the frame: a level's waves must be in place for it
        waves.commitUpdates();

        int count = input.drainEvents(mEvents);
        for (int i = 0; i < count; i++)
        {
            InputSystem.InputEvent e = mEvents[i];
            switch (e.type)
            {
                case InputSystem.EVENT_DOWN:
                case InputSystem.EVENT_UP:
                    // a new gesture starts or the finger left: no wave is being dragged
                    mDragWave = null;
                    break;
                case InputSystem.EVENT_TAP:
                    tap(waves, e.x, e.y);
                    break;
                case InputSystem.EVENT_FLING:
                    fling(waves, e.x, e.y, e.vx, e.vy);
                    break;
                case InputSystem.EVENT_SCROLL:
                    drag(waves, e.x, e.y, e.x2);
                    break;
                default:
                    break;
            }
        }

        tilt(waves, input.getAccelX());
    }

    private void tap(WaveObjectManager waves, float x, float y)
    {
        // Lightning takes the tap when it strikes a walker
        if (waves.mayStrikeLightning(x, y))
        {
            return;
        }

        GameObject wave = waves.getWaveAt(y);
        if (wave == null)
        {
            return;
        }

        if (!wave.isSplit())
        {
            // Split here: the gap opens centred on the finger
            wave.getPosition().x = x;
            wave.getVelocity().x = 0.0f;
            wave.setTransition(1);
            wave.setGapSize(0.0f);
            wave.setClosing(false);
            wave.setSplit(true);
            wave.setOpening(true);
        }
        else
        {
            wave.setClosing(true);
        }
    }

    private void fling(WaveObjectManager waves, float x, float y, float velocityX, float velocityY)
    {
        GameObject wave = waves.getWaveAt(y);
        if (wave == null || !wave.isSplit() || Math.abs(velocityX) <= Math.abs(velocityY))
        {
            return;
        }

        // Raw pixels per second to game units per second
        float velocity = velocityX / PlayerRegistry.getInstance().positionScale;
        velocity = Math.max(-VELOCITY_SWIPE_MAX, Math.min(VELOCITY_SWIPE_MAX, velocity));
        wave.getTargetVelocity().x = velocity;
        wave.setTransition(4);
        mDragWave = null;

        PlayerRegistry.getInstance().gameManager.nbSwipe++;
    }

    private void drag(WaveObjectManager waves, float x1, float y1, float x2)
    {
        if (mDragWave == null)
        {
            GameObject wave = waves.getWaveAt(y1);
            if (wave == null || !wave.isSplit())
            {
                return;
            }
            mDragWave = wave;
            mDragOffsetX = wave.getPosition().x - x1;
        }

        if (!mDragWave.isSplit())
        {
            return;
        }

        // The gap follows the finger, keeping the offset it had when the drag began
        mDragWave.getTargetPosition().x = x2 + mDragOffsetX;
        mDragWave.setTransition(2);
    }

    private void tilt(WaveObjectManager waves, float accelX)
    {
        if (!waves.isSwipeAllEnabled())
        {
            mTilted = false;
            return;
        }

        if (!mTilted && Math.abs(accelX) > TILT_TRIGGER)
        {
            mTilted = true;
            // A positive x reading means the left edge is down: the sea runs to the left
            float velocity = accelX > 0 ? -VELOCITY_SWIPE_ALL : VELOCITY_SWIPE_ALL;
            if (waves.swipeAll(velocity) > 0)
            {
                GameManager gameManager = PlayerRegistry.getInstance().gameManager;
                gameManager.nbSwipeAll++;
            }
        }
        else if (mTilted && Math.abs(accelX) < TILT_RELEASE)
        {
            mTilted = false;
        }
    }
}
