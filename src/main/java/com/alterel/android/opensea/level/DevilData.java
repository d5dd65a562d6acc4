package com.alterel.android.opensea.level;

import com.alterel.android.opensea.util.XmlPopulater;

import java.io.Serializable;

/**
 * Model class handling all data (from the xml data file) related to a devil of a mission: the
 * spawning period goes from periodStart to periodEnd (seconds) between timeStart and timeEnd
 * (seconds of the level), the first one coming at timeStart
 */
public class DevilData extends XmlPopulater implements Serializable
{
    private static final long serialVersionUID = 4907625283347116902L;

    // 1 devil boat, 11 wizard, 13 mummy (set from the tag name)
    public int type;
    public boolean enable;
    public float periodStart;
    public float periodEnd;
    public float timeStart;
    public float timeEnd;
    public boolean randomPosition;
}
