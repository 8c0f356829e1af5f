/*
 * Builds a float PointF from the x and y attributes of an element whose name starts with "p2_".
 * For example, "p2_pos" with x="1.5" and y="2" gives the field "pos" a PointF(1.5, 2). The value
 * is complete in beginParse, and endParse only fails if the element holds text.
 */
package com.calrovik.fantasyDefender.serialization.internal;

import android.graphics.PointF;

import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;
import com.calrovik.fantasyDefender.serialization.Utils;

import org.xml.sax.Attributes;

public class Serializer_PointF implements ISerializer {
	public ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder) {
		ParserObjectInfo u = null;

		if (elementName.startsWith("p2_")) {
			float x = Utils.readAttrFloat("x", attrs);
			float y = Utils.readAttrFloat("y", attrs);

			u = new ParserObjectInfo();
			u.val = new PointF(x, y);
			// The "p2_" prefix is three characters long, so the field name starts at index 3.
			u.fieldName = elementName.substring(3);
		}

		return u;
	}

	public void endParse(String characters, ParserObjectInfo u) throws SerializationException {
		if (characters.length() > 0)
			throw new SerializationException("Invalid chars: '" + characters + "'");
	}

	public Class<?> getItemClass(ParserObjectInfo u) {
		return PointF.class;
	}
}
