/*
 * Parsing helpers for serializers. Each one rejects bad or missing input with a
 * SerializationException that quotes the input, never a default value.
 */
package com.calrovik.fantasyDefender.serialization;

import org.xml.sax.Attributes;

public final class Utils {
	private Utils() {
	}

	/**
	 * Accepts true or false in any letter case, or 1 or 0; anything else, for example "yes" or "
	 * true" with a space, throws.
	 */
	public static boolean parseBoolean(String s) {
		if (s.equalsIgnoreCase("true") || s.equals("1"))
			return true;
		if (s.equalsIgnoreCase("false") || s.equals("0"))
			return false;
		throw new SerializationException("Cannot parse boolean: '" + s + "'");
	}

	public static int readAttrInt(String attrName, Attributes attrs) {
		String s = _readAttr(attrName, attrs);
		try {
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e) {
			throw new SerializationException("Cannot parse int attribute '" + attrName + "': '" + s + "'", e);
		}
	}

	public static float readAttrFloat(String attrName, Attributes attrs) {
		String s = _readAttr(attrName, attrs);
		try {
			return Float.parseFloat(s);
		}
		catch (NumberFormatException e) {
			throw new SerializationException("Cannot parse float attribute '" + attrName + "': '" + s + "'", e);
		}
	}

	/**
	 * A missing attribute is an error, not a default. The value is trimmed first, so " 12 " reads
	 * as 12.
	 */
	private static String _readAttr(String attrName, Attributes attrs) {
		String s = attrs.getValue(attrName);
		if (s == null)
			throw new SerializationException("Missing attribute '" + attrName + "'");
		return s.trim();
	}
}
