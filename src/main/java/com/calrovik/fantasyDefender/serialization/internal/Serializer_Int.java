/*
 * Claims elements whose names start with "i_" and parses their trimmed text as an int in endParse.
 * Names starting with "i64_" or "ip2_" don't match, because their second character is not "_", so
 * they go to the long and point serializers.
 */
package com.calrovik.fantasyDefender.serialization.internal;

import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;

import org.xml.sax.Attributes;

public class Serializer_Int implements ISerializer {
	public ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder) {
		ParserObjectInfo u = null;

		if (elementName.startsWith("i_")) {
			u = new ParserObjectInfo();
			u.val = null;
			u.fieldName = elementName.substring(2);
		}

		return u;
	}

	public void endParse(String characters, ParserObjectInfo u) throws SerializationException {
		try {
			// Values outside the int range, such as "3000000000", fail in parseInt and are
			// reported as a SerializationException with the cause attached.
			u.val = Integer.parseInt(characters.trim());
		}
		catch (NumberFormatException e) {
			throw new SerializationException("Int: Cannot parse value: '" + characters + "'", e);
		}
	}

	public Class<?> getItemClass(ParserObjectInfo u) {
		return Integer.class;
	}
}
