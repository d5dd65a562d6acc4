package com.alterel.android.opensea.level;

import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.GameLog;
import com.alterel.android.opensea.util.RemoteLogger;
import com.alterel.android.opensea.util.SparseArray;
import com.alterel.android.opensea.worldmap.Branch;
import com.alterel.android.opensea.worldmap.WorldMapTree;

import java.io.Serializable;

/**
 * Collection class for MissionState
 */
public class MissionStateInventory implements Serializable
{
    public static final int PADLOCK_ID = 99;
    public static final int MISSION_AFTER_PADLOCK_ID = 502;
    public static final String FILE_NAME = "mission_states.dat";

    private static final long serialVersionUID = -2834158293186322512L;

    private SparseArray<MissionState> mMissionStateMap;

    /**
     * init() unlocks this mission, so its id must be one of the tree keys.
     */
    private int mFirstMissionId = 1;

    /**
     * Constructor
     */
    public MissionStateInventory()
    {
        mMissionStateMap = new SparseArray<MissionState>();
    }

    /**
     * Initialize the MissionStateInventory with the tree of missions
     * 
     * @param worldMapTree the tree of missions
     */
    public void init(WorldMapTree worldMapTree)
    {
        SparseArray<Branch> tree = worldMapTree.getTree();
        MissionState mission;

        int nbBranches = tree.size();
        // Add every mission as locked
        DebugLog.nav(this, "nbBranches : " + nbBranches + " mFirstMissionId : " + mFirstMissionId);
        for (int i = 0; i < nbBranches; i++)
        {
            int missionId = tree.keyAt(i);
            Branch branch = tree.valueAt(i);
            String sType = branch.getPastille().getType();
            mission = new MissionState(missionId, 0, MissionState.STATE_LOCKED, sType);
            add(mission);
        }
        // Set first mission as unlocked
        mission = get(mFirstMissionId);
        mission.setState(MissionState.STATE_UNLOCKED);
    }

    /**
     * Update the MissionStateInventory with the tree of missions
     * (should be called only if the tree has been updated)
     * 
     * @param worldMapTree the tree of missions
     */
    public void update(WorldMapTree worldMapTree)
    {
        SparseArray<Branch> tree = worldMapTree.getTree();
        MissionState mission;

        int nbBranches = tree.size();
        // Add missions not yet known as locked
        for (int i = 0; i < nbBranches; i++)
        {
            int missionId = tree.keyAt(i);
            mission = get(missionId);
            if (mission == null)
            {
                Branch branch = tree.valueAt(i);
                String sType = branch.getPastille().getType();
                mission = new MissionState(missionId, 0, MissionState.STATE_LOCKED, sType);
                add(mission);
            }
        }
    }

    /**
     * Import mission states from entries of four values: id, state, highscore, reachable
     * 
     * @param importTab the values to import
     * @return true
     */
    public boolean importData(int[] importTab)
    {
        int length = importTab.length;
        for (int i = 0; i < length; i += 4)
        {
            // Skip empty entries
            if (importTab[i] != 0)
            {
                MissionState ms = get(importTab[i]);
                if (ms != null)
                {
                    // The mission after the padlock is handled by the padlock entry
                    if (importTab[i] != MISSION_AFTER_PADLOCK_ID)
                    {
                        ms.setState(importTab[i + 1]);
                        ms.setHighscore(importTab[i + 2]);
                        // Reachable only for exactly 1.
                        ms.setReachable(importTab[i + 3] == 1 ? true : false);
                    }
                }
                // We reached demo barrier
                else if (importTab[i] == PADLOCK_ID)
                {
                    // Unlock the next mission if player has finished demo
                    if (importTab[i + 1] != 1)
                    {
                        // Reached only when PADLOCK_ID has no state of its own. A second value
                        // other than 1 unlocks the mission after the padlock.
                        DebugLog.nav(this, "Player has finished demo");
                        RemoteLogger.send(new GameLog(81));
                        get(MISSION_AFTER_PADLOCK_ID).setState(MissionState.STATE_UNLOCKED);
                    }
                    else
                    {
                        DebugLog.nav(this, "Player has NOT finished demo");
                    }
                }
                else
                {
                    DebugLog.nav(this, "Mission does not exist : " + importTab[i]);
                }
            }
        }
        return true;
    }

    public void add(MissionState missionState)
    {
        mMissionStateMap.put(missionState.getMissionId(), missionState);
    }

    public MissionState get(int missionId)
    {
        return mMissionStateMap.get(missionId);
    }

    public SparseArray<MissionState> getMissionStateMap()
    {
        return mMissionStateMap;
    }

    public void setMissionStateMap(SparseArray<MissionState> missionStateMap)
    {
        mMissionStateMap = missionStateMap;
    }
}
