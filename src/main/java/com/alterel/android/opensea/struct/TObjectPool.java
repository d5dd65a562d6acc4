/*
 * Casts ObjectPool's allocations to T unchecked, so fill() must add only T instances.
 */
package com.alterel.android.opensea.struct;

/**
 * A typed ObjectPool.
 */
public abstract class TObjectPool<T> extends ObjectPool
{
    public TObjectPool(int size)
    {
        super(size);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T allocate()
    {
        return (T) super.allocate();
    }
}
