/*
 * Looks up localized text and drawables by resource names built from parts joined by underscores:
 * a field such as "mission", an optional type, an optional state suffix and, for text only, a
 * numeric id. Lookups use Resources.getIdentifier with the fixed package
 * "com.alterel.android.opensea.uii", so the resources must be found there whatever the calling
 * context's package. A missing resource gives "" for text and null for a drawable rather than an
 * exception. The get helpers below only fix the field and type for one kind of screen element.
 */
package com.alterel.android.opensea.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alterel.android.opensea.level.MissionState;

public class ResUtils
{
	public static final String FIELD_MISSION       = "mission";
	public static final String FIELD_CHALLENGE     = "challenge";
	public static final String FIELD_GATE          = "gate";
	public static final String FIELD_WORLDMAP      = "worldmap";
	public static final String FIELD_UPGRADE       = "upgrade";
	public static final String FIELD_PROMISED_LAND = "promised_land";
	public static final String FIELD_DEBRIEFING    = "debriefing";
	public static final String FIELD_BRIEFING      = "briefing";
	public static final String FIELD_HELP          = "help";
	
	/**
	 * Suffixes appended for MissionState values; they must match the resource names exactly.
	 */
	public static final String STATE_OUT_OF_REACH = "out_of_reach";
	public static final String STATE_LOCKED       = "locked";
	public static final String STATE_UNLOCKED     = "unlocked";
	public static final String STATE_DONE = "done";
	public static final String STATE_1_STAR       = "done_1star";
	public static final String STATE_2_STARS      = "done_2stars";
	public static final String STATE_3_STARS      = "done_3stars";
	
	public final static String TYPE_NAME_UC   = "name_uc";
	public final static String TYPE_NAME      = "name";
	public final static String TYPE_TIP       = "tip";
	public final static String TYPE_TITLE     = "title";
	public final static String TYPE_TEXT      = "title";
	public final static String TYPE_DESC      = "desc";
	
	public static String getText(Context context, String field, String type, int state, int id)
	{
    	int textId;
    	String text = "";
		// Example: getChallengeTitle(context, MissionState.STATE_LOCKED, 5) builds
		// "challenge_title_locked_5", and getMissionName(context, 3) builds "mission_title_3".
		StringBuilder textRsName = new StringBuilder(field);
		if(type != null)
		{
			textRsName.append("_").append(type);
		}
		// -1 skips the state part; any value other than the four cases below also adds no suffix,
		// leaving the name without a state part.
		if(state != -1)
		{
			// Cell states: 1 locked, 2 unlocked, 3 done, 7 out of reach
			switch(state)
	    	{
		    	case MissionState.STATE_OUT_OF_REACH:
		    		textRsName.append("_").append(STATE_OUT_OF_REACH);
			    	break;
			    	
		    	case MissionState.STATE_LOCKED:
		    		textRsName.append("_").append(STATE_LOCKED);
			    	break;
			    	
		    	case MissionState.STATE_UNLOCKED:
		    		textRsName.append("_").append(STATE_UNLOCKED);
			    	break;
			    	
		    	
		    	case MissionState.STATE_DONE:
		    		textRsName.append("_").append(STATE_DONE);
			    	break;
	    	}
		}
		textRsName.append("_").append(id);
		
		// getIdentifier returns 0 when no string resource has that name, which leaves text as "".
		textId = context.getResources().getIdentifier(textRsName.toString(), "string", "com.alterel.android.opensea.uii");
		if(textId != 0)
		{
			text = context.getResources().getString(textId);
		}
		
		return text;
	}
	
	public static Drawable getDrawable(Context context, String field, String type, String type2, int state)
	{
		Drawable drawable = null;
		int drawableId;
		// Unlike getText, no id is appended, and type and type2 are each skipped when null.
		StringBuilder drawableRsName = new StringBuilder(field);
		
		if(type != null) drawableRsName.append("_").append(type);
		if(type2 != null) drawableRsName.append("_").append(type2);
		
		// Example: getPastilleDrawable(context, "mission", null, MissionState.STATE_UNLOCKED)
		// builds "worldmap_mission_unlocked".
		if(state != -1)
		{
			// Cell states: 1 locked, 2 unlocked, 3 done, 4-6 done with 1-3 stars, 7 out of reach
			switch(state)
	    	{
		    	case MissionState.STATE_OUT_OF_REACH:
		    		drawableRsName.append("_").append(STATE_OUT_OF_REACH);
			    	break;
		    	
		    	case MissionState.STATE_LOCKED:
		    		drawableRsName.append("_").append(STATE_LOCKED);
			    	break;
			    	
		    	case MissionState.STATE_UNLOCKED:
		    		drawableRsName.append("_").append(STATE_UNLOCKED);
			    	break;
			    	
		    	case MissionState.STATE_DONE:
		    		drawableRsName.append("_").append(STATE_DONE);
			    	break;
			    	
		    	case MissionState.STATE_1_STAR:
		    		drawableRsName.append("_").append(STATE_1_STAR);
			    	break;
			    	
		    	case MissionState.STATE_2_STARS:
		    		drawableRsName.append("_").append(STATE_2_STARS);
			    	break;
			    	
		    	case MissionState.STATE_3_STARS:
		    		drawableRsName.append("_").append(STATE_3_STARS);
			    	break;
	    	}
		}
		
		drawableId = context.getResources().getIdentifier(drawableRsName.toString(), "drawable", "com.alterel.android.opensea.uii");
		// When no drawable has that name the method returns null, so callers must check before
		// use.
		if(drawableId != 0)
		{
			drawable = context.getResources().getDrawable(drawableId);
		}
		return drawable;
	}

	/**
	 * World map markers always use the "worldmap" field.
	 */
	public static Drawable getPastilleDrawable(Context context, String type, String type2, int state)
	{
		return getDrawable(context, FIELD_WORLDMAP, type, type2, state);
	}
	
	/**
	 * Mission and help texts, and the challenge name, upper-case name and tip, pass -1, so their
	 * names never carry a state part.
	 */
	public static String getMissionName(Context context, int id)
	{
		return getText(context, FIELD_MISSION, TYPE_TITLE, -1, id);
	}
	
	public static String getMissionDesc(Context context, int id)
	{
		return getText(context, FIELD_MISSION, TYPE_DESC, -1, id);
	}
	
	/**
	 * Challenge, gate, upgrade and promised-land texts include the caller's state, so each state
	 * needs its own string resource, such as "gate_desc_unlocked_2".
	 */
	public static String getChallengeTitle(Context context, int state, int id)
	{
		return getText(context, FIELD_CHALLENGE, TYPE_TITLE, state, id);
	}

	public static String getChallengeDesc(Context context, int state, int id)
	{
		return getText(context, FIELD_CHALLENGE, TYPE_DESC, state, id);
	}
	
	public static String getChallengeName(Context context, int id)
	{
		return getText(context, FIELD_CHALLENGE, TYPE_NAME, -1, id);
	}

	public static String getChallengeNameUpperCase(Context context, int id)
	{
		return getText(context, FIELD_CHALLENGE, TYPE_NAME_UC, -1, id);
	}

	public static String getChallengeTip(Context context, int id)
	{
		return getText(context, FIELD_CHALLENGE, TYPE_TIP, -1, id);
	}

	public static String getGateTitle(Context context, int state, int id)
	{
		return getText(context, FIELD_GATE, TYPE_TITLE, state, id);
	}

	public static String getGateDesc(Context context, int state, int id)
	{
		return getText(context, FIELD_GATE, TYPE_DESC, state, id);
	}

	public static String getUpgradeTitle(Context context, int state, int id)
	{
		return getText(context, FIELD_UPGRADE, TYPE_TITLE, state, id);
	}

	public static String getUpgradeDesc(Context context, int state, int id)
	{
		return getText(context, FIELD_UPGRADE, TYPE_DESC, state, id);
	}

	public static String getPromisedLandTitle(Context context, int state, int id)
	{
		return getText(context, FIELD_PROMISED_LAND, TYPE_TITLE, state, id);
	}

	public static String getPromisedLandDesc(Context context, int state, int id)
	{
		return getText(context, FIELD_PROMISED_LAND, TYPE_DESC, state, id);
	}

	public static String getHelpTitle(Context context, int id)
	{
		return getText(context, FIELD_HELP, TYPE_TITLE, -1, id);
	}

	public static String getHelpDesc(Context context, int id)
	{
		return getText(context, FIELD_HELP, TYPE_DESC, -1, id);
	}
}
