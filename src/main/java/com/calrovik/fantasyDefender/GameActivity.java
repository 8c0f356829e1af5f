/*
 * Hosts one game session. On create it may hand off to StartupActivity; otherwise it builds a
 * GameView, shows it in a Window_Game, binds it to the layout's surface, starts its thread and
 * records the launch day. Lifecycle calls drive the session: onStart starts usage reporting and
 * battle music, onPause saves the profile and lays the game menu over a running game, onStop stops
 * the thread when finishing, and focus changes pause or resume music. Windows reach the session
 * through pauseGame, isGamePaused, getView, restartGame and exitToMenu, and debug builds add a
 * menu for instant win or loss and debug overlays.
 */
package com.calrovik.fantasyDefender;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.calrovik.fantasyDefender.ui.WindowManager;
import com.calrovik.fantasyDefender.utils.ActivityUtils;
import com.calrovik.fantasyDefender.utils.TimeUtils;
import com.calrovik.fantasyDefender.windows.Window_Game;
import com.calrovik.fantasyDefender.windows.Window_GameMenu;
import com.calrovik.fantasyDefender.world.GameWorld;
import com.calrovik.fantasyDefender.world.Sounds;

public class GameActivity extends WindowManager  {
	private GameView _gameView;
	

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.i("Game", "onCreate");
		Log.i("Game", String.format("intent=%s action=%s", 
			getIntent(), getIntent().getAction()));		
    	
        super.onCreate(savedInstanceState);
        // When checkActivityRestart returns true, the rest of setup is skipped, so no game view or
        // launch date is created.
        if (ActivityUtils.checkActivityRestart(this, StartupActivity.class)) {
        	return;
        }
        
		// Matches the RGBX_8888 format that GameSurfaceView sets on its holder.
		getWindow().setFormat(PixelFormat.RGBX_8888);	

    	_startGame();

	    long today = TimeUtils.getToday();
	    
	    long lastLaunched = Globals.settings.getLastLaunched();
    	// Example: on a first run lastLaunched is 0, so any positive today is stored; a second
    	// launch with the same today value leaves it unchanged.
    	if (today > lastLaunched) {
    		// Remember the launch only when it is really a new day = last launch was at least yesterday
    		Globals.settings.setLastLaunched(today);
    	}
        
    }

	@Override
	protected void onStart() {
		Log.i("Game", "onStart");
		super.onStart();
		UsageReport.startSession(this);
		Sounds.playMusic(R.raw.music_battle_01);
	}

	@Override
	protected void onStop() {
		Log.i("Game", "onStop");
		UsageReport.endSession(this);
	
		// The game thread is stopped only when the activity is finishing; a stop for going to the
		// background keeps the session for the next onStart.
		if (isFinishing()) {
			Log.i("Game", "isFinishing=true");
			_stopGame();
			// Both the profile list and the current profile may be null here, so each is checked
			// before saving.
			Profile profile = null;
			if (Globals.profiles != null)
				profile = Globals.profiles.getCurrent();
			if (profile != null) {
				profile.save();
	        }
		}
		
		super.onStop();
	}	
	
	
	public void exitToMenu() {
		// Unlike onStop, this assumes a current profile exists.
		Profile profile = Globals.profiles.getCurrent();
		profile.save();			
		ActivityUtils.startActivity(this, MainMenuActivity.class);
	}
	
	
	
	
	@Override
	protected void onPause() {
		Log.i("Game", "onPause");
		
		// This will happen when 'out of the app' action was made.
        if (Globals.profiles != null) {
        	Profile profile = Globals.profiles.getCurrent();
        	if (profile != null)
        		profile.save();
        }
		
        // The menu goes only over the running game: not over itself, nor over a window that
        // already holds the game paused, such as the aftermath, whose onShow credits the level.
        if (isFinishing() == false) {
	        // should we pause the game?
	        if (getTopWindow() instanceof Window_Game) {
	        	// Just show the menu
	        	showWindow( new Window_GameMenu() );
	        }
        }

        super.onPause();
	}

	
	@Override
	protected void onResume() {
		Log.i("Game", "onResume");
		super.onResume();
	}
    
    
    /**
     * The window is shown before the surface is looked up by id, and the view is bound to that
     * holder before its thread starts, so the surface callbacks that let the loop run reach the
     * view. A failure is only logged, which can leave _gameView set without a running loop.
     */
    private void _startGame() {
    	try {
	    	// Init (start) the game
	    	_gameView = new GameView(this);
	        Window_Game window = new Window_Game(this, _gameView);
	        showWindow(window);
	
	        // Bind Game HUD and the game world
	        GameSurfaceView surfaceView = (GameSurfaceView)findViewById(R.id.gameView);
	        _gameView.bindWindow(surfaceView.getHolder(), window);
	        _gameView.start();
	        
    	} catch (Exception ex) {
    		Log.e("Game", "Game starting error", ex);
    	}
    }
    
    /**
     * Windows are hidden first; stopThread then waits for the loop and releases the world.
     */
    private void _stopGame() {
    	try {
	    	// Close the game world
	        hideAllWindows();
	        // Nulling the view makes isGamePaused report true and pauseGame do nothing until a new
	        // start.
	        if (_gameView != null)
	        	_gameView.stopThread();
	        _gameView = null;
	        
    	} catch (Exception ex) {
    		Log.e("Game", "Game stopping error", ex);
    	}
    }	

    
    public void pauseGame(boolean doPause) {
    	if (_gameView != null)
    		_gameView.pauseGame(doPause);
    }
    public boolean isGamePaused() {
    	// With no view the game counts as paused.
    	return (_gameView != null) ? 
    		_gameView.isGamePaused() : true;        		
    }
    
    public GameView getView() {
    	return _gameView;
    }
    
    /**
     * A new GameView is built because a Thread object cannot be started twice.
     */
    public void restartGame() {
    	_stopGame();
    	_startGame();
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    
    
	/**
	 * Item ids 2 to 5 must match those in onOptionsItemSelected; release builds get the default
	 * menu behaviour.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;

		if (Globals.isDebugBuild) {
			super.onCreateOptionsMenu(menu);
		    
		    final int AUTOWIN = 2;
		    final int AUTOLOOSE = 3;
		    final int DEBUG_TEXT = 4;
		    final int DEBUG_BOUNDS = 5;
		    
		    menu.add(0, AUTOWIN, 0, "WIN Level");
		    menu.add(0, AUTOLOOSE, 0, "LOOSE Level");
		    menu.add(0,DEBUG_TEXT, 0, "Debug text");
		    menu.add(0,DEBUG_BOUNDS, 0, "Debug bounds");
		    
		    result = true;
		}
		else {
		    result = super.onCreateOptionsMenu(menu);
		}
		
		return result;
	}
    
    

	/**
	 * Ids other than 2 to 5 return false, so the system handles them.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    
	    final int AUTOWIN = 2;
	    final int AUTOLOOSE = 3;
	    final int DEBUG_TEXT = 4;
	    final int DEBUG_BOUNDS = 5;
		boolean isHandled = true;
		
	    if (item.getItemId() == AUTOWIN) {
	    	Log.i("Game", "Instant WIN");
	    	GameView gameView = getView();
	    	if (gameView != null)
	    		gameView.instantWin();
	    }
	    else if (item.getItemId() == AUTOLOOSE) {
	    	Log.i("Game", "Instant LOSE");
	    	GameView gameView = getView();
	    	if (gameView != null)
	    		gameView.instantLose();
	    }
	    else if (item.getItemId() == DEBUG_TEXT) {
	    	Log.i("Game", "Toggle debug info - text");
	        GameWorld.g_showDebugText = !GameWorld.g_showDebugText;
	    }
	    else if (item.getItemId() == DEBUG_BOUNDS) {
	    	Log.i("Game", "Toggle debug info - bounds");
	        GameWorld.g_showBounds = !GameWorld.g_showBounds;
	    }
	    else {
	    	isHandled = false;
	    }
	    
    	return isHandled;
	}    
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.i("Game", "onWindowFocusChanged(" + hasFocus + ")");
		// Losing focus pauses the music and regaining it resumes.
		Sounds.pauseMusic(!hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}	
	
}
