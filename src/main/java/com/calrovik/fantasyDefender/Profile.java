/*
 * Holds one player's profile: gold and silver balances, current level, bought upgrade levels,
 * achievement progress, chosen difficulty, a daily-visit streak and two visited flags. A new
 * profile is filled by createNew from game globals. A loaded one must go through afterLoad, which
 * supplies a missing ExtraUpgrade, clamps the level, rebuilds achievements, reapplies startup
 * upgrades and repairs the difficulty. save writes the state as hand-assembled XML to a file named
 * from the id. Many methods lock a private monitor, and nested calls such as doVisitToday into
 * changeGold and save rely on that lock being reentrant. Upgraded item stats come from an item's
 * base data with each matching upgrade's change applied in turn.
 */
package com.calrovik.fantasyDefender;

import android.util.Log;

import com.calrovik.fantasyDefender.achievments.ProfileAchievment;
import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.AchievmentData;
import com.calrovik.fantasyDefender.gameData.DataRef;
import com.calrovik.fantasyDefender.gameData.DifficultyData;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.GameGlobalsData;
import com.calrovik.fantasyDefender.gameData.IUpgradableItem;
import com.calrovik.fantasyDefender.gameData.LevelDesc;
import com.calrovik.fantasyDefender.gameData.UpgradableData;
import com.calrovik.fantasyDefender.gameData.upgrades.ExtraUpgrade;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeSingle;
import com.calrovik.fantasyDefender.utils.TimeUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Profile {
	/**
	 * Monitor for every synchronized block. Java monitors are reentrant, so a locked method can
	 * call other locked methods on the same profile.
	 */
	private Object _sync = new Object();
	
  private int _id;
  private int _gold, _silver;
  private int _currentLevel;
  private ProfileUpgrade[] _upgrades;
  private DataRef _difficulty;
  private boolean _visitedUpgrades, _visitedRate;
  private ProfileAchievment[] _achievments;
  private ExtraUpgrade _exUpgrade;
  private int _currentDaysNumber;
  private long _lastDayVisited;
  
  /**
   * For example, id 0 maps to "profile_0.user".
   */
  public static String makeFileName(int id) {
  	return "profile_" + id + ".user";
  }
  
  public Profile() {
  }
  
  public Profile(int id) {
  	_id = id;
  }
  
  /**
   * afterLoad is part of creation because save dereferences _exUpgrade and _difficulty, and
   * achievements only exist once afterLoad builds them.
   */
  public void createNew() throws Exception {
  	GameGlobalsData globals = GameData.getGlobals();
  	this._gold = globals.startupGold;
  	this._silver = globals.startupSilver;
  	
  	// startup upgrades
		this._openStartupUpgrades();  	
  	
  	this.afterLoad();
  }
  
	public int getCurrentLevel() {
  	return _currentLevel;
  }

	public void setCurrentLevel(int currentLevel) {
		synchronized (_sync) {
  		_currentLevel = currentLevel;
		}
  }

	public int getId() {
  	return _id;
  }
  
  public int getGold() {
  	synchronized (_sync) {
  		return _gold;
		}
  }
  
  public void changeGold(int delta) {
  	synchronized (_sync) {
  		_gold += delta;
		}
  }
  
  public int getSilver() {
  	synchronized (_sync) {
  		return _silver;
		}
  }

  public void changeSilver(int delta) {
  	synchronized (_sync) {
  		_silver += delta;
		}
  }

  public ExtraUpgrade getExUpgrade() {
  	return _exUpgrade;
  }
  
  
  public DifficultyData getDifficulty() {
  	_validateDifficulty();
  	// Returns null only if the stored reference is missing or invalid and no difficulty data
  	// exists to fall back on.
  	return (DifficultyData)(_difficulty != null ? _difficulty.get() : null);
  }
  
  /**
   * Any exception is logged and swallowed, so callers get no failure signal. _exUpgrade and
   * _difficulty must already be set, normally by afterLoad.
   */
  public void save() {
  	synchronized (_sync) {
	  	final String file = makeFileName(_id);
	  	OutputStream stream = null;
	  	try {
	  		stream = Globals.writeExternalFile(file);
	  		// A null stream is turned into an exception so it takes the same logging path as write
	  		// errors.
	  		if (stream == null)
	  			throw new Exception("Cannot open file for write");
	  		
	  		OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
	  		
  			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	  		writer.write("<Profile class=\"com.calrovik.fantasyDefender.Profile\">\n");
	  		writer.write("\t<i__id>" + _id + "</i__id>\n");
	  		writer.write("\t<i__gold>" + _gold + "</i__gold>\n");
	  		writer.write("\t<i__silver>" + _silver + "</i__silver>\n");
	  		writer.write("\t<i__currentLevel>" + _currentLevel + "</i__currentLevel>\n");
	  		writer.write("\t<b__visitedUpgrades>" + _visitedUpgrades + "</b__visitedUpgrades>\n");
	  		writer.write("\t<b__visitedRate>" + _visitedRate + "</b__visitedRate>\n");
	  		writer.write("\t<ref__difficulty>" + _difficulty.getName() + "</ref__difficulty>\n");
	  		writer.write("\t<_exUpgrade class=\"com.calrovik.fantasyDefender.gameData.upgrades.ExtraUpgrade\">\n");
	  		_exUpgrade.save(writer);
	  		writer.write("\t</_exUpgrade>\n");
	  		// The upgrades and achievements elements are omitted entirely when their arrays are
	  		// null.
	  		if (_upgrades != null) {
		  		writer.write("\t<_upgrades class=\"[com.calrovik.fantasyDefender.ProfileUpgrade]\">\n");
		  		for (ProfileUpgrade u : _upgrades) {
		  			writer.write("\t\t<ProfileUpgrade class=\"com.calrovik.fantasyDefender.ProfileUpgrade\">\n");
		  			writer.write("\t\t\t<s_name>" + u.name + "</s_name>\n");
		  			writer.write("\t\t\t<i_level>" + u.level + "</i_level>\n");
		  			writer.write("\t\t</ProfileUpgrade>\n");
		  		}
		  		writer.write("\t</_upgrades>\n");
	  		}
	  		if (_achievments != null) {
		  		writer.write("\t<_achievments class=\"[com.calrovik.fantasyDefender.achievments.ProfileAchievment]\">\n");
		  		for (ProfileAchievment a : _achievments) {
		  			a.save(writer);
		  		}
		  		writer.write("\t</_achievments>\n");
	  		}
	  		
	  		writer.write("\t\t<i64__lastDayVisited>" + _lastDayVisited + "</i64__lastDayVisited>\n");
	  		writer.write("\t<i__currentDaysNumber>" + _currentDaysNumber + "</i__currentDaysNumber>\n");
	  		
				writer.write("</Profile>\n");
				// The flush is required because only the underlying stream is closed below;
				// without it, characters buffered in the writer would be lost.
				writer.flush();
				Log.i("Profile", "profile saved to '" + file + "'");
				
	  	} catch (Exception e) {
	  		Log.e("Profile", "Cannot save profile to file '" + file + "': " + e.getMessage());
	  		e.printStackTrace();
	  	} finally {
	  		// Closed whether the writes succeeded or threw.
	  		if (stream != null) {
	  			try {
	  				stream.close();
	  			} catch (IOException e) {
	  			}
	  		}
	  	}
  	}
  }

  public boolean isFirstVisit() {
  	// A value of 0 means never visited; doVisitToday replaces it with today's timestamp on the
  	// first call.
  	return _lastDayVisited == 0;
  }
  
  public boolean isTodayNotVisited() {
  	final long todayMs = TimeUtils.getToday();

  	// A never-visited profile (0) also counts as not visited today.
  	return _lastDayVisited >= 0 && _lastDayVisited < todayMs;
  }

  // returns 0 if already visited, or 1..5 for count of Everyday visited/was seen
	public int doVisitToday() {
		synchronized (_sync) {
			final long todayMs = TimeUtils.getToday();
			Log.i("Profile", "doVisitToday: today="+todayMs+" last="+_lastDayVisited);
			
			if (_lastDayVisited == 0) {
				// first visit ever - current is 1(st) day
				_currentDaysNumber = 1;
				Log.i("Profile", "Visit: First visit - set to 1 day");
			} else {
				int days = TimeUtils.daysBetween(todayMs, _lastDayVisited);
				
				Log.i("Profile", "days="+days);
				// A days value that is not positive means nothing changes and nothing is saved.
				if (days <= 0)
					return 0; // already visited
				
				if (days == 1) {
					_currentDaysNumber += 1;
					Log.i("Profile", "Visit: next day...");
				} else {
					_currentDaysNumber = 1;
					Log.i("Profile", "Visit: series interrupted - set to 1 day");
				}
				
				if (_currentDaysNumber > 5)
					_currentDaysNumber = 1;
			}
			
			Log.i("Profile", "Visit: current days - "+_currentDaysNumber);
			
			_lastDayVisited = todayMs;
			
			if (_currentDaysNumber > 0) {
				GameGlobalsData globals = GameData.getGlobals();
				// everyDay is indexed by count - 1, so it needs at least five entries. Day 5 pays
				// gold; days 1 to 4 pay silver.
				final int amount = globals.everyDay[_currentDaysNumber-1];
				if (_currentDaysNumber == 5) {
					Log.i("Profile", "Reward added - gold!");
					changeGold(amount);
				} else {
					Log.i("Profile", "Reward added - silver");
					changeSilver(amount);
				}
				
				save();
			}
			
			return _currentDaysNumber;
		}
	}
	
  public ProfileUpgrade[] getUpgrades() {
  	return _upgrades;
  }
  
  public ProfileAchievment[] getAchievments() {
  	return _achievments;
  }
  
  /**
   * A single upgrade with cost <= 0 counts as level 1 without being owned. Otherwise the level
   * comes from a linear search by name and is 0 when not bought.
   */
  public int getUpgradeLevel(UpgradeData uData) {
  	synchronized (_sync) {
			if (uData instanceof UpgradeSingle && ((UpgradeSingle)uData).cost <= 0)
	  		return 1;
				
	  	if (_upgrades != null) {
	  		final String name = uData.name;
	  		for (ProfileUpgrade u : _upgrades) {
	  			if (name.equals(u.name)) {
	  				return u.level;
	  			}
	  		}
	  	}
	  	return 0;
  	}
  }
  
  /**
   * Both an unknown name and data of the wrong type (ClassCastException) are logged and reported
   * as level 0.
   */
  public int getUpgradeLevel(String uName) {
  	synchronized (_sync) {
	  	try {
		  	UpgradeData uData = (UpgradeData)GameData.getData(uName, GameData.T_UPGRADE);
		  	return getUpgradeLevel(uData);
	  	} catch (Exception e) {
	  		Log.e("Profile", "Upgrade not found: "+uName, e);
	  		return 0;
	  	}
  	}
  }

  /**
   * Finds the entry by name or appends a new one by copying the array into one a slot longer.
   * Achievements are notified with newLevel even when the stored level does not change.
   */
  public void doUpgrade(String name, int newLevel) {
  	synchronized (_sync) {
	  	ProfileUpgrade upg = null;
	  	if (_upgrades != null) {
	    	for (ProfileUpgrade u: _upgrades) {
	    		if (name.equals(u.name)) {
	    			upg = u;
	    			break;
	    		}
	    	}
	  	}
	    		
	  	if (upg == null) {
	  		upg = new ProfileUpgrade();
	  		upg.name = name;
	  		if (_upgrades == null) {
	  			_upgrades = new ProfileUpgrade[1];
	  			_upgrades[0] = upg;
	  		} else {
	  			ProfileUpgrade[] old = _upgrades;
	  			_upgrades = new ProfileUpgrade[old.length+1];
	  			System.arraycopy(old, 0, _upgrades, 0, old.length);
	  			_upgrades[old.length] = upg;
	  		}
	  	}
	  	// Levels never go down. For example, an existing 3 with newLevel 2 stays at 3.
	  	upg.level = Math.max(upg.level, newLevel);
	  	
	  	try {
		  	UpgradeData uData = (UpgradeData)GameData.getData(name, GameData.T_UPGRADE);
		    this.onItemUpgraded(uData, newLevel);	
	  	} catch (Exception e) {
	  		Log.e("Profile", "Cannot find upgrade data", e);
	  	}
  	}
  }
    
  public UpgradableData getUpgradedData(IUpgradableItem item) {
  	// basically - actual upgrades
  	return getUpgradedData(item, null, 0);
  }
  
  /**
   * Applies every upgrade whose target object is this exact item at level 1000, whether bought or
   * not.
   */
  public UpgradableData getMaxUpgradedData(IUpgradableItem item) {
  	synchronized (_sync) {
	  	UpgradableData uData = item.getData(_exUpgrade);

			// max all upgrades
			ArrayList<UpgradeData> items = (ArrayList<UpgradeData>) GameData.getDataList(GameData.T_UPGRADE);
    	for (UpgradeData u: items) {
    		if (u.object.get() == item) {
    			u.doChange(1000, uData);
    		}
    	}
  	    	
  	    return uData;
  	}
  }

  /**
   * When uName is given, that upgrade's owned level is skipped and nextLevel is applied last
   * instead. For example, owning X at 2 and asking for (X, 3) applies the other owned upgrades at
   * their levels, then X at 3. Owned upgrades are applied in array order.
   */
  public UpgradableData getUpgradedData(IUpgradableItem item, String uName, int nextLevel) {
  	synchronized (_sync) {
	  	UpgradableData result = item.getData(_exUpgrade);
  		
  		if (_upgrades != null) {
    		for (ProfileUpgrade u: _upgrades) {
    			try {
        		UpgradeData uData = (UpgradeData)GameData.getData(u.name, GameData.T_UPGRADE);
        		// Matching uses identity (==) against the upgrade's referenced object, not equals.
        		if (uData.object.get() == item && (uName == null || !u.name.equals(uName)))
    				uData.doChange(u.level, result);
    			} catch (Exception e) {
    				Log.e("Profile", "Cannot upgrade", e);
    			}
    		}
		  }

    	if (uName != null) {
      	try {
        	UpgradeData uData = (UpgradeData)GameData.getData(uName, GameData.T_UPGRADE);
        	if (uData.object.get() == item)
    				uData.doChange(nextLevel, result);
    			} catch (Exception e) {
    				Log.e("Profile", "Cannot upgrade", e);
    		}
      }
    return result;
  	}
  }
  
  public void afterLoad() throws Exception {
  	if (_exUpgrade == null)
  		_exUpgrade = new ExtraUpgrade();

  	LevelDesc[] levels = GameData.getLevels();
  	// For example, a saved level of 12 with 10 levels becomes 9. An empty level array would yield
  	// -1.
  	if (levels != null)
  		setCurrentLevel(Math.min(getCurrentLevel(), levels.length-1));

  	ArrayList<ProfileAchievment> achievments = new ArrayList<ProfileAchievment>();
  	
  	// restore & validate
  	if (_achievments != null) {
	  	for (ProfileAchievment a : _achievments) {
	  		try {
			  	// An achievement whose restore throws is logged and dropped from the rebuilt list.
			  	a.restore();
			  	achievments.add(a);
	  		} catch (Exception e) {
	  			Log.e("Profile", "Restore achievment error (" + a.getName() + ")", e);
	  		}
	  	}
  	}
  	
  	// ensure existing
  	ArrayList<AchievmentData> aDataList = (ArrayList<AchievmentData>) GameData.getDataList(GameData.T_ACHIEVMENT);
  	// Every achievement definition lacking a profile entry gets a freshly created one, so the
  	// final array covers all definitions plus any restored extras.
  	for (AchievmentData aData : aDataList) {
	  	boolean exists = false;
  		for (ProfileAchievment a : achievments) {
  			if (a.getData().equals(aData)) {
  				exists = true;
  				break;
  			}
  		}
  		
  		if (!exists) {
  			Log.i("Profile", "Creating new achievment (" + aData.name + ")");
  			ProfileAchievment a = new ProfileAchievment();
  			a.create(aData);
  			achievments.add(a);
  		}
  	}
  	
  	this._achievments = achievments.toArray(new ProfileAchievment[achievments.size()]);

  	// Because doUpgrade keeps the higher level, this only raises missing startup upgrades to 1. It
  	// still notifies achievements each time.
  	this._openStartupUpgrades();
  	this._validateDifficulty();
  }

	private void _validateDifficulty() {
		// When no difficulty data exists, a null or invalid reference is left as it is.
		if (_difficulty == null || !_difficulty.isValid()) {
  		// fall back to the first difficulty
  		ArrayList<DifficultyData> items = (ArrayList<DifficultyData>) GameData.getDataList(GameData.T_DIFFICULTY);
  		if (items.size() > 0) {
	  		_difficulty = new DataRef(items.get(0), GameData.T_DIFFICULTY);
  		}
  	}
	}

	/**
	 * Matches the current difficulty by name. For example, with list [A, B, C]: current B (index
	 * 1) moves to C and returns true; current C (index 2 = size - 1) returns false. setDifficulty
	 * also resets the current level to 0.
	 */
	public boolean nextDifficulty() {
		synchronized (_sync) {
			_validateDifficulty();
		
			DifficultyData data = getDifficulty();
			if (data == null)
				return false;
	
			ArrayList<DifficultyData> items = (ArrayList<DifficultyData>) GameData.getDataList(GameData.T_DIFFICULTY);
			if (items.size() == 0)
				return false;
			
			int index = -1;
			for (int i=0; i<items.size(); ++i) {
				if (items.get(i).name.equals(data.name)) {
					index = i;
					break;
				}
			}
			
			if (index < 0 || index >= items.size()-1)
				return false;
			
			setDifficulty(items.get(index+1));
			return true;
		}
	}

	public void setDifficulty(DifficultyData difficultyData) {
		synchronized (_sync) {
			// A null difficultyData throws here, before the reference is replaced.
			Log.i("Profile", "#" + Profile.this.getId() + ": Difficulty set to " + difficultyData.name);
	  	_difficulty = new DataRef(difficultyData, GameData.T_DIFFICULTY);
	  	_currentLevel = 0;
		}
  }

  
  //////////////////////////////////////////////////////////////////////////
  // Upgrades
  //
	private void _openStartupUpgrades() {
  	// force 1st upgrades, if they aren't bought
  	doUpgrade("upg_turret1_damage", 1);
  	doUpgrade("upg_turret2_speed", 1);
  	doUpgrade("upg_aoe_damage", 1);
  }

  //////////////////////////////////////////////////////////////////////////
  // Achievments
  //
  public void onAbilityUsed(AbilityData data) {
  	// Each gameplay event is forwarded to every achievement in array order while holding the lock.
  	synchronized (_sync) {
	  	if (_achievments != null) {
	  		for (ProfileAchievment a : _achievments) {
	  			a.onAbilityUsed(data);
	  		}
	  	}
  	}
  }
  
  public void onEnemyKilled(EnemyData data) {
  	synchronized (_sync) {
	  	if (_achievments != null) {
	  		for (ProfileAchievment a : _achievments) {
	  			a.onEnemyKilled(data);
	  		}
	  	}
  	}
  }

  public void onItemUpgraded(UpgradeData data, int newLevel) {
  	synchronized (_sync) {
	  	if (_achievments != null) {
	  		for (ProfileAchievment a : _achievments) {
	  			a.onItemUpgraded(data, newLevel);
	  		}
	  	}
  	}
  }
	
  public void onMissionEnded() {
  	synchronized (_sync) {
	  	if (_achievments != null) {
	  		for (ProfileAchievment a : _achievments) {
	  			a.onMissionEnded();
	  		}
	  	}
  	}
  }
  
  /**
   * Returns the first achievement in array order whose canAdvance accepts this profile, or null
   * when none does.
   */
  public ProfileAchievment checkAchievments() {
  	synchronized (_sync) {
	  	if (_achievments != null) {
	  		for (ProfileAchievment a : _achievments) {
	  			if (a.canAdvance(this)) {
	  				return a;
	  			}
	  		}
	  	}
	  	return null;
  	}
  }

	public boolean getVisitedUpgrades() {
		return _visitedUpgrades;
	}

	/**
	 * The visited flags can only be set to true, and they persist only when save is next called.
	 */
	public void setVisitedUpgrades() {
		this._visitedUpgrades = true;
	}
	
	public boolean getVisitedRate() {
		return _visitedRate;
	}

	public void setVisitedRate() {
		this._visitedRate = true;
	}
}
