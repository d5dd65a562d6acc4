package com.alterel.android.opensea.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one page of its PagerAdapter at a time, filling the pager. A horizontal fling to the left
 * shows the next page, to the right the previous one.
 */
public class ViewPager extends ViewGroup
{
	private PagerAdapter mAdapter;
	private int mCurItem = -1;
	private Object mCurObject;
	private GestureDetector mGestureDetector;

	public ViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				if (Math.abs(velocityX) <= Math.abs(velocityY))
					return false;
				setCurrentItem(velocityX < 0 ? mCurItem + 1 : mCurItem - 1);
				return true;
			}
		});
	}

	public void setAdapter(PagerAdapter adapter)
	{
		mAdapter = adapter;
		mCurItem = -1;
		mCurObject = null;
		setCurrentItem(0);
	}

	/**
	 * Replaces the page shown by the adapter's page for item; out of range items are ignored.
	 */
	public void setCurrentItem(int item)
	{
		if (mAdapter == null || item < 0 || item >= mAdapter.getCount() || item == mCurItem)
			return;

		DebugLog.nav(this, "page " + item);
		mAdapter.startUpdate(this);
		if (mCurObject != null)
			mAdapter.destroyItem(this, mCurItem, mCurObject);
		mCurItem = item;
		mCurObject = mAdapter.instantiateItem(this, item);
		mAdapter.finishUpdate(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The detector sees every event, also those a page's button takes.
		boolean handled = super.dispatchTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);

		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); ++i)
		{
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		for (int i = 0; i < getChildCount(); ++i)
		{
			View child = getChildAt(i);
			child.layout(0, 0, r - l, b - t);
		}
	}
}
