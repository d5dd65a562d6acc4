/*
 * Builds one level from the current mission's data. It lays out the sea waves, the background and
 * any treasures, then turns each group of people into a spawn schedule stamped with start times
 * and x positions. load picks the path by game mode, and loadMission works in a fixed order: sea,
 * then treasure and background, then the schedule, then sorting, then powers and enemies.
 * spawnPeople and spawnLovers share the running clock mStartTime and the horizontal cursor
 * mOffsetX while filling peopleScheduler. The public b-flags record which people and devil kinds
 * the level uses.
 */
package com.alterel.android.opensea.level;

import com.alterel.android.opensea.SoundSystem;
import com.alterel.android.opensea.def.HeroPower;
import com.alterel.android.opensea.def.HeroPowerFx;
import com.alterel.android.opensea.def.Lightning;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.EnemyObjectManager;
import com.alterel.android.opensea.struct.FixedSizeArray;
import com.alterel.android.opensea.struct.GameManager;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.GameObjectFactory;
import com.alterel.android.opensea.struct.HeroPowerObjectManager;
import com.alterel.android.opensea.struct.ObjectManager;
import com.alterel.android.opensea.struct.PeopleObjectManager;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.struct.UpgradeManager;
import com.alterel.android.opensea.struct.WaveObjectManager;
import com.alterel.android.opensea.uii.OpenSea;
import com.alterel.android.opensea.util.GameFlowEvent;
import com.alterel.android.opensea.util.Utils;

import java.util.Comparator;

/**
 * Per-level spawning state lives here and is rebuilt on each loadMission call; reset() leaves
 * every field as it is.
 */
public class MissionSystem extends BaseObject {
	
	private OpenSea mOpenSeaActivity; 
	
	/**
	 * Base spacing between two scheduled people; spawnPeople divides it by a speed coefficient, so
	 * drunk people come every 0.4 instead of every 1.
	 */
	private static float DELAY_BETWEEN_PEOPLE = 1f;
	
	private int mCurrentMissionId;
	
	private ObjectManager mRoot;
	private boolean mRetry;
	private boolean mNewGame;
	
	/**
	 * Spawn entries for the whole level; each person is one entry, except a lovers pair, which is
	 * a single entry holding two x positions.
	 */
	public FixedSizeArray<SpawningPeopleData> peopleScheduler;
	/**
	 * Running schedule clock: it starts at 1 and moves forward by group delays and by the spacing
	 * between people, so each new entry gets the current value as its start time.
	 */
	private float mStartTime;
	/**
	 * Horizontal cursor for the next spawn, kept between 50 and screen width minus 50 and pushed
	 * away from the treasure.
	 */
	private float mOffsetX;
	
	private MissionData mMd;
	
	/**
	 * Each flag turns true once activePeopleType sees its type scheduled; loadMission clears them
	 * first.
	 */
	public boolean bMoses;
	public boolean bPeon;
	public boolean bElder;
	public boolean bRunner;
	public boolean bSloth;
	public boolean bDrunk;
	public boolean bDumb;
	public boolean bJess;
	public boolean bEli;
	public boolean bAbe;
	public boolean bNoah;
	public boolean bLovers;
	public boolean bHero;
	
	public boolean bTreasure;
	/**
	 * A value of -1 means no treasure. With several treasures only the last one's position is
	 * kept, and only that one is avoided.
	 */
	private float mTreasureX;
	private float mTreasureY;
	
	/**
	 * Count of people placed so far in the current group, compared with the group size to decide
	 * whether the cursor moves again.
	 */
	private float mCountNbPeopleInGroup;
	private float mNbPeopleInCurrentGroup;
	
	private GameFlowEvent mGameFlowEvent = new GameFlowEvent();

	// devils
	public boolean bBoat;
	public boolean bMummy;
	public boolean bWizard;
	public boolean bLightning;
	
	public MissionSystem() {
		super();
		
		reset();
	}
	
	@Override
	public void reset() {
	}
	
	/**
	 * Posts through the activity given to setOpenSeaActivity, so that setter must run first;
	 * immediate picks postImmediate instead of post.
	 */
	public void sendGameEvent(int eventType, int eventRef, boolean immediate) {
		if (immediate) {
			mGameFlowEvent.postImmediate(eventType, eventRef, mOpenSeaActivity);
		} else {
			mGameFlowEvent.post(eventType, eventRef, mOpenSeaActivity);
		}
	}
	
	/**
	 * Stores the root and flags for later steps. Both branches end up in loadMission, which checks
	 * the mode again for its upgrade gating.
	 */
	public void load(ObjectManager root, boolean retry, boolean newGame) {
		mRoot = root;
		mRetry = retry;
		mNewGame = newGame;
		
		GameManager gameManager = PlayerRegistry.getInstance().gameManager;
		// mode 1: mission
		if (gameManager.mode == GameManager.MODE_ADVENTURE) {
			loadMission();
		} else {
			loadChallenge();
		}
	}
	
	public boolean loadMission() {
		boolean bSuccess = false;
		mStartTime = 0;
		GameManager gameManager = PlayerRegistry.getInstance().gameManager;
		BackgroundBuilder backgroundBuilder = sSystemRegistry.backgroundBuilder;
		GameObjectFactory gameObjectFactory = sSystemRegistry.gameObjectFactory;
		WaveObjectManager waveObjectManager = sSystemRegistry.waveObjectManager;
		PeopleObjectManager peopleObjectManager = sSystemRegistry.peopleObjectManager;
		UpgradeManager upgradeManager = PlayerRegistry.getInstance().upgradeManager;
		float screenWidth = PlayerRegistry.getInstance().gameWidth;
		float screenHeight = PlayerRegistry.getInstance().gameHeight;
		int missionId = gameManager.missionId;
		
		// Mission data for the id in GameManager; every later step reads it through mMd.
		mMd = PlayerRegistry.getInstance().missionDataInventory.get(missionId);
		
		// In adventure mode lightning and swipe-all depend on bought upgrades; other modes always
		// enable both, while the cooldown follows the upgrade level either way.
		if (gameManager.mode == GameManager.MODE_ADVENTURE) {
			waveObjectManager.setLightningEnabled(upgradeManager.hasLightning);
			waveObjectManager.setSwipeAllEnabled(upgradeManager.hasSwipeAll);
			waveObjectManager.setLightningCoolDown(Lightning.getDurationCooldownByLevel(upgradeManager.upgradeLightningLevel));
			
		} else {
			waveObjectManager.setLightningEnabled(true);
			waveObjectManager.setSwipeAllEnabled(true);
			waveObjectManager.setLightningCoolDown(Lightning.getDurationCooldownByLevel(upgradeManager.upgradeLightningLevel));
		}
		
		// The sea must come first: computeSeaParameters sets seaBottom, waveHeight and seaHeight,
		// which the treasure's random Y and the background depend on.
		spawnSea();
		spawnBackground();
		
		mCountNbPeopleInGroup = 0;
		
		mTreasureX = -1;
		mTreasureY = -1;
		bTreasure = false;
		// A random treasure stays 50 from each side and one wave height inside the sea's vertical
		// bounds.
		for (TreasureData td : mMd.treasures) {
			mTreasureX = td.x;
			mTreasureY = td.y;
			if (td.randomPosition) {
				mTreasureX = Utils.random(50.0f, 
						screenWidth - 50.0f);
				mTreasureY = Utils.random(waveObjectManager.seaBottom + waveObjectManager.waveHeight, 
						waveObjectManager.seaHeight - waveObjectManager.waveHeight);
			}
			GameObject treasure = gameObjectFactory.spawnTreasure(mTreasureX, mTreasureY);
			
		
			waveObjectManager.add(treasure);
			waveObjectManager.addTreasure(treasure);
			
			bTreasure = true;
		}
		
		bPeon = false;
		bElder = false;
		bSloth = false;
		bDumb = false;
		bRunner = false;
		bDrunk = false;
		bMoses = false;
		bNoah = false;
		bEli = false;
		bJess = false;
		bAbe = false;
		bLovers = false;
		bHero = false;
		
		bBoat = false;
		bMummy = false;
		bWizard = false;
		
		mCurrentMissionId = missionId;
		// The capacity comes from the mission's people count and has to cover every entry the
		// groups add.
		peopleScheduler = new FixedSizeArray<SpawningPeopleData>(mMd.nbPeople);
		
		mOffsetX = Utils.random(50.0f, screenWidth - 50.0f);
		mStartTime = 1;
		
		// keep people away from the treasure
		if (mTreasureX >= 0) {
			// Example with width 800: treasure at 400 and cursor at 450 give delta 50, under 130,
			// so the cursor moves to 530, since 530 is below 750.
			float deltaX = mOffsetX - mTreasureX;
			if (Math.abs(deltaX) < 130.0f) {
				if (deltaX > 0) {
					if (mTreasureX + 130.0f < screenWidth - 50.0f) {
						mOffsetX = mTreasureX + 130.0f;
					} else {
						mOffsetX = mTreasureX - 130.0f;
					}
				} else {
					if (mTreasureX - 130.0f > 0) {
						mOffsetX = mTreasureX - 130.0f;
					} else {
						mOffsetX = mTreasureX + 130.0f;
					}
				}
			}
		}
		
		// Each group resets the per-group counter and adds its own delay to the clock before its
		// people are scheduled.
		for (GroupData gd : mMd.groups) {
			mCountNbPeopleInGroup = 0;
			mNbPeopleInCurrentGroup = gd.nbPeople;
			mStartTime += gd.deltaDelay;
			
			// A group's hero is scheduled before its ordinary people; type 14 goes through
			// spawnLovers because it needs two positions.
			if (gd.heroType != -1) {
				// 14: lovers
				if (gd.heroType == 14) {
					spawnLovers();
				} else {
					spawnPeople(gd.heroType, 1);
				}
			}
			
			int nbTypes = gd.nbPeoplesByType.size();
			for (int i = 0; i < nbTypes; i++) {
				int typeId =  gd.nbPeoplesByType.keyAt(i);
				int countType = gd.nbPeoplesByType.valueAt(i);
				spawnPeople(typeId, countType);
			}
			
			// The random term can be negative, which is why the schedule is sorted at the end.
			mStartTime += mMd.delayBetweenGroups + Utils.random(-mMd.delayGroupRandom, mMd.delayGroupRandom);
			// The next group's shift has a random size between the mission's bounds and a random
			// direction.
			float deltaMax = Utils.random(mMd.deltaMinXGroup, mMd.deltaMaxXGroup) * (Utils.coinFlip()?-1:1);
			// offset of next group
			//  reduce or invert direction of max range
			if (mOffsetX + deltaMax > screenWidth - 50.0f) {
				if (mOffsetX + 0.75*deltaMax < screenWidth - 50.0f) {
					deltaMax = (float)(0.75*deltaMax);
				} else {
					deltaMax = deltaMax*-1;
				}
			}
			if (mOffsetX + deltaMax < 50.0f) {
				if (mOffsetX + 0.75*deltaMax > 50.0f) {
					deltaMax = (float)(0.75*deltaMax);
				} else {
					if (mOffsetX - deltaMax < screenWidth - 50.0f) {
						deltaMax = deltaMax*-1;
					} else {
						if (mOffsetX - 0.75*deltaMax < screenWidth - 50.0f) {
							deltaMax = deltaMax*-0.75f;
						} else {
							// When neither the full nor the reduced shift fits on either side, the
							// cursor moves as far as possible toward the side with more room.
							float deltaRight = (screenWidth - 50.0f - mOffsetX);
							float deltaLeft = (mOffsetX - 50.0f);
							if (deltaRight > deltaLeft) {
								deltaMax = deltaRight;
							} else {
								deltaMax = -deltaLeft;
							}
						}
					}
				}
			}
			
			mOffsetX += deltaMax;
	
			// The same treasure check as before the loop, applied to the new group's start
			// position.
			if (mTreasureX >= 0) {
				float deltaX2 = mOffsetX - mTreasureX;
				if (Math.abs(deltaX2) < 130.0f) {
					if (deltaX2 > 0) {
						if (mTreasureX + 130.0f < screenWidth - 50.0f) {
							mOffsetX = mTreasureX + 130.0f;
						} else {
							mOffsetX = mTreasureX - 130.0f;
						}
					} else {
						if (mTreasureX - 130.0f > 0) {
							mOffsetX = mTreasureX - 130.0f;
						} else {
							mOffsetX = mTreasureX + 130.0f;
						}
					}
				}
			}
		}
		
		// Sorting puts entries in ascending start-time order, whatever order the groups and their
		// delays produced.
		peopleScheduler.setComparator(new SpawningDataComparator());
		peopleScheduler.sort(true);
		
		peopleObjectManager.setPeopleSpawner(new MissionPeopleSpawner());
		
	    setPowers();

		setEnemies();
		
		if (SoundSystem.musicCurrent == SoundSystem.musicExodus) {
		}

		// A new game picks musicPopeye for even mission ids and musicExodus for odd ones; a retry
		// or a next level switches to the other track.
		if (mNewGame) {
			SoundSystem.musicCurrent = Utils.isEven(missionId) ?
					SoundSystem.musicPopeye :
					SoundSystem.musicExodus;
			if (SoundSystem.musicCurrent == SoundSystem.musicExodus) {
			}
		} else {
			SoundSystem.musicCurrent = (SoundSystem.musicCurrent == SoundSystem.musicExodus) ?
					SoundSystem.musicPopeye :
					SoundSystem.musicExodus;
			if (SoundSystem.musicCurrent == SoundSystem.musicExodus) {
			}
		}
		
		return bSuccess;
	}
	
	/**
	 * Challenges share the mission loader; the mode check inside loadMission decides the lightning
	 * and swipe settings.
	 */
	public boolean loadChallenge() {
		return loadMission();
	}
	
	public void spawnSea() {
		WaveObjectManager waveObjectManager = sSystemRegistry.waveObjectManager;
		GameObjectFactory gameObjectFactory = sSystemRegistry.gameObjectFactory;

		// setup global wave parameters for the level
		// 	total nb of waves
		//  height of waves
		waveObjectManager.computeSeaParameters(mMd.nbWaves, mMd.waveType);

		// Waves are stacked down from seaTop, one waveHeight apart, with index 0 on top.
		for (int i = 0; i < waveObjectManager.nbWaves; i++) {
			float y = waveObjectManager.seaTop - (waveObjectManager.waveHeight * (i));
			GameObject wave = gameObjectFactory.spawnWave(y, i, mMd.waveType);
			waveObjectManager.add(wave);
		}
	}
	
	public void spawnBackground() {
		WaveObjectManager waveObjectManager = sSystemRegistry.waveObjectManager;
		BackgroundBuilder backgroundBuilder = sSystemRegistry.backgroundBuilder;
		// The background is built against the sea bottom, so it relies on spawnSea having run.
		backgroundBuilder.buildBackground(mRoot, mMd, waveObjectManager.seaBottom);
	}
	
	public void setPowers() {
		HeroPowerObjectManager hpManager = sSystemRegistry.heroPowerObjectManager;
	    UpgradeManager upgradeManager = PlayerRegistry.getInstance().upgradeManager;
	    
	    // Each hero power's duration comes from its own upgrade level; type 14 is the lovers
	    // power.
	    float durationPathAbraham = HeroPower.getPowerDuration(HeroPowerFx.TYPE_ABE, upgradeManager.upgradePathLevel);
		float durationWrathElijah = HeroPower.getPowerDuration(HeroPowerFx.TYPE_ELI, upgradeManager.upgradeWrathLevel);
		float durationWaterJesus = HeroPower.getPowerDuration(HeroPowerFx.TYPE_JESS, upgradeManager.upgradeWalkOnWaterLevel);
		float durationLoveAdamEve = HeroPower.getPowerDuration(14, upgradeManager.upgradeLoveLevel);
		float durationArkNoah = HeroPower.getPowerDuration(HeroPowerFx.TYPE_NOAH, upgradeManager.upgradeArkLevel);

		hpManager.setPowerDuration(HeroPowerFx.TYPE_ABE, durationPathAbraham);
		hpManager.setPowerDuration(HeroPowerFx.TYPE_ELI, durationWrathElijah);
		hpManager.setPowerDuration(HeroPowerFx.TYPE_JESS, durationWaterJesus);
		hpManager.setPowerDuration(14, durationLoveAdamEve);
		hpManager.setPowerDuration(HeroPowerFx.TYPE_NOAH, durationArkNoah);
	    
	}
	
	/**
	 * Devil settings are applied only for ids present in the mission's devils (1, 13 and 11). A
	 * missing entry leaves its flag false from loadMission and does not change the manager.
	 */
	public void setEnemies() {
		EnemyObjectManager enemyObjectManager = sSystemRegistry.enemyObjectManager;
		
		// 1: devil boat
		if (mMd.devils.get(1) != null) {
	 		DevilData devil = mMd.devils.get(1);
	 		enemyObjectManager.setEnableDevilBoat(devil.enable);
			enemyObjectManager.setPeriodStartDevilBoat(devil.periodStart);
			enemyObjectManager.setPeriodEndDevilBoat(devil.periodEnd);
			enemyObjectManager.setTimeStartDevilBoat(devil.timeStart);
			enemyObjectManager.setTimeEndDevilBoat(devil.timeEnd);
			// The countdown timer starts from timeStart, so the first appearance waits that long.
			enemyObjectManager.setTimerDevilBoat(devil.timeStart);
			bBoat = devil.enable;
		}
		
		// 13: mummy
		if (mMd.devils.get(13) != null) {
	 		DevilData devil = mMd.devils.get(13);
	 		enemyObjectManager.setEnableMummy(devil.enable);
			enemyObjectManager.setPeriodStartMummy(devil.periodStart);
			enemyObjectManager.setPeriodEndMummy(devil.periodEnd);
			enemyObjectManager.setTimeStartMummy(devil.timeStart);
			enemyObjectManager.setTimeEndMummy(devil.timeEnd);
			enemyObjectManager.setTimerMummy(devil.timeStart);
			enemyObjectManager.setRandomPositionMummy(devil.randomPosition);
			bMummy = devil.enable;
		}
		
		// 11: wizard
		if (mMd.devils.get(11) != null) {
	 		DevilData devil = mMd.devils.get(11);
	 		enemyObjectManager.setEnableWizard(devil.enable);
			enemyObjectManager.setPeriodStartWizard(devil.periodStart);
			enemyObjectManager.setPeriodEndWizard(devil.periodEnd);
			enemyObjectManager.setTimeStartWizard(devil.timeStart);
			enemyObjectManager.setTimeEndWizard(devil.timeEnd);
			enemyObjectManager.setTimerWizard(devil.timeStart);
			bWizard = devil.enable;
		}
	}

	/**
	 * Adds count entries of one type at the current cursor and clock. The clock always advances,
	 * but the cursor moves only while the group still has people left to place.
	 */
	public void spawnPeople(int typeId, int count) {
		float screenWidth = PlayerRegistry.getInstance().gameWidth;
		float speedCoef;
		// 6: drunk
		if (typeId == HeroPowerFx.TYPE_DRUNK) {
			speedCoef = 2.5f;
		} else {
			speedCoef = 1.0f;
		}
		
		// A random base angle between 10 and 31 with a random sign is shared by all runners in
		// this call, so they leave in a similar direction.
		float initAngleMax = Utils.random(10.0f, 31.0f) * Utils.randSign();
		for (int i = 0; i < count; i++) {
			SpawningPeopleData sp = new SpawningPeopleData(typeId, mOffsetX, mStartTime);
			// 4: runner
			if (typeId == HeroPowerFx.TYPE_RUNNER) {
				// Example: base 12 with jitter -7 gives 5. Clamping to ±31 keeps 5, which is under
				// 10, so it becomes 10 with the same sign.
				float initAngle = initAngleMax + Utils.random(-9.0f, 9.0f);
				if (Math.signum(initAngle) != Math.signum(initAngleMax)) {
					initAngle = initAngle / 3.0f;
				}
				initAngle = Utils.clamp(initAngle, -31.0f, 31.0f);
				if (Math.abs(initAngle) < 10.0f){
					initAngle = 10.0f*Math.signum(initAngle);
				}
				sp.angleInit = initAngle;
			}
			peopleScheduler.add(sp);
			activePeopleType(typeId);
			// Dividing by 2.5 for drunk people packs them tighter in time: 0.4 instead of 1.
			mStartTime += DELAY_BETWEEN_PEOPLE/speedCoef;
			mCountNbPeopleInGroup++;
			// The cursor moves by a random amount up to deltaMaxXPeople (divided by the speed
			// coefficient) and is clamped to 50 and width minus 50.
			if (mCountNbPeopleInGroup < mNbPeopleInCurrentGroup) {
				float offsetNextX = Utils.random(-mMd.deltaMaxXPeople, mMd.deltaMaxXPeople)/speedCoef;
				mOffsetX += offsetNextX;
				mOffsetX = Utils.clamp(mOffsetX, 50.0f, screenWidth - 50.0f);
			}
		}
	}
	
	
	/**
	 * Schedules one lovers entry with two x positions a random 240 to 340 apart, centred on the
	 * cursor unless that would cross a 50 margin.
	 */
	public void spawnLovers() {
		GameObjectFactory gameObjectFactory = sSystemRegistry.gameObjectFactory;
		PeopleObjectManager peopleObjectManager = sSystemRegistry.peopleObjectManager;
		
		float screenWidth = PlayerRegistry.getInstance().gameWidth;
		float screenHeight = PlayerRegistry.getInstance().gameHeight;
		
		float range = Utils.random(240.0f, 340.0f);
		float offsetXAdam;
		float offsetXEve;
		// don't go off the screen borders
		if (mOffsetX - 50.0f < range/2) {
			offsetXAdam = 50.0f;
		} else if (screenWidth - 50.0f - mOffsetX < range/2){
			offsetXAdam = screenWidth - 50.0f - range;
		} else {
			offsetXAdam = mOffsetX - range/2;
		}
		offsetXEve = offsetXAdam + range;
		
		SpawningPeopleData spLovers = new SpawningPeopleData(14, offsetXAdam, offsetXEve, mStartTime);
		peopleScheduler.add(spLovers);
		// One entry counts as two people toward the group size.
		mCountNbPeopleInGroup+=2;
		activePeopleType(14);
		mStartTime += Utils.random(1.0f, 1.0f);
		// next people in group
		float offsetNextX = Utils.random(-mMd.deltaMaxXPeople, mMd.deltaMaxXPeople);
		mOffsetX += offsetNextX;
		mOffsetX = Utils.clamp(mOffsetX, 50.0f, screenWidth - 50.0f);
		
	}
	
	/**
	 * Orders entries by ascending startTime, so the spawner can consume them in time order.
	 */
	private static class SpawningDataComparator implements Comparator<SpawningPeopleData>
	{
	  @Override
	  public int compare(SpawningPeopleData object1, SpawningPeopleData object2) 
	  {   
	      // orders by start time, nulls first
		  int result = 0;
	      if (object1 != null && object2 != null) {
	    	  if (object1.startTime < object2.startTime) {
	    		  result = -1;
	    	  } else {
	    		 result = 1; 
	    	  }
	      } else if (object1 == null && object2 != null){
	    	  result = -1;
	      } else if (object2 == null && object1 != null){
	    	  result = 1;
	      }
	      
	      return result;
	  }
	}
	
	/**
	 * Turns on the flag for a scheduled type. The hero types, including 14, also set bHero;
	 * unknown ids change nothing.
	 */
	private void activePeopleType(int typeId) {
		switch(typeId) {
			case HeroPowerFx.TYPE_PEON: bPeon = true; break;
			case HeroPowerFx.TYPE_ELDER: bElder = true; break;
			case HeroPowerFx.TYPE_RUNNER: bRunner = true; break;
			case HeroPowerFx.TYPE_SLOTH: bSloth= true; break;
			case HeroPowerFx.TYPE_DRUNK: bDrunk = true; break;
			case HeroPowerFx.TYPE_DUMB: bDumb = true; break;
			case HeroPowerFx.TYPE_MOSES: bMoses = true; break;
			case HeroPowerFx.TYPE_JESS: bJess = true; bHero = true; break;
			case HeroPowerFx.TYPE_ELI: bEli = true; bHero = true; break;
			case HeroPowerFx.TYPE_ABE: bAbe = true; bHero = true; break;
			case HeroPowerFx.TYPE_NOAH : bNoah = true; bHero = true; break;
			case 14 : bLovers = true; bHero = true; break;
			default: break;
		}
	}

	public int getCurrentMissionId() {
		return mCurrentMissionId;
	}

	public void setCurrentMissionId(int currentMissionId) {
		this.mCurrentMissionId = currentMissionId;
	}

	/**
	 * Needed before sendGameEvent, which posts events through this activity.
	 */
	public void setOpenSeaActivity(OpenSea mOpenSeaActivity) {
		this.mOpenSeaActivity = mOpenSeaActivity;
	}

}
