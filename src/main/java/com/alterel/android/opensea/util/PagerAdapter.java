package com.alterel.android.opensea.util;

import android.os.Parcelable;
import android.view.View;

/**
 * Supplies the pages of a ViewPager. The pager calls startUpdate, then destroyItem and
 * instantiateItem for the pages it drops and adds, then finishUpdate.
 */
public abstract class PagerAdapter
{
	/** Number of pages. */
	public abstract int getCount();

	/** Creates the page for position, adds it to the container and returns its key object. */
	public abstract Object instantiateItem(View container, int position);

	/** Removes the page whose key object is given from the container. */
	public abstract void destroyItem(View container, int position, Object object);

	/** Tells whether view is the page of the given key object. */
	public abstract boolean isViewFromObject(View view, Object object);

	public abstract Parcelable saveState();

	public abstract void restoreState(Parcelable state, ClassLoader loader);

	public abstract void startUpdate(View container);

	public abstract void finishUpdate(View container);
}
