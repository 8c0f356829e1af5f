/*
 * Reference to another data item by name and type, looked up through GameData.getData. The string
 * constructor resolves at once when GameData is initialized, otherwise resolve must run later;
 * until it does, get logs an error and returns null.
 */
package com.calrovik.fantasyDefender.gameData;

import android.util.Log;

public class DataRef extends ResourceResolver {
	private String _resName;
	private int _resType;
	private transient NamedData _object;
	
	public DataRef() {}
	
	public DataRef(String resName, int resType) throws Exception {
		// Whitespace is trimmed so names read from data match stored names exactly.
		_resName = resName.trim();
		_resType = resType;
		if (GameData.isInitialized()) {
			resolve();
		}
	}
	
	public DataRef(NamedData item, int resType) {
		_resName = item.name;
		_resType = resType;
		_object = item;
	}
	
	public NamedData get() {
		if (_object == null)
			Log.e("error", "Link to object is NULL: '"+_resName+"' type=" + _resType);
		
		return _object;
	}
	
	public boolean isValid() {
		return _object != null;
	}

	@Override
	public void resolve() throws Exception {
		_object = GameData.getData(_resName, _resType);
		if (_object == null) {
			// An unknown name is a hard error rather than a null link.
			throw new Exception("Cannot find resource '"+ _resName + "' (" + _resType + ")");
		}
	}
	
	public String getName() {
		return _resName;
	}
}
