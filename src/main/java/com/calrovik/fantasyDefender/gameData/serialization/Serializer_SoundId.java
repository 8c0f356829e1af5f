/*
 * Reads XML elements named snd_ followed by a field name as SoundId values. beginParse claims such
 * an element and records the field name after the prefix, returning null otherwise. endParse
 * builds the SoundId, which resolves and preloads at once if GameData is initialized and otherwise
 * waits for doResolve.
 */
package com.calrovik.fantasyDefender.gameData.serialization;

import com.calrovik.fantasyDefender.gameData.SoundId;
import com.calrovik.fantasyDefender.serialization.IClassFinder;
import com.calrovik.fantasyDefender.serialization.ISerializer;
import com.calrovik.fantasyDefender.serialization.ParserObjectInfo;
import com.calrovik.fantasyDefender.serialization.SerializationException;

import org.xml.sax.Attributes;

public class Serializer_SoundId implements ISerializer
{
	@Override
	public ParserObjectInfo beginParse(String elementName, Attributes attributes, IClassFinder classFinder)
	{
		ParserObjectInfo res = null;
		if (elementName.startsWith("snd_"))
		{
			res = new ParserObjectInfo();
			res.val = null;
			// For example snd_shotSound gives the field name shotSound.
			res.fieldName = elementName.substring(4);
		}
		return res;
	}

	@Override
	public void endParse(String text, ParserObjectInfo val) throws SerializationException
	{
		try
		{
			val.val = new SoundId(text);
		}
		catch (Exception e)
		{
			throw new SerializationException("Error loading sound from '" + text + "': " + e.getMessage(), e);
		}
	}

	@Override
	public Class<?> getItemClass(ParserObjectInfo item)
	{
		return SoundId.class;
	}
}
