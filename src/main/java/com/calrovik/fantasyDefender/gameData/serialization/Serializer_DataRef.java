/*
 * Reads XML elements named ref_ followed by a field name as DataRef values. beginParse claims such
 * an element and records the field name after the prefix, returning null for any other element.
 * endParse then builds the DataRef from the element text with an autodetected type, wrapping any
 * failure in a SerializationException that quotes the text.
 */
package com.calrovik.fantasyDefender.gameData.serialization;

import com.calrovik.fantasyDefender.gameData.DataRef;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;

import org.xml.sax.Attributes;

public class Serializer_DataRef implements ISerializer
{
	@Override
	public ParserObjectInfo beginParse(String elementName, Attributes attributes, IClassFinder classFinder)
	{
		ParserObjectInfo res = null;
		if (elementName.startsWith("ref_"))
		{
			res = new ParserObjectInfo();
			res.val = null;
			// For example ref_bullet gives the field name bullet; substring(4) cuts exactly the
			// prefix.
			res.fieldName = elementName.substring(4);
		}
		return res;
	}

	@Override
	public void endParse(String text, ParserObjectInfo res) throws SerializationException
	{
		try
		{
			res.val = new DataRef(text, GameData.T_AUTODETECT);
		}
		catch (Exception e)
		{
			throw new SerializationException("Error loading data ref from '" + text + "': " + e.getMessage(), e);
		}
	}

	@Override
	public Class<?> getItemClass(ParserObjectInfo item)
	{
		return DataRef.class;
	}
}
