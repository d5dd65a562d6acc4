package com.alterel.android.opensea.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Small math, random and reflection helpers.
 */
public class Utils
{
	private static final Random sRandom = new Random();

	/** A float in [min, max). */
	public static float random(float min, float max)
	{
		return min + sRandom.nextFloat() * (max - min);
	}

	/** An int in [min, max], both ends included. */
	public static int random(int min, int max)
	{
		return min + (int) (sRandom.nextFloat() * (max - min + 1));
	}

	/** 1 or -1, at random. */
	public static int randSign()
	{
		return sRandom.nextBoolean() ? 1 : -1;
	}

	public static boolean coinFlip()
	{
		return sRandom.nextBoolean();
	}

	/** -1 for a negative value, else 1. */
	public static int sign(int value)
	{
		return value < 0 ? -1 : 1;
	}

	public static float clamp(float value, float min, float max)
	{
		return Math.max(min, Math.min(max, value));
	}

	public static boolean isEven(int value)
	{
		return value % 2 == 0;
	}

	/** The fields declared by the class and all its superclasses, superclasses' first. */
	public static List<Field> getAllFields(Class<?> type)
	{
		List<Field> fields = new ArrayList<Field>();
		if (type.getSuperclass() != null)
		{
			fields.addAll(getAllFields(type.getSuperclass()));
		}
		for (Field field : type.getDeclaredFields())
		{
			fields.add(field);
		}
		return fields;
	}
}
