package com.alterel.android.opensea.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A map from int keys to int values, kept sorted by key (keyAt/valueAt walk it in ascending key
 * order). Serializable, so it can be saved with the objects holding it.
 */
public class SparseIntArray implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int[] mKeys;
	private int[] mValues;
	private int mSize;

	public SparseIntArray()
	{
		this(10);
	}

	public SparseIntArray(int initialCapacity)
	{
		mKeys = new int[Math.max(initialCapacity, 1)];
		mValues = new int[mKeys.length];
		mSize = 0;
	}

	/** The value mapped to key, or 0. */
	public int get(int key)
	{
		int i = Arrays.binarySearch(mKeys, 0, mSize, key);
		return i >= 0 ? mValues[i] : 0;
	}

	/** Maps key to value, replacing any former value of key. */
	public void put(int key, int value)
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
	public int valueAt(int index)
	{
		return mValues[index];
	}

	public void clear()
	{
		mSize = 0;
	}
}
