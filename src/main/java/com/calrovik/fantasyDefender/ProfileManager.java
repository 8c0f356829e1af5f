/*
 * Keeps three player profile slots, each loaded from its own external file, and tracks which one
 * is current. The constructor subscribes to game events by handler method name. Those handlers
 * pass kills, ability uses and level endings to the current profile only. load() must run before
 * get, exists, create, select or delete, because it allocates the slot array. A slot stays null
 * when its file is missing or cannot be read.
 */
package com.calrovik.fantasyDefender;

import android.util.Log;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.serialization.Serializer_DataRef;
import com.calrovik.fantasyDefender.serialization.ObjectReader;
import com.calrovik.fantasyDefender.utils.Event;
import com.calrovik.fantasyDefender.world.Enemy;

import java.io.InputStream;

public class ProfileManager
{
	public final int NUM_PROFILES = 3;
	
	public ProfileManager()
	{
		// Handlers are found by these method name strings, so renaming a private handler below
		// means renaming it here too.
		Globals.events.addHandler(Globals.EVENT_ENEMY_KILLED, this, "_onEnemyKilled");
		Globals.events.addHandler(Globals.EVENT_ABILITY_USED, this, "_onAbilityUsed");
		// Completed and failed levels both end the mission on the current profile.
		Globals.events.addHandler(Globals.EVENT_LEVEL_COMPLETED, this, "_onLevelEnd");
		Globals.events.addHandler(Globals.EVENT_LEVEL_FAILED, this, "_onLevelEnd");
	}
	
	public void load()
	{
		// Replaces the whole array, so calling load again discards every previously loaded slot
		// object.
		_profiles = new Profile[NUM_PROFILES];
		
		for (int i = 0; i < NUM_PROFILES; ++i)
		{
			String fileName = Profile.makeFileName(i);
			
			// A null stream means no saved profile for this slot, which is a normal case and not
			// an error.
			InputStream file = Globals.readExternalFile(fileName, false);
			if (file == null)
			{
				Log.i("Profile", "Profile #" + i + ": not exists");
				continue;
			}
			
			try
			{
				ObjectReader reader = new ObjectReader(false);
				reader.register(new Serializer_DataRef());
				Profile p = (Profile)reader.read(file, fileName);
				
				// afterLoad runs before save, so the file is rewritten from the post-processed
				// state.
				p.afterLoad();
				
				p.save();
				_profiles[i] = p;
				Log.i("Profile", "Profile #" + i + ": LOADED");
			}
			catch (Exception e)
			{
				// A failed read only logs, and the slot stays null as if no file existed.
				Log.e("Profile", "Cannot load profile from file '" + fileName + "': " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	public Profile get(int index)
	{
		return _profiles[index];
	}
	
	public Profile getCurrent()
	{
		return _current;
	}
	
	public Profile create(int index)
	{
		Profile p = null;
		try
		{
			p = new Profile(index);
			p.createNew();
			_profiles[index] = p;
			p.save();
			
			Log.i("Profile", "Profile #" + index + ": CREATED");
		}
		catch (Exception e)
		{
			Log.e("Profile", "Profile #" + index + ": CREATE ERROR", e);
			p = null;
		}
		// Null when construction, setup or saving threw.
		return p;
	}
	
	public boolean select(int index)
	{
		// Any negative index clears the selection; an index of NUM_PROFILES or more throws
		// ArrayIndexOutOfBoundsException.
		if (index >= 0)
		{
			_current = _profiles[index];
			// Selecting an empty slot leaves _current null and reports false.
			if (_current == null)
			{
				Log.e("Profile", "Profile: no profile selected - profile #" + index + " is NULL!");
				return false;
			}
			
			Log.i("Profile", "Profile #" + index + ": SELECTED");
		}
		else
		{
			_current = null;
			Log.i("Profile", "Profile: no profile selected!");
		}
		
		return true;
	}
	
	public void unselect()
	{
		select(-1);
	}
	
	public boolean exists(int index)
	{
		return _profiles[index] != null;
	}
	
	public void delete(int index)
	{
		// The file is removed only when the slot holds a loaded profile.
		if (_profiles[index] != null)
		{
			_profiles[index] = null;
			
			String fileName = Profile.makeFileName(index);
			
			Log.i("Profile", "Profile #" + index + ": DELETING");
			Globals.deleteExternalFile(fileName);
		}
	}
	
	public void saveCurrent()
	{
		if (_current != null)
			_current.save();
	}
	
	/**
	 * Null whenever no profile is selected, which every event handler checks before forwarding.
	 */
	Profile _current;
	private Profile[] _profiles;

	private void _onLevelEnd(Event e)
	{
		if (_current != null)
		{
			_current.onMissionEnded();
		}
	}
	
	private void _onEnemyKilled(Event e)
	{
		if (_current != null)
		{
			Enemy enemy = (Enemy)e.sender;
			_current.onEnemyKilled(enemy.getData());
		}
	}

	private void _onAbilityUsed(Event e)
	{
		if (_current != null)
		{
			AbilityData data = (AbilityData)e.sender;
			_current.onAbilityUsed(data);
		}
	}
	
}
