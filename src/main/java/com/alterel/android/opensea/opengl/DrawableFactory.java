package com.alterel.android.opensea.opengl;

import com.alterel.android.opensea.struct.BaseObject;

/**
 * The drawable factory of the system registry (Game.bootstrap). The game builds its drawables
 * directly (new DrawableBitmap), so it hands none out.
 */
public class DrawableFactory extends BaseObject
{
    public DrawableFactory()
    {
        super();
    }

    @Override
    public void reset()
    {
    }
}
