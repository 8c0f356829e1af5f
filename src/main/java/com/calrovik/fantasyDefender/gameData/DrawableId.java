/*
 * Drawable reference whose constructor strips a trailing .png, so "tank.png" becomes "tank";
 * resolve looks up that drawable name in the game package and warns when it is missing.
 */
package com.calrovik.fantasyDefender.gameData;

import android.content.res.Resources;
import android.util.Log;

import com.calrovik.fantasyDefender.Globals;

public class DrawableId extends ResourceId {

	public DrawableId() {
		super();
	}
	
	public DrawableId(String resName) throws Exception {
		super(resName != null && resName.endsWith(".png") ? resName.substring(0, resName.length() - 4) : resName, T_DRAWABLE);
	}
	
	public int getId() {
		return _objectId;
	}

	@Override
	public void resolve() throws Exception {
		String name = getName();
		if (name != null && name.length() > 0) {
			Resources res = Globals.resources;
			_objectId = res.getIdentifier(name, T_DRAWABLE, GameData.getPackageName());
			// getIdentifier yields 0 when nothing matches; the id is kept, so callers get 0.
			if (_objectId <= 0) {
				Log.w("ResourceId", "Cannot find bitmap '" + name + "'  in APK");
			}
		}
	}
}
