/*
 * Holds the active duration in seconds of each hero's power at levels 1 and 2, and looks one up by
 * hero type and level. The type ids come from HeroPowerFx, so the two files must agree on their
 * values; every level-2 duration here is longer than its level-1 counterpart.
 */
package com.alterel.android.opensea.def;

public class HeroPower {

    ///////////////
    // Duration  //
    ///////////////
    // All time values are in Seconds

    public final static float DURATION_ELI_POWER_LVL_1				= 9.5f;
    public final static float DURATION_ELI_POWER_LVL_2				= 15.5f;

    public final static float DURATION_NOAH_POWER_LVL_1				= 9.5f;
    public final static float DURATION_NOAH_POWER_LVL_2				= 15.5f;

    public final static float DURATION_ABE_POWER_LVL_1				= 14.0f;
    public final static float DURATION_ABE_POWER_LVL_2				= 23.5f;

    public final static float DURATION_JESS_POWER_LVL_1 				= 9.5f;
    public final static float DURATION_JESS_POWER_LVL_2 				= 15.5f;

    public final static float DURATION_LOVERS_POWER_LVL_1				= 14.0f;
    public final static float DURATION_LOVERS_POWER_LVL_2				= 23.5f;

    //////////////////////////////////////////////////////
    // METHODS                                          //
    //////////////////////////////////////////////////////

    /**
     * For a given power return it active duration, in seconds
     */
    public static float getPowerDuration(int type, int powerLevel) {
        // Fallback of 10 seconds, kept when the type matches no case (for example
        // HeroPowerFx.TYPE_MOSES, which is 1) or when the level is neither 1 nor 2, since the
        // inner switches have no default.
        float duration = 10.0f;

        // The HeroPowerFx type ids can serve as case labels only because they are static final int
        // constants; two labels with the same value would not compile here.
        switch (type){
            case HeroPowerFx.TYPE_NOAH:
                switch (powerLevel){
                    case 1:
                        duration = DURATION_NOAH_POWER_LVL_1;
                        break;
                    case 2:
                        duration = DURATION_NOAH_POWER_LVL_2;
                        break;
                }
                break;

            case HeroPowerFx.TYPE_ELI:
                switch (powerLevel){
                    case 1:
                        duration = DURATION_ELI_POWER_LVL_1;
                        break;
                    case 2:
                        duration = DURATION_ELI_POWER_LVL_2;
                        break;
                }
                break;

            // Lovers
            case 14:
                // The literal 14 picks the lovers durations; HeroPowerFx declares no constant with
                // that value.
                switch (powerLevel){
                    case 1:
                        duration = DURATION_LOVERS_POWER_LVL_1;
                        break;
                    case 2:
                        duration = DURATION_LOVERS_POWER_LVL_2;
                        break;
                }
                break;

            case HeroPowerFx.TYPE_JESS:
                switch (powerLevel){
                    case 1:
                        duration = DURATION_JESS_POWER_LVL_1;
                        break;
                    case 2:
                        duration = DURATION_JESS_POWER_LVL_2;
                        break;
                }
                break;

            // Example: type 10 (TYPE_ABE) with level 2 reaches this case and yields 23.5 seconds,
            // while the same type at level 3 matches neither inner case and yields 10.
            case HeroPowerFx.TYPE_ABE:
                switch (powerLevel){
                    case 1:
                        duration = DURATION_ABE_POWER_LVL_1;
                        break;
                    case 2:
                        duration = DURATION_ABE_POWER_LVL_2;
                        break;
                }
                break;
        }

        return duration;
    }
}
