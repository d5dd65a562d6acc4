/*
 * Holds the player's upgrade flags and upgrade levels, mirrored in the "OPEN_SEA_PREFS" shared
 * preferences. The constructor loads them through init, and save writes the same keys back, so
 * both methods must use identical key strings. checkUpgrade applies a finished mission's reward:
 * it reads from and writes to the PlayerRegistry singleton's inventories, world map updater and
 * game manager, then persists both the mission states and these fields.
 */
package com.alterel.android.opensea.struct;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterel.android.opensea.level.MissionData;
import com.alterel.android.opensea.level.MissionState;

public class UpgradeManager {
	private Context mContext;
	
	public MissionData missionData;
	
	public MissionState missionState;
	
	public boolean hasLightning;
	public boolean hasSwipeAll;
	
	public int upgradeLightningLevel;
	public int upgradeSwipeAllLevel;
	public int upgradeArkLevel;
	public int upgradeLoveLevel;
	public int upgradePathLevel;
	public int upgradeWalkOnWaterLevel;
	public int upgradeWrathLevel;
	
	public UpgradeManager(Context context) {
		mContext = context;
		init();
	}
	
	/**
	 * Changes only the in-memory values; nothing is stored until save is called.
	 */
	public void reset() {
		this.hasLightning = false;
		this.hasSwipeAll = false;
		
		this.upgradeLightningLevel = 1;
		this.upgradeSwipeAllLevel = 1;

		this.upgradeArkLevel = 1;
		this.upgradeLoveLevel = 1;
		this.upgradePathLevel = 1;
		this.upgradeWalkOnWaterLevel = 1;
		this.upgradeWrathLevel = 1;
	}
	
	/**
	 * A missing key gives level 1 and a false flag, the same values that reset sets.
	 */
	public void init () {
		SharedPreferences prefs = mContext.getSharedPreferences("OPEN_SEA_PREFS", Context.MODE_PRIVATE);
		hasLightning = prefs.getBoolean("HAS_LIGHNING", false);
		hasSwipeAll = prefs.getBoolean("HAS_SWIPE_ALL", false);
		upgradeLightningLevel = prefs.getInt("UPGRADE_LIGHNING_LEVEL", 1);
		upgradeSwipeAllLevel = prefs.getInt("UPGRADE_SWIPE_ALL_LEVEL", 1);
		upgradeArkLevel = prefs.getInt("UPGRADE_ARK_LEVEL", 1);
		upgradeLoveLevel = prefs.getInt("UPGRADE_LOVE_LEVEL", 1);
		upgradePathLevel = prefs.getInt("UPGRADE_PATH_LEVEL", 1);
		upgradeWalkOnWaterLevel  = prefs.getInt("UPGRADE_WALK_ON_WATER_LEVEL", 1);
		upgradeWrathLevel  = prefs.getInt("UPGRADE_WRATH_LEVEL", 1);
		
	}
	
	public void save() {
		SharedPreferences prefs = mContext.getSharedPreferences("OPEN_SEA_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("HAS_LIGHNING", hasLightning);
		editor.putBoolean("HAS_SWIPE_ALL", hasSwipeAll);
		editor.putInt("UPGRADE_LIGHNING_LEVEL", upgradeLightningLevel);
		editor.putInt("UPGRADE_SWIPE_ALL_LEVEL", upgradeSwipeAllLevel);
		editor.putInt("UPGRADE_ARK_LEVEL", upgradeArkLevel);
		editor.putInt("UPGRADE_LOVE_LEVEL", upgradeLoveLevel);
		editor.putInt("UPGRADE_PATH_LEVEL", upgradePathLevel);
		editor.putInt("UPGRADE_WALK_ON_WATER_LEVEL", upgradeWalkOnWaterLevel);
		editor.putInt("UPGRADE_WRATH_LEVEL", upgradeWrathLevel);
		
		editor.commit(); // TODO : avoid use commit on UI Thread
	}
	
	
	// called after completing a mission 
	public void checkUpgrade(int missionId) {
		
		MissionData md = PlayerRegistry.getInstance().missionDataInventory.get(missionId);
		PlayerRegistry.getInstance().missionStateInventory.get(missionId).setState(MissionState.STATE_DONE);
		
		
		// The level is set to the mission's value, not raised by one. Lightning and swipe-all also
		// turn on their availability flags.
		if(md.upgradeType.equals("UpgLightning")){
			upgradeLightningLevel = md.upgradeLevel;
			hasLightning = true;
		} else if(md.upgradeType.equals("UpgSwipeAll")) {
			upgradeSwipeAllLevel = md.upgradeLevel;
			hasSwipeAll = true;
		} else if(md.upgradeType.equals("UpgArk")){
				upgradeArkLevel = md.upgradeLevel;
		} else if(md.upgradeType.equals("UpgLove")){
				upgradeLoveLevel = md.upgradeLevel;
		} else if(md.upgradeType.equals("UpgPath")){
				upgradePathLevel = md.upgradeLevel;
		} else if(md.upgradeType.equals("UpgWoW")){
			upgradeWalkOnWaterLevel = md.upgradeLevel;
		} else if(md.upgradeType.equals("UpgWrath")){
			upgradeWrathLevel = md.upgradeLevel;
		}
		
		
		// visual impact on the worldmap of unlocking a new mission (via upgrade)
		PlayerRegistry.getInstance().worldMapUpdater.newItemUnlocked = true;
		PlayerRegistry.getInstance().worldMapUpdater.itemUnlockedId = missionId;
		// The unlocked mission id is recorded for the world map before the next branches are
		// unlocked from that mission.
		PlayerRegistry.getInstance().gameManager.unlockNextBranches(missionId, false);
		
		// Stores the mission states, then this manager's fields, so the new state survives a
		// restart.
		PlayerRegistry.getInstance().storeMissionStateInventory();
		save();
	}
}
