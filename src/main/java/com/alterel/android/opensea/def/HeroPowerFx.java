/*
 * Defines the numeric hero type ids, numbered 1 to 13, along with movement, animation and timing
 * values for hero power elements. HeroPower.getPowerDuration switches on several of these ids, so
 * renumbering one changes which duration that hero receives.
 */
package com.alterel.android.opensea.def;

public class HeroPowerFx {

    /////////
    // FSM //
    /////////

    public final static int TYPE_MOSES          = 1;
    public final static int TYPE_PEON           = 2;
    public final static int TYPE_ELDER          = 3;
    public final static int TYPE_RUNNER         = 4;
    public final static int TYPE_SLOTH          = 5;
    public final static int TYPE_DRUNK          = 6;
    public final static int TYPE_DUMB           = 7;
    public final static int TYPE_JESS           = 8;
    public final static int TYPE_ELI            = 9;
    public final static int TYPE_ABE            = 10;
    public final static int TYPE_NOAH           = 11;
    public final static int TYPE_ADAM           = 12;
    public final static int TYPE_EVE            = 13;

    public final static float VELOCITY_HERO_POWER_ELEMENT_CYCLING    = 90.0f;


    // S-Curved Movement
    public final static float VELOCITY_NORMAL                            = -60.0f;
    /**
     * X_LIMIT and X_LIMIT_MIN hold the same value, 50, while Y_LIMIT, like VELOCITY_NORMAL above,
     * is negative.
     */
    public final static float X_LIMIT                                   = 50.0f;
    public final static float Y_LIMIT                                   = -36.0f;
    public final static float X_LIMIT_MIN                                   = 50.0f;

    // Animations
    public final static int[] ELI_ANIMATIONS     = {
            0,
            1,
            2,
            3,
            4
    };

    // Sinus move up down
    public final static float PERIOD_MIN_SINUS_HERO_POWER_ELEMENT               = 1.0f;
    /**
     * The minimum and maximum sine periods, 1.0 and 1.3, bound a range 0.3 wide.
     */
    public final static float PERIOD_MAX_SINUS_HERO_POWER_ELEMENT			    = 1.3f;
    public final static float AMPLITUDE_SINUS_HERO_POWER_ELEMENT                = 8.0f;
    public final static float MARGIN_HERO_POWER_ELEMENT                         = 15.0f;	// +/- X-axis margin.
    public final static float OFFSET_HERO_POWER_ELEMENT_SHIFT_BACK              = 80.0f;

    // Incoming / outgoing
    public final static float DURATION_ELEMENT_INCOMING      = 1.0f;
    public final static float DURATION_ELEMENT_OUTGOING      = 1.0f;
}
