package com.alterel.android.opensea.def;

/**
 * Ark tuning values. Durations are in seconds.
 */
public class Ark {

    ////////////////
    // Dimensions //
    ////////////////

    public final static float		HEIGHT										= 107.0f;


    public final static float 	DISTANCE_WATER_TOLERANCE 	= 17.0f;		// The minimum margin the ark can collide with water along the Y axis

    //  Collision
    /**
     * Radius of the ark when reacting to events and hazards
     */
    public static final float BIG_RADIUS_REACTIVITY = 92.0f;

    /**
     * Each reactivity radius exceeds its contact radius (92 over 75, 82 over 65), so reaction
     * begins before contact.
     */
    public static final float SMALL_RADIUS_REACTIVITY = 82.0f;

    /**
     * Offset applied to the ark for small radius contact/collision sub-processes
     */
    public static final float OFFSET_X = 0.0f;
    /**
     * Applies only to the small radius sub-processes, per the note above.
     */
    public static final float OFFSET_Y = -4.0f;

    /**
     * Radius of the ark when contacting events and hazards.
     */
    public static final float BIG_RADIUS_CONTACT = 75.0f;

    /**
     * Radius of the ark when contacting events and hazards.
     */
    public static final float SMALL_RADIUS_CONTACT = 65.0f;

    public static final float LIMIT_X		    = 50.0f;
    public static final float LIMIT_TOP         = 10.0f;
    public static final float LIMIT_BOTTOM     	= 50.0f;
    public static final float OFFSET_UNLOAD_Y   = 58.0f;


    /**
     * here below are the handling of the chances of colliding/gathering people/animals
     */

    public static final float DISTANCE_MIN_TO_REACH_GUIDING_POSITION = 5.0f;							// Minimal distance from target entrance of the ark allowing the animal to be "onboard"
    public static final float DISTANCE_MAX_TO_ENABLE_ARK = 80.0f;
    /**
     * Smaller than the enable distance of 80, so loading needs a closer approach than enabling.
     */
    public static final float DISTANCE_MAX_TO_LOAD_PEOPLE = 70.0f;

    //Collision & VFX
    public static final float RADIUS_DOVE_HD									= 65.0f;
    public static final float RADIUS_DOVE_MD									= 42.0f;

    /**
     * Seconds between two unloadings.
     */
    public static final float DELAY_BETWEEN_UNLOADINGS = 0.2f;

    ////////
    // FX //
    ////////

    public final static float DURATION_APPEARING = 0.4f;

    // Tween
        public final static float DURATION_TWEEN_ALPHA_IN       = 0.2f;
        public final static float DURATION_TWEEN_ALPHA_OUT      = 0.5f;

        public final static float DURATION_TWEEN_SCALING_IN     = 0.2f;
        public final static float DURATION_TWEEN_SCALING_OUT    = 0.2f;

    //Disappearing Ark View FX
        public final static float DURATION_DISAPPEARING_TOTAL 			= 1.7f;						// The duration of the whole disappearing sequence for the ark
        /**
         * Part of the 1.7 s total disappearing sequence.
         */
        public  final static float DURATION_DISAPPEARING_TEMPO 			= 1.0f;

        // Dove FX
        public  final static float DURATION_DOVE_RISE 					= 1.0f;
        public  final static float DURATION_DOVE_DROP					= 1.0f;
        /**
         * Seconds.
         */
        public  final static float DURATION_MAX_OFF_WATER_BEFORE_UNLOADING = 1.5f; // Seconds

    //////////////
    // Movement //
    //////////////

    public final static float VELOCITY_SAILING							= 500.0f;	// velocity of the ark when floating on the sea

    /////////
    // FSM //
    /////////

    public static final int STATE_INIT                                  = 0;
    /**
     * States are numbered 0 to 8, and each OFF value sits one below its ON counterpart.
     */
    public static final int STATE_APPEARING						        = 1;
    public static final int STATE_FLOATING_OFF							= 2;
    public static final int STATE_FLOATING_ON							= 3;
    public static final int STATE_GROUNDED_OFF							= 4;
    public static final int STATE_GROUNDED_ON							= 5;
    public static final int STATE_UNLOADING								= 6;
    public static final int STATE_DISAPPEARING							= 7;
    public static final int STATE_DISAPPEARED							= 8;
}
