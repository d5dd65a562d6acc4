/*
 * Indexes the image assets under an asset folder and maps each image path to a small integer id
 * and back. list fills both maps and must run before any lookup, since they start empty;
 * getBitmapId rebuilds a path from the resolution folder, a directory and a name, trying .png
 * before .jpg.
 */
package com.alterel.android.opensea.util;

import android.content.res.AssetManager;
import android.util.SparseArray;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BitmapLoader
{
	/**
	 * Next id to hand out; the constructor starts it at 1, so ids run 1, 2, 3 and the -1 from
	 * getBitmapId never clashes with one.
	 */
	private int					 mCounter = 0;
	private SparseArray<String>	 mResIdMap;
	private Map<String, Integer> mPathToIdMap;
	private boolean mHighRes;
	
	public BitmapLoader(boolean isHighRes)
	{
		mCounter = 1;
		mResIdMap = new SparseArray<String>(100);
		mPathToIdMap = new HashMap<String, Integer>(100);
		mHighRes = isHighRes;
	}
	
	public void list(AssetManager mgr, String path)
	{
	    try
	    {
			String list[] = mgr.list(path);
			if (list != null)
			{
			    for (int i=0; i<list.length; ++i)
			    {
			    	String newPath = path + "/" + list[i];
			    	// Only the last four characters are checked, case-insensitively, so "Boat.PNG"
			    	// counts as an image.
			    	String extension = newPath.substring(newPath.length() - 4);
			    	if(extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg"))
			    	{
						mResIdMap.put(mCounter, newPath);
						mPathToIdMap.put(newPath, mCounter);
						++mCounter;
			    	}
			    	else
			    	{
			    		// Not an image: treat as a sub-directory
			    		list(mgr, path + "/" + list[i]);
			    	}
			    }
			}
	    }
	    catch (IOException e)
	    {
	    }
	}
	
	public SparseArray<String> getResIdMap()
	{
		return mResIdMap;
	}
	
	public String getPathWithoutExtension(String name, String dir)
	{
		// dir is joined with no separator, so it must end in "/": name "boat", dir "ships/" at
		// high resolution gives "bitmaps/high/ships/boat".
		return (mHighRes?"bitmaps/high/":"bitmaps/mid/") + dir + name;
	}
	
	public int getBitmapId(String name, String dir)
	{
		String png = getPathWithoutExtension(name, dir) + ".png";
		Integer bitmapId = mPathToIdMap.get(png);
		if(bitmapId == null)
		{
			String jpg = getPathWithoutExtension(name, dir) + ".jpg";
			bitmapId = mPathToIdMap.get(jpg);
		}
		if(bitmapId == null)
		{
			// -1 means neither the .png nor the .jpg form of the path was indexed.
			bitmapId = -1;
		}
		return bitmapId;
	}
	
	public String getPathByBitmapId(int bitmapId)
	{
		return mResIdMap.get(bitmapId, null);
	}
}
