/*
 * Claims elements whose names start with "i64_" and parses their trimmed text as a long in
 * endParse, so "i64_score" fills the field "score". A value such as "3000000000", which is too
 * large for an int, fits here. Text that cannot be parsed becomes a SerializationException that
 * carries the original error.
 */
package com.calrovik.fantasyDefender.serialization.internal;

import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;

import org.xml.sax.Attributes;

public class Serializer_Long implements ISerializer {
	public ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder) {
		ParserObjectInfo u = null;

		if (elementName.startsWith("i64_")) {
			u = new ParserObjectInfo();
			u.val = null;
			// The prefix is four characters long, so the field name starts at index 4.
			u.fieldName = elementName.substring(4);
		}

		return u;
	}

	public void endParse(String characters, ParserObjectInfo u) throws SerializationException {
		try {
			u.val = Long.parseLong(characters.trim());
		}
		catch (NumberFormatException e) {
			throw new SerializationException("Long: Cannot parse value: '" + characters + "'", e);
		}
	}

	public Class<?> getItemClass(ParserObjectInfo u) {
		return Long.class;
	}
}
