package com.alterel.android.opensea.level;

import com.alterel.android.opensea.util.XmlPopulater;

import java.io.Serializable;

/**
 * Model class handling all data (from the xml data file) related to a scenery object drawn on the
 * background: the bitmap name and its position x, y in game units
 */
public class SceneryData extends XmlPopulater implements Serializable
{
    private static final long serialVersionUID = 6614082271963950183L;

    public String name;
    public float x;
    public float y;

    /**
     * Nothing to derive: name and position are taken as read
     */
    public void compute()
    {
    }
}
