package com.alterel.android.opensea.component;

import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.util.Lerp;

/**
 * Drives a wave along x each frame in the MOVEMENT phase: first recenter it, then apply any
 * requested state, set velocity from that state, sway the visual offset, move, and finally run the
 * gap opening or closing.
 */
public class WaveMovementComponent extends GameComponent {

    public static int TYPE_NONE = 0;
    public static int TYPE_IDLING = 1;
    public static int TYPE_POSITION_TARGETED = 2;
    public static int TYPE_VELOCITY_TARGETED = 3;

    private int mCount;

    private float mOscillationPhase;
    private float mPeriod;

    public WaveMovementComponent() {
        // Set component phase
        setPhase(GameComponent.ComponentPhases.MOVEMENT.ordinal());
    }

    @Override
    public void reset() {
        // Only mCount is cleared; the oscillation phase and period stay as set.
        mCount= 0;
    }

    @Override
    public void update(float timeDelta, BaseObject parent) {
        // Get object
        GameObject wave = (GameObject) parent;

        // Bring the wave back towards the center if it went out of bounds
        refocus(wave);

        // If new state was requested, consume it
        if (wave.getTransition() != 0) {
            // Applied before the state checks below, so a requested state already drives velocity
            // in this same frame.
            switchState(wave, wave.getTransition());
        }

        // Depending on state
        if (wave.getState() == 4) {
            // Swipe towards target position
            swipe(timeDelta, wave);
        } else if (wave.getState() == 2) {
            // Slide towards target position
            slide(timeDelta, wave);
        }

        // Writes only the visual offset, never the position. mPeriod must be non-zero first,
        // otherwise the offset turns NaN.
        oscillate(wave);

        // Integrated after swipe or slide set the velocity, so their value takes effect this
        // frame. Only x moves here.
        wave.getPosition().x += wave.getVelocity().x * timeDelta;

        // Closing is checked first, so it wins when both flags are set.
        if (wave.isClosing()) {
            close(timeDelta, wave);

        } else if (wave.isOpening()) {
            open(timeDelta, wave);

        } else {
            // Display default opacity (in case some transition was not completed properly)
            wave.setOpacityLeft(1.0f);
            wave.setOpacityRight(1.0f);

        }
    }

    /**
     * Limits widen by half the gap. With gameWidth 480 and a 240 gap they are -120 and 600. A wave
     * past either limit is stepped back by whole border widths until it crosses the center, and
     * any split is collapsed.
     */
    public void refocus(GameObject wave) {

        float gameWidth = PlayerRegistry.getInstance().gameWidth;

        float xLeftLimit    = Math.min(0.0f, -wave.getGapSize()/2.0f);
        float xRightLimit   = Math.max(gameWidth, wave.getGapSize()/2.0f + gameWidth);

        float x = wave.getPosition().x;

        float widthBorderLeft = sSystemRegistry.waveObjectManager.bmpWidthBorderLeft;

        if (x < xLeftLimit) {
            // bmpWidthBorderLeft must be positive or this loop never ends.
            while (wave.getPosition().x < gameWidth/2.0f) {
                wave.getPosition().x += widthBorderLeft;
            }
            wave.setSplit(false);
            wave.setGapSize(0.0f);
            wave.setOpening(false);
            wave.setClosing(false);
            return;

        } else if (xRightLimit < x) {
            while (wave.getPosition().x > gameWidth/2.0f) {
                wave.getPosition().x -= widthBorderLeft;
            }
            wave.setSplit(false);
            wave.setGapSize(0.0f);
            wave.setOpening(false);
            wave.setClosing(false);
            return;
        }
    }

    /**
     * Runs at full target velocity for 0.5 s. It then interpolates toward 0 over the next second
     * and stops, returning to state 1 once past 1.5 s.
     */
    public void swipe(float timeDelta, GameObject wave) {
        // Compute state duration
        float elapsed = wave.getStateDuration();

        // Until fully slide
        if (elapsed > 1.5000001f) {
            // Stop and go back to fixed
            wave.getVelocity().x = 0.0f;
            wave.switchState(1, true);

        } else if (elapsed > 0.5f) {
            // Slow down
            wave.getVelocity().x = Lerp.lerp(
                    wave.getTargetVelocity().x,
                    0.0f,
                    1.0000001f,
                    elapsed - 0.5f);

        } else  {
            // Go at full speed
            wave.getVelocity().x = wave.getTargetVelocity().x;
        }
    }

    /**
     * Speed is proportional to the remaining distance and capped. After 1 s it stops even if the
     * target was not reached.
     */
    public void slide(float timeDelta, GameObject wave) {
        // If slide is done...
        if (wave.getStateDuration() > 1.0f) {
            // ...stop here
            wave.getVelocity().x = 0.0f;
            // And go back to fixed
            wave.switchState(1, true);

        } else {
            // Get distance from final destination
            float tx = wave.getTargetPosition().x;
            float x = wave.getPosition().x;
            float speedMax = wave.getVelocityMax().x;

            // Example: 30 away with a max of 200 gives 120 toward the target; 100 away is capped
            // at 200.
            wave.getVelocity().x = Math.min(Math.abs(tx - x) * 4.0f, speedMax) * Math.signum(tx - x);
        }
    }

    public void oscillate(GameObject wave) {
        // Get actual game time
        float t = sSystemRegistry.timeSystem.getGameTime();
        wave.getOffsetVisual().x = 3.0f * (float) Math.sin((Math.PI*2) / mPeriod * t + mOscillationPhase);
    }

    /**
     * Opacity rises 30 per second, so from 0 it passes 0.5 in about 1/60 s. The gap then grows 700
     * per second up to 240, which takes about 0.34 s. Only the left opacity is read; the right
     * copies it.
     */
    public void open(float timeDelta, GameObject wave) {
        // Fade-in like there's no tomorrow
        float deltaFade = timeDelta * 30.0f;
        float opacity = Math.min(wave.getOpacityLeft() + deltaFade, 1.0f);

        // Once wave is half faded in, start widening the gap
        if (opacity > 0.5f) {
            // Left wave moves right, right wave moves left
            float deltaGapWidth = timeDelta * 700.0f;
            float gapSize = wave.getGapSize() + deltaGapWidth;

            if (gapSize > 240.0f) {
                gapSize = 240.0f;
                // Opening is over
                opacity = 1.0f;
                wave.setOpening(false);
            }

            wave.setGapSize(gapSize);
        }

        wave.setOpacityLeft(opacity);
        wave.setOpacityRight(opacity);
    }

    /**
     * The gap shrinks first at 700 per second, and fading starts only once it reaches 0. At zero
     * opacity the wave is unsplit and its opacity is restored to 1.
     */
    public void close(float timeDelta, GameObject wave) {
        // Shrink the gap
        float deltaGapWidth = timeDelta * 700.0f;
        float gapSize = Math.max(wave.getGapSize() - deltaGapWidth, 0.0f);

        // Check size of the gap, once it's 0...
        if (gapSize == 0.0f) {
            // ...start fading out
            float deltaFade = timeDelta * 30.0f;
            float opacity = Math.max(wave.getOpacityLeft() - deltaFade, 0.0f);

            // Wave is now fully faded out
            if (opacity == 0.0f) {
                wave.setClosing(false);

                wave.setSplit(false);

                // Debug force opacity to the original
                wave.setOpacityLeft(1.0f);
                wave.setOpacityRight(1.0f);
            } else {
                // Fading anim continue
                wave.setOpacityLeft(opacity);
                wave.setOpacityRight(opacity);
            }
        }

        wave.setGapSize(gapSize);
    }

    /**
     * Always returns true.
     */
    public boolean switchState(GameObject wave, int newState) {

        wave.switchState(newState, true);
        return true;
    }

    public void setOscillationPhase(float oscillationPhase) {
        this.mOscillationPhase = oscillationPhase;
    }

    /**
     * Must be non-zero before the first update, since oscillate divides by it.
     */
    public void setPeriod(float period) {
        mPeriod = period;
    }
}
