package com.alterel.android.opensea.util;

/**
 * Linear interpolation over time.
 */
public class Lerp
{
	/**
	 * Goes from start to end over duration seconds: returns start at elapsed 0 (or before), end once
	 * elapsed reaches duration, and stays there.
	 */
	public static float lerp(float start, float end, float duration, float elapsed)
	{
		if (elapsed >= duration)
		{
			return end;
		}
		if (elapsed <= 0.0f)
		{
			return start;
		}
		return start + (end - start) * (elapsed / duration);
	}

	/**
	 * Same as lerp(start, end, duration, elapsed), after waiting delay seconds at start.
	 */
	public static float lerp(float start, float end, float duration, float elapsed, float delay)
	{
		return lerp(start, end, duration, elapsed - delay);
	}
}
