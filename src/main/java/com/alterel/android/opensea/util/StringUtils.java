package com.alterel.android.opensea.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * String helpers.
 */
public class StringUtils
{
	/** Reads the whole stream as UTF-8 text (lines joined with '\n', no trailing one) and closes it. */
	public static String streamToString(InputStream is) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (sb.length() > 0)
				{
					sb.append('\n');
				}
				sb.append(line);
			}
		}
		finally
		{
			reader.close();
		}
		return sb.toString();
	}
}
