package com.alterel.android.opensea.level;

import com.alterel.android.opensea.util.XmlPopulater;

import java.io.Serializable;

/**
 * Model class handling all data (from the xml data file) related to a treasure lying under the
 * sea, at x, y in game units
 */
public class TreasureData extends XmlPopulater implements Serializable
{
    private static final long serialVersionUID = -3071493425316542876L;

    public float x;
    public float y;
    public boolean randomPosition;

    /**
     * Constructor
     */
    public TreasureData()
    {
        x = -1;
        y = -1;
        randomPosition = false;
    }

    /**
     * A treasure given no position lies at a random one
     */
    public void compute()
    {
        if (x < 0 || y < 0)
        {
            randomPosition = true;
        }
    }
}
