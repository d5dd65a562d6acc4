package com.alterel.android.opensea.component;

import com.alterel.android.opensea.opengl.DrawableBitmap;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.util.SparseArray;

/**
 * Shows a person's or an enemy's picture through a RenderComponent: each animation (e.g.
 * PeopleAnimationComponent.WALKING) is one picture registered by index, playAnimation picks one and
 * each frame it becomes the render component's drawable, with the sprite's visibility and opacity.
 * Runs in PRE_DRAW, after the ANIMATION phase and before the render component's DRAW.
 */
public class SpriteComponent extends GameComponent {

    private SparseArray<DrawableBitmap> mAnimations;
    private RenderComponent mRenderComponent;
    private DrawableBitmap mCurrentAnimation;
    private boolean mVisible;
    private float mOpacity;

    public SpriteComponent() {
        super();
        setPhase(ComponentPhases.PRE_DRAW.ordinal());
        mAnimations = new SparseArray<DrawableBitmap>();
        reset();
    }

    /** Forgets the animations and the render component. */
    @Override
    public void reset() {
        mAnimations.clear();
        mRenderComponent = null;
        mCurrentAnimation = null;
        mVisible = true;
        mOpacity = 1.0f;
    }

    @Override
    public void update(float timeDelta, BaseObject parent) {
        if (mCurrentAnimation != null) {
            mCurrentAnimation.setOpacity(mOpacity);
            mRenderComponent.setDrawable(mCurrentAnimation);
        }
        mRenderComponent.setVisible(mVisible);
    }

    /** Registers the picture of an animation under index. */
    public void addAnimation(int index, DrawableBitmap picture) {
        mAnimations.put(index, picture);
    }

    /** Shows the picture of the animation; an unknown index changes nothing. */
    public void playAnimation(int index) {
        DrawableBitmap picture = mAnimations.get(index);
        if (picture != null) {
            mCurrentAnimation = picture;
        }
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /** Opacity (0 to 1) applied to the frame drawn. */
    public void setOpacity(float opacity) {
        mOpacity = opacity;
    }

    public RenderComponent getRenderComponent() {
        return mRenderComponent;
    }

    public void setRenderComponent(RenderComponent renderComponent) {
        mRenderComponent = renderComponent;
    }
}
