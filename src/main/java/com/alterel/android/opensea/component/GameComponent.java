package com.alterel.android.opensea.component;

import com.alterel.android.opensea.struct.PhasedObject;

/**
 * A piece of behaviour of a GameObject. A GameObject updates its components in ascending phase,
 * so a component's phase (setPhase(ComponentPhases.X.ordinal())) says when it runs in the frame.
 */
public abstract class GameComponent extends PhasedObject {

    /** Component phases, in the order they run each frame. */
    public enum ComponentPhases {
        MOVEMENT,               // move
        ANIMATION,              // pick the animation for the state
        PRE_DRAW,               // choose the frame to draw
        DRAW                    // schedule drawing
    }

    public GameComponent() {
        super();
    }
}
