/*
 * Loads a level description into a list of timed wave commands and drives them frame by frame
 * until the level is won. create parses the level file and builds one WaveCommand per wave entry,
 * all sharing a single CommandCtx that carries the HUD, the world and the difficulty-scaled power.
 * Each update adds dt to the level clock, ticks every command, and once some command has finished
 * it fast-forwards the clock over idle gaps. When every command is finished and no enemies remain,
 * it raises EVENT_LEVEL_COMPLETED once and ignores further updates.
 */
package com.calrovik.fantasyDefender.level;

import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.gameData.DifficultyData;
import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.gameData.IWaveData;
import com.calrovik.fantasyDefender.gameData.LevelData;
import com.calrovik.fantasyDefender.gameData.LevelDesc;
import com.calrovik.fantasyDefender.gameData.LevelRewardData;
import com.calrovik.fantasyDefender.gameData.MessageData;
import com.calrovik.fantasyDefender.gameData.TutorialData;
import com.calrovik.fantasyDefender.gameData.WaveData;
import com.calrovik.fantasyDefender.gameData.serialization.Serializer_DataRef;
import com.calrovik.fantasyDefender.gameData.serialization.Serializer_DrawableId;
import com.calrovik.fantasyDefender.gameData.serialization.Serializer_SoundId;
import com.calrovik.fantasyDefender.serialization.ObjectReader;
import com.calrovik.fantasyDefender.windows.IGameHUD;
import com.calrovik.fantasyDefender.world.GameWorld;

public class LevelPlayer
{
	private static final String TAG = "LevelPlayer";
	/**
	 * Seconds with no live enemies and no visible HUD message before the clock jumps ahead to the
	 * next wave.
	 */
	private static final float NO_ENEMY_MAX_TIME = 2.0f;

	private float _levelTime;
	private float _noEnemyTime;
	private CommandCtx _commandCtx;
	private WaveCommand[] _waves;
	private boolean _inProgress = false;
	private boolean _isStopped = false;
	/**
	 * Set once any wave command has finished, and cleared only by play(); until then, idle time is
	 * never skipped.
	 */
	private boolean _canSkipTime = false;
	private DrawableId _background;
	private LevelRewardData _reward;
	
	public float getLevelTime()
	{
		return _levelTime;
	}
	
	public DrawableId getBackground()
	{
		return _background;
	}

	public LevelPlayer(IGameHUD hud, GameWorld world)
	{
		_commandCtx = new CommandCtx(hud, world);
	}
	
	public void create(LevelDesc level) throws Exception
	{
		LevelData data = loadLevel(level);
		_init(level, data);
		
		_background = data.background;
	}
	
	/**
	 * Registers the DataRef, DrawableId and SoundId serializers before reading, so the XML named
	 * by level.name can be read into a LevelData.
	 */
	public static LevelData loadLevel(LevelDesc level) throws Exception
	{
		Log.i(TAG, "*** Loading level '"+level.name + "' powerMult=" + level.powerMult);		
		
		ObjectReader reader = new ObjectReader(false);
		reader.register(new Serializer_DataRef());
		reader.register(new Serializer_DrawableId());
		reader.register(new Serializer_SoundId());
		return (LevelData)Globals.readXMLFile(level.name, reader);
	}

	private void _init(LevelDesc level, LevelData data) throws Exception
	{
		Profile p = com.calrovik.fantasyDefender.Globals.profiles.getCurrent();
		DifficultyData diff = p.getDifficulty();
		// The level's multiplier is scaled by the difficulty's spawnK and floored at 0.01: 1.2 ×
		// 0.5 gives 0.6, while a zero product becomes 0.01.
		_commandCtx.powerMult = Math.max(0.01f, level.powerMult * diff.spawnK);
		_commandCtx.maxVisibleEnemies = data.maxVisible;
		
		Log.i(TAG, "*** Level '"+level.name + "' powerMult=" + _commandCtx.powerMult);		
		
		_reward = data.reward;
		
		// Entries map by index to commands; tutorials under a difficulty that hides them, and
		// unknown entry types, leave a null slot that every loop below skips.
		_waves = new WaveCommand[data.waves.length];
		for (int i=0; i<data.waves.length; ++i)
		{
			WaveCommand w;
			IWaveData info = data.waves[i];
			if (info instanceof WaveData)
			{
				w = new CmdEnemyWave((WaveData)info, _commandCtx);
			}
			else if (info instanceof MessageData)
			{
				w = new CmdShowMessage((MessageData)info, _commandCtx);
			}
			else if (info instanceof TutorialData && diff.showTutorial)
			{
				w = new CmdShowTutorial((TutorialData)info, _commandCtx);
			}
			else
			{
				w = null;
			}
			_waves[i] = w;
		}

		_inProgress = false;
	}

	public void play()
	{
		Log.i(TAG, "Starting level");
		_inProgress = true;
		_levelTime = 0.0f;
		_noEnemyTime = 0.0f;
		_canSkipTime = false;
	}

	/**
	 * The first call after create only starts the level and returns, so the clock begins advancing
	 * on the second call; after completion every call returns at once.
	 */
	public void update(float dt)
	{
		if (_isStopped)
			return;
		
		if (!_inProgress)
		{
			play();
			return;
		}
		
		_levelTime += dt;
		
		for (WaveCommand w : _waves)
			if (w != null)
				if (w.update(dt, _commandCtx))
					_canSkipTime = true;
		
		// Any enemy or a visible HUD message resets the idle counter, so the jump happens only
		// after 2 continuous idle seconds.
		if (_canSkipTime)
		{
			boolean hasEnemies = GameWorld.globals.g_enemyCount > 0;
			if (!hasEnemies) hasEnemies = _commandCtx.hud.isMessageVisible();
			if (!hasEnemies)
			{
				_noEnemyTime += dt;
				if (_noEnemyTime >= NO_ENEMY_MAX_TIME)
				{
					_shiftLevelTime();
				}
			}
			else
				_noEnemyTime = 0.0f;
		}
		
		// Checked every frame, even before any wave has finished, because instantKillAll can
		// finish all commands at once.
		if (_isFinised())
		{
			Log.i(TAG, "EVENT_LEVEL_COMPLETED");
			_isStopped = true;
			
			GameWorld.globals.g_playerWin = true;
			Globals.events.dispatchEvent(this, Globals.EVENT_LEVEL_COMPLETED);
		}
	}

	/**
	 * Finds the nearest pending start among unfinished waves and advances both the clock and every
	 * pending timer by it. Example: timers 3.5 and 8 become 0 and 4.5, and the clock gains 3.5. It
	 * does nothing if any wave is running or already waiting at a timer of 0 or less.
	 */
	private void _shiftLevelTime()
	{
		// Sentinel: if every remaining timer is 1000 or more, or no wave is unfinished, no shift
		// happens.
		float minDelta = 1000;
		for (WaveCommand w : _waves)
		{
			if (w == null ||
					w.isFinished())
				continue;
			if (w.inProgress())
				return;//	already starting some wave
			float delta = w.getStartTimer();
			if (delta <= 0.0f)
				return;//	already starting some wave
			minDelta = Math.min(delta, minDelta);
		}
		if (minDelta < 1000)
		{
			float oldTime = _levelTime;
			_levelTime += minDelta;
			_noEnemyTime = 0.0f;
			
			for (WaveCommand w : _waves)
			{
				if (w == null ||
						w.isFinished())
					continue;
				if (w.inProgress())
					return;//	already starting some wave
				w.setStartTimer(w.getStartTimer() - minDelta);
			}
			Log.i(TAG, "No events - level shifted by " + minDelta + " seconds: "+oldTime+"->"+_levelTime);
		}
	}

	public int getEnemiesMax()
	{
		int result = 0;
		for (WaveCommand w : _waves)
			if (w != null)
				result += w.getEnemySpawnCount();
		return result;
	}
	
	/**
	 * Returns 0 before create, since _waves is still null then.
	 */
	public int getEnemiesLeft()
	{
		int result = 0;
		if (_waves != null)
		{
			for (WaveCommand w : _waves)
				if (w != null)
					result += w.getEnemyLeftCount();
		}
		return result;
	}

	public boolean isStarted()
	{
		return _inProgress;
	}

	/**
	 * True only when each non-null command reports finished and the world's enemy count has
	 * dropped to zero or below.
	 */
	private boolean _isFinised()
	{
		for (WaveCommand w : _waves)
			if (w != null && !w.isFinished())
				return false;//	not finished yet
		return GameWorld.globals.g_enemyCount <= 0;
	}

	public int getMaxVisibleLimit()
	{
		return _commandCtx != null ? _commandCtx.maxVisibleEnemies : 0;
	}

	public LevelRewardData getReward()
	{
		return _reward;
	}

	/**
	 * Forces every command into the finished state through its own onInstantFinish; the completion
	 * event then follows on the next update, once the enemy count is zero.
	 */
	public void instantKillAll()
	{
		for (WaveCommand w : _waves)
		{
			if (w != null)
				w.instantFinish(_commandCtx);
		}
	}
}
