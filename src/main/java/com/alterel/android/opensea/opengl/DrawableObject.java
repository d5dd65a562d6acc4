package com.alterel.android.opensea.opengl;

import com.alterel.android.opensea.struct.AllocationGuard;
import com.alterel.android.opensea.struct.ObjectPool;

/**
 * Something the RenderSystem can queue and the renderer draws on the GL thread. The game's
 * drawables belong to no pool (getParentPool is null), so RenderSystem.clearQueue keeps them.
 */
public abstract class DrawableObject extends AllocationGuard
{
    public DrawableObject()
    {
        super();
    }

    /**
     * Draws at game position (x + offsetX, y + offsetY); positions are scaled to screen pixels by
     * posScale, the drawable's size (bitmap pixels) by bmpScale.
     */
    public abstract void draw(float x, float y, float offsetX, float offsetY,
                              float posScaleX, float posScaleY, float bmpScaleX, float bmpScaleY);

    public abstract Texture getTexture();

    public ObjectPool getParentPool()
    {
        return null;
    }
}
