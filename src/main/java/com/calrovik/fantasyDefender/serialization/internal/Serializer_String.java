/*
 * Claims elements whose names start with "s_" and stores their text as the field's String value
 * when the element ends. getItemClass always reports String.
 */
package com.calrovik.fantasyDefender.serialization.internal;

import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;

import org.xml.sax.Attributes;

public class Serializer_String implements ISerializer {
	public ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder) {
		ParserObjectInfo u = null;

		if (elementName.startsWith("s_")) {
			u = new ParserObjectInfo();
			u.val = null;
			u.fieldName = elementName.substring(2);
		}

		return u;
	}

	public void endParse(String characters, ParserObjectInfo u) throws SerializationException {
		// Unlike the numeric serializers, this keeps the text untrimmed, so surrounding spaces and
		// newlines stay part of the stored value.
		u.val = characters;
	}

	public Class<?> getItemClass(ParserObjectInfo u) {
		return String.class;
	}
}
