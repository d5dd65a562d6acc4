package com.alterel.android.opensea.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Reads and writes files: serialized objects in the app's private files dir, ini files in the
 * assets.
 */
public class FileUtils
{
	/** Reads back an object saved by saveObjectInFile, or null when the file is missing or unreadable. */
	public static Object getObjectFromFile(Context context, String fileName)
	{
		Object object = null;
		try
		{
			ObjectInputStream ois = new ObjectInputStream(context.openFileInput(fileName));
			try
			{
				object = ois.readObject();
			}
			finally
			{
				ois.close();
			}
		}
		catch (Exception e)
		{
			DebugLog.d("FileUtils", "No object read from " + fileName + " : " + e);
		}
		return object;
	}

	/** Serializes the object into the private file fileName; returns false when it failed. */
	public static boolean saveObjectInFile(Context context, String fileName, Object object)
	{
		try
		{
			ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			try
			{
				oos.writeObject(object);
			}
			finally
			{
				oos.close();
			}
			return true;
		}
		catch (Exception e)
		{
			DebugLog.e("FileUtils", "Cannot save " + fileName + " : " + e);
			return false;
		}
	}

	/**
	 * Reads the "key=value" lines (both ints) of an ini file in the assets; lines without '=' are
	 * skipped. A missing file gives an empty array.
	 */
	public static SparseIntArray getIntValuesFromIniFile(Context context, String fileName)
	{
		SparseIntArray values = new SparseIntArray();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					int eq = line.indexOf('=');
					if (eq < 0)
					{
						continue;
					}
					values.put(Integer.parseInt(line.substring(0, eq).trim()), Integer.parseInt(line.substring(eq + 1).trim()));
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (Exception e)
		{
			DebugLog.e("FileUtils", "Cannot read " + fileName + " : " + e);
		}
		return values;
	}
}
