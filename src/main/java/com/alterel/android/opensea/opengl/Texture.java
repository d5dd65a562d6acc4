package com.alterel.android.opensea.opengl;

import com.alterel.android.opensea.struct.AllocationGuard;

/**
 * A bitmap of the assets (resource: its BitmapLoader id) and, once loaded, its GL texture name.
 * width and height are the bitmap's size in pixels.
 */
public class Texture extends AllocationGuard
{
    public int resource;
    public int name;
    public int width;
    public int height;
    public boolean loaded;

    public Texture()
    {
        super();
        reset();
    }

    public void reset()
    {
        resource = -1;
        name = -1;
        width = 0;
        height = 0;
        loaded = false;
    }
}
