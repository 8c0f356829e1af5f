/*
 * Claims elements whose names start with "f_", so "f_speed" fills the field "speed". endParse
 * parses the element's trimmed text as a float. Text that Float.parseFloat rejects, including
 * empty text, becomes a SerializationException that keeps the original cause.
 */
package com.calrovik.fantasyDefender.serialization.internal;

import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;

import org.xml.sax.Attributes;

public class Serializer_Float implements ISerializer {
	public ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder) {
		ParserObjectInfo u = null;

		if (elementName.startsWith("f_")) {
			u = new ParserObjectInfo();
			u.val = null;
			u.fieldName = elementName.substring(2);
		}

		return u;
	}

	public void endParse(String characters, ParserObjectInfo u) throws SerializationException {
		try {
			// Trimming lets text that is spread over indented lines, such as a newline, then
			// "1.5", then a newline, still parse.
			u.val = Float.parseFloat(characters.trim());
		}
		catch (NumberFormatException e) {
			throw new SerializationException("Float: Cannot parse value: '" + characters + "'", e);
		}
	}

	public Class<?> getItemClass(ParserObjectInfo u) {
		return Float.class;
	}
}
