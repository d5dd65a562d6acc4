package com.alterel.android.opensea.level;

import com.alterel.android.opensea.util.SparseArray;
import com.alterel.android.opensea.util.XmlPopulater;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class handling all data (from the xml data file) related to a mission
 */
public class MissionData extends XmlPopulater implements Serializable
{
    private static final long serialVersionUID = -1846593272919374774L;
    public static int MAX_NB_GROUPS = 20;

    public int id;
    public int nbStarsToOpen;
    public int nbWaves;
    public String waveType;
    public String backgroundType;
    public float delayBetweenGroups;
    public float delayGroupRandom;
    public float deltaMinXGroup;
    public float deltaMaxXGroup;
    public float deltaMaxXPeople;
    public int nbPeopleToSave;
    public int nbDeathMax;
    public boolean bTimeLimit;
    public int timeInit;
    public int scoreTwoStars;
    public int scoreThreeStars;
    public boolean bGameEndOnMummySafe;
    public boolean bGameEndOnWizardSafe;
    public boolean bSaveMummies;
    public boolean bGate;
    public boolean bUpgrade;
    public boolean bPromisedLand;
    public boolean bChallenge;

    // Number of heroes on this mission
    public int nbHeroes;
    // Global number of people on this mission
    public int nbPeople;

    // Challenge properties
    public int challengeType;
    public int challengeId;
    // Used for its name for drawing appearance
    public String drawingName;
    // Used for its name for drawing appearance once locked
    public String drawingLockedName;

    // Upgrade properties
    public String upgradeType;
    public int upgradeLevel;

    // Collection of devils of different type
    public SparseArray<DevilData> devils;
    // Collection of group of people on the map
    public List<GroupData> groups;
    // Collection of scenery object on the map
    public List<SceneryData> sceneries;
    // Collection of treasures on the map
    public List<TreasureData> treasures;

    // A flag indicating whether this mission has a treasure or not
    public boolean hasTreasure;

    /**
     * Constructor
     */
    public MissionData()
    {
        id = 0;
        nbWaves = 6;
        waveType = "a";
        backgroundType = "a";

        delayBetweenGroups = 0;
        delayGroupRandom = 0;
        deltaMinXGroup = 0;
        deltaMaxXGroup = 0;
        deltaMaxXPeople = 0;

        nbPeopleToSave = 0;
        scoreTwoStars = 0;
        scoreThreeStars = 0;
        nbHeroes = 0;
        nbPeople = 0;

        upgradeLevel = 0;

        devils = new SparseArray<DevilData>(3);
        groups = new ArrayList<GroupData>();
        sceneries = new ArrayList<SceneryData>();
        treasures = new ArrayList<TreasureData>();

        hasTreasure = false;
    }

    /**
     * Computes the people and hero counts and the star score thresholds
     */
    public void compute()
    {
        nbPeople = 0;
        nbHeroes = 0;

        // Processing delta min and max of x group
        if (deltaMinXGroup > deltaMaxXGroup)
        {
            // Clamp so that the range is never inverted.
            deltaMinXGroup = deltaMaxXGroup;
        }

        for (GroupData group : groups)
        {
            group.compute();

            if (group.hasHero)
            {
                nbHeroes++;
                // Lovers count as two heroes, just as GroupData counts them as two people.
                if (group.heroType == 14)
                {
                    nbHeroes++;
                }
            }

            nbPeople += group.nbPeople;
        }

        // Compute the minimal number of points the player must reach to obtain 2 stars
        // At least the number of people to save multiplied by the value of one person
        float maxS = (nbPeople - nbHeroes) * 100 + nbHeroes * 200;
        float minS = nbPeopleToSave * 100;

        // Compute the number of heroes that he has at least saved
        int nbHeroesSavedAtLeast = nbHeroes - (nbPeople - nbPeopleToSave);
        // If more people must be saved than there are non-heroes, some heroes must be among them.
        // Example: nbPeopleToSave 9 gives 2 - (10 - 9) = 1 hero, so minS = 8*100 + 200 = 1000.
        if (nbHeroesSavedAtLeast > 0)
        {
            minS = (nbPeopleToSave - nbHeroesSavedAtLeast) * 100 + nbHeroesSavedAtLeast * 200;
        }

        // 0 means "not set", so an explicit 0 in xml cannot be kept. With the numbers above:
        // round(0.7 * 200 + 1000) = 1140.
        if (scoreTwoStars == 0)
        {
            // If not defined in xml as attribute we must compute it
            // 2 stars = 70% of the difference between the max score and the min
            scoreTwoStars = Math.round(0.7f * (maxS - minS) + minS);
        }

        if (scoreThreeStars == 0)
        {
            // If not defined in xml as attribute we must compute it
            // 3 stars = max amount of possible points
            scoreThreeStars = (int) maxS;
        }
    }
}
