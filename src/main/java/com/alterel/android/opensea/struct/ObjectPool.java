package com.alterel.android.opensea.struct;

/**
 * A pool of objects created up front by fill(): allocate() hands one out (null when none is left)
 * and release() takes it back.
 */
public abstract class ObjectPool extends BaseObject
{
    private FixedSizeArray<Object> mAvailable;
    private int mSize;

    public ObjectPool(int size)
    {
        super();
        mSize = size;
        mAvailable = new FixedSizeArray<Object>(size);
        fill();
    }

    @Override
    public void reset()
    {
    }

    public Object allocate()
    {
        return mAvailable.removeLast();
    }

    public void release(Object entry)
    {
        mAvailable.add(entry);
    }

    public FixedSizeArray<Object> getAvailable()
    {
        return mAvailable;
    }

    public int getSize()
    {
        return mSize;
    }

    /** Creates the getSize() pooled objects into getAvailable(). */
    protected abstract void fill();
}
