/*
 * getMethod and getField walk from the given class up the getSuperclass chain. They return the
 * first declared match after setAccessible(true). Interfaces are not searched.
 */
package com.calrovik.fantasyDefender.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds declared members, private ones included, on a class or its superclasses (the most
 * derived first) and makes them accessible.
 */
public final class Reflection
{
	private Reflection()
	{
	}

	/**
	 * paramTypes must match exactly, as getDeclaredMethod compares them; a subclass of a declared
	 * parameter type does not match.
	 */
	public static Method getMethod(Class<?> c, String name, Class<?>... paramTypes) throws NoSuchMethodException
	{
		for (Class<?> k = c; k != null; k = k.getSuperclass())
		{
			try
			{
				Method m = k.getDeclaredMethod(name, paramTypes);
				m.setAccessible(true);
				return m;
			}
			catch (NoSuchMethodException e)
			{
			}
		}
		// The message names the starting class, not the class where the search ended, for example
		// Foo.bar[int].
		throw new NoSuchMethodException(c.getName() + "." + name + Arrays.toString(paramTypes));
	}

	public static Field getField(Class<?> c, String name) throws NoSuchFieldException
	{
		for (Class<?> k = c; k != null; k = k.getSuperclass())
		{
			try
			{
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(c.getName() + "." + name);
	}
}
