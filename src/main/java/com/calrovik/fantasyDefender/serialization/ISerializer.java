package com.calrovik.fantasyDefender.serialization;

import org.xml.sax.Attributes;

/**
 * One element kind of the XML format. beginParse returns null for an element that is not its
 * own; endParse is called once the element's children are attached, with its own text.
 */
public interface ISerializer {
	ParserObjectInfo beginParse(String elementName, Attributes attrs, IClassFinder classFinder);

	void endParse(String characters, ParserObjectInfo u) throws SerializationException;

	Class<?> getItemClass(ParserObjectInfo u);
}
