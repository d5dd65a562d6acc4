/*
 * Describes one analytics event as a flat record that RemoteLoggerTask posts field by field. Each
 * constructor fills the fields it takes and zeroes the rest. It copies userId from the player
 * registry and stamps dt with the current time. So an entry records when it was built, not when it
 * was sent.
 */
package com.alterel.android.opensea.util;

import com.alterel.android.opensea.struct.PlayerRegistry;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameLog
{
	/**
	 * The number, not the constant name, goes out as eventId; codes are grouped in ranges, such as
	 * 10 to 15 for mission events and 101 to 104 for settings and help.
	 */
	public final static int EVENT_APP_FIRST_INSTALL  = 1;
	public final static int EVENT_APP_UPGRADE        = 3;
	public final static int EVENT_NEW_GAME           = 4;
	public final static int EVENT_BEGIN_MISSION      = 10;
	public final static int EVENT_END_MISSION_SUCCESS = 11;
	public final static int EVENT_END_MISSION_FAILED = 12;
	public final static int EVENT_ABORT_MISSION      = 13;
	public final static int EVENT_END_MISSION_COMPLETE = 14;
	public final static int EVENT_RETRY_MISSION      = 15;
	public final static int EVENT_BEGIN_CHALLENGE    = 21;
	public final static int EVENT_END_CHALLENGE      = 22;
	public final static int EVENT_QUIT               = 99;
	public final static int EVENT_SET_SFX_ON         = 101;
	public final static int EVENT_SET_SFX_OFF        = 102;
	public final static int EVENT_DISPLAY_HELP_MENU  = 103;
	public final static int EVENT_DISPLAY_HELP_IN_GAME = 104;
	public final static int EVENT_CLICK_WORLDMAP     = 60;
	public final static int EVENT_NB_LIGTHNING       = 50;
	public final static int EVENT_NB_SWIPE           = 51;
	public final static int EVENT_NB_SWIPE_ALL       = 52;
	public final static int EVENT_HAS_PLAYED_DEMO    = 80;
	public final static int EVENT_HAS_FINISHED_DEMO  = 81;
	
	
	private final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * No time zone or locale is given, so timestamps use the device defaults.
	 */
	private final static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_FORMAT);
	
	public int     eventId;
	public long    userId;
	public int     missionId;
	public int     score;
	public int     state;
	public String  dt;
	/**
	 * Left at 0 by every constructor except the first one.
	 */
	public float   time;
	public String  text;

	public GameLog(int eventId, int missionId, int score, int state, float time, String text)
	{
		this.eventId = eventId;
		this.userId  = PlayerRegistry.getInstance().userId;
		this.missionId = missionId;
		this.score = score;
		this.state = state;
		this.time  = time;
		// A null text becomes "", so every constructor leaves text non-null for the posted form.
		this.text  = (text == null)?"":text;
		
		this.dt = DATE_FORMATTER.format(new Date());
	}

	/**
	 * Takes a score and state but no time or text.
	 */
	public GameLog(int eventId, int missionId, int score, int state)
	{
		this.eventId = eventId;
		this.userId  = PlayerRegistry.getInstance().userId;
		this.missionId = missionId;
		this.score = score;
		this.state = state;
		this.time  = 0;
		// With no text parameter, the right-hand text is the field itself, which is still null
		// here, so text ends as "".
		this.text  = (text == null)?"":text;
		
		this.dt = DATE_FORMATTER.format(new Date());
	}

	public GameLog(int eventId, int missionId, int score)
	{
		this.eventId = eventId;
		this.userId  = PlayerRegistry.getInstance().userId;
		this.missionId = missionId;
		this.score = score;
		this.state = 0;
		this.time  = 0;
		// As in the constructor above, text reads the unset field and ends as "".
		this.text  = (text == null)?"":text;
		
		this.dt = DATE_FORMATTER.format(new Date());
	}

	/**
	 * Sets state and text but no score, so such an event posts score 0.
	 */
	public GameLog(int eventId, int missionId, int state, String text)
	{
		this.eventId = eventId;
		this.userId  = PlayerRegistry.getInstance().userId;
		this.missionId = missionId;
		this.score = 0;
		this.state = state;
		this.time  = 0;
		this.text  = (text == null)?"":text;
		
		this.dt = DATE_FORMATTER.format(new Date());
	}

	/**
	 * For events that carry only a message, with mission, score and state all 0.
	 */
	public GameLog(int eventId, String text)
	{
		this.eventId = eventId;
		this.userId  = PlayerRegistry.getInstance().userId;
		this.missionId = 0;
		this.score = 0;
		this.state = 0;
		this.time  = 0;
		this.text  = (text == null)?"":text;
		
		this.dt = DATE_FORMATTER.format(new Date());
	}
	
	/**
	 * The bare form: only the event code, user id and timestamp carry data.
	 */
	public GameLog(int eventId)
	{
		this.eventId = eventId;
		this.userId  = PlayerRegistry.getInstance().userId;
		this.missionId = 0;
		this.score = 0;
		this.state = 0;
		this.time  = 0;
		this.text  = "";
		
		this.dt = DATE_FORMATTER.format(new Date());
	}
}
