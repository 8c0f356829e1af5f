package com.calrovik.fantasyDefender.gameData;

import android.util.Log;

import java.lang.reflect.Constructor;

public class AbilityData extends NamedData {
	public DrawableId icon;
	public int energy;
	public String applier;
	public float cooldown;
	public SoundId useSound;
	
	/**
	 * Creates the class named by applier in the world package, e.g. "X" becomes
	 * com.calrovik.fantasyDefender.world.X, using its public no-arg constructor. Returns null when
	 * applier is empty or creation fails; failures are logged.
	 */
	public Object createApplier() {
		Object o = null;
		if (applier != null && applier.length() > 0) {
			String className = "com.calrovik.fantasyDefender.world." + applier;
			
			try { 
				Class<?> clazz = Class.forName(className);
				Constructor<?> ctor = clazz.getConstructor();
				o = ctor.newInstance();
			} catch (Exception e) {
				Log.e(AbilityData.class.getSimpleName(), "Cannot create applier class '" + className + "' (" + name + ")", e);
			}
		}
		return o;		
	}
}
