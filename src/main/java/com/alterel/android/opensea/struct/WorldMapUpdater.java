package com.alterel.android.opensea.struct;

import com.alterel.android.opensea.util.SparseIntArray;

/**
 * Changes waiting to be shown by the world map the next time it resumes.
 */
public class WorldMapUpdater {

	// An item was just done: the map reveals the path leaving it, then its next pastilles
	public boolean newItemUnlocked;
	public int itemUnlockedId;

	// Pastilles whose state changed, key and value being the item id
	public SparseIntArray itemIdListToUpdate;

	public WorldMapUpdater() {
		newItemUnlocked = false;
		itemUnlockedId = -1;
		itemIdListToUpdate = new SparseIntArray();
	}
}
