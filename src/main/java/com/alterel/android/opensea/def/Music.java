/*
 * Relative paths of the Ogg music tracks, one for the title screen and two for gameplay.
 */
package com.alterel.android.opensea.def;

public class Music {

	/////////////////
	// Music Paths //
	/////////////////

	// Title
	public static final String PATH_INTRO_FLUTE = "music/music_intro_flute.ogg";

	// Game
	public static final String PATH_EXODUS = "music/music_paced_exodus.ogg";
	public static final String PATH_POPEYE = "music/music_desert_spinach.ogg";
}
