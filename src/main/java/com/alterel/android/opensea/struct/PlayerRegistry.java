/*
 * Keeps one process-wide registry that owns the game's shared managers, persisted player settings
 * and screen geometry. init must run first: it stores the context and display metrics, derives the
 * view size and scales, reads or creates the preference values, then calls fetchAll. fetchAll
 * builds each manager and inventory only when it is still null, so later calls reuse the same
 * objects. Mission progress goes to a file, and settings go to the "OPEN_SEA_PREFS" preferences.
 * Other classes reach the managers through getInstance, so they rely on init having completed.
 */
package com.alterel.android.opensea.struct;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;

import com.alterel.android.opensea.SoundSystem;
import com.alterel.android.opensea.level.MissionDataFactory;
import com.alterel.android.opensea.level.MissionDataInventory;
import com.alterel.android.opensea.level.MissionStateInventory;
import com.alterel.android.opensea.util.BitmapLoader;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.FileUtils;
import com.alterel.android.opensea.util.GameLog;
import com.alterel.android.opensea.util.LaunchGame;
import com.alterel.android.opensea.util.RemoteLogger;
import com.alterel.android.opensea.util.SparseIntArray;
import com.alterel.android.opensea.worldmap.WorldMapFactory;
import com.alterel.android.opensea.worldmap.WorldMapTree;

public class PlayerRegistry {
	
	
	// ----------------------------------------------------------------------------------
	// ---------------------------------------  SINGLETON
	// ----------------------------------------------------------------------------------
	 
	private static PlayerRegistry mInstance;
 
	/**
	 * Lazily creates the single instance; synchronized so two threads cannot each create one. The
	 * instance starts with initialized false and empty managers until init runs.
	 */
	synchronized public static PlayerRegistry getInstance() {
		if (mInstance == null) {
			mInstance = new PlayerRegistry();
			mInstance.initialized = false;
		}
		return mInstance;
	}
	
	// ----------------------------------------------------------------------------------
	// ---------------------------------------  
	// ----------------------------------------------------------------------------------
	
	private Context mContext;  // use only the application !!!!
	
	public MissionStateInventory missionStateInventory = null; // need PlayerRegitry.storeMissionStateInventory() AND PlayerRegistry.reinitMissionStateInventory()
	public MissionDataInventory missionDataInventory = null;
	
	public GameManager gameManager = null;
	public UpgradeManager upgradeManager = null;
	public ChallengeManager challengeManager = null;
	public GateManager gateManager = null;
	public WorldMapTree worldMapTree = null;
	public WorldMapUpdater worldMapUpdater = null;
	public SoundSystem soundSystem = null;
	public BitmapLoader bitmapLoader = null;
	
	
	// this is the mission id user selected for the next game
	public int missionId;
	
	// returned value from the mission when the game is finished
	public boolean missionComplete;
	
	
	public long userId;
	public String versionName;
	public int versionNum;
	public String packageName;
	public String playerName;
	
	
	public boolean restartGame; // used to restart a game after pause
	public boolean bStartNewGame;  // used to restart a game after death (send a new game)
	public boolean endlessGame;
	
	public boolean bSoundOn = true;
	
	public boolean appFirstTime;  // the game was never played before
	public boolean appUpgrade; 	  // now, user has a new version of the game
	public boolean appShowUpdate; // show help about new stuff of new version
	public boolean appShowWhatsNew;  // show release notes
	public boolean eulaAccepted;  // user accepted the EULA
	
	
	
	public float screenWidth;   
	public float screenHeight;  
	public float screenRatio;
	
	public boolean isHighRes;
	
	// portrait image : ratio
	public float gameRatio;
	public float gameWidth;
	public float gameHeight;
	
	// viewable area
	// viewWidth and viewHeight equal the screen size, or less when the screen ratio differs from gameRatio
	public float viewWidth;
	public float viewHeight;

	// hidden space on each side of the viewable area (left/right for viewOffsetX, top/bottom for viewOffsetY)
	public float viewOffsetX;
	public float viewOffsetY;
	public float viewScaleX;
	public float viewScaleY;
	
	// optimal scale for bitmap displaying : it considers if the bitmap is High of Mid res
	public float bitmapScale;
	
	// constaint : works on High or Mid res, independently on the user screen size
	public float positionScale;
	
	public boolean initialized;
	
	public SharedPreferences prefs;
	
	
	private static final String FILE_INI_CHARS_WIDTHES_MD  = "ini/hud_char_widths_md.ini";
	private static final String FILE_INI_CHARS_WIDTHES_HD = "ini/hud_char_widths_hd.ini";
	
	public SparseIntArray charsWidthes;
	
	/**
	 * Order matters: dm must be set before initDimensions reads it, and initDimensions sets
	 * isHighRes, which fetchAll later uses to pick the character-width file and bitmap folder.
	 */
	public void init(Context context, DisplayMetrics dm) {
		
		mContext = context;
		
		
		this.dm = dm;
		initDimensions();
		
		versionName = "1.3.1";
		appShowUpdate = false;
		
		try {
			// The installed package's versionName and versionCode replace the defaults; if the
			// package cannot be found, versionNum becomes -1.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			this.versionName = packageInfo.versionName;
			this.versionNum = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			this.versionName = "x.y.z";
			this.versionNum = -1;
		}
		
		prefs = context.getSharedPreferences("OPEN_SEA_PREFS", Context.MODE_PRIVATE);
		int lastVersion = prefs.getInt("LAST_VERSION", 0);
		
		this.eulaAccepted = prefs.getBoolean("EULA_ACCEPTED", false);
		
		// -1 means no id has been stored yet; the first launch stores the current time in
		// milliseconds as the id, and later launches read it back.
		this.userId = prefs.getLong("USER_ID", -1);
		if(this.userId == -1) {
			SharedPreferences.Editor editor = prefs.edit();
			this.userId = System.currentTimeMillis();
			editor.putLong("USER_ID", this.userId);
			editor.commit();  // TODO : avoid use commit on UI Thread
		}
		
		
		// First time only while LAST_VERSION is still unset (0). The upgrade check below also
		// passes on that first run, for example |0| < 12, so LAST_VERSION is written and the next
		// launch is no longer a first time.
		this.appFirstTime = (lastVersion==0); 
		
		// Absolute values are compared, so a stored -1 from a failed version lookup counts as
		// version 1. For example, stored 11 and versionNum 12 gives 11 < 12, so this is an
		// upgrade; stored 12 and versionNum 12 is not.
		this.appUpgrade = (Math.abs(lastVersion) < Math.abs(versionNum));
		
		
		
		if(this.appFirstTime){
			DebugLog.nav(this, "App First Time");
			this.logDeviceParams();
		}
		
		if(this.appUpgrade) {
			DebugLog.nav(this, "App Upgrade from "+lastVersion+" to "+this.versionNum);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("LAST_VERSION", versionNum);
			editor.commit(); // TODO : avoid use commit on UI Thread
			
			RemoteLogger.send(new GameLog(GameLog.EVENT_APP_UPGRADE));
		}
		
		
		// Read before fetchAll so the new SoundSystem starts with the saved setting.
		this.bSoundOn = prefs.getBoolean("SOUND_ON", true);
		
		fetchAll();
		
		// Set only after fetchAll returns, so a throw while loading leaves initialized false.
		this.initialized = true;
		
		
		LaunchGame launchGame = new LaunchGame();
		launchGame.execute(); // async task execute
	}
	
	/**
	 * worldMapTree is fetched before the mission state inventory because that inventory's init and
	 * update take the tree. Gates are updated last, after every manager and inventory has been
	 * loaded.
	 */
	public void fetchAll(){
		if(gameManager == null) {
			gameManager = new GameManager();
		}
		
		if(upgradeManager == null){
			upgradeManager = new UpgradeManager(mContext);
		}
		
		if(gateManager == null){
			gateManager = new GateManager(mContext);
		}
		
		if(challengeManager == null){
			challengeManager = new ChallengeManager(mContext);
		}
		
		if(this.soundSystem == null) {
			this.soundSystem = new SoundSystem(mContext);
			this.soundSystem.setSoundEnabled(this.bSoundOn);
			this.soundSystem.loadAll();
		}
		
		if(this.worldMapUpdater == null){
			this.worldMapUpdater = new WorldMapUpdater();
		}
		
		fetchWorldMapTree();
		
		
		
		
		fetchMissionStateInventory();
		fetchMissionDataInventory();
		
		fetchResIdMap();

		
		fetchCharsWidthes();
		
		GateManager.updateGates(false);
	}
	
	/**
	 * Saves to file only when importData reports success; otherwise the imported values are not
	 * persisted.
	 */
	public void updateMissionStatesFromDemoVersion(int[] importTab){
		boolean isOk = missionStateInventory.importData(importTab);
		if(isOk) {
			storeMissionStateInventory();
		}
	}
	
	/**
	 * Loads the saved inventory once. A saved copy is updated against the current world map tree.
	 * If no saved copy is returned, a fresh inventory is built from the tree. Either way, the
	 * result is written back to "mission_states.dat".
	 */
	public MissionStateInventory fetchMissionStateInventory() {
		if(missionStateInventory==null) {
			missionStateInventory = (MissionStateInventory) FileUtils.getObjectFromFile(mContext, "mission_states.dat");
			if(missionStateInventory!=null){
				missionStateInventory.update(worldMapTree);
				storeMissionStateInventory();
			}
			else {
				missionStateInventory = new MissionStateInventory();
				missionStateInventory.init(worldMapTree);
			}
			storeMissionStateInventory();
		}
		return missionStateInventory;
	}
	
	public boolean storeMissionStateInventory() {
		boolean isOk = FileUtils.saveObjectInFile(mContext, "mission_states.dat", missionStateInventory);
		return isOk;
	}
	
	/**
	 * Discards all mission progress, builds a fresh inventory from the world map tree and
	 * overwrites the saved file.
	 */
	public void reinitMissionStateInventory() {
		missionStateInventory = new MissionStateInventory();
		missionStateInventory.init(worldMapTree);
		storeMissionStateInventory();
	}
	
	/**
	 * Parses the mission data XML only on the first call; later calls return the cached inventory.
	 */
	public MissionDataInventory fetchMissionDataInventory() {
		long startTime = System.currentTimeMillis();
		if(missionDataInventory == null) { 
			MissionDataFactory factory = new MissionDataFactory(mContext);
			missionDataInventory = factory.buildMissionDataListFromXml();
		}
		
		long elapsedTime = System.currentTimeMillis() - startTime;
		return missionDataInventory;
	}
	
	/**
	 * Rebuilds the table on every call, so changing isHighRes and calling again switches between
	 * the HD and MD widths.
	 */
	public void fetchCharsWidthes() {
		String fileName;
		if(this.isHighRes){
			fileName = FILE_INI_CHARS_WIDTHES_HD;
		} else {
			fileName = FILE_INI_CHARS_WIDTHES_MD;
		}
		
		charsWidthes = new SparseIntArray(10);
		
		SparseIntArray iniValues = FileUtils.getIntValuesFromIniFile(mContext, fileName);
		
		// widths of the digits '0'..'9', keyed by their ASCII code in the ini file
		for(int i=0; i<10; i++) {
			// For example, i = 3 gives '0' + 3 = 51, the code of '3', and that width is stored
			// under key 3.
			int asciiCode = i + '0';
			int charWidth = iniValues.get(asciiCode);
			charsWidthes.put(i, charWidth);
		}
	}
	
	
	public WorldMapTree fetchWorldMapTree() {
		if(worldMapTree == null) { 
			WorldMapFactory factory = new WorldMapFactory(mContext);
			worldMapTree = factory.buildWorldMapTreeFromXML();
		}
		DebugLog.nav(this, "taille arbre : "+ worldMapTree.getSize());
		
		return worldMapTree;
	}
	
	
	
	/**
	 * Lists the bitmap assets only once, under "bitmaps/high" when isHighRes is true and
	 * "bitmaps/mid" otherwise.
	 */
	public void fetchResIdMap() {
		if(this.bitmapLoader == null) {
			AssetManager am = mContext.getAssets();
			bitmapLoader = new BitmapLoader(this.isHighRes);
			String baseFolderName = "bitmaps/" + (this.isHighRes ? "high" : "mid");
			bitmapLoader.list(am, baseFolderName);
		}
	}
	

	/**
	 * Set by init; initDimensions reads its pixel sizes.
	 */
	public DisplayMetrics dm;
	
	
	/**
	 * Fits the fixed portrait game area inside the screen and centres it. For example, a 480x854
	 * high-res screen has a ratio of 1.779, which is greater than 5/3. That gives viewWidth 480,
	 * viewHeight 800, viewOffsetY 27 and both scales 1. A 320x480 screen is mid-res with
	 * gameHeight 720 and ratio 1.5, so viewHeight is 480 and viewWidth 320. There, bitmapScale =
	 * 320/320 = 1 and positionScale = 320/480 ≈ 0.667.
	 */
	public void initDimensions() {
		
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenRatio = screenHeight/screenWidth;
		isHighRes = (screenHeight >= 800);
		
		
		// Optimized Bitmap
		// Portrait Size (height x width) :
		gameHeight = 800.0f;
		gameWidth   = 480.0f;  // 480
		
		// Ratio : 5/3 ~= 1.67
		if(isHighRes) {
			gameRatio =  5.0f/3.0f; // 800
		}
		else {
			gameHeight = 720.0f;
			gameRatio = 1.5f; //  720/480
		}
		
		if(screenRatio > gameRatio) {
			// screen taller than the game : empty space at top and bottom
			viewWidth = screenWidth;
			viewHeight = screenWidth * gameRatio;
			viewOffsetX = 0.0f;
			viewOffsetY = (screenHeight - viewHeight) / 2.0f;						
		} else {
			viewHeight = screenHeight;
			viewWidth = screenHeight / gameRatio;
			viewOffsetX = (screenWidth - viewWidth) / 2.0f;
			viewOffsetY = 0.0f;						
		}
		
		this.bitmapScale = viewWidth / (isHighRes ? gameWidth : 320.0f) ;
		
		this.positionScale = viewWidth / gameWidth;
	}
	
	
	
	/**
	 * Called only on the first launch. It sends the device model, build details and the computed
	 * view geometry as one remote log event, so initDimensions must already have run.
	 */
	public void logDeviceParams() {
		
		
		String model = android.os.Build.MODEL;
		String brand = android.os.Build.BRAND;
		String cpuAbi = android.os.Build.CPU_ABI;
		String device = android.os.Build.DEVICE;
		String display = android.os.Build.DISPLAY;
		String fingerprint = android.os.Build.FINGERPRINT;
		String manufacturer = android.os.Build.MANUFACTURER;
		String product = android.os.Build.PRODUCT;
		String host = android.os.Build.HOST;
		String tags = android.os.Build.TAGS;
		String type = android.os.Build.TYPE;
		String user = android.os.Build.USER;
		String id = android.os.Build.ID;
		
		String codeName = android.os.Build.VERSION.CODENAME;
		String increment = android.os.Build.VERSION.INCREMENTAL;
		String release = android.os.Build.VERSION.RELEASE;
		String sdk  = android.os.Build.VERSION.SDK;
		int sdkInt = android.os.Build.VERSION.SDK_INT;
		
		StringBuilder buffer = new StringBuilder();
		buffer.append("model : "+model+" release : "+release);
		
		buffer.append("sh : "+screenHeight+" sw : "+screenWidth);
		buffer.append(" vh : "+viewHeight+" vw : "+viewWidth);
		buffer.append(" vox : "+viewOffsetX+" voy : "+viewOffsetY);
		buffer.append(" gh : "+gameHeight+" gw : "+gameWidth);
		
		buffer.append(" id : "+id+ " brand : "+brand + " cpuAbi : "+ cpuAbi);
		buffer.append(" device : "+device+ " display : "+display + " manuf : "+ manufacturer+" product : "+product);
		buffer.append(" sdk : "+sdk);
		
		GameLog gameLog = new GameLog(GameLog.EVENT_APP_FIRST_INSTALL, buffer.toString());
		RemoteLogger.send(gameLog);
		
	}
	
	/**
	 * Needs soundSystem and prefs from init. It flips the flag, applies it, saves it under
	 * "SOUND_ON" so the next init reads it back, and logs the new state remotely.
	 */
	public void switchSound() {
		bSoundOn = ! bSoundOn;
		
		this.soundSystem.setSoundEnabled(bSoundOn);
		
		// Saving in preferences
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("SOUND_ON", bSoundOn);
		editor.commit(); // TODO : avoid use commit on UI Thread
		
		GameLog gameLog = new GameLog(bSoundOn ? GameLog.EVENT_SET_SFX_ON : GameLog.EVENT_SET_SFX_OFF);
		RemoteLogger.send(gameLog);
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Later fetches and preference calls use whatever context is set here.
	 */
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	
	
	/**
	 * Reopens the preferences from the current context and reassigns the shared prefs field before
	 * writing "TIP_ID".
	 */
	public void showTipNextTime(int tipId) {
		prefs = mContext.getSharedPreferences("OPEN_SEA_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("TIP_ID", tipId);
		editor.commit(); // TODO : avoid use commit on UI Thread
	}
	
	/**
	 * Returns 0 when no tip id has been saved.
	 */
	public int getTipId() {
		prefs = mContext.getSharedPreferences("OPEN_SEA_PREFS", Context.MODE_PRIVATE);
		int tipId = prefs.getInt("TIP_ID", 0);
		return tipId;
	}
	
	
	
}
