/*
 * Builds one ability button in the bottom bar of a window, tracks the ability's cooldown and
 * passes touch gestures on to the game view. The constructor loads the ability data, shows either
 * its icon or a lock image, and subscribes to base energy changes. update() counts the cooldown
 * down each frame, and _updateCooldown turns the remaining time into button progress and glow.
 * When a press or release starts the ability through the view, the cooldown restarts at its full
 * length.
 */
package com.calrovik.fantasyDefender.windows;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.calrovik.fantasyDefender.GameView;
import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.ui.AbilityButton;
import com.calrovik.fantasyDefender.ui.Control;
import com.calrovik.fantasyDefender.ui.IActionListener;
import com.calrovik.fantasyDefender.ui.Window;
import com.calrovik.fantasyDefender.utils.Event;
import com.calrovik.fantasyDefender.world.BitmapList;
import com.calrovik.fantasyDefender.world.GameWorld;
import com.calrovik.fantasyDefender.world.PlayerBase;

public final class AbilityItem implements IActionListener{
	
	private Window _parent;
	private GameView _view;
	private AbilityData _data;
	private AbilityButton _btAbility;
	private float _cooldown;
	private boolean _isEnabled;
	

	public AbilityItem(Window parent, GameView view, String id, int width, boolean isEnabled) throws Exception{
		_parent = parent;
		_view = view;
		// The cast assumes that the id names an ability entry.
		_data = (AbilityData)GameData.getData(id, GameData.T_ABILITY);
		_isEnabled = isEnabled;
		
		Drawable dr;
		if (_isEnabled){
			Bitmap icon = Globals.bitmaps.getBitmap(_data.icon);
			dr = new BitmapDrawable(icon);
		}else{
			dr = Globals.resources.getDrawable(R.drawable.icon_ui_lock);
		}
		// A locked button gets no energy value and no action listener, so it never reacts to
		// touches.
		_btAbility = new AbilityButton(dr, 9, 64, 64);
		_btAbility.setEnabled(_isEnabled);
		_btAbility.setShowText(_isEnabled);
		_btAbility.setCanUse(_isEnabled);
		_btAbility.setHitTestBorder(10, 10);
		_btAbility.setHilite(R.drawable.button_round_glow, 76, 76, false, false);

		if (_isEnabled){
			_btAbility.setValue(_data.energy);
			_btAbility.setOnActionListener(this);
		}
		// The cooldown starts full, so a newly created ability cannot be used until one whole
		// cooldown has passed.
		_cooldown = _data.cooldown;
		_updateCooldown();
		
		// width is measured from the right edge, and the button sits 90 units above the bottom of
		// the default resolution.
		_parent.addControl(_btAbility.setX(BitmapList.DEFAULT_RESOLUTION.x - width).setY(BitmapList.DEFAULT_RESOLUTION.y - 90));

		// 101: base energy changed
		Globals.events.addHandler(Globals.EVENT_BASE_ENERGY_CHANGED, this, "_onBaseEnergyChanged");
	}
	
	public void update(float dt){
		if (_isEnabled && _cooldown > 0){
			_cooldown = Math.max(0, _cooldown - dt);
			_updateCooldown();
		}
	}

	private void _updateCooldown(){
		if (_isEnabled){
			if (_cooldown <= 0){
				_btAbility.setProgress(1);
				_btAbility.showHilite(_btAbility.canUse());
			}else{
				// For example, with a cooldown of 10 and 6 left, progress is (10 - 6) / 10 = 0.6.
				float newProgress = (_data.cooldown - _cooldown) / _data.cooldown;
				_btAbility.setProgress(newProgress);
				_btAbility.hideHilite();
			}
		}
	}
	
	private void _onBaseEnergyChanged(Event e){
		if (_isEnabled) {
			PlayerBase base = (PlayerBase)e.sender;
			// The button is usable only while the energy cost is no more than the base's current
			// energy, and the glow is refreshed to match.
			_btAbility.setCanUse(_data.energy <= base.getEnergy());
			_updateCooldown();
		}
	}
	
	@Override
	public boolean onTouchPress(Control sender, int x, int y) {
		// The press only goes ahead when the cooldown has reached zero and energy allows it. If
		// the view declines to begin the ability, the press returns true.
		if (!(_cooldown > 0) && _btAbility.canUse()){
			GameWorld world = _view.getGameWorld();
			if (world != null){
				int e = world.getBase().getEnergy();
				if (e >= _data.energy){
					if (_view.onBeginAblility(x, y, _data)){
						_cooldown = _data.cooldown;
						_updateCooldown();
					}else{
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchMove(Control sender, int x, int y) {
		_view.onMoveAblility(x, y, _data);
		return true;
	}

	@Override
	public boolean onTouchRelease(Control sender, int x, int y) {
		// hitTest tells the view whether the finger was released over the button. A true result
		// from the view restarts the cooldown.
		if (_view.onEndAblility(x, y, _data, sender.hitTest(x, y))){
			_cooldown = _data.cooldown;
			_updateCooldown();
		}
		return true;
	}

}
