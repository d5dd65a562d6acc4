package com.alterel.android.opensea.struct;

/**
 * A BaseObject holding a list of child objects. Additions and removals are kept pending until
 * commitUpdates(), so the list never changes while it is being walked; update() commits them and
 * then updates every child in list order.
 */
public class ObjectManager extends BaseObject
{
    private static final int DEFAULT_ARRAY_SIZE = 64;

    private FixedSizeArray<BaseObject> mObjects;
    private FixedSizeArray<BaseObject> mPendingAdditions;
    private FixedSizeArray<BaseObject> mPendingRemovals;

    public ObjectManager()
    {
        this(DEFAULT_ARRAY_SIZE);
    }

    public ObjectManager(int arraySize)
    {
        super();
        mObjects = new FixedSizeArray<BaseObject>(arraySize);
        mPendingAdditions = new FixedSizeArray<BaseObject>(arraySize);
        mPendingRemovals = new FixedSizeArray<BaseObject>(arraySize);
    }

    /** Children keep their state: each owner resets its objects itself. */
    @Override
    public void reset()
    {
    }

    /** Applies the pending removals, then the pending additions. */
    public void commitUpdates()
    {
        final int removals = mPendingRemovals.getCount();
        if (removals > 0)
        {
            final Object[] removalsArray = mPendingRemovals.getArray();
            for (int i = 0; i < removals; i++)
            {
                mObjects.remove((BaseObject) removalsArray[i]);
            }
            mPendingRemovals.clear();
        }

        final int additions = mPendingAdditions.getCount();
        if (additions > 0)
        {
            final Object[] additionsArray = mPendingAdditions.getArray();
            for (int i = 0; i < additions; i++)
            {
                mObjects.add((BaseObject) additionsArray[i]);
            }
            mPendingAdditions.clear();
        }
    }

    @Override
    public void update(float timeDelta, BaseObject parent)
    {
        commitUpdates();
        final int count = mObjects.getCount();
        if (count > 0)
        {
            final Object[] objectArray = mObjects.getArray();
            for (int i = 0; i < count; i++)
            {
                ((BaseObject) objectArray[i]).update(timeDelta, this);
            }
        }
    }

    /** The committed children. */
    public final FixedSizeArray<BaseObject> getObjects()
    {
        return mObjects;
    }

    /** Number of committed children. */
    public final int getCount()
    {
        return mObjects.getCount();
    }

    public final BaseObject get(int index)
    {
        return mObjects.get(index);
    }

    public void add(BaseObject object)
    {
        mPendingAdditions.add(object);
    }

    public void remove(BaseObject object)
    {
        mPendingRemovals.add(object);
    }

    /** Marks every child for removal; pending additions are dropped. */
    public void removeAll()
    {
        final int count = mObjects.getCount();
        final Object[] objectArray = mObjects.getArray();
        for (int i = 0; i < count; i++)
        {
            mPendingRemovals.add((BaseObject) objectArray[i]);
        }
        mPendingAdditions.clear();
    }
}
