/*
 * Claims elements whose names start with "b_" as boolean fields, so "b_visible" targets the field
 * "visible". val stays null until endParse runs Utils.parseBoolean on the element's trimmed text.
 */
package com.calrovik.fantasyDefender.serialization.internal;

import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;
import com.calrovik.fantasyDefender.serialization.Utils;

import org.xml.sax.Attributes;

public class Serializer_Boolean implements ISerializer {
	public ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder) {
		ParserObjectInfo u = null;

		if (elementName.startsWith("b_")) {
			u = new ParserObjectInfo();
			u.val = null;
			u.fieldName = elementName.substring(2);
		}

		return u;
	}

	public void endParse(String characters, ParserObjectInfo u) throws SerializationException {
		u.val = Utils.parseBoolean(characters.trim());
	}

	/**
	 * Reports the boxed Boolean type, matching the kind of value that endParse places in val.
	 */
	public Class<?> getItemClass(ParserObjectInfo u) {
		return Boolean.class;
	}
}
