package com.alterel.android.opensea.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A map from int keys to objects, kept sorted by key (keyAt/valueAt walk it in ascending key
 * order). Serializable, so it can be saved with the objects holding it.
 */
public class SparseArray<E> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int[] mKeys;
	private Object[] mValues;
	private int mSize;

	public SparseArray()
	{
		this(10);
	}

	public SparseArray(int initialCapacity)
	{
		mKeys = new int[Math.max(initialCapacity, 1)];
		mValues = new Object[mKeys.length];
		mSize = 0;
	}

	/** The value mapped to key, or null. */
	@SuppressWarnings("unchecked")
	public E get(int key)
	{
		int i = Arrays.binarySearch(mKeys, 0, mSize, key);
		return i >= 0 ? (E) mValues[i] : null;
	}

	/** Maps key to value, replacing any former value of key. */
	public void put(int key, E value)
	{
		int i = Arrays.binarySearch(mKeys, 0, mSize, key);
		if (i >= 0)
		{
			mValues[i] = value;
			return;
		}
		i = ~i;
		if (mSize == mKeys.length)
		{
			mKeys = Arrays.copyOf(mKeys, mSize * 2);
			mValues = Arrays.copyOf(mValues, mSize * 2);
		}
		System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
		System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
		mKeys[i] = key;
		mValues[i] = value;
		mSize++;
	}

	public int size()
	{
		return mSize;
	}

	/** The key of the index-th mapping, in ascending key order. */
	public int keyAt(int index)
	{
		return mKeys[index];
	}

	/** The value of the index-th mapping, in ascending key order. */
	@SuppressWarnings("unchecked")
	public E valueAt(int index)
	{
		return (E) mValues[index];
	}

	public void clear()
	{
		Arrays.fill(mValues, 0, mSize, null);
		mSize = 0;
	}
}
