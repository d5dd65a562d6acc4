package com.alterel.android.opensea.def;

/**
 * Define All key name for a passing values in a intent.
 * usefull  for keeping all key name to avoid user mistake.
 */
public class IntentKey {
    // Key values for Challenge activity
    public static final String MISSION_ID = "MISSION_ID";
    /**
     * Each value is the key text itself, so the sender and receiver must use the same constant.
     */
    public static final String CHALLENGE_ID = "CHALLENGE_ID";
    public static final String BEAT_MISSION = "BEAT_MISSION";
    public static final String BACK_PRESSED = "BACK_PRESSED";

    public static final String NUM_PAGE_HELP = "NUM_PAGE_HELP";
    public static final String RETRY = "RETRY"; //If we must return to game
    public static final String DATA_FROM_DEMO = "DATA_FROM_DEMO";


    // Values  from game
    public static final String SCORE = "SCORE";

    // Values for map
    public static final String UPDATE_PASTILLE = "UPDATE_PASTILLE";

    public static boolean pp() {

        // Always true; takes no input.
        return true;
    }
}
