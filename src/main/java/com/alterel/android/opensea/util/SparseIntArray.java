package com.alterel.android.opensea.util;

import java.io.Serializable;

/**
 * A map from int keys to int values, kept sorted by key (keyAt/valueAt walk it in ascending key
 * order): a SparseArray of Integer whose missing keys read 0. Serializable, so it can be saved with
 * the objects holding it.
 */
public class SparseIntArray implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final SparseArray<Integer> mMap;

	public SparseIntArray()
	{
		this(10);
	}

	public SparseIntArray(int initialCapacity)
	{
		mMap = new SparseArray<Integer>(initialCapacity);
	}

	/** The value mapped to key, or 0. */
	public int get(int key)
	{
		Integer value = mMap.get(key);
		return value == null ? 0 : value;
	}

	/** Maps key to value, replacing any former value of key. */
	public void put(int key, int value)
	{
		mMap.put(key, value);
	}

	public int size()
	{
		return mMap.size();
	}

	/** The key of the index-th mapping, in ascending key order. */
	public int keyAt(int index)
	{
		return mMap.keyAt(index);
	}

	/** The value of the index-th mapping, in ascending key order. */
	public int valueAt(int index)
	{
		return mMap.valueAt(index);
	}

	public void clear()
	{
		mMap.clear();
	}
}
