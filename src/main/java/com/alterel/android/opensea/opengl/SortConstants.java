package com.alterel.android.opensea.opengl;

/**
 * Provides a set of sensible constants that
 * control how the texture usage and drawing order
 * play together.
 */
public class SortConstants
{
    /**
     * Larger values lie further in front, with FADE frontmost. MISSILE_EXPLOSION sits just above
     * MISSILE, and LIGHTNING_ZONE sits just above BACKGROUND.
     */
    public static final int BACKGROUND = -10000;
    public static final int TREASURE = -5000;
    public static final int LIGHTNING_ZONE = -9900;
    public static final int DEVIL_BOAT = 50000;
    public static final int LIGHTNING = 60000;
    public static final int MISSILE = 55000; 
    public static final int NOAHS_ARK = 56000;
    public static final int HERO_POWER_EFFECT = 80000;
    public static final int MISSILE_EXPLOSION = MISSILE + 10; 
    public static final int HUD = 100000;
    public static final int FADE = 200000; // Most front
}
