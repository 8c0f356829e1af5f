/*
 * Reads XML elements named img_ followed by a field name as DrawableId values. beginParse claims
 * such an element and records the field name after the prefix, returning null for any other
 * element. endParse builds the DrawableId from the element text and wraps any failure in a
 * SerializationException that quotes the text.
 */
package com.calrovik.fantasyDefender.gameData.serialization;

import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;

import org.xml.sax.Attributes;

public class Serializer_DrawableId implements ISerializer
{
	@Override
	public ParserObjectInfo beginParse(String elementName, Attributes attributes, IClassFinder classFinder)
	{
		ParserObjectInfo res = null;
		if (elementName.startsWith("img_"))
		{
			res = new ParserObjectInfo();
			res.val = null;
			// For example img_view gives the field name view; substring(4) cuts exactly the
			// prefix.
			res.fieldName = elementName.substring(4);
		}
		return res;
	}

	@Override
	public void endParse(String text, ParserObjectInfo val) throws SerializationException
	{
		try
		{
			val.val = new DrawableId(text);
		}
		catch (Exception e)
		{
			throw new SerializationException("Error loading image from '" + text + "': " + e.getMessage(), e);
		}
	}

	@Override
	public Class<?> getItemClass(ParserObjectInfo item)
	{
		return DrawableId.class;
	}
}
