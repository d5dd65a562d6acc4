package com.alterel.android.opensea.struct;

import java.util.Arrays;
import java.util.Comparator;

/**
 * An array of fixed capacity that keeps the order of its elements on removal and can be sorted
 * with a comparator. Adding past the capacity throws ArrayIndexOutOfBoundsException.
 */
public class FixedSizeArray<T> extends AllocationGuard
{
    private final Object[] mContents;
    private int mCount;
    private Comparator<T> mComparator;
    private boolean mSorted;

    public FixedSizeArray(int size)
    {
        super();
        mContents = new Object[size];
        mCount = 0;
        mSorted = false;
    }

    /** Appends an object at the end of the array. */
    public void add(T object)
    {
        mContents[mCount] = object;
        mCount++;
        mSorted = false;
    }

    /** Removes the first occurrence of the object (same reference); the order of the rest is kept. */
    public void remove(T object)
    {
        int index = find(object);
        if (index != -1)
        {
            remove(index);
        }
    }

    /** Removes the element at index, shifting the following ones down. */
    public void remove(int index)
    {
        if (index < mCount)
        {
            System.arraycopy(mContents, index + 1, mContents, index, mCount - index - 1);
            mCount--;
            mContents[mCount] = null;
        }
    }

    /** Removes and returns the last element, or null when empty. */
    @SuppressWarnings("unchecked")
    public T removeLast()
    {
        T object = null;
        if (mCount > 0)
        {
            mCount--;
            object = (T) mContents[mCount];
            mContents[mCount] = null;
        }
        return object;
    }

    /** Index of the object (same reference), or -1. */
    public int find(T object)
    {
        for (int i = 0; i < mCount; i++)
        {
            if (mContents[i] == object)
            {
                return i;
            }
        }
        return -1;
    }

    public void clear()
    {
        Arrays.fill(mContents, 0, mCount, null);
        mCount = 0;
        mSorted = false;
    }

    @SuppressWarnings("unchecked")
    public T get(int index)
    {
        return (T) mContents[index];
    }

    public void set(int index, T object)
    {
        mContents[index] = object;
        mSorted = false;
    }

    /**
     * Sorts the elements with the comparator (a stable insertion sort, which tolerates comparators
     * that never answer 0). Unless forceResort is set, an array not changed since its last sort
     * is left as it is.
     */
    @SuppressWarnings("unchecked")
    public void sort(boolean forceResort)
    {
        if (mComparator != null && (forceResort || !mSorted))
        {
            final Object[] contents = mContents;
            for (int i = 1; i < mCount; i++)
            {
                final Object item = contents[i];
                int j = i - 1;
                while (j >= 0 && mComparator.compare((T) contents[j], (T) item) > 0)
                {
                    contents[j + 1] = contents[j];
                    j--;
                }
                contents[j + 1] = item;
            }
            mSorted = true;
        }
    }

    public int getCount()
    {
        return mCount;
    }

    /** The backing array: only its first getCount() slots are in use. */
    public Object[] getArray()
    {
        return mContents;
    }

    public void setComparator(Comparator<T> comparator)
    {
        mComparator = comparator;
        mSorted = false;
    }
}
