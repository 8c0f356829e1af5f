/*
 * Base for AI behaviours: bind attaches an IAIObject, sets its heading and speed, and starts the
 * task tree returned by init, and each control call then processes that tree with the elapsed
 * time. create builds a subclass by simple class name through reflection.
 */
package com.calrovik.fantasyDefender.ai;

import android.util.Log;

import com.calrovik.fantasyDefender.world.BitmapList;

import java.lang.reflect.Constructor;

public abstract class AIController {
	private IAIObject _owner;
	private ITask _root;
	
	public final void bind(IAIObject owner) {
		_owner = owner;
		_owner.setMoveDir(180, true);
		_owner.setSpeed(1.0f, true);
		_root = init();
		_root.start(_owner);
	}

	public final void control(float dt) {
		if (_owner.getWorld() != null) {
			// The base line is 240 units scaled by the resolution X factor; at scale 2 an owner at
			// x 481 or less triggers onBaseReached on every control call.
			int length = (int)(240.0f * BitmapList.g_resScale.x);
			float x = _owner.getX();
			if (x <= length + 1) {
				onBaseReached();
			}
			
			if (_root != null) {
				_root.process( dt, _owner );
			}
		}
	}

	public static AIController create(String aiController) {
		AIController result = null;
		// Null or empty names, and classes that fail to load or construct, give null.
		if (aiController != null && aiController.length() > 0) {
			String className = "com.calrovik.fantasyDefender.ai." + aiController;
			try {
				Class<?> clazz = Class.forName(className);
				Constructor<?> ctor = clazz.getConstructor();
				result = (AIController)ctor.newInstance();
			} catch (Exception e) {
				Log.e("AI", "Cannot create AI class '" + className + "'", e);
			}
		}
		return result;
	}
	
	protected abstract ITask init();
	
	protected void onBaseReached() {
		_owner.setSpeed(0.0f, true);
		_owner.enableMove(false);
	}
}
