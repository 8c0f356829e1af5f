/*
 * Handles a single-object reference: an element whose name starts with "ptr_" and which also has a
 * class attribute. beginParse resolves the declared class and opens an item list, and getItemClass
 * reports that class. endParse expects the list to hold zero or one item. With none, val stays
 * null; with one, that item becomes val; with more, the element is rejected.
 */
package com.calrovik.fantasyDefender.serialization.internal;

import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Serializer_Ptr implements ISerializer {
	public ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder) {
		ParserObjectInfo u = null;

		if (elementName.startsWith("ptr_")) {
			int idx = attrs.getIndex("class");

			// Without a class attribute the element is not claimed and null is returned, even
			// though its name has the "ptr_" prefix.
			if (idx >= 0) {
				String className = attrs.getValue(idx);
				Class<?> clazz = classFinder.classByName(className);

				if (clazz == null)
					throw new SerializationException("Cannot find class for ptr '" + className + "'");

				u = new ParserObjectInfo();
				u.val = null;
				u.fieldName = elementName.substring(4);
				u.arrayItemClass = clazz;
				u.arrayItems = new ArrayList<Object>();
			}
		}

		return u;
	}

	public void endParse(String characters, ParserObjectInfo u) throws SerializationException {
		if (u.arrayItems.size() == 0) {
			// No assignment
		}
		else if (u.arrayItems.size() > 1)
			throw new SerializationException("Too many items for ptr!");
		else
			u.val = u.arrayItems.get(0); // Assign pointer
	}

	public Class<?> getItemClass(ParserObjectInfo u) {
		return u.arrayItemClass;
	}
}
