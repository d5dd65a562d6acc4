/*
 * Keeps Vector2s that are all created up front: fill() runs in the ObjectPool constructor and adds
 * getSize() new vectors.
 */
package com.alterel.android.opensea.struct;

/**
 * A pool of Vector2s.
 */
public class VectorPool extends TObjectPool<Vector2>
{
    public VectorPool(int size)
    {
        super(size);
    }

    @Override
    protected void fill()
    {
        for (int i = 0; i < getSize(); i++)
        {
            getAvailable().add(new Vector2());
        }
    }
}
