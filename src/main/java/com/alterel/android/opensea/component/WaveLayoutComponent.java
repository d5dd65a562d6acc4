package com.alterel.android.opensea.component;

import com.alterel.android.opensea.opengl.DrawableBitmap;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.Vector2;

/**
 * Lays a wave's two halves out each frame, after it moved and before WaveRenderComponent draws
 * them: the left half ends and the right half starts at the edges of the gap centred on the
 * wave's x, each with its opacity.
 */
public class WaveLayoutComponent extends GameComponent {

    private DrawableBitmap mLeft;
    private DrawableBitmap mRight;
    private Vector2 mLeftPosition;
    private Vector2 mRightPosition;

    public WaveLayoutComponent() {
        setPhase(ComponentPhases.PRE_DRAW.ordinal());
        reset();
    }

    @Override
    public void reset() {
        mLeft = null;
        mRight = null;
        mLeftPosition = null;
        mRightPosition = null;
    }

    /** The drawables and positions the wave's WaveRenderComponent holds. */
    public void setHalves(DrawableBitmap left, Vector2 leftPosition, DrawableBitmap right, Vector2 rightPosition) {
        mLeft = left;
        mLeftPosition = leftPosition;
        mRight = right;
        mRightPosition = rightPosition;
    }

    @Override
    public void update(float timeDelta, BaseObject parent) {
        GameObject wave = (GameObject) parent;
        float x = wave.getPosition().x;
        float y = wave.getPosition().y;
        float halfGap = wave.isSplit() ? wave.getGapSize() / 2.0f : 0.0f;
        float width = sSystemRegistry.waveObjectManager.bmpWidthBorderLeft;

        mLeftPosition.set(x - halfGap - width, y);
        mRightPosition.set(x + halfGap, y);
        mLeft.setOpacity(wave.getOpacityLeft());
        mRight.setOpacity(wave.getOpacityRight());
    }
}
