/*
 * Shows the profile picker with three save slots and replaces the activity's content. onShow
 * clears the current selection, loads the layout and fills slots 0 to 2 through _updateProfile.
 * That method inflates either an existing-profile card or a new-game card and binds its buttons to
 * handlers named after the slot. Continue or new game selects the slot and starts the intermission
 * or the game. The shop button opens Window_Shop for a selected slot, and delete opens
 * Window_DeleteProfile for that index.
 */
package com.calrovik.fantasyDefender.windows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calrovik.fantasyDefender.GameActivity;
import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.IntermissionActivity;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.gameData.DifficultyData;
import com.calrovik.fantasyDefender.ui.Window;
import com.calrovik.fantasyDefender.utils.ActivityUtils;
import com.calrovik.fantasyDefender.utils.GuiUtils;

public class Window_Profiles extends Window {
	
	public Window_Profiles() { }
	
	@Override
	public void onCreate() { }

	@Override
	public void onShow() {
		Globals.profiles.unselect();
		_parent.setContentView(R.layout.main_profiles);

		resetHandlers();

		setFont(R.id.txtWindowTitle, 0);
		
		_profile1 = (ViewGroup)_parent.findViewById(R.id.profile1);
		_profile2 = (ViewGroup)_parent.findViewById(R.id.profile2);
		_profile3 = (ViewGroup)_parent.findViewById(R.id.profile3);
		
		_updateProfile(_profile1, 0);
		_updateProfile(_profile2, 1);
		_updateProfile(_profile3, 2);
	}
	
	/**
	 * Containers for the three slot cards. They are looked up in onShow and hold slots 0, 1 and 2
	 * in that order.
	 */
	ViewGroup _profile1, _profile2, _profile3;
	
	private void _updateProfile(ViewGroup parent, int id)
	{
		// Clears the old card and its handlers first, so filling a slot again does not stack
		// cards.
		resetHandlersForChildren(parent);
		parent.removeAllViews();

		LayoutInflater inflater = _parent.getLayoutInflater();

		View child;

		// Handler names use the 0-based slot index plus one. Slot 0 gives btP1_Click,
		// btP1Del_Click and btP1Shop_Click.
		String startFn = "btP" + (id+1) + "_Click";
		String delFn = "btP" + (id+1) + "Del_Click";
		String shopFn = "btP" + (id+1) + "Shop_Click";
		
		if (Globals.profiles.exists(id))
		{
			child = inflater.inflate(R.layout.main_profiles_existing, null);
			Profile p = Globals.profiles.get(id);
			GuiUtils.setText(child.findViewById(R.id.txtGold), Integer.toString(p.getGold()));
			GuiUtils.setText(child.findViewById(R.id.txtSilver), Integer.toString(p.getSilver()));
			// The level shown is one more than the stored 0-based level.
			GuiUtils.setText(child.findViewById(R.id.txtLevel), Integer.toString(p.getCurrentLevel()+1));
			DifficultyData diff = p.getDifficulty();
			
			// The difficulty label is hidden when the name is null or empty.
			if (diff.locName != null && diff.locName.length() > 0)
			{
				GuiUtils.setText(child.findViewById(R.id.txtDifficulty), diff.locName);
				GuiUtils.setFont(child.findViewById(R.id.txtDifficulty), 0);
				GuiUtils.setVisible(child.findViewById(R.id.txtDifficulty), true);
			}
			else
			{
				GuiUtils.setVisible(child.findViewById(R.id.txtDifficulty), false);
			}
			
			setOnClick((Button) child.findViewById(R.id.btContinueP), startFn);
			setOnClick((Button) child.findViewById(R.id.btDeleteP), delFn);
			setOnClick((Button) child.findViewById(R.id.btShopP), shopFn);
		}
		else
		{
			child = inflater.inflate(R.layout.main_profiles_new, null);
			// A new slot has only the start button, bound to the same handler that continue uses
			// for an existing slot.
			setOnClick((Button) child.findViewById(R.id.btNewGameP), startFn);
		}

		GuiUtils.setFont(child.findViewById(R.id.txtItemTitle), 0);
		
		parent.addView(child);
	}
	
	@Override
	public void onHide() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean onBackButton() {
		return false;
	}
	
	public void btP1_Click(View v) {
		_setProfile(0);
	}

	public void btP2_Click(View v) {
		_setProfile(1);
	}

	public void btP3_Click(View v) {
		_setProfile(2);
	}
	
	public void btP1Shop_Click(View v) {
		// The shop opens only when the slot could be selected.
		if (Globals.profiles.select(0))
		{
			_parent.showWindow(new Window_Shop());
		}
	}
	
	public void btP2Shop_Click(View v) {
		if (Globals.profiles.select(1))
		{
			_parent.showWindow(new Window_Shop());
		}
	}

	public void btP3Shop_Click(View v) {
		if (Globals.profiles.select(2))
		{
			_parent.showWindow(new Window_Shop());
		}
	}
	
	public void btP1Del_Click(View v) {
		_parent.showWindow(new Window_DeleteProfile(0));
	}
	
	public void btP2Del_Click(View v) {
		_parent.showWindow(new Window_DeleteProfile(1));
	}
	
	public void btP3Del_Click(View v) {
		_parent.showWindow(new Window_DeleteProfile(2));
	}	
	
	private void _setProfile(int id) {
		// A missing profile is created, selected and sent straight into the game. An existing one
		// goes to the intermission screen. In both cases nothing starts if select returns false.
		if (!Globals.profiles.exists(id))
		{
			Globals.profiles.create(id);
			if (Globals.profiles.select(id))
				_startGame();
		}
		else
		{
			if (Globals.profiles.select(id))
				_startIntermission();
		}
	}
	
	private void _startGame() {
		ActivityUtils.startActivity(_parent, GameActivity.class);
	}
	
	private void _startIntermission() {
		ActivityUtils.startActivity(_parent, IntermissionActivity.class);
	}
	
}
