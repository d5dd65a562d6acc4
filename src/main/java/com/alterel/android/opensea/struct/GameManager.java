package com.alterel.android.opensea.struct;

import com.alterel.android.opensea.uii.R;
import com.alterel.android.opensea.HudSystem;
import com.alterel.android.opensea.SoundSystem;
import com.alterel.android.opensea.level.MissionData;
import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.GameLog;
import com.alterel.android.opensea.util.RemoteLogger;
import com.alterel.android.opensea.util.SparseArray;
import com.alterel.android.opensea.worldmap.WorldMapTree;

import java.util.List;

/**
 * 
 *         Manages the general game parameters and game flow events.
 */
public class GameManager extends BaseObject {
	// Mode
	public static final int MODE_ADVENTURE = 1;
	public static final int MODE_CHALLENGE = 2;
	public int mode = MODE_ADVENTURE;

	// Mission parameters
	public boolean running = true;
	public int missionId;

	// Source of mission data (init information)
	public MissionData missionData;

	// Destination of data to be saved (mission state, highscores)
	public MissionState missionState;

	// Game result
	public int score;
	public int previousHighscore;
	public int nbPeopleInit;
	public int nbPeople;
	public int nbPeopleToSaveInit;
	public int nbPeopleToSave;
	public int nbPeopleSaved;
	public int nbTreasuresFound;
	public boolean bAdamSaved;
	public boolean bEveSaved;
	public boolean newMissionSuccessful;
	public boolean missionImproved;
	public boolean objectiveComplete;
	public boolean objectiveResultShown;
	public boolean objectivePerfect;
	public boolean beatMissionHighscore;
	public boolean bSuccess;
	public int nbSwipe = 0;
	public int nbSwipeAll = 0;
	public int nbLightning = 0;
	public boolean bPeopleFrightened = false;
	public boolean bMummyElectrified = false;
	public boolean bJessSaved = false;
	public boolean bNoahSaved = false;

	// Time
	public boolean bTimeMode;
	public float timeElapsed;
	public float timeSecondElapsed;
	public float timeInit;
	public float time;
	public int timeToDisplay;
	public float delayBeforeStart;

	// Death
	public int nbDeath;
	public int nbDeathMax;

	/**
	 * GameManager constructor
	 */
	public GameManager() {
		reset();
	}

	/**
	 * 
	 * Initializes the class
	 * 
	 */
	@Override
	public void reset() {
		// Reset the current mission parameters and results
		running = true;
		mode = MODE_ADVENTURE;
		missionId = -1;
		score = 0;
		previousHighscore = 0;
		nbPeopleInit = 0;
		nbPeople = 0;
		nbPeopleToSaveInit = 0;
		nbPeopleToSave = 0;
		nbPeopleSaved = 0;
		nbTreasuresFound = 0;
		bAdamSaved = false;
		bEveSaved = false;
		newMissionSuccessful = false;
		missionImproved = false;
		objectiveComplete = false;
		objectiveResultShown = false;
		objectivePerfect = false;
		beatMissionHighscore = false;
		bSuccess = false;
		nbSwipe = 0;
		nbSwipeAll = 0;
		nbLightning = 0;
		bPeopleFrightened = false;
		bMummyElectrified = false;
		bJessSaved = false;
		bNoahSaved = false;

		// Time
		bTimeMode = false;
		timeElapsed = 0;
		timeSecondElapsed = 0;
		timeInit = 0;
		time = 0;
		timeToDisplay = 0;

		// Death
		nbDeath = 0;
	}

	// =========================================================================
	// Mission initialization
	// =========================================================================

	/**
	 * 
	 * Initializes the Mission
	 * 
	 * @param data
	 * @param state
	 * @param retry
	 * 
	 */
	public void initMission(MissionData data, MissionState state, boolean retry) {
		// reset() runs first so counters and flags from the previous mission do not leak into this
		// one. The assignments below then override the mission-specific fields.
		reset();

		// If the mission has just started, newMissionSuccessful is reset,
		// unless the mission has just been retried.
		if (!retry) {
			newMissionSuccessful = false;
		}

		// Mission data init : source of mission info
		this.missionData = data;

		// Mission state : destination of data to be saved (state, highscores)
		this.missionState = state;

		// Init mission parameter
		missionId = data.id;

		// Number of people in game
		nbPeopleInit = data.nbPeople;
		nbPeople = nbPeopleInit;

		// Number of people to save
		nbPeopleToSaveInit = data.nbPeopleToSave;
		nbPeopleToSave = nbPeopleToSaveInit;

		// Update hud
		updateHud();

		// Debug
		DebugLog.nav(this, "Init Mission n°" + missionId);
	}

	/**
	 * 
	 * Restarts current Mission
	 * 
	 */
	public void reinitMission() {
		// Overwrite the current Gamemanager status with the start parameters
		MissionData data = PlayerRegistry.getInstance().missionDataInventory
				.get(missionId);
		MissionState state = PlayerRegistry.getInstance().missionStateInventory
				.get(missionId);

		// The data and state are looked up again by missionId and passed with retry set to true.
		initMission(data, state, true);
	}

	/**
	 * 
	 * Init the Mission using the missionId
	 * 
	 * @param int missionId
	 * @param boolean retry
	 * 
	 */
	public void initMission(int missionId, boolean retry) {
		// Initialize the current mission with mission id and mission state data
		MissionData data = PlayerRegistry.getInstance().missionDataInventory
				.get(missionId);
		MissionState state = PlayerRegistry.getInstance().missionStateInventory
				.get(missionId);

		initMission(data, state, retry);
	}

	/**
	 * 
	 * Init the Mission using the missionId
	 * 
	 * @param int missionId
	 * 
	 */
	public void initMission(int missionId) {
		// Initialize the current mission with mission id and mission state data
		initMission(missionId, false);
	}

	/**
	 * 
	 * Init the Mission using the missionData and missionState
	 * 
	 * @param MissionData
	 *            data
	 * @param MissionState
	 *            state
	 * 
	 */
	public void initMission(MissionData data, MissionState state) {
		// Initialize the current mission with mission data and mission state
		// objects
		initMission(data, state, false);
	}

	// =========================================================================
	// Challenge initialization
	// =========================================================================

	/**
	 * 
	 * Inits the Challenge using the missionData and missionState object
	 * 
	 * @param MissionData
	 *            data
	 * @param MissionState
	 *            state
	 * 
	 */
	public void initChallenge(MissionData data, MissionState state) {
		// Initialize a challenge with mission data and mission state objects
		initMission(data, state, false);

		// Challenge specific init
		mode = MODE_CHALLENGE;

		// A challenge is limited either by time or by a number of losses, never both. In the
		// time-limited case nbDeathMax is left as it was and deaths are ignored by
		// manageDeathInChallenge.
		if (data.bTimeLimit) {
			// A time period is defined
			delayBeforeStart = 1.0f;

			// Time mode
			bTimeMode = true;
			timeInit = data.timeInit;
		} else {
			// A number of losses is defined
			nbDeathMax = data.nbDeathMax;
		}

		// Debug
		DebugLog.nav(this, "Init Challenge n°" + data.id);
	}

	/**
	 * Rebuilds the challenge from the inventories using missionId, so it relies on a previous init
	 * having set that id.
	 */
	public void reinitChallenge() {
		// Overwrite the current Gamemanager status with the start parameters
		MissionData data = PlayerRegistry.getInstance().missionDataInventory
				.get(missionId);
		MissionState state = PlayerRegistry.getInstance().missionStateInventory
				.get(missionId);

		initChallenge(data, state);
	}

	// =========================================================================
	// Safe
	// =========================================================================

	/**
	 * 
	 * Manages people safe event
	 * 
	 * @param GameObject
	 *            people
	 * 
	 */
	public void manageSafe(GameObject people) {
		// When a people is safe, update the score and verify if
		// objectives are completed
		if (running) {
			// Manage safe people according to mode
			if (mode == MODE_ADVENTURE)
				manageSafeAdventure(people);
			else if (mode == MODE_CHALLENGE)
				manageSafeChallenge(people);

			// the hud plays the green arrow safe animation
			addSafeAnimation();

			// Update the hud
			updateHud();
		}
	}

	/**
	 * 
	 * Manages people safe event in Adventure mode
	 * 
	 * @param GameObject
	 *            people
	 * 
	 */
	public void manageSafeAdventure(GameObject people) {
		nbPeople--;
		nbPeopleSaved++;
		// Clamped so that saving more people than required keeps the remaining target at 0 instead
		// of going negative.
		nbPeopleToSave = Math.max(nbPeopleToSave - 1, 0);

		if (people.isHero()) {
			// Heros sound
			if (people.getType() != 1) {
				PlayerRegistry.getInstance().soundSystem.play(
						SoundSystem.heroSaved, false, 2);
			}

			int gameObjectType = people.getType();

			// Types 12 and 13 grant no power on their own. Once both have been saved, power 14 is
			// enabled and both flags are cleared, so another pair would enable it again.
			if (gameObjectType == 12) {
				bAdamSaved = true;
			} else if (gameObjectType == 13) {
				bEveSaved = true;
			} else {
				// Unlock special hero power
				if (gameObjectType == 8) {
					bJessSaved = true;
				} else if (gameObjectType == 11) {
					bNoahSaved = true;
				}

				sSystemRegistry.heroPowerObjectManager
						.enableHeroPower(gameObjectType);

			}

			if (bAdamSaved && bEveSaved) {
				bAdamSaved = false;
				bEveSaved = false;

				// Adam and Eve together unlock a combined power
				sSystemRegistry.heroPowerObjectManager
						.enableHeroPower(14);
			}
		}

		// Common events
		score += getPoints(people.getType(), people.isHero());

		// Running out of people takes precedence. The last person saved ends the mission directly,
		// and the objective popup is not shown for that save. objectiveResultShown keeps the popup
		// to a single showing per mission.
		if (nbPeople == 0) {
			noMorePeople();
		} else if (nbPeopleSaved >= nbPeopleToSaveInit
				&& !objectiveResultShown) {
			objectiveComplete();
			objectiveComplete = true;
			objectiveResultShown = true;
		}
	}

	/**
	 * 
	 * Manages people safe event in Challenge mode
	 * 
	 * @param GameObject
	 *            people
	 * 
	 */
	public void manageSafeChallenge(GameObject people) {
		// Unlike adventure mode, nbPeople and nbPeopleToSave are not changed here and no objective
		// check is made. The Jess and Noah flags are not set in this mode either.
		nbPeopleSaved++;

		if (people.isHero()) {
			// Heros sound
			if (people.getType() != 1) {
				PlayerRegistry.getInstance().soundSystem.play(
						SoundSystem.heroSaved, false, 2);
			}

			int gameObjectType = people.getType();

			if (gameObjectType == 12) {
				bAdamSaved = true;
			} else if (gameObjectType == 13) {
				bEveSaved = true;
			} else {
				sSystemRegistry.heroPowerObjectManager
						.enableHeroPower(gameObjectType);
			}

			if (bAdamSaved && bEveSaved) {
				bAdamSaved = false;
				bEveSaved = false;

				// Adam and Eve together unlock a combined power
				sSystemRegistry.heroPowerObjectManager
						.enableHeroPower(14);
			}
		}

		score += getPoints(people.getType(), people.isHero());
	}

	/**
	 * 
	 * Manages mummy safe event
	 * 
	 * @param GameObject
	 *            mummy
	 * 
	 */
	public void manageMummySafe(GameObject mummy) {
		if (missionData.bGameEndOnMummySafe) {
			// endChallenge runs before the bonus below is added, so when both flags are set the
			// 100 points are not part of the highscore check. The compound += narrows the float
			// back to int.
			endChallenge(15);
		}
		if (missionData.bSaveMummies) {
			score += 100.f;
		}
	}

	/**
	 * 
	 * Manages wizard safe event
	 * 
	 * @param GameObject
	 *            wizard
	 * 
	 */
	public void manageWizardSafe(GameObject wizard) {
		if (missionData.bGameEndOnWizardSafe) {
			endChallenge(15);
		}
	}

	/**
	 * 
	 * Manages mummy death event
	 * 
	 * @param GameObject
	 *            mummy
	 * 
	 */
	public void manageMummyDeath(GameObject mummy) {
		if (missionData.bSaveMummies) {
			nbDeath++;

			// Mummy deaths count against the same nbDeathMax as people deaths, but only when the
			// mission asks for mummies to be saved.
			if (nbDeath >= nbDeathMax) {
				endChallenge(15);
			}
		}
	}

	// =========================================================================
	// Death
	// =========================================================================

	/**
	 * 
	 * Manages people death event
	 * 
	 * @param GameObject
	 *            people
	 * 
	 */
	public void manageDeath(GameObject people) {
		// If time has run out, lose the game. If there is a loss limit
		// defined, lose when the limit has been reached. Otherwise
		// continue playing.
		if (running) {
			// Manage death according to mode
			if (mode == MODE_ADVENTURE)
				manageDeathInAdventure(people);
			else if (mode == MODE_CHALLENGE)
				manageDeathInChallenge(people);
		}
	}

	/**
	 * 
	 * Manages people death event in Adventure mode
	 * 
	 * @param GameObject
	 *            people
	 * 
	 */
	public void manageDeathInAdventure(GameObject people) {
		nbPeople--;

		// The mission fails early once the people left cannot cover the remaining target. For
		// example, with 3 left and 4 still to save, event 10 fires. nbPeopleToSave counts down on
		// each save, so this compares against what is still owed.
		if (nbPeople == 0) {
			noMorePeople();
		} else if (nbPeople < nbPeopleToSave) {
			endMission(10);
		}

		updateHud();
	}

	/**
	 * 
	 * Manages people death event in Challenge mode
	 * 
	 * @param GameObject
	 *            people
	 * 
	 */
	public void manageDeathInChallenge(GameObject people) {
		if (!missionData.bTimeLimit) {
			nbDeath++;

			if (nbDeath >= nbDeathMax) {
				endChallenge(15);
			}
		}
	}

	// =========================================================================
	// Time
	// =========================================================================

	/**
	 * 
	 * Updates the Gamemanager object
	 * 
	 * @param float timeDelta
	 * @param BaseObject parent
	 * 
	 */
	@Override
	public void update(float timeDelta, BaseObject parent) {
		// Time advances only during a running challenge. Adventure missions have no timer or
		// count-up score.
		if (running && mode == MODE_CHALLENGE) {
			timeElapsed += timeDelta;
			timeSecondElapsed += timeDelta;

			if (missionData.bTimeLimit) {
				// When Time limit is defined, update timer
				if (timeElapsed < delayBeforeStart) {
					return;
				}

				// The countdown starts only after delayBeforeStart, so time = timeInit -
				// (timeElapsed - delayBeforeStart). With timeInit 60, delay 1 and timeElapsed 11,
				// time is 50. The challenge ends once time drops below 0, 61 s after start.
				time = timeInit - timeElapsed + delayBeforeStart;
				if (time < 0) {
					endChallenge(15);
				}
			} else {
				// If not, manage score count up
				if (timeSecondElapsed > 0.1f) {
					timeSecondElapsed = 0;
					score += 1;
				}
			}

			updateHud();
		}
	}

	// =========================================================================
	// End session
	// =========================================================================

	/**
	 * 
	 * Ends the Challenge with an event
	 * 
	 * @param int gameFlowEvent
	 * 
	 */
	public synchronized void endChallenge(int gameFlowEvent) {
		DebugLog.nav(this, "endChallenge event : " + gameFlowEvent);

		// The running guard makes this a one-shot. Only the first end event after init does
		// anything, and the synchronized modifier serializes concurrent callers. The highscore
		// must be strictly beaten, and it is stored immediately.
		if (running) {
			running = false;

			fading(gameFlowEvent);

			// Check challenge highscore
			if (score > missionState.getHighscore()) {
				DebugLog.nav(this, "Record battu!!" + " challenge Id : "
						+ missionId + " highscore : "
						+ missionState.getHighscore() + " Score : " + score);

				// Challenge highscore beaten!
				PlayerRegistry.getInstance().soundSystem.play(
						SoundSystem.missionSuccess, false, 2);
				previousHighscore = missionState.getHighscore();
				missionState.setHighscore(score);
				beatMissionHighscore = true;
				PlayerRegistry.getInstance().storeMissionStateInventory();
			} else {
				DebugLog.nav(this, "Record pas battu -" + " challenge Id : "
						+ missionId + " highscore : "
						+ missionState.getHighscore() + " Score : " + score);
			}
		}
	}

	/**
	 * 
	 * There are no more people in the game
	 * 
	 */
	public void noMorePeople() {
		if (nbPeopleToSave > 0) {
			endMission(10);
		} else {
			// objectiveComplete must be set before endMission, because fading() reads it to decide
			// whether to add the mask and endMission reads it to choose the success branch.
			objectiveComplete = true;
			endMission(9);
		}
	}

	/**
	 * 
	 * Performs a fading
	 * 
	 * @param int gameFlowEvent
	 * 
	 */
	public void fading(int gameFlowEvent) {
		// Fading
		HudSystem hudSystem = sSystemRegistry.hudSystem;
		// Without a HUD neither the fade nor the game flow event is sent.
		if (hudSystem != null) {
			hudSystem.sendGameEventOnFadeComplete(gameFlowEvent, 0);

			// Setup custom fade duration and delay
			float duration = 0;
			float delay = 0;

			switch (gameFlowEvent) {
			case 9:
				duration = 0.65f;
				delay = 0.0f;
				break;
			// Event 10 uses a longer fade and waits 0.4 s before it starts. Every other event
			// fades immediately.
			case 10:
				duration = 1.0f;
				delay = 0.4f;
				break;
			case 15:
				duration = 0.65f;
				delay = 0.0f;
				break;
			case 11:
				duration = 0.5f;
				delay = 0.0f;
				break;
			case 12:
				duration = 0.5f;
				delay = 0.0f;
				break;
			case 16:
				duration = 0.5f;
				delay = 0.0f;
				break;
			default:
				duration = 0.5f;
				delay = 0.0f;
				break;
			}

			// do not add the mask if the mission is lost
			boolean addMask = true;
			// Challenges never set objectiveComplete, so their fade has no mask.
			if (!objectiveComplete) {
				addMask = false;
			}

			// Start the fade with inverse = false, fadeDuration, fadeDelay and
			// AddMask = true or false
			hudSystem.startFade(false, duration, delay, addMask);
		}
	}

	/**
	 * 
	 * Ends the Mission with an event
	 * 
	 * @param int gameFlowEvent
	 * 
	 */
	public synchronized void endMission(int gameFlowEvent) {
		DebugLog.nav(this, "endMission - gameFlowEvent : " + gameFlowEvent);

		// The same one-shot guard as endChallenge applies here. Whichever end event arrives first
		// decides the fade and the result.
		if (running == true) {
			running = false;

			// Setup fading
			fading(gameFlowEvent);

			// Send user stats
			RemoteLogger.send(new GameLog(GameLog.EVENT_NB_LIGTHNING,
					missionId, nbLightning));
			RemoteLogger.send(new GameLog(GameLog.EVENT_NB_SWIPE,
					missionId, nbSwipe));
			RemoteLogger.send(new GameLog(GameLog.EVENT_NB_SWIPE_ALL,
					missionId, nbSwipeAll));

			// These flags are cleared on every end, so they describe only the latest run.
			// newMissionSuccessful is set again below only when the previous state was 2.
			missionImproved = false;
			newMissionSuccessful = false;
			
			// Tips management
			if (!objectiveComplete && missionId == 1) {
				PlayerRegistry.getInstance().showTipNextTime(
						R.string.tip_open_and_move);
			}
			if (nbSwipe == 0 && missionId == 2) {
				PlayerRegistry.getInstance().showTipNextTime(
						R.string.tip_swipe_mummy);
			}
			if (!bPeopleFrightened && missionId == 3) {
				PlayerRegistry.getInstance().showTipNextTime(
						R.string.tip_lightning_people);
			}
			if (!bMummyElectrified && missionId == 4) {
				PlayerRegistry.getInstance().showTipNextTime(
						R.string.tip_lightning_mummy);
			}
			if (nbSwipeAll == 0 && missionId == 5) {
				PlayerRegistry.getInstance().showTipNextTime(
						R.string.tip_swipe_all);
			}
			if (!bJessSaved && missionId == 8) {
				PlayerRegistry.getInstance().showTipNextTime(R.string.tip_jess);
			}
			if (nbSwipe == 0 && missionId == 11) {
				PlayerRegistry.getInstance().showTipNextTime(
						R.string.tip_swipe_boat);
			}
			if (!bNoahSaved && missionId == 20) {
				PlayerRegistry.getInstance().showTipNextTime(
						R.string.tip_nono_not_saved);
			}
			if (!objectiveComplete && bNoahSaved && missionId == 20) {
				PlayerRegistry.getInstance().showTipNextTime(
						R.string.tip_nono_mission_failed);
			}
			
			// On failure the score is zeroed after the logs above, and nothing is stored.
			if (!objectiveComplete) {
				// Objective is not complete
				DebugLog.nav(this, "endMission - Objective not complete !"
						+ " id : " + missionId
						+ " nbPeopleSaved : " + nbPeopleSaved
						+ " nbPeopleInit : " + nbPeopleInit);

				// Mission failed
				PlayerRegistry.getInstance().soundSystem.play(
						SoundSystem.missionFailed, false, 2);

				// Reset the score for displaying purposes
				score = 0;
				
			} else {
				// Objective completed
				DebugLog.nav(this, "endMission - Objective Complete !"
						+ " id : " + missionId
						+ " saved : " + nbPeopleSaved
						+ " nbPeople : " + nbPeopleInit
						+ " score : " + score
						+ " highscore : " + missionState.getHighscore());

				// Mission success
				PlayerRegistry.getInstance().soundSystem.play(
						SoundSystem.missionSuccess, false, 2);

				// Compute state according to score
				int actualMissionState = missionState.getState();
				int state;

				// A state of 2 before completion means this run is the first success. The world
				// map updater is then told to show an unlock for this mission.
				if (actualMissionState == MissionState.STATE_UNLOCKED) {
					// This mission was unlocked, update new mission success
					// information
					newMissionSuccessful = true;
					PlayerRegistry.getInstance().worldMapUpdater.newItemUnlocked = true;
					PlayerRegistry.getInstance().worldMapUpdater.itemUnlockedId = missionId;
				}

				// The new state is 4, 5 or 6 depending on the score thresholds. It is written only
				// if it exceeds the stored state, so a worse run never lowers it. The highscore is
				// tracked separately and can rise even when the state does not.
				if (score >= missionData.scoreThreeStars) {
					// 3 stars, mission perfect
					state = MissionState.STATE_3_STARS;
				} else if (score >= missionData.scoreTwoStars) {
					// 2 stars, mission completed
					state = MissionState.STATE_2_STARS;
				} else {
					// 1 star, mission validated
					state = MissionState.STATE_1_STAR;
				}

				// Check adventure highscores
				if (score > missionState.getHighscore()) {
					// Adventure highscore beaten
					previousHighscore = missionState.getHighscore();
					missionState.setHighscore(score);
					beatMissionHighscore = true;
				}

				// Manage perfect mission info
				if (nbPeopleSaved == nbPeopleInit) {
					objectivePerfect = true;
				}

				// Verify that mission state is better than current state
				if (state > actualMissionState) {
					// Mission state updated
					missionState.setState(state);

					// Mission score updated
					missionState.setScore(score);

					// Mission state upgraded
					missionImproved = true;

					// Update world map item list
					PlayerRegistry.getInstance().worldMapUpdater.itemIdListToUpdate
							.put(missionId, missionId);
				}

				// Unlock branches
				unlockNextBranches(missionId, false);

				// Check if the gates are opened
				GateManager.updateGates(false);

				// Store mission objects
				PlayerRegistry.getInstance().storeMissionStateInventory();
			}
		}
	}

	/**
	 * 
	 * Checks if there are reachable next branches
	 * 
	 * @param int currentMissionId
	 * @param boolean save
	 * 
	 */
	public void unlockNextBranches(int currentMissionId, boolean save) {
		SparseArray<MissionState> missionStateMap = PlayerRegistry
				.getInstance().missionStateInventory.getMissionStateMap();

		SparseArray<MissionData> missionDataMap = PlayerRegistry.getInstance().missionDataInventory
				.getMissionDataMap();

		WorldMapTree branchesTree = PlayerRegistry.getInstance().worldMapTree;

		// Check and update future branches for current mission in all cases,
		// whatever the state of current mission (if the next branche is already
		// unlocked it will no be impacted)
		List<Integer> nextBranchIdList = branchesTree.get(currentMissionId)
				.getNextBranchList();

		// Unlock next branches
		for (int branchId : nextBranchIdList) {
			// Every id in the next-branch list is expected to have an entry in both the state map
			// and the data map.
			MissionState nextBranchMissionState = missionStateMap.get(branchId);
			MissionData nextBranchMissionData = missionDataMap.get(branchId);

			// Only branches in state 1 are touched, so already unlocked or completed branches keep
			// their state. Gates are marked reachable even when checkUnlockGate keeps them closed.
			if (nextBranchMissionState.getState() == MissionState.STATE_LOCKED) {
				// This branch can be accessed
				boolean bCanBeUnlocked = true;

				// If this is a gate, check if next branch opens ...
				if (nextBranchMissionData.bGate) {
					// This branch is a gate, is it reachable?
					nextBranchMissionState
							.setReachable(true);

					// Get the next branch condition (number of stars to open)
					int nbStarsToOpen = nextBranchMissionData.nbStarsToOpen;

					// Check whether the gate is opened or not
					bCanBeUnlocked = PlayerRegistry.getInstance().gateManager
							.checkUnlockGate(nbStarsToOpen);
				}

				if (bCanBeUnlocked) {
					// Next branche is unlocked
					nextBranchMissionState
							.setState(MissionState.STATE_UNLOCKED);
				}
			}
		}

		// Save levels objects inventory
		if (save) {
			PlayerRegistry.getInstance().storeMissionStateInventory();
		}
	}

	/**
	 * 
	 * Gets the points for a given people type and Hero
	 * 
	 * @param int gameObjectType
	 * @param boolean isHero
	 * 
	 */
	public int getPoints(int gameObjectType, boolean isHero) {
		// The type is ignored: a hero is worth 200 points and anyone else 100.
		int returnValue = 0;

		if (isHero) {
			// Is a Hero, ** HEROES NEED BIGGER SCORES **
			returnValue = 200;
		} else {
			// Is a normal people
			returnValue = 100;
		}

		return returnValue;
	}

	// =========================================================================
	// CollISION EVENT
	// =========================================================================

	/**
	 * 
	 * Manages the treasure found event
	 * 
	 */
	public void findTreasure() {
		nbTreasuresFound++;
		// Each treasure adds a flat 300 points in either mode.
		score += 300;

		// Play collect treasure
		PlayerRegistry.getInstance().soundSystem.play(
				SoundSystem.treasurePicked, false, 1);
	}

	// =========================================================================
	// HUD functions
	// =========================================================================

	/**
	 * 
	 * Updates hud when required
	 * 
	 */
	public void updateHud() {
		HudSystem h = sSystemRegistry.hudSystem;

		// When Hud is available
		if (h != null) {
			// Update hud information
			h.setNbPeopleToCross(nbPeople);
			h.setNbPeopleToSave(nbPeopleToSave);
			h.setScore(score);
			h.setTime((int) time);

			// Clamped at 0 so the lives shown never go negative once nbDeath passes nbDeathMax.
			h.setNbLives(Math.max(nbDeathMax - nbDeath, 0));
		}
	}

	/**
	 * 
	 * Invoke hud operation to add green arrow fill when a people is safe
	 * 
	 */
	public void addSafeAnimation() {
		HudSystem h = sSystemRegistry.hudSystem;
		if (h != null) {
			// Init Anim
			h.addAnimationPeopleSafe();
		}
	}

	/**
	 * 
	 * Invoke hudsystem operation to pop objective window when objective is
	 * complete
	 * 
	 */
	public void objectiveComplete() {
		HudSystem hudSystem = sSystemRegistry.hudSystem;
		if (hudSystem != null) {
			// Pop objective window
			hudSystem.popObjectiveComplete();

			// The safe animation keeps looping after the objective popup so the completed
			// objective stays visible.
			hudSystem.setAnimationPeopleSafeLoop(true);
		}
	}

	// =========================================================================
	// Other functions
	// =========================================================================

	/**
	 * 
	 * Gets the total adventure score
	 * 
	 * @return int score
	 * 
	 */
	public int getAdventureScore() {
		int nbMissions;

		// This local shadows the score field, so the current run's score is not included unless it
		// was already stored as a highscore.
		int score = 0;

		// Get mission lists
		SparseArray<MissionState> missionStateMap = PlayerRegistry
				.getInstance().missionStateInventory.getMissionStateMap();

		// Get mission numbers
		nbMissions = missionStateMap.size();

		// Check highscores of adventure missions
		for (int i = 0; i < nbMissions; i++) {
			MissionState missionState = missionStateMap.valueAt(i);
			// Only states whose type equals "Trial" contribute their highscore to the total.
			if (missionState.getType().equals("Trial")) {
				// This state comes from a trial, add high score to global score
				score += missionState.getHighscore();
			}
		}

		return score;
	}
}
