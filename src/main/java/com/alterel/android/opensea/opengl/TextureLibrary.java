/*
 * Keeps one Texture per bitmap id and moves each through two stages: allocateTexture records it
 * and reads only its pixel size from the assets, and later loadAll, run with a GL context, decodes
 * the full bitmap and uploads it. A texture therefore has a size before it has a GL name, so
 * drawables can be built before any context exists. deleteAll and invalidateAll both return
 * textures to the unloaded state, keeping them recorded, so the next loadAll uploads them again.
 */
package com.alterel.android.opensea.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.util.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The textures of the game, one per bitmap of the assets (by BitmapLoader id). allocateTexture
 * records a bitmap (its size is read at once); loadAll uploads every recorded bitmap not loaded
 * yet into the GL context.
 */
public class TextureLibrary extends BaseObject
{
    /**
     * Searched linearly by resource id; allocateTexture checks it before adding, so no id appears
     * twice.
     */
    private ArrayList<Texture> mTextures;
    /**
     * One-slot buffer reused for glGenTextures and glDeleteTextures, which take arrays.
     */
    private int[] mTextureNameWorkspace;
    private BitmapFactory.Options mBoundsOptions;

    public TextureLibrary()
    {
        super();
        mTextures = new ArrayList<Texture>();
        mTextureNameWorkspace = new int[1];
        mBoundsOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream only fills outWidth and outHeight and allocates no
        // pixels.
        mBoundsOptions.inJustDecodeBounds = true;
    }

    @Override
    public void reset()
    {
    }

    /** The texture of a bitmap id (BitmapLoader.getBitmapId), created on the first request. */
    public Texture allocateTexture(int resourceId)
    {
        // Repeated requests for one id return the same Texture, so drawables of one bitmap share
        // one GL texture.
        Texture texture = getTextureByResource(resourceId);
        if (texture == null)
        {
            texture = new Texture();
            texture.resource = resourceId;
            // If the id has no path or the asset can't be read, width and height stay 0 until
            // loadBitmap sets them.
            readSize(texture);
            mTextures.add(texture);
        }
        return texture;
    }

    private Texture getTextureByResource(int resourceId)
    {
        final int count = mTextures.size();
        for (int i = 0; i < count; i++)
        {
            Texture texture = mTextures.get(i);
            if (texture.resource == resourceId)
            {
                return texture;
            }
        }
        return null;
    }

    /** Loads every texture that is not loaded in the current GL context yet. */
    public void loadAll(Context context, GL10 gl)
    {
        final int count = mTextures.size();
        for (int i = 0; i < count; i++)
        {
            Texture texture = mTextures.get(i);
            // Loaded textures are skipped, so calling loadAll after more allocations uploads only
            // the new ones.
            if (!texture.loaded)
            {
                loadBitmap(context, gl, texture);
            }
        }
    }

    /** Frees the GL textures; they stay recorded and the next loadAll loads them again. */
    public void deleteAll(GL10 gl)
    {
        final int count = mTextures.size();
        for (int i = 0; i < count; i++)
        {
            Texture texture = mTextures.get(i);
            if (texture.loaded)
            {
                // The name is copied into the workspace because glDeleteTextures reads names from
                // an array.
                mTextureNameWorkspace[0] = texture.name;
                gl.glDeleteTextures(1, mTextureNameWorkspace, 0);
                texture.name = -1;
                texture.loaded = false;
            }
        }
    }

    /** The GL context is gone (with its textures): marks every texture as not loaded. */
    public void invalidateAll()
    {
        final int count = mTextures.size();
        for (int i = 0; i < count; i++)
        {
            Texture texture = mTextures.get(i);
            // Unlike deleteAll, this makes no GL call and only drops the names.
            texture.name = -1;
            texture.loaded = false;
        }
    }

    private void readSize(Texture texture)
    {
        PlayerRegistry pr = PlayerRegistry.getInstance();
        String path = pr.bitmapLoader.getPathByBitmapId(texture.resource);
        if (path == null)
        {
            DebugLog.e("TextureLibrary", "No bitmap with id " + texture.resource);
            return;
        }
        try
        {
            InputStream is = pr.getContext().getAssets().open(path);
            // The shared options object is overwritten on each call, so its size fields are copied
            // out at once.
            BitmapFactory.decodeStream(is, null, mBoundsOptions);
            is.close();
            texture.width = mBoundsOptions.outWidth;
            texture.height = mBoundsOptions.outHeight;
        }
        catch (IOException e)
        {
            DebugLog.e("TextureLibrary", "Cannot read " + path + " : " + e);
        }
    }

    private void loadBitmap(Context context, GL10 gl, Texture texture)
    {
        String path = PlayerRegistry.getInstance().bitmapLoader.getPathByBitmapId(texture.resource);
        if (path == null)
        {
            DebugLog.e("TextureLibrary", "No bitmap with id " + texture.resource);
            return;
        }

        Bitmap bitmap;
        try
        {
            InputStream is = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            DebugLog.e("TextureLibrary", "Cannot load " + path + " : " + e);
            return;
        }

        // Needs the GL context current on this thread, as loadAll is called with it.
        gl.glGenTextures(1, mTextureNameWorkspace, 0);
        final int textureName = mTextureNameWorkspace[0];

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName);
        // Linear filtering smooths scaled bitmaps; clamping keeps edge pixels from wrapping
        // around.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        // MODULATE multiplies texel colour by the current colour, so a colour set before drawing
        // tints or fades it.
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        // Uploads mip level 0 with no border; the format is taken from the bitmap.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        texture.name = textureName;
        // The decoded bitmap's size replaces the size readSize found.
        texture.width = bitmap.getWidth();
        texture.height = bitmap.getHeight();
        texture.loaded = true;

        // Pixels now live in the GL texture, so the bitmap's memory is freed right away.
        bitmap.recycle();
    }
}
