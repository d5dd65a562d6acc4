package com.alterel.android.opensea.level;

import com.alterel.android.opensea.def.HeroPowerFx;
import com.alterel.android.opensea.util.SparseIntArray;
import com.alterel.android.opensea.util.XmlPopulater;

import java.io.Serializable;

/**
 * Model class handling all data (from the xml data file) related to a group of people
 */
public class GroupData extends XmlPopulater implements Serializable
{
    private static final long serialVersionUID = 9126344431056423932L;

    public float deltaDelay;
    public SparseIntArray nbPeoplesByType;

    public int peon;
    public int dumb;
    public int drunk;
    public int sloth;
    public int runner;
    public int elder;

    public String hero;

    public int nbPeople;
    public boolean hasHero;
    public int heroType;

    /**
     * Constructor
     */
    public GroupData()
    {
        deltaDelay = 0.0f;
        nbPeoplesByType = new SparseIntArray();
    }

    /**
     * Derives hasHero, heroType, nbPeople and nbPeoplesByType from the fields filled from xml, so
     * call it only after the group is populated. Every value is rebuilt on each call, so calling
     * it again gives the same result.
     */
    public void compute()
    {
        hasHero = false;
        // heroType stays -1 when hero is null or names no known hero. Names are matched
        // case-sensitively.
        heroType = -1;

        // Process hero type
        if (hero != null)
        {
            hasHero = true;

            if (hero.equals("moses"))
            {
                heroType = HeroPowerFx.TYPE_MOSES;
            }
            else if (hero.equals("abe"))
            {
                heroType = HeroPowerFx.TYPE_ABE;
            }
            else if (hero.equals("eli"))
            {
                heroType = HeroPowerFx.TYPE_ELI;
            }
            else if (hero.equals("noah"))
            {
                heroType = HeroPowerFx.TYPE_NOAH;
            }
            else if (hero.equals("jess"))
            {
                heroType = HeroPowerFx.TYPE_JESS;
            }
            else if (hero.equals("lovers"))
            {
                heroType = 14;
            }
            else
            {
                // Unknown hero name
                hasHero = false;
            }
        }

        // Compute total number of people in this group
        nbPeople = peon + sloth + dumb + drunk + elder + runner;
        // For example, peon 3 and runner 2 with hero "lovers" gives 3 + 2 + 1 + 1 = 7.
        if (hasHero)
        {
            nbPeople++;
            // The lovers hero counts as two people
            if (heroType == 14)
            {
                nbPeople++;
            }
        }

        // Initialize collection of people in this group, associated by type (potentially all different)
        // Useful for later with an easier access to people data
        nbPeoplesByType.put(HeroPowerFx.TYPE_PEON, peon);
        // Every type key is written, even when its count is 0.
        nbPeoplesByType.put(HeroPowerFx.TYPE_SLOTH, sloth);
        nbPeoplesByType.put(HeroPowerFx.TYPE_DUMB, dumb);
        nbPeoplesByType.put(HeroPowerFx.TYPE_DRUNK, drunk);
        nbPeoplesByType.put(HeroPowerFx.TYPE_ELDER, elder);
        nbPeoplesByType.put(HeroPowerFx.TYPE_RUNNER, runner);
    }
}
