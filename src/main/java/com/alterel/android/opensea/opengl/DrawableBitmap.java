package com.alterel.android.opensea.opengl;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Draws a texture with the draw_texture extension, its lower left corner at the given position.
 * A width or height of 0 stands for the texture's own size. Opacity goes from 0 (invisible) to 1.
 */
public class DrawableBitmap extends DrawableObject
{
    private Texture mTexture;
    private int mWidth;
    private int mHeight;
    private int[] mCrop;
    private float mOpacity;

    public DrawableBitmap(Texture texture, int width, int height)
    {
        super();
        mTexture = texture;
        mWidth = width;
        mHeight = height;
        mCrop = new int[4];
        mOpacity = 1.0f;
    }

    /**
     * Sets up the GL state for a frame of drawables: blending for the premultiplied bitmaps
     * GLUtils uploads, and a projection of viewWidth x viewHeight.
     */
    public static void beginDrawing(GL10 gl, float viewWidth, float viewHeight)
    {
        gl.glShadeModel(GL10.GL_FLAT);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, viewWidth, 0.0f, viewHeight, 0.0f, 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();

        gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    public static void endDrawing(GL10 gl)
    {
        gl.glDisable(GL10.GL_BLEND);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public void draw(float x, float y, float offsetX, float offsetY,
                     float posScaleX, float posScaleY, float bmpScaleX, float bmpScaleY)
    {
        final GL10 gl = OpenGLSystem.getGL();
        final Texture texture = mTexture;

        // Textures are drawn only once loaded into the current GL context
        if (gl != null && texture != null && texture.loaded)
        {
            final int width = (mWidth > 0) ? mWidth : texture.width;
            final int height = (mHeight > 0) ? mHeight : texture.height;

            OpenGLSystem.bindTexture(GL10.GL_TEXTURE_2D, texture.name);

            // Whole texture, rows flipped: bitmaps are stored top row first
            mCrop[0] = 0;
            mCrop[1] = texture.height;
            mCrop[2] = texture.width;
            mCrop[3] = -texture.height;
            ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, mCrop, 0);

            // Premultiplied alpha: colour and alpha are scaled together
            final float opacity = mOpacity;
            gl.glColor4f(opacity, opacity, opacity, opacity);

            ((GL11Ext) gl).glDrawTexfOES((x + offsetX) * posScaleX,
                                         (y + offsetY) * posScaleY,
                                         0.0f,
                                         width * bmpScaleX,
                                         height * bmpScaleY);
        }
    }

    @Override
    public Texture getTexture()
    {
        return mTexture;
    }

    /** The drawn width in bitmap pixels: the one given, else the texture's. */
    public int getWidth()
    {
        return (mWidth > 0 || mTexture == null) ? mWidth : mTexture.width;
    }

    public int getHeight()
    {
        return (mHeight > 0 || mTexture == null) ? mHeight : mTexture.height;
    }

    public void setOpacity(float opacity)
    {
        mOpacity = opacity;
    }
}
