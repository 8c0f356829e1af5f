/*
 * Reads a colour from the r, g, b and a attributes of an element whose name starts with "c_".
 * beginParse packs them with Color.argb into a single int. The element must hold no text, so
 * endParse only rejects any characters. getItemClass reports Integer because the packed value is
 * an int.
 */
package com.calrovik.fantasyDefender.serialization.internal;

import android.graphics.Color;

import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;
import com.calrovik.fantasyDefender.serialization.Utils;

import org.xml.sax.Attributes;

public class Serializer_Color implements ISerializer {
	public ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder) {
		ParserObjectInfo u = null;

		if (elementName.startsWith("c_")) {
			int r = Utils.readAttrInt("r", attrs);
			int g = Utils.readAttrInt("g", attrs);
			int b = Utils.readAttrInt("b", attrs);
			// Color.argb takes alpha first, so the values are passed as a, r, g, b, whatever order
			// the attributes appear in.
			int a = Utils.readAttrInt("a", attrs);

			u = new ParserObjectInfo();
			u.val = Color.argb(a, r, g, b);
			u.fieldName = elementName.substring(2);
		}

		return u;
	}

	public void endParse(String characters, ParserObjectInfo u) throws SerializationException {
		if (characters.length() > 0)
			throw new SerializationException("Invalid chars: '" + characters + "'");
	}

	public Class<?> getItemClass(ParserObjectInfo u) {
		return Integer.class;
	}
}
