package com.alterel.android.opensea.opengl;

import com.alterel.android.opensea.struct.BaseObject;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the GL handle while the renderer draws its queue, and skips binding a texture that is
 * already bound.
 */
public class OpenGLSystem extends BaseObject
{
    private static GL10 sGL = null;
    private static int sLastBoundTexture = -1;

    public OpenGLSystem(GL10 gl)
    {
        super();
        sGL = gl;
    }

    @Override
    public void reset()
    {
    }

    public static GL10 getGL()
    {
        return sGL;
    }

    /** A new handle (or none) forgets the last bound texture. */
    public static void setGL(GL10 gl)
    {
        sGL = gl;
        sLastBoundTexture = -1;
    }

    public static void bindTexture(int target, int texture)
    {
        if (sLastBoundTexture != texture)
        {
            sGL.glBindTexture(target, texture);
            sLastBoundTexture = texture;
        }
    }
}
