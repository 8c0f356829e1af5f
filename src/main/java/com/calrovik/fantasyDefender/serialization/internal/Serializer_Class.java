/*
 * Builds an object for any element whose class attribute is not in the bracketed array form. The
 * object is created in beginParse through its public no-argument constructor. Because the new
 * instance is in val from the start, endParse has nothing to do, and getItemClass reads the type
 * straight from that instance.
 */
package com.calrovik.fantasyDefender.serialization.internal;

import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;

import java.lang.reflect.Constructor;

import org.xml.sax.Attributes;

public class Serializer_Class implements ISerializer {
	public ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder) {
		ParserObjectInfo u = null;

		int idx = attrs.getIndex("class");

		if (idx >= 0) {
			String classNameAndDescr = attrs.getValue(idx);
			// This is the opposite of the test in Serializer_Array: a value is taken here unless
			// it both starts with "[" and ends with "]".
			if (!classNameAndDescr.startsWith("[") || !classNameAndDescr.endsWith("]")) {
				String className = classNameAndDescr;

				Class<?> clazz = classFinder.classByName(className);

				if (clazz == null)
					throw new SerializationException("Cannot find class '" + className + "'");

				Object clazzInstance = null;
				try {
					// getConstructor finds only a public no-argument constructor. A missing
					// constructor and a constructor that throws both end in the
					// SerializationException below.
					Constructor<?> constructor = clazz.getConstructor();
					clazzInstance = (constructor != null) ? constructor.newInstance() : null;
				}
				catch (Exception e) {
					throw new SerializationException("Cannot invoke default constructor for class '"
							+ clazz.getName() + "'");
				}

				u = new ParserObjectInfo();
				u.val = clazzInstance;
				u.fieldName = elementName;
			}
		}

		return u;
	}

	public void endParse(String characters, ParserObjectInfo u) throws SerializationException {
	}

	public Class<?> getItemClass(ParserObjectInfo u) {
		return u.val.getClass();
	}
}
