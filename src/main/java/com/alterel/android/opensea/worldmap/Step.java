package com.alterel.android.opensea.worldmap;

/**
 * A dot of the path leaving a branch. Rank 1 is shown first when the path is revealed.
 */
public class Step extends WorldMapItem {

	protected int rank;

	public int getRank() {
		return rank;
	}
}
