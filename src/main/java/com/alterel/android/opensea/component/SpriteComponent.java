package com.alterel.android.opensea.component;

import com.alterel.android.opensea.opengl.DrawableBitmap;
import com.alterel.android.opensea.opengl.DrawableObject;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.util.SparseArray;

/**
 * Plays frame animations through a RenderComponent: animations are registered by index
 * (e.g. PeopleAnimationComponent.WALKING), playAnimation picks one and each frame the current
 * frame becomes the render component's drawable, with the sprite's visibility and opacity. Runs
 * in PRE_DRAW, after the ANIMATION phase and before the render component's DRAW.
 */
public class SpriteComponent extends GameComponent {

    /** One animation: its frames, the time each is shown, and whether it loops. */
    private static class Animation {
        DrawableObject[] frames;
        float frameDuration;
        boolean loop;
    }

    private SparseArray<Animation> mAnimations;
    private RenderComponent mRenderComponent;
    private int mCurrentAnimationIndex;
    private Animation mCurrentAnimation;
    private float mAnimationTime;
    private boolean mVisible;
    private float mOpacity;

    public SpriteComponent() {
        super();
        setPhase(ComponentPhases.PRE_DRAW.ordinal());
        mAnimations = new SparseArray<Animation>();
        reset();
    }

    /** Forgets the animations and the render component. */
    @Override
    public void reset() {
        mAnimations.clear();
        mRenderComponent = null;
        mCurrentAnimationIndex = -1;
        mCurrentAnimation = null;
        mAnimationTime = 0.0f;
        mVisible = true;
        mOpacity = 1.0f;
    }

    @Override
    public void update(float timeDelta, BaseObject parent) {
        mAnimationTime += timeDelta;

        if (mCurrentAnimation != null) {
            mRenderComponent.setDrawable(getCurrentFrame());
        }
        mRenderComponent.setVisible(mVisible);

        DrawableObject drawable = mRenderComponent.getDrawable();
        if (drawable instanceof DrawableBitmap) {
            ((DrawableBitmap) drawable).setOpacity(mOpacity);
        }
    }

    /** Registers an animation under index; a single frame makes a still picture. */
    public void addAnimation(int index, DrawableObject[] frames, float frameDuration, boolean loop) {
        Animation animation = new Animation();
        animation.frames = frames;
        animation.frameDuration = frameDuration;
        animation.loop = loop;
        mAnimations.put(index, animation);
    }

    /** Starts the animation, unless it is already playing; an unknown index changes nothing. */
    public void playAnimation(int index) {
        if (index != mCurrentAnimationIndex) {
            Animation animation = mAnimations.get(index);
            if (animation != null) {
                mCurrentAnimationIndex = index;
                mCurrentAnimation = animation;
                mAnimationTime = 0.0f;
            }
        }
    }

    private DrawableObject getCurrentFrame() {
        DrawableObject[] frames = mCurrentAnimation.frames;
        int frame = 0;
        if (mCurrentAnimation.frameDuration > 0.0f) {
            frame = (int) (mAnimationTime / mCurrentAnimation.frameDuration);
        }
        if (mCurrentAnimation.loop) {
            frame = frame % frames.length;
        } else {
            frame = Math.min(frame, frames.length - 1);
        }
        return frames[frame];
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
