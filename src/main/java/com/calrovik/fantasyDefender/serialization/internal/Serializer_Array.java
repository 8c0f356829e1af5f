/*
 * Maps an element whose class attribute is in bracketed form, such as "[int]", to a typed Java
 * array. beginParse resolves the item type and opens an empty item list in a ParserObjectInfo.
 * endParse must receive that same object: it copies the collected items into an array of exactly
 * that length and stores it in val. getItemClass reports the element type.
 */
package com.calrovik.fantasyDefender.serialization.internal;

import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Serializer_Array implements ISerializer {
	public ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder) {
		ParserObjectInfo u = null;

		int idx = attrs.getIndex("class");

		if (idx >= 0) {
			String classNameAndDescr = attrs.getValue(idx);

			// Only the bracketed form is claimed here. A value without both brackets, such as
			// "[Foo", fails this test and is taken by the opposite check in Serializer_Class.
			if (classNameAndDescr.startsWith("[") && classNameAndDescr.endsWith("]")) {
				String className = classNameAndDescr.substring(1, classNameAndDescr.length() - 1);

				Class<?> itemClass = null;
				// The primitive aliases map to primitive types, so "[int]" yields an int[] rather
				// than an Integer[]. Any other name is looked up through the class finder.
				if (className.equals("int") || className.equals("integer"))
					itemClass = Integer.TYPE;
				else if (className.equals("long") || className.equals("i64"))
					itemClass = Long.TYPE;
				else if (className.equals("float"))
					itemClass = Float.TYPE;
				else if (className.equals("boolean") || className.equals("bool"))
					itemClass = Boolean.TYPE;
				else if (className.equals("string"))
					itemClass = String.class;
				else
					itemClass = classFinder.classByName(className);

				if (itemClass == null)
					throw new SerializationException("Cannot find class for array '" + className + "'");

				u = new ParserObjectInfo();
				u.val = null;
				u.fieldName = elementName;
				u.arrayItemClass = itemClass;
				u.arrayItems = new ArrayList<Object>();
			}
		}

		return u;
	}

	public void endParse(String characters, ParserObjectInfo u) throws SerializationException {
		// Array.set unboxes each item into a primitive slot. An item of the wrong type throws, and
		// that is reported as a type mismatch; for example, a Long item in an int array fails.
		Object array = Array.newInstance(u.arrayItemClass, u.arrayItems.size());
		u.val = array;
		for (int i = 0; i < u.arrayItems.size(); i++) {
			try {
				Array.set(array, i, u.arrayItems.get(i));
			}
			catch (Exception e) {
				e.printStackTrace();
				throw new SerializationException("Array item type mismatch: expected '" + u.arrayItemClass.getName()
						+ "' but current is '" + u.arrayItems.get(i).getClass().getName() + "'");
			}
		}
	}

	public Class<?> getItemClass(ParserObjectInfo u) {
		return u.arrayItemClass;
	}
}
