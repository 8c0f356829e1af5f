/*
 * Loads typefaces from the app assets by id and caches each one; only TITLE is mapped, to
 * font_main_menu.ttf, read through Globals.context.
 */
package com.calrovik.fantasyDefender;

import android.graphics.Typeface;
import android.util.Log;

public class Fonts {
	public static final int TITLE = 0;	
	
	
	private Typeface _menuFont;
	
	public Typeface getFont(int fontId) {
		Typeface font = null;
		if (fontId == TITLE) {
			if (_menuFont == null) {
				_menuFont = _loadFont("font_main_menu.ttf");
			}
			font = _menuFont;
		}
		
		// An unknown id returns null, as does a failed load, and a failed load is tried again on
		// the next call because the cache stays null.
		return font;
	}
	
	
	private Typeface _loadFont(String name) {
		Typeface font = null;
		try {
			font = Typeface.createFromAsset(Globals.context.getAssets(), name);
		}
		catch (Exception ex) {
			Log.e("Fonts", "Cannot load font " + name, ex);
		}
		
		return font;
	}
}
