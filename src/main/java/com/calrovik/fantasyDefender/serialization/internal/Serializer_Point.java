/*
 * Builds an integer Point from the x and y attributes of an element whose name starts with "ip2_".
 * For example, "ip2_tile" with x="3" and y="4" gives the field "tile" a Point(3, 4). The value is
 * complete in beginParse, and endParse only rejects text content, because the coordinates must
 * come from attributes.
 */
package com.calrovik.fantasyDefender.serialization.internal;

import android.graphics.Point;

import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;
import com.calrovik.fantasyDefender.serialization.Utils;

import org.xml.sax.Attributes;

public class Serializer_Point implements ISerializer {
	public ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder) {
		ParserObjectInfo u = null;

		if (elementName.startsWith("ip2_")) {
			int x = Utils.readAttrInt("x", attrs);
			int y = Utils.readAttrInt("y", attrs);

			u = new ParserObjectInfo();
			u.val = new Point(x, y);
			// Removes the four-character "ip2_" prefix to get the field name.
			u.fieldName = elementName.substring(4);
		}

		return u;
	}

	public void endParse(String characters, ParserObjectInfo u) throws SerializationException {
		if (characters.length() > 0)
			throw new SerializationException("Invalid chars: '" + characters + "'");
	}

	public Class<?> getItemClass(ParserObjectInfo u) {
		return Point.class;
	}
}
