package com.calrovik.fantasyDefender.serialization;

/**
 * Returns the class for a full class name, or null when there is none.
 */
public interface IClassFinder {
	Class<?> classByName(String name);
}
