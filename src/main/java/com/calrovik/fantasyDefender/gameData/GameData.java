/*
 * Static registry of game data, loaded by init from XML files into one list per type constant.
 * init reads ten typed lists, the level list and globals, sets the initialized flag, then runs the
 * resolver pass, advancing progress once per step. getData scans one list by name, or all types in
 * order for T_AUTODETECT. deinit clears the lists, package name and flag but keeps levels and
 * globals.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.ILoadingListener;
import com.calrovik.fantasyDefender.gameData.serialization.Serializer_DataRef;
import com.calrovik.fantasyDefender.gameData.serialization.Serializer_DrawableId;
import com.calrovik.fantasyDefender.gameData.serialization.Serializer_SoundId;
import com.calrovik.fantasyDefender.serialization.ObjectReader;

import java.util.ArrayList;
import java.util.Arrays;

final public class GameData {
	/**
	 * Makes getData try types 1 through 10 in order and return the first match.
	 */
	public static final int T_AUTODETECT = -1;

	/**
	 * Types are numbered 1 to _NUM_TYPES and stored at index type - 1; a new type needs a
	 * constant, a larger count and a load in init.
	 */
	private static final int _NUM_TYPES = 10;

	public static final int T_BULLET = 1;
	public static final int T_EXPLOSION = 2;
	public static final int T_ENEMY = 3;

	public static final int T_PLAYER_TURRET = 4;
	
	public static final int T_BUILDING = 5;
	
	public static final int T_UPGRADE = 6;
	public static final int T_ABILITY = 7;
	
	public static final int T_ACHIEVMENT = 8;
	public static final int T_BASE = 9;	
	public static final int T_DIFFICULTY = 10;
	
	// game currencies
	public static final String MONEY_SILVER = "Silver";
	public static final String MONEY_GOLD = "Gold";

	private static ArrayList<? extends NamedData>[] _objects;

	private static LevelDesc[] _levels;
	private static GameGlobalsData _globals;

	private static boolean _isInitialized = false;
	private static String _packageName;
	
	public static boolean isInitialized() {
		return _isInitialized;
	}
	
	public static String getPackageName() {
		return _packageName;
	}
	
	public static final LevelDesc[] getLevels() {
		return _levels;
	}

	public static final ArrayList<? extends NamedData> getDataList(int resType) {
		// No range check here: a type outside 1..10 throws ArrayIndexOutOfBoundsException, and a
		// call before init throws NullPointerException.
		return _objects[resType - 1];
	}

	public static final NamedData getData(String resName, int resType) throws Exception {
		NamedData data;
		
		if (resType == T_AUTODETECT) {
			for (int i = 0; i < _NUM_TYPES; ++i) {
				// Only valid types are passed, so the range check cannot throw here; a name
				// present in two types returns the lower number, e.g. a bullet before an enemy.
				data = getData(resName, i + 1);
				if (data != null) {
					return data;
				}
			}
			return null;
		} else if (resType <= 0 || resType > _NUM_TYPES) {
			throw new Exception("Unknown type #" + resType + " while searching '" + resName + "'");
		}
			
		
		ArrayList<? extends NamedData> list = _objects[resType - 1];
		int len = list.size();
		// Linear, case-sensitive scan; the first of any duplicate names wins, and no match returns
		// null.
		for (int i = 0; i < len; ++i) {
			data = list.get(i);
			if (data.name.equals(resName)) {
				return data;
			}
		}
		return null;
	}

	public static GameGlobalsData getGlobals() {
		return _globals;
	}
	
	public final static void init(String packageName, ILoadingListener progress) throws Exception {
		// 13 steps: twelve file reads plus the resolve pass.
		progress.push(13);
		_packageName = packageName;
		
		_objects = new ArrayList[_NUM_TYPES];
		ObjectReader reader = new ObjectReader(false);
		reader.register(new Serializer_DataRef());
		reader.register(new Serializer_DrawableId());
		reader.register(new Serializer_SoundId());
		
		_objects[T_PLAYER_TURRET - 1] = _readData(reader, "player");
		progress.oneStep();
		
		_objects[T_ENEMY - 1] = _readData(reader, "enemies");
		progress.oneStep();
				
		_objects[T_BULLET - 1] = _readData(reader, "bullets");
		progress.oneStep();
		
		_objects[T_BUILDING - 1] = _readData(reader, "buildings");		
		progress.oneStep();		
		
		_objects[T_EXPLOSION - 1] = _readData(reader, "explosions");
		progress.oneStep();

		_objects[T_UPGRADE - 1] = _readData(reader, "upgrades");
		progress.oneStep();
		
		_objects[T_ABILITY - 1] = _readData(reader, "abilities");
		progress.oneStep();

		_objects[T_ACHIEVMENT - 1] = _readData(reader, "achievments");
		progress.oneStep();
		
		_objects[T_BASE - 1] = _readData(reader, "base");
		progress.oneStep();
		
		_objects[T_DIFFICULTY - 1] = _readData(reader, "difficulty");
		progress.oneStep();
		
		_levels = (LevelDesc[])Globals.readXMLFile("level_list", reader);
		progress.oneStep();
				
		_globals = (GameGlobalsData) Globals.readXMLFile("globals", reader);
		progress.oneStep();
		
		// Set before doResolve so getData and DataRef constructors treat the registry as ready
		// during and after the pass.
		_isInitialized = true;
		
		ResourceResolver.doResolve();
		progress.oneStep();
		
		progress.pop();
	}

	final public static void deinit() {
		// With the flag cleared, DataRefs built later no longer resolve in their constructor.
		_objects = null;
		_packageName = null;
		_isInitialized = false;
	}

	private static final <T extends NamedData> ArrayList<T> _readData(ObjectReader reader, String name) throws Exception {
		// The array read from the named file is cast to T[] and copied into a mutable ArrayList.
		return new ArrayList<T>(Arrays.asList((T[]) Globals.readXMLFile(name, reader)));
	}
}
