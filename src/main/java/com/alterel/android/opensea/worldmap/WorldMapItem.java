package com.alterel.android.opensea.worldmap;

import com.alterel.android.opensea.util.XmlPopulater;

/**
 * An item placed on the world map picture (2189x800), at the centre x, y.
 */
public class WorldMapItem extends XmlPopulater {

	public int x;
	public int y;

}
