package com.alterel.android.opensea.component;

import com.alterel.android.opensea.opengl.DrawableObject;
import com.alterel.android.opensea.opengl.RenderSystem;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.Vector2;

/**
 * Each frame, schedules its drawable for drawing at the object's position (plus visual offset and
 * relative position) on the layer given by its priority. When depth sorting by y is on, the layer
 * is priority + 1000 - y, so lower objects are drawn over higher ones.
 */
public class RenderComponent extends GameComponent {

    private DrawableObject mDrawable;
    private int mPriority;
    private boolean mVisible;
    private boolean mDepthSortByY;
    private Vector2 mRelativePosition;
    private Vector2 mDrawOffset;
    private Vector2 mPositionWorkspace;

    public RenderComponent() {
        super();
        setPhase(ComponentPhases.DRAW.ordinal());
        mRelativePosition = new Vector2();
        mDrawOffset = new Vector2();
        mPositionWorkspace = new Vector2();
        reset();
    }

    @Override
    public void reset() {
        mDrawable = null;
        mPriority = 0;
        mVisible = true;
        mDepthSortByY = false;
        mRelativePosition.zero();
        mDrawOffset.zero();
        mPositionWorkspace.zero();
    }

    @Override
    public void update(float timeDelta, BaseObject parent) {
        RenderSystem renderSystem = sSystemRegistry.renderSystem;
        if (mVisible && mDrawable != null) {
            GameObject object = (GameObject) parent;
            mPositionWorkspace.set(object.getPosition());
            mPositionWorkspace.add(object.getOffsetVisual());
            mPositionWorkspace.add(mRelativePosition);

            int layer = mPriority;
            if (mDepthSortByY) {
                layer += (int) (1000.0f - object.getPosition().y);
            }
            renderSystem.scheduleForDraw(mDrawable, mPositionWorkspace, mDrawOffset, layer);
        }
    }

    public void setDrawable(DrawableObject drawable) {
        mDrawable = drawable;
    }

    /** Draw layer (see SortConstants): higher is drawn in front. */
    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setDepthSortByY(boolean depthSortByY) {
        mDepthSortByY = depthSortByY;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /** Position relative to the object's position. */
    public void setRelativePosition(float x, float y) {
        mRelativePosition.set(x, y);
    }

}
