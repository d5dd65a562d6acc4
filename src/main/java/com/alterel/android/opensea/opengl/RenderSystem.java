/*
 * Collects draw requests into a per-frame render queue using pooled elements. scheduleForDraw
 * takes an element from a pool of 1024, fills it with drawable, position, offset and a phase built
 * from layer and texture, and adds it to the current queue. clearQueue hands every queued element
 * back to the pool, first returning its drawable to that drawable's own pool if it has one.
 * GameRenderer calls clearQueue, then the game update that schedules, then commitQueue each frame,
 * reading the queue through getRenderQueue.
 */
package com.alterel.android.opensea.opengl;

import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.FixedSizeArray;
import com.alterel.android.opensea.struct.ObjectManager;
import com.alterel.android.opensea.struct.ObjectPool;
import com.alterel.android.opensea.struct.PhasedObject;
import com.alterel.android.opensea.struct.PhasedObjectManager;
import com.alterel.android.opensea.struct.TObjectPool;
import com.alterel.android.opensea.struct.Vector2;
import com.alterel.android.opensea.util.Utils;

public class RenderSystem extends BaseObject
{
    private static final int TEXTURE_SORT_BUCKET_SIZE = 1000;
    private static final int MAX_RENDER_OBJECTS_PER_FRAME = 512;
    private static final int MAX_RENDER_OBJECTS = 1024;

    private static final int DRAW_QUEUE_COUNT = 2;

    /**
     * A pooled draw request whose phase groups elements by layer first and, within a layer, by
     * texture resource id.
     */
    public class RenderElement extends PhasedObject
    {
        public void set( DrawableObject pDrawable, Vector2 pPos, Vector2 pDrawOffset, int pLayer )
        {
            mDrawable = pDrawable;
            x = pPos.x;
            y = pPos.y;
            drawOffsetX = pDrawOffset.x;
            drawOffsetY = pDrawOffset.y;
            // Subdivide layer as more buckets, so different layers do not
            // influence each other
            int bucket = pLayer * TEXTURE_SORT_BUCKET_SIZE;
            // Invert the direction of sorting for negative layers
            int packedTexture = 0;
            if ( pDrawable != null )
            {
                Texture tex = pDrawable.getTexture();
                if ( tex != null )
                    packedTexture = ( tex.resource % TEXTURE_SORT_BUCKET_SIZE ) * Utils.sign( pLayer );
            }

            // Example: layer 2 with texture resource 1234 gives 2000 + 234 = 2234 when the sign
            // factor is 1; the id is taken mod 1000 so it stays inside the layer's bucket, and a
            // null drawable or texture adds 0.
            setPhase( bucket + packedTexture );
            
        }
        
        @Override
        public void reset()
        {
            // Clears the references so a pooled element keeps no drawable; the phase is left as is
            // and overwritten by the next set.
            mDrawable = null;
            x = 0.0f;
            y = 0.0f;
            drawOffsetX = 0.0f;
            drawOffsetY = 0.0f;
        }

        public float x;
        public float y;
        public float drawOffsetX;
        public float drawOffsetY;

        public DrawableObject mDrawable;
    }
    
    protected class RenderElementPool extends TObjectPool<RenderElement>
    {
        /**
         * @param pSize Number of objects to allocate
         */
        RenderElementPool(int pSize)
        {
            super(pSize);
        }
        
        @Override
        public void release( Object pObject )
        {
            final RenderElement element = (RenderElement)pObject;
            // A drawable that came from a pool goes back to it here, so per-frame drawables are
            // recycled when the queue is cleared.
            final ObjectPool pool = element.mDrawable.getParentPool();
            // attempt to release the owner
            if ( pool != null )
                pool.release( element.mDrawable );
            
            element.reset();
            super.release( pObject );
        }

        @Override
        protected void fill()
        {
            // Creates all getSize() elements up front, so scheduling during frames constructs no
            // new elements.
            for ( int idx = 0; idx < getSize(); idx++ )
            {
                getAvailable().add( new RenderElement() );
            }
        }
    }

    private ObjectManager[] mRenderQueues;
    private ObjectManager mRenderQueue;
    private int mQueueIndex;

    private RenderElementPool mElementPool;

    public RenderSystem()
    {
        // The pool holds twice the per-frame queue capacity of 512.
        mElementPool = new RenderElementPool( MAX_RENDER_OBJECTS );
        mRenderQueues = new ObjectManager[ DRAW_QUEUE_COUNT ];
        mRenderQueue = new PhasedObjectManager( MAX_RENDER_OBJECTS_PER_FRAME );
        for( int x = 0; x < DRAW_QUEUE_COUNT; x++ )
        {
            mRenderQueues[x] = new PhasedObjectManager( MAX_RENDER_OBJECTS_PER_FRAME );
        }
        mQueueIndex = 0;
    }

    @Override
    public void reset()
    {
    }

    public void scheduleForDraw( DrawableObject pDrawable, Vector2 pPos, Vector2 pDrawOffset, int pLayer )
    {
        // When allocate yields null the request is dropped without error.
        RenderElement element = mElementPool.allocate();
        
        if ( element != null )
        {
            element.set( pDrawable, pPos, pDrawOffset, pLayer );
            mRenderQueue.add( element );
        }
    }
    
    public void clearQueue()
    {
        FixedSizeArray<BaseObject> elements = mRenderQueue.getObjects();
        
        int count = elements.getCount();
        Object[] array = elements.getArray();
        
        RenderElementPool pool = mElementPool;
        
        RenderElement el = null;
        // Walks from the end so each removeLast drops exactly the element just released, emptying
        // the list in one pass.
        for ( int idx = count-1; idx >= 0; idx-- )
        {
            el = (RenderElement)array[idx];
            pool.release( el );                            
            elements.removeLast();
        }
    }
    
    public void commitQueue()
    {
        // Called after the game update and before drawing, so the renderer reads the queue once
        // this frame's adds are committed.
        mRenderQueue.commitUpdates();
    }

    public ObjectManager getRenderQueue()
    {
        return mRenderQueue;
    }
    
    public void setRenderQueue( ObjectManager queue )
    {
        // Replaces the queue used by scheduling and clearing; a renderer that captured the earlier
        // one keeps reading that one.
        mRenderQueue = queue;
    }
}
