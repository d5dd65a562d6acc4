package com.alterel.android.opensea.worldmap;

/**
 * The marker of a branch: the mission of the same id and its type (Trial, Gate, Challenge,
 * PromisedLand, UpgLightning, UpgSwipeAll, UpgArk, UpgLove, UpgPath, UpgWoW, UpgWrath).
 */
public class Pastille extends WorldMapItem {

	protected int id;
	protected String type;

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
