/*
 * Runs the game's frame loop on the GL thread. onSurfaceCreated sets fixed GL state, invalidates
 * the registry's long-term textures and captures the render system's queue. onSurfaceChanged sets
 * viewport and projection and arms two zero-delta frames. onDrawFrame advances the game root with
 * a clamped time step, which refills that queue through the render system, then draws each queued
 * element with the configured scales. mDoDraw is shared with whichever thread calls stopDrawing:
 * clearing it switches frames off, and mDrawLock lets that thread block until the GL thread has
 * seen the switch.
 */
package com.alterel.android.opensea.opengl;

import android.content.Context;
import android.os.SystemClock;

import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.FixedSizeArray;
import com.alterel.android.opensea.struct.Game;
import com.alterel.android.opensea.struct.ObjectManager;
import com.alterel.android.opensea.util.DebugLog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceViewAlt.Renderer
{
    //===========================================================
    // Constants
    //===========================================================
    private static final int PROFILE_REPORT_DELAY = 3000;

    //===========================================================
    // Fields
    //===========================================================
    private Context mContext;
    
    /**
     * Updated each drawn frame while set; when null the update step is skipped but whatever the
     * queue holds is still drawn.
     */
    private ObjectManager mGameRoot;
    private Game mGame;
    
    /**
     * Volatile because stopDrawing clears it from another thread while onDrawFrame reads it on the
     * GL thread.
     */
    private volatile boolean mDoDraw;
    /**
     * Both are set by onSurfaceChanged so the next two frames use a zero delta instead of the gap
     * since the last frame before the surface change.
     */
    private boolean mFirstDraw;
    private boolean mSecondDraw;

    private long mLastTime;
    private int mWidth;
    private int mHeight;
    
    /**
     * Monitor that stopDrawing waits on and onDrawFrame notifies once it finds mDoDraw false.
     */
    private Object mDrawLock;
    
    /**
     * Used for both x and y of each element's position and offset when drawing; mBitmapScale
     * likewise scales the bitmap in both axes.
     */
    private float mPositionScale;
    private float mBitmapScale;
    
    /**
     * Frame count and summed millisecond deltas since the last fps log line.
     */
    private int mProfileFrames;
    private long mProfileFrameTime;
    /**
     * Reference captured in onSurfaceCreated; a later RenderSystem.setRenderQueue is not seen here
     * until the surface is created again.
     */
    private ObjectManager mDrawQueue;
   	
    //===========================================================
    // Constructors
    //===========================================================
    public GameRenderer(final Context context, final Game game, final int gameWidth, final int gameHeight, final float positionScale, final float bitmapScale)
    {
    	this.mContext = context;
    	this.mGame = game;
    	
        this.mWidth = gameWidth;
        this.mHeight = gameHeight;
        
        mDrawLock = new Object();
        mBitmapScale = bitmapScale;
        mPositionScale = positionScale;
    }

	//---------------------------------------------
	// GL
	//---------------------------------------------
	
    public void loadTextures(final GL10 pGL, TextureLibrary pTextureLibrary)
    {
    	if ( pGL != null )
    		pTextureLibrary.loadAll(this.mContext, pGL);
    }
    
    public void flushTextures(final GL10 pGL, TextureLibrary pTextureLibrary)
    {
    	if ( pGL != null )
    	    pTextureLibrary.deleteAll(pGL);
    }

    /**
     * Only marks the long-term library's textures invalid; the GL argument is not used here.
     */
    public void cleanGlData(final GL10 pGL)
    {
        BaseObject.sSystemRegistry.longTermTextureLibrary.invalidateAll();
    }

    public void loadGlData(final GL10 pGL)
    {
        // Does nothing when pGL is null, because loadTextures skips the library then.
        this.loadTextures(pGL, BaseObject.sSystemRegistry.longTermTextureLibrary);
    }

    //---------------------------------------------
    // ACTION
    //---------------------------------------------

    @Override 
    public void onSurfaceCreated(final GL10 pGL, final EGLConfig config) 
    {
    	DebugLog.nav(this, "onSurfaceCreated" );

    	/*
         * One-time OpenGL initialization for this context
         */
    	pGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

    	pGL.glClearColor(0, 0, 0, 1.0f);
    	pGL.glShadeModel(GL10.GL_FLAT);
    	// With depth testing off, draw order alone decides which sprite ends on top.
    	pGL.glDisable(GL10.GL_DEPTH_TEST);
    	pGL.glEnable(GL10.GL_TEXTURE_2D);

    	/*
         * By default, OpenGL enables features that improve quality
         * but reduce performance. One might want to tweak that
         * especially on software renderer.
         */
    	pGL.glDisable( GL10.GL_DITHER );
        pGL.glDisable(GL10.GL_LIGHTING);

        // GL_MODULATE multiplies texture colour by the current colour, so a colour set before a
        // draw tints or fades it.
        pGL.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
    	
    	pGL.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
    	
    	// Check OpenGL spec
    	String extensions = pGL.glGetString(GL10.GL_EXTENSIONS);
    	String version = pGL.glGetString(GL10.GL_VERSION);
    	String renderer = pGL.glGetString(GL10.GL_RENDERER);
    	boolean isOpenGL10 = version.contains("1.0");
    	boolean hasDrawTexture = extensions.contains("draw_texture");
    	
    	this.cleanGlData(pGL);
    	
        // Must run after the registry's render system exists; frames drawn before this see a null
        // queue and draw nothing.
        mDrawQueue = BaseObject.sSystemRegistry.renderSystem.getRenderQueue();
        mDoDraw = true;
        mGame.onSurfaceCreated( pGL );
    }
    
    @Override 
    public void onSurfaceChanged(final GL10 pGL, final int w, final int h) {
        	
        DebugLog.nav(this, "onSurfaceChanged " );
        
        // For a 480x800 game on a 720x1200 surface, scaleX and scaleY are 1.5, so scaledW and
        // scaledH come out 720 and 1200, the full surface up to float rounding.
        float scaleX = w/(float)this.mWidth;
        float scaleY = h/(float)this.mHeight;
        
        int scaledW = (int)(mWidth * scaleX);
        int scaledH = (int)(mHeight * scaleY);
        
        pGL.glViewport( 0, 0, scaledW, scaledH);
         
        // The projection uses the game's aspect ratio, not the surface's: 480/800 gives a frustum
        // 0.6 wide on each side and 1 high.
        float ratio = mWidth/ (float)mHeight;
        pGL.glMatrixMode(GL10.GL_PROJECTION);
        pGL.glLoadIdentity();
        pGL.glFrustumf(-ratio, ratio, -1, 1, 1, 10);
        
        mFirstDraw = true;
        mSecondDraw = true;
    }
    
    @Override 
    public void onDrawFrame( final GL10 pGL )
    {
        long now = SystemClock.uptimeMillis();
        // On the very first frame mLastTime is 0, so delta would be the whole uptime; the
        // first-draw flag from onSurfaceChanged zeroes it.
        long delta = now - mLastTime;
        mLastTime = now;
        
        if ( mFirstDraw )
        {
        	DebugLog.nav(this, "first draw" );
        	mFirstDraw = false;
        	delta = 0;
        }
        else if ( mSecondDraw )
        {
        	DebugLog.nav(this, "second draw" );
        	mSecondDraw = false;
        	delta = 0;
        }
        
        if( mDoDraw )
        {
            if ( mGameRoot != null )
            {
                // Milliseconds become seconds, then are clamped: 250 ms becomes 0.1 s, and any gap
                // over a second, such as 1500 ms, becomes 0.
                float deltaf = delta * 0.001f;
                if ( deltaf > 1.0f )
                    deltaf = 0.0f;
                else if ( deltaf > 0.1f )
                    deltaf = 0.1f;
                
                // Order matters: clearQueue recycles last frame's elements, update lets objects
                // schedule new ones, and commitQueue runs before drawing so mDrawQueue is read
                // after this frame's scheduling.
                BaseObject.sSystemRegistry.renderSystem.clearQueue();
                mGameRoot.update( deltaf, null );
                BaseObject.sSystemRegistry.renderSystem.commitQueue();

            }
	        
            // The begin/end pair brackets every drawn frame, even one with nothing queued.
            DrawableBitmap.beginDrawing( pGL, mWidth, mHeight );
            
            if ( mDrawQueue != null && mDrawQueue.getObjects().getCount() > 0 )
            {
                // The GL handle is given to OpenGLSystem only for the length of the draw loop and
                // cleared afterwards.
                OpenGLSystem.setGL(pGL);

                FixedSizeArray<BaseObject> queue = mDrawQueue.getObjects();
                final Object[] array = queue.getArray();
                final int count = queue.getCount();
                
                final float posScale = mPositionScale;
                final float bmpScale = mBitmapScale;
                
                // The colour buffer is only cleared here, that is, when the queue is non-empty.
                pGL.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
                pGL.glClearColor(0, 0, 0, 0);
                
                // Elements are drawn in queue index order, so later ones cover earlier ones.
                for ( int idx = 0; idx < count; idx++ )
                {
                	final RenderSystem.RenderElement el = (RenderSystem.RenderElement)array[idx];
                	
                    el.mDrawable.draw( el.x, el.y, el.drawOffsetX, el.drawOffsetY, posScale, posScale, bmpScale, bmpScale );
                }

                OpenGLSystem.setGL(null);
            }
            
            DrawableBitmap.endDrawing( pGL );
            
            // Profiling uses the millisecond delta after the first-frame zeroing but before the
            // float clamp.
            mProfileFrameTime += delta;
            mProfileFrames++;
            
            if ( mProfileFrameTime > PROFILE_REPORT_DELAY )
            {
                // Example: 180 frames over 3010 ms gives 180*1000/3010, about 59.8 fps.
                final float fps = mProfileFrames * (1000.0f) / mProfileFrameTime;
	            
	            DebugLog.d( "Profile", " fps : " + fps );
	            
	            mProfileFrames = 0;
	            mProfileFrameTime = 0;
            }
        } 
        else
        {
            // Runs on each frame once mDoDraw is false, waking any thread blocked in stopDrawing.
            synchronized (mDrawLock) 
            { 
            	mDrawLock.notifyAll(); 
            }
            DebugLog.nav(this, "No more Frame" );
            DebugLog.d("GameRenderer", "No more Frame" );
        }
    }
    
    /**
     * Blocks the caller until the GL thread runs one more onDrawFrame and notifies; if no further
     * frame comes, it waits indefinitely, and called on the GL thread itself it would never reach
     * the notify.
     */
    public void stopDrawing()
    {
    	synchronized (mDrawLock) {
        	// Written while holding the lock, so the GL thread's notify, which needs the same
        	// lock, cannot fall between this write and wait().
        	mDoDraw = false;
        	while ( true )
        	{
	        	try
	        	{
	        		DebugLog.nav(this, "Wait for finishing frame" );
	        		// An interrupt lands in the catch and loops back to wait, so the method only
	        		// returns after a notify.
	        		mDrawLock.wait();
	        		DebugLog.d("GameRenderer", "Waiting stopped !" );
	        		break;
	        	}
	        	catch (InterruptedException ex)
	        	{
	        		// Wait again until the frame has finished
	        	}
        	}
		}
    }

	//---------------------------------------------
	// UTIL
	//---------------------------------------------

    public void setContext(Context pContext)
    {
    	this.mContext = pContext;
    }

	//===========================================================
	// Getters & Setters
	//===========================================================
    
    public ObjectManager getGameRoot()
    {
        return mGameRoot;
    }

    public void setGameRoot( ObjectManager root )
    {
        mGameRoot = root;
    }

    
}
