/*
 * Builds a Rect from the x, y, w and h attributes of an element whose name starts with "r_". All
 * of this happens in beginParse, and endParse only fails if the element holds text.
 */
package com.calrovik.fantasyDefender.serialization.internal;

import android.graphics.Rect;

import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;
import com.calrovik.fantasyDefender.serialization.Utils;

import org.xml.sax.Attributes;

public class Serializer_Rect implements ISerializer {
	public ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder) {
		ParserObjectInfo u = null;

		if (elementName.startsWith("r_")) {
			int px = Utils.readAttrInt("x", attrs);
			int py = Utils.readAttrInt("y", attrs);
			int sx = Utils.readAttrInt("w", attrs);
			int sy = Utils.readAttrInt("h", attrs);

			u = new ParserObjectInfo();
			// Right and bottom are set to the last covered pixel, so x=10 with w=5 gives right 14.
			// Math.max keeps them from falling below left and top, so w=0 gives right 10 rather
			// than 9.
			u.val = new Rect(px, py, Math.max(px, px + sx - 1), Math.max(py, py + sy - 1));
			u.fieldName = elementName.substring(2);
		}

		return u;
	}

	public void endParse(String characters, ParserObjectInfo u) throws SerializationException {
		if (characters.length() > 0)
			throw new SerializationException("Invalid chars: '" + characters + "'");
	}

	public Class<?> getItemClass(ParserObjectInfo u) {
		return Rect.class;
	}
}
