package com.alterel.android.opensea.component;

import com.alterel.android.opensea.opengl.DrawableObject;
import com.alterel.android.opensea.opengl.RenderSystem;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.FixedSizeArray;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.Vector2;

/**
 * Game specific render component
 *
 */
public class WaveRenderComponent extends GameComponent {

    /**
     * Capacity shared by the drawable and position arrays, which are paired by index.
     */
    private static final int MAX_SEGMENTS = 10;

    /**
     * Determines the object priority i.e. object drawn before others
     *  may appear under those objects.
     */
    private int 				mPriorityOffset;

    /**
     * The list of drawable objects.
     */
    private FixedSizeArray<DrawableObject>  mDrawables;

    /**
     * The list of drawable object draw positions, relative to the object
     * position
     */
    private FixedSizeArray<Vector2> 		mPositions;

    /**
     * Temporary var to compute draw position.
     */
    private Vector2 mPositionWorkspace;

    /**
     * Allows selective offset of draw locations based on objects.
     */
    private Vector2 mDrawOffset;

    public boolean showLog = false;
    public int logCounter = 0;

    public WaveRenderComponent() {
        // Set component phase
        setPhase(GameComponent.ComponentPhases.DRAW.ordinal());

        // Create Vector2 list of offset
        mPositions = new FixedSizeArray<Vector2>(MAX_SEGMENTS);

        // Create Drawable list (for each position)
        mDrawables = new FixedSizeArray<DrawableObject>(MAX_SEGMENTS);

        // Reused for every segment; update allocates no vectors.
        mPositionWorkspace = new Vector2();
        mDrawOffset = new Vector2();

        // Post Construction
        reset();
    }

    @Override
    public void reset() {
        // Both arrays are emptied, so drawables and their positions must be added again after a
        // reset.
        mPriorityOffset = 0;

        // Clear Vector2 list of offset
        mPositions.clear();

        // Clear Drawable list
        mDrawables.clear();

        // Workspace vectors
        mDrawOffset.zero();
        mPositionWorkspace.zero();

        // Draw offset
        mDrawOffset.zero();
    }

    /**
     * Schedules each drawable at its paired position plus the wave's visual offset. The wave's own
     * position is not added. Priority is 1000 - y - 2, so y = 300 gives 698.
     */
    @Override
    public void update(float timeDelta, BaseObject parent) {
        // Get backing arrays
        Object[] drawableArray = mDrawables.getArray();
        Object[] positionArray = mPositions.getArray();

        // Get parent go (cast is safe)
        GameObject wave = (GameObject) parent;

        // Get objects size
        int count = mDrawables.getCount();

        logCounter++;

        // True for one frame in every 50.
        if (logCounter % 50 == 0) {
            showLog = true;
        } else {
            showLog = false;
        }

        // Iterate through vectors
        for (int i=0; i<count; i++) {
            DrawableObject  drawableObject  = (DrawableObject) drawableArray[i];
            Vector2 		positionObject 	= (Vector2) positionArray[i];

            // Discard empty drawables
            if (drawableObject == null) {
                continue;
            }

            // Get render system
            RenderSystem renderSystem = sSystemRegistry.renderSystem;
            if (renderSystem == null) {
                continue;
            }

            // Publish position based on parent and component offset
            mPositionWorkspace.set(positionObject);
            mPositionWorkspace.add(wave.getOffsetVisual());

            // Derive draw priority from the wave's Y position
            int priority = (int) (1000.0f - wave.getPosition().y) - 2;

            // Schedule for draw
            renderSystem.scheduleForDraw(drawableObject,
                    mPositionWorkspace,
                    mDrawOffset,
                    priority);
        }
    }

    /**
     * Must be matched by an addPosition in the same order; the i-th position is read for the i-th
     * drawable.
     */
    public void addDrawable(DrawableObject drawable) {
        mDrawables.add(drawable);
    }

    public FixedSizeArray<DrawableObject> getDrawables() {
        return mDrawables;
    }

    public void addPosition(Vector2 position) {
        mPositions.add(position);
    }

    public FixedSizeArray<Vector2> getPositions() {
        return mPositions;
    }

    public void setPriorityOffset(int priorityOffset) {
        mPriorityOffset = priorityOffset;
    }

    public int getPriorityOffset() {
        return mPriorityOffset;
    }

    /**
     * Set a draw offset, this offset is used directly
     *  for draw locations.
     */
    public void setDrawOffset(float x, float y) {
        // Replaces the offset; addDrawOffset accumulates onto it. reset zeroes it.
        mDrawOffset.set(x, y);
    }

    /**
     * Add a draw offset, this offset is used directly
     *  for draw locations.
     */
    public void addDrawOffset(float x, float y) {
        mDrawOffset.add(x, y);
    }
}
