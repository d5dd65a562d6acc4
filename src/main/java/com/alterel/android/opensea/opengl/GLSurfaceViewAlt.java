package com.alterel.android.opensea.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The game's GL view (layout opensea). Its renderer runs on the GL thread of GLSurfaceView.
 */
public class GLSurfaceViewAlt extends GLSurfaceView
{
    /**
     * Renderer of this view: onSurfaceCreated, onSurfaceChanged and onDrawFrame on the GL thread.
     */
    public interface Renderer extends GLSurfaceView.Renderer
    {
    }

    public GLSurfaceViewAlt(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
