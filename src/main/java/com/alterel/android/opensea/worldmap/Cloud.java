package com.alterel.android.opensea.worldmap;

/**
 * A cloud drifting over the world map.
 */
public class Cloud extends WorldMapItem {

}
