package com.alterel.android.opensea.level;

import com.alterel.android.opensea.util.SparseArray;

/**
 * Collection class for MissionData, keyed by mission id
 */
public class MissionDataInventory
{
    private SparseArray<MissionData> mMissionDataMap;

    /**
     * Constructor
     */
    public MissionDataInventory()
    {
        mMissionDataMap = new SparseArray<MissionData>();
    }

    /**
     * A later mission with the same id replaces the earlier one
     */
    public void add(MissionData missionData)
    {
        mMissionDataMap.put(missionData.id, missionData);
    }

    public MissionData get(int missionId)
    {
        return mMissionDataMap.get(missionId);
    }

    public SparseArray<MissionData> getMissionDataMap()
    {
        return mMissionDataMap;
    }
}
