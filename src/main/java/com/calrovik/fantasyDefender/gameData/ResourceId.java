/*
 * Names an Android resource by name and type and maps it to a numeric id via
 * Resources.getIdentifier. An instance built before GameData is initialized queues itself through
 * the ResourceResolver constructor and is resolved later by doResolve; the two-argument
 * constructor resolves at once when built afterwards.
 */
package com.calrovik.fantasyDefender.gameData;

import android.content.res.Resources;
import android.util.Log;

import com.calrovik.fantasyDefender.Globals;

public abstract class ResourceId extends ResourceResolver
{
	public static final String T_DRAWABLE = "drawable";
	public static final String T_RAW = "raw";
	
	/**
	 * Zero means unresolved or unnamed; getId logs an error for a named but unresolved id.
	 */
	protected transient int _objectId = 0;
	private String _resName;
	private String _resType;

	public ResourceId()
	{
		
	}

	public ResourceId(String resName, String resType) throws Exception
	{
		_resName = resName.trim();
		_resType = resType;

		if (GameData.isInitialized())
		{
			resolve();
		}
	}

	public int getId()
	{
		if (_objectId == 0 && _resName!=null && _resName.length()>0)
		{
			Log.e("error", "Resource ID is #0: '"+_resName+"' type="+ _resType);
		}
		return _objectId;
	}
	
	public final boolean isValid()
	{
		return _objectId != 0;
	}
	
	public final String getName()
	{
		return _resName;
	}

	@Override
	public void resolve() throws Exception
	{
		if(_resName!=null && _resName.length()>0)
		{
			Resources res = Globals.resources;
			_objectId = res.getIdentifier(_resName, _resType, GameData.getPackageName());

			if (_objectId<=0)
			{
				throw new Exception("Cannot find resource '" + _resName + "' (" + _resType + ")");
			}
		}
	}
	
	public void setId(int overrideId)
	{
		_objectId = overrideId;
	}
}
