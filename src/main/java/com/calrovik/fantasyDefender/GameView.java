/*
 * Runs the game loop on its own thread and owns one level session: the world, the level player,
 * two player turrets and an area-ability target pointer. The constructor snapshots bitmaps and
 * replaces the level globals; bindWindow registers surface callbacks, and the first surfaceChanged
 * builds the level at the surface size. run() then updates and draws until stopThread sets the
 * stop flag, waits, releases the world and restores the bitmap snapshot. The surface holder
 * doubles as the lock: the loop holds it while updating and drawing, and the UI-thread calls for
 * touch, abilities, turret changes and instant win or loss take it around world changes.
 */
package com.calrovik.fantasyDefender;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.AreaAbilityData;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.IUpgradableItem;
import com.calrovik.fantasyDefender.gameData.LevelDesc;
import com.calrovik.fantasyDefender.gameData.PlayerTurretData;
import com.calrovik.fantasyDefender.gameData.TurretShieldData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;
import com.calrovik.fantasyDefender.level.LevelPlayer;
import com.calrovik.fantasyDefender.ui.WindowManager;
import com.calrovik.fantasyDefender.utils.GuiUtils;
import com.calrovik.fantasyDefender.windows.IGameHUD;
import com.calrovik.fantasyDefender.world.Enemy;
import com.calrovik.fantasyDefender.world.GameObject;
import com.calrovik.fantasyDefender.world.GameWorld;
import com.calrovik.fantasyDefender.world.IAbilityApplier;
import com.calrovik.fantasyDefender.world.LevelGlobals;
import com.calrovik.fantasyDefender.world.PlayerBase;
import com.calrovik.fantasyDefender.world.PlayerTurret;
import com.calrovik.fantasyDefender.world.TargetPointer;
import com.calrovik.fantasyDefender.world.TurretShield;

public class GameView
	extends Thread
	implements SurfaceHolder.Callback {

	private SurfaceHolder _surfaceHolder;
	private LevelPlayer _levelPlayer;
	private GameWorld _gameWorld;
	private IGameHUD _gameHUD;
	private WindowManager _ui;
	/**
	 * Set and cleared by the surface callbacks and read by the loop, which idles while it is
	 * false.
	 */
	private boolean _surfaceReady = false;
	/**
	 * Volatile so the loop sees a stop request from stopThread without taking a lock.
	 */
	private volatile boolean _needStop = false;
	/**
	 * True when the last touch put the turret in its shooting zone; while the finger is down, each
	 * update then tries to shoot.
	 */
	private boolean _isInShootZone = false;
	private boolean _isMouseDown = false;
	/**
	 * Non-null after a failed level build; the loop then idles instead of updating or drawing.
	 */
	public String initError = null;
	private boolean _gamePaused = false;
	/**
	 * Uptime in ms of the previous loop pass, the base for each frame delta.
	 */
	private long _prevTime;
	private PlayerTurret _tCanon, _tMinigun;
	private PlayerTurret _curTurret;
	/**
	 * Aim pointer for an area ability while it is being dragged; null at any other time.
	 */
	private TargetPointer _target;
	
	

	/**
	 * Must run before bindWindow and start; the bitmap snapshot taken here is restored by
	 * stopThread, and the new LevelGlobals give each view fresh level globals.
	 */
	public GameView(WindowManager uiRoot) {
		Log.i("GameView", "******************************");
		Log.i("GameView", "* GameView creating...");
		Log.i("GameView", "******************************");
		
		// Create a bitmap snapshot
		Globals.bitmaps.makeSnapshot();

		// SurfaceView related
		GameWorld.globals = new LevelGlobals();
		// The clock starts here, so the first frame's delta spans the time until the thread begins
		// running.
		_prevTime = SystemClock.uptimeMillis();
		_surfaceReady = false;

		_ui = uiRoot;

		Globals.events.dispatchEvent(this, Globals.EVENT_VIEW_CREATED);
		Log.i("GameView", "EVENT_VIEW_CREATED");
		
	    initError = null;
	}

	
	public void bindWindow(SurfaceHolder surfaceHolder, IGameHUD hud) {
		_gameHUD = hud;
        _surfaceHolder = surfaceHolder;
        _surfaceHolder.addCallback(this);
	}
	

	/* Callback invoked when the surface dimensions change. */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		Log.i("GameView", "surfaceChanged");
		
		// Create world and the objects within
		if (_gameWorld == null) {
			// Only the first surface change builds the level; later ones, such as a resize, keep
			// the world as built. The HUD is then refreshed once with a zero delta.
			synchronized (_surfaceHolder) {
				_startNewLevel(w, h);
				
				_gameHUD.updateHUD(
					0, 
					_curTurret, 
					_gameWorld, 
					_levelPlayer);
			}
		}

		// Clears any press that may be left down across a surface change.
		_isMouseDown = false;
	}

	public void surfaceCreated(SurfaceHolder holder) {
 		Log.i("GameView", "surfaceCreated");
		_surfaceReady = true;		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("GameView", "surfaceDestroyed");
		_surfaceReady = false;
	}
	
	
	private void _startNewLevel(int w, int h) {
		Log.i("GameView", "Creating game objects...");

		try {
			// ************************************
			// Create the game world
			// ************************************
			_gameWorld = new GameWorld();
			_gameWorld.dimesionsChanged();
			Log.i("GameView", "EVENT_WORLD_CREATED");
			Globals.events.dispatchEvent(this, Globals.EVENT_WORLD_CREATED);
						
			// Create Base
			_gameWorld.createBase("base1");
			
			// Add turrets
			TurretShield tShield = new TurretShield(
				(TurretShieldData) GameData.getData("turret_shield", GameData.T_BASE));
			_gameWorld.addObject(tShield);
			
			// Both turrets share the one shield object and start hidden; setCurTurret(0) then
			// shows turret1.
			_tMinigun = new PlayerTurret(
				(PlayerTurretData) GameData.getData("turret1", GameData.T_PLAYER_TURRET), 
				tShield);
			_tMinigun.setVisible(false);
			_gameWorld.addObject(_tMinigun);
			
			_tCanon = new PlayerTurret(
				(PlayerTurretData) GameData.getData("turret2", GameData.T_PLAYER_TURRET), 
				tShield);
			_tCanon.setVisible(false);
			_gameWorld.addObject(_tCanon);

			setCurTurret(0);

			// Refresh world
			_gameWorld.dimesionsChanged();


			// ************************************
			// Create the first level
			// ************************************
			// Create level kernel
			_levelPlayer = new LevelPlayer(_gameHUD, _gameWorld);
			
			// Get current level DESC 
			Profile profile = Globals.profiles.getCurrent();
			// Example: with 10 levels a stored index of 12 is clamped to 9 and saved back to the
			// profile before the lookup.
			LevelDesc[] levels = GameData.getLevels();
			profile.setCurrentLevel( 
				Math.min(profile.getCurrentLevel(), levels.length-1) );
			LevelDesc desc = levels[profile.getCurrentLevel()];
			
			// Create all game objects
			_levelPlayer.create(desc);
			GameWorld.globals.g_enemyMaxCount = _levelPlayer.getEnemiesMax(); 
			
			// Calculate max damage; a level without reward leaves it at 0
			if (_levelPlayer.getReward() != null)
			{
				// Example: minBasePercent 70 gives 0.01 * 30 = 0.3, so with a base max hp of 500
				// g_baseMaxDamage becomes 150.
				float basePercentReward = 0.01f * (100 - _levelPlayer.getReward().minBasePercent); 
				GameWorld.globals.g_baseMaxDamage = (int)(basePercentReward * _gameWorld.getBase().getMaxHp());				
			}
			
			// Create foreground and background
			_gameWorld.createFxLayer(_levelPlayer.getBackground());
			
			// Create player mines
			_gameWorld.placeMines();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			// Keeps the exception class, message and first stack frame; the loop checks initError
			// and stops updating.
			initError = ex.getClass().getSimpleName() + ": msg=" + ex.getMessage() + "\n" + ex.getStackTrace()[0].toString();
		}
		
		Log.i("GameView", "EVENT_WORLD_INITIALIZED");
		// Sent after the catch as well, so a failed build still dispatches the initialized event.
		Globals.events.dispatchEvent(this, Globals.EVENT_WORLD_INITIALIZED);
	}
	

	/**
	 * Index 0 selects turret1 and any other index selects turret2.
	 */
	public void setCurTurret(int index) {
		PlayerTurret newTurret;
		if (index == 0)
			newTurret = _tMinigun;
		else
			newTurret = _tCanon;

		// The swap runs under the lock so the loop never updates or draws a half-finished change
		// of turret.
		synchronized (_surfaceHolder) {
			if (_curTurret != newTurret) {
				PointF oldTurretPos = null;
				if (_curTurret != null) {
					_curTurret.setVisible(false);
					oldTurretPos = _curTurret.getPosition();
				}
				_curTurret = newTurret;
				if (_curTurret != null) {
					_curTurret.setVisible(true);
					// The new turret takes the old one's position, so switching keeps the aim
					// where it was.
					if (oldTurretPos != null)
						_curTurret.setPosition(oldTurretPos, true);
					GameWorld.globals.g_turretPos.x = (int) _curTurret.getPosition().x;
					GameWorld.globals.g_turretPos.y = (int) _curTurret.getPosition().y;
				}
			}
		}
	}

	

	public void stopThread() {
		Log.i("GameView", "stopThread");
		_needStop = true;
		
		try {
			// Waits up to 2 s for the loop to exit; only an interrupted wait falls back to stop().
			// The world is released after the wait, under the lock, as the loop may still be running.
			join(2000);
		}
		catch (InterruptedException ex) {
			stop();
		}
		
		if (_gameWorld != null) {
			synchronized (_surfaceHolder) {
				_gameWorld.release();
				_gameWorld = null;
			}
		}
		
		// Pairs with the makeSnapshot call in the constructor.
		Globals.bitmaps.restoreSnapshot();
	}


	public boolean onTouchEvent(MotionEvent event) {
		// A null event counts as a cancel, which clears the press without moving the turret.
		int action = event != null ? event.getAction() : 
			MotionEvent.ACTION_CANCEL;

		// Pressing, unpressing
		if (action == MotionEvent.ACTION_DOWN) {
			_isMouseDown = true;
		} else if (action == MotionEvent.ACTION_UP ||
			action == MotionEvent.ACTION_CANCEL) {
			_isMouseDown = false;
		}

		if (event != null) { //event may be NULL			
			// The lock is held because the loop reads the turret and shoot-zone state while
			// updating.
			synchronized (_surfaceHolder) {
				// update turret position
				_isInShootZone = _curTurret.updatePosition(event);

				// Update current turret (user selected or last can fire)
				GameWorld.globals.g_turretPos.x = (int) _curTurret.getPosition().x;
				GameWorld.globals.g_turretPos.y = (int) _curTurret.getPosition().y;
			}
		}

		// The event is consumed in every case.
		return true;
	}
	
	/**
	 * Non-area abilities are applied at once and their result returned; an area ability instead
	 * adds a TargetPointer that follows the finger, returns false, and is applied in
	 * onEndAblility.
	 */
	public boolean onBeginAblility(int x, int y, AbilityData data) {
		boolean result = false;
		
		synchronized (_surfaceHolder) {
			// Clearing the shoot zone stops the turret firing while the finger drives the ability.
			_isInShootZone = false;
			
			// Removes a pointer left from an earlier drag, so at most one exists.
			if (_target != null) {
				_gameWorld.killObject(_target);
				_target = null;
			}
			
			if (!(data instanceof AreaAbilityData)) {
				result = _applyAbility(data); 
			}
			else {
				_target = new TargetPointer((AreaAbilityData) data);
				_gameWorld.addObject(_target);				
			}
		}
		
		// Inital position
		if (_target != null) {
			_target.setX(x, true);
			_target.setY(y, true);
		}
		
		return result;
	}
	
	public void onMoveAblility(int x, int y, AbilityData data) {
		// Current position
		if (_target != null) {
			_target.setX(x, true);
			_target.setY(y, true);
		}
	}
	
	public boolean onEndAblility(int x, int y, AbilityData data, boolean isCancelled) {
		boolean result = false;
		
		synchronized (_surfaceHolder) {
			if (_target != null) {
				// A cancelled drag removes the pointer without applying it; otherwise the result
				// is what applyAtPos reports.
				result = !isCancelled && _target.applyAtPos(); 
				_gameWorld.killObject(_target);
				_target = null;
			}
		}
		
		return result;
		
	}
	
	
	private boolean _applyAbility(AbilityData data) {
		boolean result = true;
		final PlayerBase base = _gameWorld.getBase();
		// Example: with 40 energy and a cost of 50, nothing is spent and false is returned.
		if (base.getEnergy() < data.energy) {
			// Insufficient energy
			result = false;
		}
		else {
			Profile profile = Globals.profiles.getCurrent();
			// Upgrade data comes from the current profile, so the effect uses that profile's
			// upgrades for this ability.
			UpgradableData upgrData = profile.getUpgradedData((IUpgradableItem) data);
			final IAbilityApplier applier = (IAbilityApplier)data.createApplier();
			if (applier == null)
				result = false;
			else {
				// Spent energy and apply ability
				base.spentEnergy(data.energy);
				// Energy is spent only once an applier exists, so a null applier costs nothing.
				applier.apply(_gameWorld, data, upgrData);
				Globals.events.dispatchEvent(data, Globals.EVENT_ABILITY_USED);				
			}
		}
		
		return result;
	}
	
	

	private void _update(float fDt) {
		// A paused frame skips all updating, but run() still draws the last state.
		if (!_gamePaused) {
			synchronized (_surfaceHolder) {
				if (_levelPlayer != null)
					_levelPlayer.update(fDt);

				// Per frame: level script, HUD, UI windows, a shot if the finger is down in the
				// zone, then all world objects.
				_gameHUD.updateHUD(
					fDt, 
					_curTurret,
					_gameWorld, 
					_levelPlayer);
				
				_ui.update(fDt);

				// Shoot now?
				if (_isMouseDown && _isInShootZone) {
					_curTurret.tryShoot();
				}
				
				// Update the world (it will update all game objects)
				if (_gameWorld != null) {
					_gameWorld.update(fDt);
				}
			}
		}
	}

	@Override
	public void run() {
		// This is main game loop

		while (_needStop == false) {
			long time = SystemClock.uptimeMillis();			
			// Example: 33 ms since the last pass with gameSpeedK 1.0 gives fDt 0.033 s; a larger
			// gameSpeedK makes each step cover more game time.
			float fDt = (float) (time - _prevTime) * 0.001f * Globals.gameSpeedK;
			// _prevTime advances on idle passes too, so the first frame after idling does not get
			// a large delta.
			_prevTime = time;

			// Idles while there is no surface, the level build failed, or Globals.lastLocError is
			// set.
			if (_surfaceReady == false || initError != null || Globals.lastLocError != null) {
				// Just wait...
				try {
					sleep(20);
				} catch (InterruptedException ex) {
					_needStop = true;
				}
				continue;
			}
			
			// An update exception is logged and the loop still goes on to draw.
			try {
				_update(fDt);
			} catch (Exception ex) {
				// Something wrong, ignore
				Log.e("error", "Unexpected exception (Update)", ex);
			}

			// Exiting?
			if (_needStop)
				break;

			// Draw game world
			if (_gameWorld == null)
				continue;
			// The canvas is unlocked and posted in finally, but only when lockCanvas returned one.
			Canvas c = null;
			try {
				c = _surfaceHolder.lockCanvas();
				// Drawing holds the lock so UI-thread calls cannot change the world mid-frame; the
				// world is drawn first, then UI windows over it, then debug text.
				synchronized (_surfaceHolder) {
					_gameWorld.draw(c);
					_ui.draw(c);
					_debugDraw(c);
				}

				// Let the thread sleep for 1 ms
				sleep(1);
			}
			
			catch (InterruptedException ex) {
					_needStop = true;
			}
			
			catch (Exception ex) {
				// Something wrong, ignore
				Log.e("error", "Unexpected exception (Render)", ex);
				// not fatal
			} finally {
				// If we are unable to lock canvas object, it will return null
				if (c != null)
					_surfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}

	private void _debugDraw(Canvas c) {
		// Shows the level number counted from 1, elapsed time, visible and spawned enemy counts,
		// object count and base hp; it is toggled from the debug menu.
		if (GameWorld.g_showDebugText) {
			final PlayerBase base = _gameWorld.getBase();
			final int hp = base.getHp();
			final int baseMaxHp = base.getMaxHp();
			final float time = _levelPlayer.getLevelTime();
			final int eVisible = GameWorld.globals.g_enemyCount;
			final int eVisibleMax = _levelPlayer.getMaxVisibleLimit();
			final int objCount = _gameWorld.countObjects();
			
			Profile profile = Globals.profiles.getCurrent();
			final int curLevel = profile.getCurrentLevel();
			final LevelDesc[] levels = GameData.getLevels();
			final LevelDesc level = levels[curLevel];
			final int enemyNotSpawned = _levelPlayer.getEnemiesLeft();
			final int enemyTotal = GameWorld.globals.g_enemyMaxCount;			
			
			GuiUtils.drawText(c, 10, 100, Globals.render.debugText, 
				"level: #", curLevel + 1, " - ", level.name, " (x", level.powerMult, ")", "\n",
				"time: ", String.format("%.2f", time), "\n",
				"E visible/max: ", eVisible, "/", eVisibleMax, "\n",
				"E not_spawned/total: ", enemyNotSpawned, "/", enemyTotal, "\n",
				"gameObjects: ", objCount, "\n",
				"hp: ", hp, "/", baseMaxHp, "\n");
		}
	}


	/**
	 * Only stops updating: the loop keeps drawing and touches still move the turret.
	 */
	public void pauseGame(boolean b) {
		_gamePaused = b;
	}
	
	public boolean isGamePaused() {
		return _gamePaused;
	}

	public GameWorld getGameWorld() {
		return _gameWorld;
	}
	public LevelPlayer getLevelPlayer() {
		return _levelPlayer;
	}
	

	public void instantLose() {
		if (_gameWorld != null) {
			synchronized (_surfaceHolder) {
				final PlayerBase base = _gameWorld.getBase();
				// Example: a max hp of 500 gives 50000 damage, more than any current hp.
				base.applyDamage(base.getMaxHp() * 100);
			}
		}
	}

	public void instantWin() {
		// The level player kills all enemies, then every enemy already in the world is damaged as
		// well.
		if (_levelPlayer != null) {
			synchronized (_surfaceHolder) {
				_levelPlayer.instantKillAll();
				// The static and dynamic lists hold the enemy objects
				_gameWorld.iterateByObjects(
					GameWorld.UPDATE_STATIC | GameWorld.UPDATE_DYNAMIC,
					new GameWorld.IObjectVisitor() {
						public boolean process(GameObject gobj) {
							if (gobj != null && gobj instanceof Enemy) {
								((Enemy) gobj).doDamage(-1, false);
							}
							return true;
						}
					}
				);
			}
		}
	}

}
