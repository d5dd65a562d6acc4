/*
 * Builds the game's shared systems once and publishes them in BaseObject.sSystemRegistry, then
 * runs a level's lifecycle and forwards input to those systems. bootstrap must run first. It
 * creates the renderer, object managers, input and HUD, and collects the updatable ones into a
 * MainLoop that becomes the renderer's game root. When the GL surface is created, onSurfaceCreated
 * loads a level and starts continuous rendering if none is running; otherwise it pauses. stopLevel
 * tears the level down so the next surface creation loads afresh. mRunning gates all input
 * forwarding, and the static sGuardActive flag is raised when a level finishes loading and lowered
 * when it stops.
 */
package com.alterel.android.opensea.struct;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.alterel.android.opensea.HudSystem;
import com.alterel.android.opensea.SoundSystem;
import com.alterel.android.opensea.TimeSystem;
import com.alterel.android.opensea.input.InputGameInterface;
import com.alterel.android.opensea.input.InputSystem;
import com.alterel.android.opensea.level.BackgroundBuilder;
import com.alterel.android.opensea.level.MissionSystem;
import com.alterel.android.opensea.opengl.DrawableBitmap;
import com.alterel.android.opensea.opengl.DrawableFactory;
import com.alterel.android.opensea.opengl.GLSurfaceViewAlt;
import com.alterel.android.opensea.opengl.GameRenderer;
import com.alterel.android.opensea.opengl.OpenGLSystem;
import com.alterel.android.opensea.opengl.RenderSystem;
import com.alterel.android.opensea.opengl.Texture;
import com.alterel.android.opensea.opengl.TextureLibrary;
import com.alterel.android.opensea.uii.OpenSea;
import com.alterel.android.opensea.util.BitmapLoader;
import com.alterel.android.opensea.util.DebugLog;

import javax.microedition.khronos.opengles.GL10;

/**
 * Extends AllocationGuard, whose static sGuardActive flag this class sets in loadLevel and clears
 * in stopLevel.
 */
public class Game extends AllocationGuard
{
    /**
     * pause and resume switch this view's render mode and dereference it without a null check, so
     * it must be set through setGLSurfaceView before onSurfaceCreated runs.
     */
    private GLSurfaceViewAlt mGLSurfaceView;

    // Constants
    static public final float FPS = 30.0f;
    /**
     * Length of one frame at FPS: 1 / 30.0 ≈ 0.0333.
     */
    static public final float DURATION_FRAME = (1.0f / FPS);

    // Members
    private GameRenderer mRenderer;
    /**
     * True from a level's load in onSurfaceCreated until stopLevel. While it is false, every input
     * handler ignores its event and stopLevel does nothing.
     */
    private boolean mRunning = false;
    /**
     * Once this is set, later bootstrap calls only log, so the systems are built a single time.
     */
    private boolean mBootstrapComplete = false;
    /**
     * mNewGame and mRetry are passed unchanged to the mission system's load each time a level
     * loads, so they must be set before the surface is created.
     */
    private boolean mNewGame = false;
    private boolean mRetry = false;
    private ObjectManager mGameRoot;

    /**
     * Set by pause and cleared by resume. Acceleration is dropped while it is true, but touch
     * gestures are not.
     */
    private boolean mPaused;
    /**
     * Read only in onSurfaceCreated: when a running game's surface is recreated while this is
     * true, the game is neither paused nor reloaded.
     */
    private boolean mAborting;
    private boolean mFinishing;

    public void bootstrap(Context context)
    {
        DebugLog.nav(this, "Begin bootstrap ");

        if (!mBootstrapComplete)
        {
            // Game data ////////////////////////////////////////////////////////////////////////////////////////////
            PlayerRegistry pr = PlayerRegistry.getInstance();
            float bitmapScale = pr.bitmapScale;
            float positionScale = pr.positionScale;
            float height = pr.gameHeight;
            float width = pr.gameWidth;
            boolean hiRes = pr.isHighRes;

            // initializing the renderer with resources to load from assets
            mRenderer = new GameRenderer( context, this, (int)width, (int)height, positionScale, bitmapScale);


            // Open GL System ///////////////////////////////////////////////////////////////////////////////////////
            BaseObject.sSystemRegistry.openGLSystem = new OpenGLSystem(null);

            // Texture System ///////////////////////////////////////////////////////////////////////////////////////
            TextureLibrary texLibrary = new TextureLibrary();
            // Every HUD texture below is allocated from this same registered library.
            BaseObject.sSystemRegistry.longTermTextureLibrary = texLibrary;

            // Root of the update tree. The game manager, input interface, four object managers and
            // HUD are added to it in the order shown. The render system, vector pool, factories,
            // background builder and mission system are only registered, not added.
            MainLoop gameRoot = new MainLoop();

            gameRoot.add(pr.gameManager);



            ///////////////////////////////////////////////////////////////////////////////////////////////////////////
            InputSystem inputSystem = new InputSystem();
            BaseObject.sSystemRegistry.inputSystem = inputSystem;
            // Listed for reset in the registry; stopLevel triggers that reset through
            // sSystemRegistry.reset(). The input interface below is listed the same way.
            BaseObject.sSystemRegistry.registerForReset(inputSystem);

            InputGameInterface inputGameInterface = new InputGameInterface();
            gameRoot.add(inputGameInterface);
            BaseObject.sSystemRegistry.inputGameInterface = inputGameInterface;
            BaseObject.sSystemRegistry.registerForReset(inputGameInterface);

            MissionSystem missionSystem = new MissionSystem();
            // The context is cast to the OpenSea activity here, so bootstrap throws
            // ClassCastException for any other Context.
            missionSystem.setOpenSeaActivity((OpenSea)context);
            BaseObject.sSystemRegistry.missionSystem = missionSystem;


            // Object Managers //////////////////////////////////////////////////////////////////////////////////////

            WaveObjectManager waveManager = new WaveObjectManager();
            BaseObject.sSystemRegistry.waveObjectManager = waveManager;

            PeopleObjectManager peopleObjectManager = new PeopleObjectManager();
            BaseObject.sSystemRegistry.peopleObjectManager = peopleObjectManager;

            EnemyObjectManager enemyObjectManager = new EnemyObjectManager();
            BaseObject.sSystemRegistry.enemyObjectManager = enemyObjectManager;

            HeroPowerObjectManager heroPowerObjectManager = new HeroPowerObjectManager();
            BaseObject.sSystemRegistry.heroPowerObjectManager = heroPowerObjectManager;

            GameObjectFactory gameObjectFactory = new GameObjectFactory();
            // The factory gets the same resolution flag and position scale that the renderer
            // received above.
            gameObjectFactory.setHighRes(hiRes);
            gameObjectFactory.setPosScale(positionScale);
            BaseObject.sSystemRegistry.gameObjectFactory = gameObjectFactory;

            BackgroundBuilder backgroundBuilder = new BackgroundBuilder();
            BaseObject.sSystemRegistry.backgroundBuilder = backgroundBuilder;

            // Add managers
            gameRoot.add(waveManager);

            gameRoot.add(peopleObjectManager);
            gameRoot.add(enemyObjectManager);
            gameRoot.add(heroPowerObjectManager);


            // Adding RenderSystem
            RenderSystem renderer = new RenderSystem();
            BaseObject.sSystemRegistry.renderSystem = renderer;

            VectorPool vecPool = new VectorPool(200);
            BaseObject.sSystemRegistry.vectorPool = vecPool;


            DrawableFactory drawFactory = new DrawableFactory();
            BaseObject.sSystemRegistry.drawableFactory = drawFactory;

            // HUD System ///////////////////////////////////////////////////////////////////////////////////////////
            HudSystem hudSystem = new HudSystem();

            BitmapLoader bl = pr.bitmapLoader;

            // Each HUD image is looked up by name under hud/ through the player's BitmapLoader and
            // allocated in the long-term library.
            hudSystem.setWhiteTexture(texLibrary.allocateTexture(bl.getBitmapId("white",
                    "hud/")));

            hudSystem.setBlackTexture(texLibrary.allocateTexture(bl.getBitmapId("black",
                    "hud/")));

            hudSystem.setPoppingTexture(texLibrary.allocateTexture(bl.getBitmapId("hud_objective_complete",
                    "hud/")));

            // People-sign slots: index 0 holds the cross image and indices 1 to 3 hold the save_0
            // to save_2 images. Each is wrapped in a DrawableBitmap created with 0,0 as its other
            // two arguments.
            Texture texs[] = new Texture[4];
            texs[0] = texLibrary.allocateTexture(bl.getBitmapId("hud_sign_people_cross",
                    "hud/"));
            texs[1] = texLibrary.allocateTexture(bl.getBitmapId("hud_sign_people_save_0",
                    "hud/"));
            texs[2] = texLibrary.allocateTexture(bl.getBitmapId("hud_sign_people_save_1",
                    "hud/"));
            texs[3] = texLibrary.allocateTexture(bl.getBitmapId("hud_sign_people_save_2",
                    "hud/"));

            DrawableBitmap[] drawPeopleSigns = new DrawableBitmap[4];
            drawPeopleSigns[0] = new DrawableBitmap(texs[0], 0,0);
            drawPeopleSigns[1] = new DrawableBitmap(texs[1], 0,0);
            drawPeopleSigns[2] = new DrawableBitmap(texs[2], 0,0);
            drawPeopleSigns[3] = new DrawableBitmap(texs[3], 0,0);

            hudSystem.setPeopleSignDrawables(drawPeopleSigns);

            // Index n holds the image hud_n, so the array position matches the digit in the name.
            Texture digits[] = new Texture[10];
            digits[0] = texLibrary.allocateTexture(bl.getBitmapId("hud_0",
                    "hud/"));
            digits[1] = texLibrary.allocateTexture(bl.getBitmapId("hud_1",
                    "hud/"));
            digits[2] = texLibrary.allocateTexture(bl.getBitmapId("hud_2",
                    "hud/"));
            digits[3] = texLibrary.allocateTexture(bl.getBitmapId("hud_3",
                    "hud/"));
            digits[4] = texLibrary.allocateTexture(bl.getBitmapId("hud_4",
                    "hud/"));
            digits[5] = texLibrary.allocateTexture(bl.getBitmapId("hud_5",
                    "hud/"));
            digits[6] = texLibrary.allocateTexture(bl.getBitmapId("hud_6",
                    "hud/"));
            digits[7] = texLibrary.allocateTexture(bl.getBitmapId("hud_7",
                    "hud/"));
            digits[8] = texLibrary.allocateTexture(bl.getBitmapId("hud_8",
                    "hud/"));
            digits[9] = texLibrary.allocateTexture(bl.getBitmapId("hud_9",
                    "hud/"));

            DrawableBitmap[] drawDigits = new DrawableBitmap[10];
            drawDigits[0] = new DrawableBitmap(digits[0], 0,0);
            drawDigits[1] = new DrawableBitmap(digits[1], 0,0);
            drawDigits[2] = new DrawableBitmap(digits[2], 0,0);
            drawDigits[3] = new DrawableBitmap(digits[3], 0,0);
            drawDigits[4] = new DrawableBitmap(digits[4], 0,0);
            drawDigits[5] = new DrawableBitmap(digits[5], 0,0);
            drawDigits[6] = new DrawableBitmap(digits[6], 0,0);
            drawDigits[7] = new DrawableBitmap(digits[7], 0,0);
            drawDigits[8] = new DrawableBitmap(digits[8], 0,0);
            drawDigits[9] = new DrawableBitmap(digits[9], 0,0);

            hudSystem.setDigitDrawables( drawDigits);

            // Nine cooldown images: indices 0 to 6 are the numbered steps, 7 is the just-filled
            // image and 8 is the filled one.
            Texture lightningCoolDown[] = new Texture[9];
            lightningCoolDown[0] = texLibrary.allocateTexture(bl.getBitmapId("hud_lightning_0","hud/"));
            lightningCoolDown[1] = texLibrary.allocateTexture(bl.getBitmapId("hud_lightning_1","hud/"));
            lightningCoolDown[2] = texLibrary.allocateTexture(bl.getBitmapId("hud_lightning_2","hud/"));
            lightningCoolDown[3] = texLibrary.allocateTexture(bl.getBitmapId("hud_lightning_3","hud/"));
            lightningCoolDown[4] = texLibrary.allocateTexture(bl.getBitmapId("hud_lightning_4","hud/"));
            lightningCoolDown[5] = texLibrary.allocateTexture(bl.getBitmapId("hud_lightning_5","hud/"));
            lightningCoolDown[6] = texLibrary.allocateTexture(bl.getBitmapId("hud_lightning_6","hud/"));
            lightningCoolDown[7] = texLibrary.allocateTexture(bl.getBitmapId("hud_lightning_just_filled","hud/"));
            lightningCoolDown[8] = texLibrary.allocateTexture(bl.getBitmapId("hud_lightning_filled","hud/"));

            DrawableBitmap[] drawLightingCoolDown = new DrawableBitmap[9];
            drawLightingCoolDown[0] = new DrawableBitmap(lightningCoolDown[0], 0,0);
            drawLightingCoolDown[1] = new DrawableBitmap(lightningCoolDown[1], 0,0);
            drawLightingCoolDown[2] = new DrawableBitmap(lightningCoolDown[2], 0,0);
            drawLightingCoolDown[3] = new DrawableBitmap(lightningCoolDown[3], 0,0);
            drawLightingCoolDown[4] = new DrawableBitmap(lightningCoolDown[4], 0,0);
            drawLightingCoolDown[5] = new DrawableBitmap(lightningCoolDown[5], 0,0);
            drawLightingCoolDown[6] = new DrawableBitmap(lightningCoolDown[6], 0,0);
            drawLightingCoolDown[7] = new DrawableBitmap(lightningCoolDown[7], 0,0);
            drawLightingCoolDown[8] = new DrawableBitmap(lightningCoolDown[8], 0,0);

            hudSystem.setLightningCoolDownDrawables( drawLightingCoolDown);
            // Register Systems
            BaseObject.sSystemRegistry.hudSystem = hudSystem;

            // The HUD is added to the root last, after the object managers.
            gameRoot.add(hudSystem);

            // The same root is stored here, handed to the renderer, and later passed by loadLevel
            // to the mission system's load.
            mGameRoot = gameRoot;
            mRenderer.setGameRoot(gameRoot);

            // Set only after every step above returns. If one throws, the flag stays false and a
            // later call rebuilds everything from the start.
            mBootstrapComplete = true;
        }

        DebugLog.nav(this, "End bootstrap ");

    }

    public void stopLevel()
    {
        // Full stop that also halts the renderer's drawing.
        stopLevel(true);
    }

    /**
     * Does nothing unless a level is running, so a second call is a no-op. Passing false keeps the
     * renderer drawing while the level's objects are torn down.
     */
    public void stopLevel(boolean stopRenderer)
    {
        DebugLog.nav(this, "stopLevel");

        if( mRunning)
        {
        	  if(stopRenderer)
        	  {
        		  mRenderer.stopDrawing();
        	  }

            DebugLog.nav(this, "Renderer no more drawing");

            // Each object manager is emptied with destroyAll and committed before the next one.
            // All four are handled before the factory, mission, background and registry resets
            // below.
            PeopleObjectManager peopleObjectManager = BaseObject.sSystemRegistry.peopleObjectManager;
            peopleObjectManager.destroyAll();
            peopleObjectManager.commitUpdates();

            WaveObjectManager waveManager = BaseObject.sSystemRegistry.waveObjectManager;
            waveManager.destroyAll();
            waveManager.commitUpdates();

            EnemyObjectManager enemyObjectManager = BaseObject.sSystemRegistry.enemyObjectManager;
            enemyObjectManager.destroyAll();
            enemyObjectManager.commitUpdates();

            HeroPowerObjectManager heroPowerObjectManager = BaseObject.sSystemRegistry.heroPowerObjectManager;
            heroPowerObjectManager.destroyAll();
            heroPowerObjectManager.commitUpdates();

            GameObjectFactory gameObjectFactory = BaseObject.sSystemRegistry.gameObjectFactory;
            gameObjectFactory.clearStaticData();
            gameObjectFactory.sanityCheckPools();

            BaseObject.sSystemRegistry.missionSystem.reset();
            BaseObject.sSystemRegistry.backgroundBuilder.reset();
            // This reset also covers the input system and input interface registered for reset in
            // bootstrap.
            BaseObject.sSystemRegistry.reset();

            DebugLog.nav(this, "stop a running game");
            // With mRunning cleared, the next onSurfaceCreated loads a fresh level and the input
            // handlers drop events.
            mRunning = false;

            // Lowers the flag that loadLevel raised.
            sGuardActive = false;
        }
    }

    /**
     * Needs bootstrap to have run and a time system to be registered. The mission load uses mRetry
     * and mNewGame as they stand at this moment.
     */
    protected void loadLevel()
    {
        DebugLog.nav(this, "goToLevel");

        // The mission load receives the shared root before factory preloading, the time reset and
        // HUD setup run.
        BaseObject.sSystemRegistry.missionSystem.load( mGameRoot, mRetry, mNewGame);

        BaseObject.sSystemRegistry.gameObjectFactory.preloadData();

        TimeSystem timeSystem = BaseObject.sSystemRegistry.timeSystem;
        timeSystem.reset();

        HudSystem hudSystem = BaseObject.sSystemRegistry.hudSystem;
        hudSystem.init();
        hudSystem.startFade(true, 0.7f, 0.0f, true);

        // Requests a collection after all the loading allocations and just before the guard flag
        // is raised.
        Runtime r = Runtime.getRuntime();
        r.gc();
        // enable the allocation guard
        sGuardActive = true;
    }

    public GameRenderer getRenderer()
    {
        return mRenderer;
    }

    /**
     * Handles three cases. If no level is running, it loads one and resumes continuous rendering.
     * A running game that is not aborting is paused in when-dirty mode, and an aborting game is
     * left as is. In all three cases GL data is then reloaded and music restarted.
     */
    public void onSurfaceCreated(GL10 gl)
    {
        DebugLog.nav(this, "onSurfaceReady");

        // Making sure either we are not running or that last updates are finished and drawn on the previous gameSurface
        if( ! mRunning)
        {
            DebugLog.nav(this, "Game : onSurfaceReady - Not Running");
            loadLevel();

            // mRunning is set only after loadLevel returns, so input stays ignored during loading.
            mRunning = true;
            resume();
        }
        else
        {
            if( ! mAborting)
            {
                DebugLog.nav(this, "Game : onSurfaceReady - Game resumed !");
                pause();
            }
            else
            {
                DebugLog.nav(this, "Game : onSurfaceReady - is aborting !");
            }
        }

        // refresh OpenGl context
        mRenderer.setContext(PlayerRegistry.getInstance().getContext());
        // GL objects belong to the GL context, so they are reloaded for every new surface, whether
        // or not the game was running.
        mRenderer.loadGlData(gl);

        // Music
        if(PlayerRegistry.getInstance().bSoundOn)
        {
            // Music plays only when sound is on and a current track is set; a null track is
            // skipped.
            if( SoundSystem.musicCurrent != null)
            {
                SoundSystem.musicCurrent.play();
            }
        }
    }

    /**
     * Stops continuous rendering and marks the game as paused
     */
    public void pause()
    {
        // Requires mGLSurfaceView to be set; the view then redraws only on request.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mPaused = true;
    }

    public void resume()
    {
        // Requires mGLSurfaceView to be set; the view then redraws every frame.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        mPaused = false;
    }

    /***
     * Forwards accelerometer values to the input system while the game is running and not paused
     */
    public boolean onAccelerationEvent( final float x,
                                        final float y,
                                        final float z)
    {
        // Acceleration is forwarded only while running and not paused; the method returns true
        // either way.
        if (mRunning && !mPaused)
        {
            BaseObject.sSystemRegistry.inputSystem.setAcceleration(x, y, z);
        }
        return true;
    }

    /**
     * Converts raw screen coordinates to game coordinates by dividing by positionScale. With a
     * scale of 2.0, a raw touch at (400, 300) reaches the input system as (200, 150). Only up,
     * move and down actions are forwarded, and being paused does not block them.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mRunning)
        {
            // The scale is read from the registry on every event, so a changed scale takes effect
            // at once.
            float scale = PlayerRegistry.getInstance().positionScale;
            int eventAction = event.getAction();

            // Forward touch events in game coordinates
            if ( eventAction == MotionEvent.ACTION_UP) {
                BaseObject.sSystemRegistry.inputSystem.touchUp( (event.getRawX() * (1.0f / scale)), (event.getRawY() * (1.0f / scale)));
            } else if ( eventAction == MotionEvent.ACTION_MOVE) {
                BaseObject.sSystemRegistry.inputSystem.touchMove( (event.getRawX() * (1.0f / scale)), (event.getRawY() * (1.0f / scale)));
            } else if ( eventAction == MotionEvent.ACTION_DOWN) {
                BaseObject.sSystemRegistry.inputSystem.touchDown( (event.getRawX() * (1.0f / scale)), (event.getRawY() * (1.0f / scale)));
            }
        }

        return true;
    }

    public boolean onFlingEvent( MotionEvent e1,
                                 MotionEvent e2,
                                 float velocityX,
                                 float velocityY)
    {
        // Only the first event's position is scaled and forwarded; the velocities pass through as
        // given and e2 is not read.
        if(mRunning)
        {
            final float scale = PlayerRegistry.getInstance().positionScale;

            BaseObject.sSystemRegistry.inputSystem.onFlingEvent((e1.getRawX() * (1.0f / scale)),
                                                                (e1.getRawY() * (1.0f / scale)),
                                                                velocityX,
                                                                velocityY);
        }

        return true;
    }

    public boolean onScrollEvent( MotionEvent e1,
                                  MotionEvent e2,
                                  float distanceX,
                                  float distanceY)
    {
        if(mRunning)
        {
            final float scale = PlayerRegistry.getInstance().positionScale;

            // Both events' positions are converted to game coordinates, while distanceX and
            // distanceY pass through unscaled.
            BaseObject.sSystemRegistry.inputSystem.onScrollEvent((e1.getRawX() * (1.0f / scale)),
                                                                 (e1.getRawY() * (1.0f / scale)),
                                                                 (e2.getRawX() * (1.0f / scale)),
                                                                 (e2.getRawY() * (1.0f / scale)),
                                                                 distanceX,
                                                                 distanceY);
        }

        return true;
    }

    public boolean onSingleTapUpEvent( MotionEvent e1)
    {
        // Forwards the tap position in game coordinates while running, even when paused.
        if(mRunning)
        {
            final float scale = PlayerRegistry.getInstance().positionScale;

            BaseObject.sSystemRegistry.inputSystem.onSingleTapUpEvent((e1.getRawX() * (1.0f / scale)),
                                                                      (e1.getRawY() * (1.0f / scale)));
        }

        return true;
    }

    public boolean isNewGame()
    {
        return mNewGame;
    }

    public void setNewGame(boolean newGame)
    {
        this.mNewGame = newGame;
    }

    public boolean isRetry()
    {
        return mRetry;
    }

    public void setRetry(boolean retry)
    {
        this.mRetry = retry;
    }

    public boolean isRunning()
    {
        return mRunning;
    }

    public boolean isPaused()
    {
        return mPaused;
    }

    /**
     * Changes only the flag; unlike pause and resume, it leaves the render mode alone.
     */
    public void setPaused(boolean paused)
    {
        this.mPaused = paused;
    }

    public GLSurfaceViewAlt getGLSurfaceView()
    {
        return mGLSurfaceView;
    }

    /**
     * Must be called before pause, resume or onSurfaceCreated runs.
     */
    public void setGLSurfaceView(GLSurfaceViewAlt surfaceView)
    {
        this.mGLSurfaceView = surfaceView;
    }

    public boolean isAborting()
    {
        return mAborting;
    }

    public void setAborting(boolean aborting)
    {
        // Decides whether onSurfaceCreated pauses a running game or leaves it as is.
        this.mAborting = aborting;
    }

    public boolean isFinishing()
    {
        return mFinishing;
    }

    public void setFinishing(boolean finishing)
    {
        this.mFinishing = finishing;
    }
}
