/*
 * Groups lightning effect radii, per-resolution draw offsets, cooldown and effect durations in
 * seconds, a type id and a cooldown lookup by hero power level.
 */
package com.alterel.android.opensea.def;

/**
 * Lightning definitions
 *
 */
public class Lightning {

	////////////////
	// Dimensions //
	////////////////

	public final static float 	BIG_RADIUS_EFFECT 				= 105.0f;
	public final static float 	SMALL_RADIUS_EFFECT 			= 90.0f;

	public final static float 	OFFSET_Y_MD							= -21.0f;
	public final static float 	OFFSET_Y_HD							= -224.0f;

	public final static float 	OFFSET_X_MD							= -249.0f;
	public final static float 	OFFSET_X_HD							= -245.0f;


	//////////////
	// Duration //
	//////////////
	// All time values are in Seconds

	public final static float DURATION_COOLDOWN = 2.0f;
	public final static float DURATION_COOLDOWN_GODS_WRATH = 0.5f;

	public final static float DURATION_LIGHTNING_EFFECT = 2.0f;

	public final static float DURATION_VIEW	= 0.5f;

	/////////
	// FSM //
	/////////

	public final static int TYPE_LIGHTNING						= 10;

	/////////
	// AI  //
	/////////

	public final static float DISTANCE_MAX_EFFECT			= 50.0f; 	          // Différence Max X Y pour trigger la collision

	public final static float OFFSET_Y_EFFECT			= -25.0f;

	//////////////
	// COOLDOWN //
	//////////////

	public static float getDurationCooldownByLevel (int heroPowerLevel) {

		float durationCoolDown;

		// Higher hero power levels shorten the cooldown: level 1 gives 3 seconds, level 2 gives 2,
		// level 3 gives 1. Any other level, such as 0, 4 or a negative value, takes the default
		// branch and gets 3 seconds, the same as level 1.
		switch (heroPowerLevel) {
			case 1:
				durationCoolDown = 3.0f;
				break;
			case 2:
				durationCoolDown = 2.0f;
				break;
			case 3:
				durationCoolDown = 1.0f;
				break;
			default:
				durationCoolDown = 3.0f;
				break;
		}

		return durationCoolDown;
	}
}
