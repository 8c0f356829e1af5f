/*
 * A wave command that spawns one randomly chosen enemy type. The constructor turns scaled wave
 * power into an enemy count by dividing by the enemy's spawn power, and gets one spawn point per
 * enemy from SpawnPattern. On each doWork a spawn front advances by enemy speed times elapsed
 * time. Every point whose x the front has reached is spawned at the right edge of the world's
 * moving rect and then cleared. Spawning pauses whenever the context's visible-enemy cap is hit.
 * onInstantFinish spawns whatever is left in one go.
 */
package com.calrovik.fantasyDefender.level;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.gameData.DataRef;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.WaveData;
import com.calrovik.fantasyDefender.world.Enemy;
import com.calrovik.fantasyDefender.world.GameWorld;

public class CmdEnemyWave extends WaveCommand {
	private int _count;
	private int _maxCount;
	private int _power;
	private DataRef _unit;
	private EnemyData _enemy;
	private Point[] _spawnOrder;
	private float _spawnPosition;

	public CmdEnemyWave(WaveData info, CommandCtx ctx) throws Exception {
		super(info.time);
		
		// Power is rounded to the nearest integer: power 10 with powerMult 1.25 gives 12.5 + 0.5,
		// truncated to 13.
		_power = (int) (info.power * ctx.powerMult + 0.5f);
		// With no random enemies listed, the unit and spawn order stay null and both counts stay
		// 0, so doWork finishes at once.
		if (info.randomEnemies != null && info.randomEnemies.length > 0) {
			int randomId = Globals.randomIndex(info.randomEnemies);
			String unitClass = info.randomEnemies[randomId];
			
			_unit = new DataRef(unitClass, GameData.T_ENEMY);
			_enemy = (EnemyData) _unit.get();
            if (_enemy.spawnPower > 0) {
				// Integer division drops the remainder: power 13 with spawnPower 4 gives 3
				// enemies.
				int c = _power / _enemy.spawnPower;
				_count = _maxCount = c;
				Log.i("EnemyWave", "[" + _unit.getName() + "] create _maxCount="+_maxCount+"("+_power+"/"+_enemy.spawnPower+")");
				// fixedPlace is scaled by 0.01, so 50 becomes 0.5.
				_spawnOrder = SpawnPattern.getSpawnPlaces(c, 0.01f * info.fixedPlace, info.pattern, _enemy, ctx);
			} else {
                Log.i("EnemyWave", "[" + _unit.getName() + "] create - spawnPower not set!");
                _count = 0;
                _maxCount = 0;
			}
		}
	}

	@Override
	protected void onStart(CommandCtx ctx) {
		Log.i("EnemyWave", "[" + ((_unit != null) ? _unit.getName() : "null") + "] onStart _maxCount=" + _maxCount);
		// Each start restarts the front at 0, so points are measured from that start.
		_spawnPosition = 0;
	}

	@Override
	protected void onStop(CommandCtx ctx) {
		Log.i("EnemyWave", "[" + ((_unit != null) ? _unit.getName() : "null") + "] onStop");
	}

	@Override
	protected boolean canStart(CommandCtx ctx) {
		return true;
	}
	@Override
	protected boolean doWork(float dt, CommandCtx ctx) {
		// At or over the visible-enemy cap, nothing spawns this tick and the wave is reported
		// unfinished. A cap of 0 or less means no limit.
		if (ctx.maxVisibleEnemies > 0 && GameWorld.globals.g_enemyCount >= ctx.maxVisibleEnemies) {
			return false;
		}
		if (_spawnOrder == null) {
			return true;
		}
		
		// Each point's x is the front distance at which that enemy appears.
		_spawnPosition += _enemy.speed * dt;
		int spawned = 0;
		for (int i = 0; i < _spawnOrder.length; ++i) {
			if (ctx.maxVisibleEnemies > 0 && GameWorld.globals.g_enemyCount >= ctx.maxVisibleEnemies) {
				return false;
			}
			Point pt = _spawnOrder[i];
			// Cleared slots count as already spawned, so completion counts both earlier and
			// current spawns.
			if (pt == null) {
				spawned++;
			} else if (pt.x <= _spawnPosition) {
				Enemy unit = spawnEnemy(ctx, _unit, pt);
				// A null result means the cap was reached mid-loop. The remaining points stay in
				// place for later ticks.
				if (unit == null) {
					return false;
				}
				_spawnOrder[i] = null;
				_count--;
				spawned++;
			}
		}
		
		// Done only when every slot is cleared: with _maxCount 3 and two slots cleared, this
		// returns false.
		return (spawned == _maxCount);
	}

	/**
	 * Only the point's y is used; x is always the moving rect's right edge. Returns null without
	 * creating anything when the cap is reached.
	 */
	public static final Enemy spawnEnemy(CommandCtx ctx, DataRef unit, Point pt) {
		if (ctx.maxVisibleEnemies > 0 && GameWorld.globals.g_enemyCount >= ctx.maxVisibleEnemies) {
			return null;
		}
		Rect mr = ctx.world.getMovingRect();
		Enemy enemy = new Enemy((EnemyData) unit.get());
		enemy.setPosition(mr.right, pt.y, true);
		ctx.world.addObject(enemy);
		enemy.start();
		return enemy;
	}

	@Override
	protected int getEnemySpawnCount() {
		// The planned total, fixed at construction.
		return _maxCount;
	}

	@Override
	protected int getEnemyLeftCount() {
		// Drops by one for each slot cleared, so it reaches 0 when the wave is exhausted.
		return _count;
	}

	@Override
	protected void onInstantFinish(CommandCtx ctx) {
		// Spawns one enemy per slot not yet spawned at the current front with y 0, calls
		// doDamage(-1, false) on it, and clears the slot.
		if (_spawnOrder != null) {
			for (int i = 0; i < _spawnOrder.length; ++i) {
				if (_spawnOrder[i] == null)
					continue;
				Enemy enemy = spawnEnemy(ctx, _unit, new Point((int) _spawnPosition, 0));
				if (enemy != null) {
					enemy.doDamage(-1, false);
				}
				_spawnOrder[i] = null;
				// The slot is cleared and the count decremented even when the cap stopped the
				// spawn.
				_count--;
			}
		}
	}
}
