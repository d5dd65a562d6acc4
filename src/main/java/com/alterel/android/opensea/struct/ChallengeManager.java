/*
 * Tracks the three challenge missions: enabled flags and high scores held in fields, the ids
 * listed in challengeList, and unlocking through the shared PlayerRegistry. enableChallenge marks
 * a challenge's mission state done, flags it as newly unlocked for the world map, unlocks the
 * branches after it and stores the mission states. atLeastOneChallengeEnabled checks challengeList
 * against those stored states. The constructor leaves challengeList empty and then calls init.
 */
package com.alterel.android.opensea.struct;

import android.content.Context;

import com.alterel.android.opensea.level.MissionData;
import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.level.MissionStateInventory;

import java.util.ArrayList;

public class ChallengeManager
{
    // Challenges ID
    public static final int CHALLENGE_SAVE_THEM_ALL = 701;
    public static final int CHALLENGE_MUMMIES_INVASION = 702;
    public static final int CHALLENGE_TIME_TRIAL = 703;
    
    // Challenges enabled
    public boolean saveThemAllEnabled;
    public boolean mummiesInvasionEnabled;
    public boolean timeTrialEnabled;
    
    // Challenge high scores
    public int saveThemAllHighscore;
    public int mummiesInvasionHighscore;
    public int timeTrialHighscore;
    
    // All the challenges
    public ArrayList<Integer> challengeList;
    
    private Context mContext;
    
    public ChallengeManager( final Context pContext )
    {
        mContext = pContext;
        challengeList = new ArrayList<Integer>();
        init();
    }
    
    public void init()
    {
    }

    public void reset()
    {
    }
    
    public void save()
    {
    }

    public void enableChallenge( final int pChallengeId )
    {
        // The challenge id doubles as a mission id in both PlayerRegistry inventories, so each
        // challenge needs entries in both.
        MissionData md = PlayerRegistry.getInstance().missionDataInventory.get( pChallengeId );
        PlayerRegistry.getInstance().missionStateInventory.get( pChallengeId ).setState( MissionState.STATE_DONE );
        
        boolean bChallenge = md.bChallenge;
        
        // Records this challenge as the newly unlocked item for the world map updater.
        PlayerRegistry.getInstance().worldMapUpdater.newItemUnlocked = true;
        PlayerRegistry.getInstance().worldMapUpdater.itemUnlockedId = pChallengeId;
        PlayerRegistry.getInstance().gameManager.unlockNextBranches( pChallengeId, false );
        
        // Store state
        PlayerRegistry.getInstance().storeMissionStateInventory();
  
        save();
    }
    
    public boolean atLeastOneChallengeEnabled()
    {
        boolean atLeastOneChallengeEnabled = false;
        MissionStateInventory msi = PlayerRegistry.getInstance().missionStateInventory;
        
        // An empty challengeList returns false; the scan stops at the first challenge that is not
        // locked.
        for ( int missionId : challengeList )
        {
            MissionState ms = msi.get( missionId );
            // A challenge counts as enabled once its state is no longer 1
            if ( ms.getState() != MissionState.STATE_LOCKED )
            {
                atLeastOneChallengeEnabled = true;
                break;
            }
        }
        
        return atLeastOneChallengeEnabled;
    }
    
    public int getHighscore( int pChallengeId )
    {
        // Unknown ids fall through every case and return 0.
        int highscore = 0;
        switch ( pChallengeId )
        {
            case CHALLENGE_SAVE_THEM_ALL:
                highscore = saveThemAllHighscore;
                break;
                
            case CHALLENGE_MUMMIES_INVASION:
                highscore = mummiesInvasionHighscore;
                break;

            case CHALLENGE_TIME_TRIAL:
                highscore = timeTrialHighscore;
                break;
        }      
        return highscore;
    }

    /**
     * Overwrites the stored score without comparing it to the old one, so the caller decides
     * whether it is higher; unknown ids change nothing but still reach save().
     */
    public void setNewHighscore( int pChallengeId, int pScore )
    {
        switch ( pChallengeId )
        {
            case CHALLENGE_SAVE_THEM_ALL:
                saveThemAllHighscore = pScore;
                break;
                
            case CHALLENGE_MUMMIES_INVASION:
                mummiesInvasionHighscore = pScore;
                break;

            case CHALLENGE_TIME_TRIAL:
                timeTrialHighscore = pScore;
                break;
        }
        
        save();
    }
}
