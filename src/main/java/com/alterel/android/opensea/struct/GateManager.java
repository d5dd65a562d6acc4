package com.alterel.android.opensea.struct;

import android.content.Context;

import com.alterel.android.opensea.level.MissionData;
import com.alterel.android.opensea.level.MissionDataInventory;
import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.SparseArray;

/**
 * Opens the gates (once enough stars are won on trial missions) and the promised land.
 */
public class GateManager {

	public GateManager(Context context) {
	}

	/**
	 * Sum of the stars of the trial missions: state 4 gives one, 5 two, 6 three.
	 */
	public int countStars() {
		int nbStars = 0;
		SparseArray<MissionState> missionStateMap = PlayerRegistry.getInstance().missionStateInventory
				.getMissionStateMap();

		int nbMissions = missionStateMap.size();
		for (int i = 0; i < nbMissions; i++) {
			MissionState missionState = missionStateMap.valueAt(i);
			int state = missionState.getState();
			if (missionState.getType().equals("Trial") && state >= MissionState.STATE_1_STAR
					&& state <= MissionState.STATE_3_STARS) {
				nbStars += state - MissionState.STATE_DONE;
			}
		}
		return nbStars;
	}

	public boolean checkUnlockGate(int nbStarsToOpen) {
		return countStars() >= nbStarsToOpen;
	}

	public void openGate(int gateId) {
		openItem(gateId);
	}

	public void openPromisedLand(int promisedLandId) {
		openItem(promisedLandId);
	}

	/**
	 * Marks the item done, lets the world map reveal the path leaving it, unlocks the next
	 * branches and stores the states.
	 */
	private void openItem(int itemId) {
		DebugLog.nav(this, "open item " + itemId);
		PlayerRegistry.getInstance().missionStateInventory.get(itemId).setState(MissionState.STATE_DONE);

		PlayerRegistry.getInstance().worldMapUpdater.newItemUnlocked = true;
		PlayerRegistry.getInstance().worldMapUpdater.itemUnlockedId = itemId;
		PlayerRegistry.getInstance().gameManager.unlockNextBranches(itemId, false);

		PlayerRegistry.getInstance().storeMissionStateInventory();
	}

	/**
	 * Unlocks each locked gate that has been reached and whose stars are won.
	 */
	public static void updateGates(boolean save) {
		PlayerRegistry registry = PlayerRegistry.getInstance();
		SparseArray<MissionState> missionStateMap = registry.missionStateInventory.getMissionStateMap();
		MissionDataInventory missionDataInventory = registry.missionDataInventory;

		int nbMissions = missionStateMap.size();
		for (int i = 0; i < nbMissions; i++) {
			MissionState missionState = missionStateMap.valueAt(i);
			MissionData missionData = missionDataInventory.get(missionState.getMissionId());
			if (missionData != null && missionData.bGate
					&& missionState.getState() == MissionState.STATE_LOCKED
					&& missionState.isReachable()
					&& registry.gateManager.checkUnlockGate(missionData.nbStarsToOpen)) {
				DebugLog.nav(registry.gateManager, "gate unlocked " + missionState.getMissionId());
				missionState.setState(MissionState.STATE_UNLOCKED);
				registry.worldMapUpdater.itemIdListToUpdate.put(missionState.getMissionId(),
						missionState.getMissionId());
			}
		}

		if (save) {
			registry.storeMissionStateInventory();
		}
	}
}
