/*
 * Runs the in-game HUD window: it builds the health, level-progress and energy bars, the currency
 * counters, the weapon and ability buttons and a centred message, and then keeps them in step with
 * the game. World initialisation, base HP and energy changes, and level failure or completion
 * arrive as events; their handlers are registered by method-name strings in onCreate and removed
 * in onDestroy. updateHUD is called with a time step and drives two countdowns, the message
 * timeout and the end-of-level delay, which ends by opening the aftermath window. Touches go to
 * the HUD controls first and fall through to the game view.
 */
package com.calrovik.fantasyDefender.windows;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.calrovik.fantasyDefender.GameActivity;
import com.calrovik.fantasyDefender.GameView;
import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.gameData.LevelRewardData;
import com.calrovik.fantasyDefender.level.LevelPlayer;
import com.calrovik.fantasyDefender.ui.Control;
import com.calrovik.fantasyDefender.ui.FlyingNumbers;
import com.calrovik.fantasyDefender.ui.ImageButton;
import com.calrovik.fantasyDefender.ui.ImageButtonValue;
import com.calrovik.fantasyDefender.ui.ImageView;
import com.calrovik.fantasyDefender.ui.NumberView;
import com.calrovik.fantasyDefender.ui.ProgressBar;
import com.calrovik.fantasyDefender.ui.TextView;
import com.calrovik.fantasyDefender.ui.Window;
import com.calrovik.fantasyDefender.utils.Event;
import com.calrovik.fantasyDefender.world.BitmapList;
import com.calrovik.fantasyDefender.world.GameWorld;
import com.calrovik.fantasyDefender.world.PlayerBase;
import com.calrovik.fantasyDefender.world.PlayerTurret;

import java.util.ArrayList;

public class Window_Game extends Window implements IGameHUD 
{
	/**
	 * Seconds between the level-failed or level-completed event and the aftermath window, counted
	 * down by updateHUD. At dt = 0.016 this is about 125 frames.
	 */
	private static final float END_DELAY = 2f;
	
	private GameActivity _game;
	private GameView _view;
	
	private ImageButton _btWeapon1, _btWeapon2;
	private ImageButtonValue _btEnergyRestore;
	private ProgressBar _barHP, _barLevel, _barEnergy;
	private NumberView _txtGGold, _txtGSilver;
	private TextView _txtMessage;
	private FlyingNumbers _numbers;
	/**
	 * Filled in creation order by _createAbility, and that order decides each button's x position.
	 */
	private ArrayList<AbilityItem> _abilities = new ArrayList<AbilityItem>();
	
	/**
	 * Remaining time for the centred message; zero or less means it is hidden.
	 */
	private float _infoTimer;
	/**
	 * Set to END_DELAY when the level ends; a positive value means the end countdown is running.
	 */
	private float _endDelayTimer;
	
	
	public Window_Game(GameActivity game, GameView view)
	{
		_game = game;
		_view = view;
	}
	
	
	@Override
	public boolean alwaysVisible()
	{
		return true;
	}

	
	@Override
	public void onCreate()
	{
		_parent.setContentView(R.layout.game);
		
		// Handlers are bound below by their method names as strings, so each string must match the
		// private method it names.
		resetHandlers();

		int py = 20;

		_barHP = new ProgressBar(true, ProgressBar.ColorStyle.ThreeColor);
		_barHP.setSize(150, 20); 
		addControl(_barHP.setX(95).alighCenterY(py));

		_barLevel = new ProgressBar(false, ProgressBar.ColorStyle.Red);
		_barLevel.setSize(256, 10); 
		_barLevel.setTrackImage(Globals.resources.getDrawable(R.drawable.icon_ui_tank));
		addControl(_barLevel.setX(270).alighCenterY(py));

		_barEnergy = new ProgressBar(true, ProgressBar.ColorStyle.Blue);
		_barEnergy.setBounds(412,  455,  370,  20);
		addControl(_barEnergy);
		
		_btEnergyRestore = new ImageButtonValue(R.drawable.icon_ui_plus, 10, 48, 48, 0);
		_btEnergyRestore.setValueIcon(0,  0,  R.drawable.icon_ui_gold_small);
		setOnClick(_btEnergyRestore, "btEnergyRestore_Click");
		addControl(_btEnergyRestore.setX(360).setY(420));
		
		ImageButton btPause = new ImageButton(R.drawable.icon_ui_pause, 20, 64, 64);
		setOnClick(btPause, "btPause_Click");
		addControl(btPause.setX(6).setY(6));
		
		//----- Bottom panel

		py = BitmapList.DEFAULT_RESOLUTION.y - 20;

		addControl(new ImageView(R.drawable.bar_transparent, 220, 24).setX(6).alighCenterY(py));
		addControl(new ImageView(R.drawable.icon_ui_gold, 16, 16).setX(36).alighCenterY(py));
		addControl(new ImageView(R.drawable.icon_ui_silver, 16, 16).setX(136).alighCenterY(py));
		
		// The counters start from the current profile's balances and are refreshed each frame in
		// updateHUD.
		Profile p = Globals.profiles.getCurrent(); 
		
		_txtGGold = new NumberView(18, Globals.resources.getColor(R.color.cGold), TextView.ShadowType.Text, p.getGold());
		addControl(_txtGGold.setX(56).alighCenterY(py));
		
		_txtGSilver = new NumberView(18, Globals.resources.getColor(R.color.cSilver), TextView.ShadowType.Text, p.getSilver());
		addControl(_txtGSilver.setX(156).alighCenterY(py));

		
		_btWeapon1 = new ImageButton(R.drawable.icon_mashine_gun_power, 9, 64, 64);
		_btWeapon1.setHilite(R.drawable.button_round_glow, 76, 76, true, false);
		// Widens the touch area beyond the 64x64 icon.
		_btWeapon1.setHitTestBorder(10, 10);
		setOnClick(_btWeapon1, "btWeapon1_Click");
		addControl(_btWeapon1.setX(BitmapList.DEFAULT_RESOLUTION.x - 10 - 85).setY(6));

		_btWeapon2 = new ImageButton(R.drawable.icon_cannon_speed, 9, 64, 64);
		_btWeapon2.setHilite(R.drawable.button_round_glow, 76, 76, true, false);
		_btWeapon2.setHitTestBorder(10, 10);
		setOnClick(_btWeapon2, "btWeapon2_Click");
		addControl(_btWeapon2.setX(BitmapList.DEFAULT_RESOLUTION.x - 10 - 170).setY(6));
		
		// Turret 0 is shown as the active weapon at start, matching btWeapon1_Click.
		_btWeapon1.showHilite();
		
		_txtMessage = new TextView(18, Globals.resources.getColor(R.color.cDefault), TextView.ShadowType.Background, null);
		addControl(_txtMessage.alighCenterX(BitmapList.DEFAULT_RESOLUTION.x/2).alighCenterY(BitmapList.DEFAULT_RESOLUTION.y/2));
		_txtMessage.setVisible(false);

		// A null upgrade name makes the ability always enabled; the others need a bought upgrade
		// level above zero.
		_createAbility("upg_nuke_damage", "ability_nuke");
		_createAbility("upg_shield_duration", "ability_defence");
		_createAbility("upg_stun_duration", "ability_stun");
		_createAbility(null, "ability_aoe");
		
		
		// These strings must match the handler method names defined below.
		Globals.events.addHandler(Globals.EVENT_WORLD_INITIALIZED, this, "_onWorldInitalized");
		Globals.events.addHandler(Globals.EVENT_BASE_HP_CHANGED, this, "_onBaseHpChanged");
		Globals.events.addHandler(Globals.EVENT_BASE_ENERGY_CHANGED, this, "_onBaseEnergyChanged");
		
		Globals.events.addHandler(Globals.EVENT_LEVEL_FAILED, this, "_onLevelFailed");
		Globals.events.addHandler(Globals.EVENT_LEVEL_COMPLETED, this, "_onLevelCompleted");
		
		_numbers = new FlyingNumbers(this);
	}

	
	private void _createAbility(String upgName, String abilityName)
	{
		Profile p = Globals.profiles.getCurrent();
		
		try
		{
			// Lays out buttons 85 apart, left to right. The first gets x = 95, the second 180, the
			// third 265 and the fourth 350.
			int x = (_abilities.size() + 1) * 85 + 10;
			
			boolean enabled = (upgName == null) || (p.getUpgradeLevel(upgName) > 0);
			
			AbilityItem item = new AbilityItem(this, _game.getView(), abilityName, x, enabled);
			
			_abilities.add(item);
		}
		catch(Exception e)
		{
			Log.e("Game", "Cannot set ability button", e);
		}
	}
	
	
	@Override
	public void onShow() 
	{
	}

	
	@Override
	public void onHide()
	{
		// Hands the game view a null touch event when the HUD is hidden.
		if (_game.getView() != null)
			_game.getView().onTouchEvent(null);
	}

	
	@Override
	public void onDestroy() 
	{
		if (Globals.events != null)
			Globals.events.clearHandlersFor(this);
	}

	
	@Override
	public boolean onBackButton()
	{
		_parent.showWindow(new Window_GameMenu());
		return true;
	}

	
	private void btEnergyRestore_Click(Control c)
	{
		PlayerBase base = _game.getView().getGameWorld().getBase();
		
		int cost = base.getEnergyRestoreCost();
		
		Profile p = Globals.profiles.getCurrent();
		
		// The purchase happens only if gold covers the cost. Otherwise the click does nothing;
		// enabling of the button is handled in _onBaseEnergyChanged.
		if (p.getGold() >= cost)
		{
			p.changeGold(-cost);
			// The profile is saved right after the gold is spent, before the energy is restored.
			p.save();
			
            base.restoreEnergy();
            
            // Copies the gold counter's position so that shifting it up by the counter's height
            // leaves the control itself unmoved. The "-cost" text then floats upward with
            // direction (0, -1).
            Point pos = new Point(_txtGGold.getPosition());
            
            pos.y -= _txtGGold.getSize().y;
            
	        _numbers.spawn("-" + String.valueOf(cost), 
	        		Globals.resources.getColor(R.color.cGold), 18,
	        		TextView.ShadowType.Text,
	        		pos, 
	        		new PointF(0, -1f), 20);
		}
	}
	
	
	private void btPause_Click(Control c)
	{
		_parent.showWindow(new Window_GameMenu());
	}
	
	
	private void btWeapon1_Click(Control sender)
	{
		GameView view = _game.getView();
		if (view != null)
			view.setCurTurret(0);
		
		_btWeapon1.showHilite();
		_btWeapon2.hideHilite();
	}

	
	private void btWeapon2_Click(Control sender)
	{
		GameView view = _game.getView();
		if (view != null)
			view.setCurTurret(1);
		
		_btWeapon1.hideHilite();
		_btWeapon2.showHilite();
	}
	
	
	/**
	 * Sets up the bars' ranges once the world exists. Until this runs, _barHP, _barLevel and
	 * _barEnergy have no min/max, and the later HP, energy and level handlers only move their
	 * progress.
	 */
	private void _onWorldInitalized(Event e)
	{
		Log.i("Window_Game", "_onWorldInitalized");
		
		// The localisation error is cleared after it is shown, so it appears once.
		if (Globals.lastLocError != null)
		{
			_parent.showOkDialog("Loc error:\n" + Globals.lastLocError, "Close");
			Globals.lastLocError = null;
		}
		
		// On a load error only the dialog is shown and the bars stay unconfigured.
		if (_view.initError != null)
		{
			_parent.showOkDialog("Level load error:\n" + _view.initError, "Close");
		}
		else
		{
			PlayerBase base = _view.getGameWorld().getBase();
			LevelPlayer levelPlayer = _view.getLevelPlayer();
			
			_barHP.setMinMax(0, base.getMaxHp(), base.getHp());

			// marker for the minimum base HP that still earns money; a level without reward has none
			if (levelPlayer.getReward() != null)
			{
				// Converts the reward's percentage into HP units. For example, minBasePercent 50
				// with a max HP of 200 gives a marker at 100.
				int markerPos = (int) (levelPlayer.getReward().minBasePercent * 0.01f * base.getMaxHp());
				_barHP.setMarker(Globals.resources.getDrawable(R.drawable.bar_money_marker), markerPos);
			}
			
			// The level bar counts enemies left, so it falls toward 0 as the level proceeds.
			_barLevel.setMinMax(0, levelPlayer.getEnemiesMax(), levelPlayer.getEnemiesLeft());
			
			_barEnergy.setMinMax(0, base.getMaxEnergy(), base.getEnergy()); 
			// The cost shown on the restore button is set only here.
			_btEnergyRestore.setValue(base.getEnergyRestoreCost());
		}
	}
	
	
	private void _onLevelFailed(Event e)
	{
		Log.i("Window_Game", "_onLevelFailed");
		
		// Failure and completion both start the same delay; whether the player won is read later
		// from GameWorld.globals in _showEndGame.
		_endDelayTimer = Window_Game.END_DELAY;
	}
	

	private void _onLevelCompleted(Event e)
	{
		Log.i("Window_Game", "_onLevelCompleted");
		
		_endDelayTimer = Window_Game.END_DELAY;
	}

	
	private void _onBaseHpChanged(Event e)
	{
		PlayerBase base = (PlayerBase)e.sender;
		
		_barHP.setProgress(base.getHp());
	}
	
	
	private void _onBaseEnergyChanged(Event e)
	{
		PlayerBase base = (PlayerBase)e.sender;
		
		int energy = base.getEnergy();
		int maxenergy = base.getMaxEnergy();
		int cost = base.getEnergyRestoreCost();
		
		_barEnergy.setProgress(energy);
		
		Profile p = Globals.profiles.getCurrent();
		
		// Restore is offered only when energy is below max and gold covers the cost. It is
		// re-evaluated only when energy changes, not when gold changes.
		if (energy < maxenergy && p.getGold() >= cost)
			_btEnergyRestore.setEnabled(true);
		else
			_btEnergyRestore.setEnabled(false);
	}
	
	
	@Override
	public void updateHUD(float dt, PlayerTurret turret, GameWorld world, LevelPlayer levelPlayer)
	{
		// While another window is active, the HUD timers and counters are frozen.
		if (!isActive())
			return; 
		
		// When the end delay expires, the aftermath window is opened and the rest of this frame's
		// HUD update is skipped.
		if (_endDelayTimer > 0)
		{
			_endDelayTimer -= dt;
			if (_endDelayTimer <= 0)
			{
				_showEndGame(world.getBase(), levelPlayer);
				return;
			}
		}
		
		// dt is in the same units as the seconds passed to showMessage.
		if (_infoTimer > 0)
		{
			_infoTimer -= dt;
			if (_infoTimer <= 0)
			{
				hideMessage();
			}
		}

		for (AbilityItem item : _abilities)
		{
			item.update(dt);
		}
		
		// Progress, currency and flying numbers update only once the level has started and the
		// world globals exist.
		if (levelPlayer != null && levelPlayer.isStarted() && GameWorld.globals != null)
		{
			_barLevel.setProgress(levelPlayer.getEnemiesLeft());
			
			Profile p = Globals.profiles.getCurrent();

			_txtGGold.setValue(p.getGold());
			_txtGSilver.setValue(p.getSilver());
			
			_numbers.update(dt);
		}
	}
	
	
	@Override
	public void showMessage(String message, float seconds)
	{
		// With seconds at zero or below, the message shows but updateHUD never hides it, and
		// isMessageVisible reports false.
		_infoTimer = seconds;
		
		_txtMessage.setText(message);
		_txtMessage.alighCenterX(BitmapList.DEFAULT_RESOLUTION.x/2).alighCenterY(BitmapList.DEFAULT_RESOLUTION.y/2);
		_txtMessage.setVisible(true);
	}
	
	
	@Override
	public void hideMessage()
	{
		_infoTimer = 0;
		_txtMessage.setVisible(false);
	}
	

	private void _showEndGame(PlayerBase base, LevelPlayer level)
	{
		final LevelRewardData reward = level.getReward();
		
		// Rewards are added only on a win for a level with a reward; otherwise the aftermath still
		// opens, possibly with a null reward.
		if (GameWorld.globals.g_playerWin && level.getReward() != null)
		{
			Profile p = Globals.profiles.getCurrent();
			
			// The base reward is always added, together with the silver bonus from the profile's
			// extra upgrade.
			GameWorld.globals.g_goldBonus += reward.gold;
			GameWorld.globals.g_silverBonus += reward.silver;
			GameWorld.globals.g_silverBonus += p.getExUpgrade().extraSilver;
			
			Log.i("Window_Game", "base damage=" + GameWorld.globals.g_baseTotalDamage + "/" + GameWorld.globals.g_baseMaxDamage);
			// Extra gold and silver are added only if total base damage stayed within the allowed
			// maximum.
			if (GameWorld.globals.g_baseTotalDamage <= GameWorld.globals.g_baseMaxDamage)
			{
				GameWorld.globals.g_goldBonus += reward.baseGold;
				GameWorld.globals.g_silverBonus += reward.baseSilver;
			}
		}
		
		// The aftermath window is created inside runOnUiThread.
		_parent.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				_parent.showWindow(new Window_Aftermath(reward));
			}
		});
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// HUD controls get the touch first; only unhandled touches reach the game view, and with
		// no view the touch counts as unhandled.
		if (super.onTouchEvent(event))
			return true;
		
		GameView view = _game.getView();
		
		return view != null ? view.onTouchEvent(event) : false;
	}


	@Override
	public boolean isMessageVisible()
	{
		return _infoTimer > 0;
	}


	@Override
	public void showTutorial(final String message, final DrawableId image)
	{
		// Opens the tutorial window on a transparent backdrop through runOnUiThread. Any exception
		// is printed and otherwise ignored.
		_parent.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					_parent.showWindow(new Window_Tutorial(message, image, Window_Tutorial.BackOpacity.Transparent));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
