/*
 * Builds the between-levels upgrade screen. Each show inflates the layout, places one UpgradeItem
 * per upgrade at a pixel position taken from its cell in a fixed grid, and draws arrows from
 * prerequisites to the upgrades that need them. It then restores or picks a selection, and
 * selecting fills the detail panel with the name, the current and next values and the cost. The
 * upgrade button charges the current profile, applies the level, saves, refreshes every item and
 * reselects. onShow also advances the difficulty when the level index runs past the level list,
 * and opens tutorial, rate, achievement and daily-visit windows depending on the profile's flags.
 */
package com.calrovik.fantasyDefender.windows;

import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.calrovik.fantasyDefender.GameActivity;
import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.MainMenuActivity;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.gameData.DifficultyData;
import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.IUpgradableItem;
import com.calrovik.fantasyDefender.gameData.LevelDesc;
import com.calrovik.fantasyDefender.gameData.UpgradableData;
import com.calrovik.fantasyDefender.gameData.upgrades.OpenPrerequsite;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;
import com.calrovik.fantasyDefender.ui.Window;
import com.calrovik.fantasyDefender.utils.ActivityUtils;
import com.calrovik.fantasyDefender.utils.GuiUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class Window_Intermission extends Window implements IUpgradeList
{
	/**
	 * Upgrade names laid out row by row, with null for an empty cell. _getPlace turns row i into y
	 * = STEP_Y*i and column j into x = STEP_X*j + STEP_ADD_X. An upgrade whose name is not in this
	 * grid gets no place, and onShow logs it and leaves it out.
	 */
	private static final String[][] PLACE_GRID = new String[][] 
	{
		{ "upg_turret1_damage", null,                 "upg_stun_duration", null,                     "upg_turret1_speed", null,                     null,                         null, },
		{ null,                 null,                 null,                "upg_base_turret2_damage", null,                "upg_aoe_radius",              null,                         null, },		
		{ "upg_turret2_speed",  null,                 "upg_aoe_damage",    null,                     "upg_turret2_damage", null,                     null,                         null, },
		{ null,                 "upg_land_mines",     null,                "upg_shield_duration",    null,                "upg_base_energy_restore", null,                          "upg_nuke_damage", },
		{ "upg_base_hp",        null,                 "upg_base_turret1_damage",null,                "upg_stun_radius",    null,                     null,                         null, },
		{ null,                 "upg_turret_shield_regen",null,                "upg_turret_shield_speed", null,               "upg_base_energy",        null,                         null, },
	};
	
	/**
	 * Each of the 6 rows holds 8 cells, so these bounds cover the whole grid; values larger than
	 * the array would index past it.
	 */
	private static int GRID_X = 8;
	private static int GRID_Y = 6;
	
	/**
	 * Pixel spacings read from dimension resources in onCreate; they stay 0 until then, which
	 * would stack every item at one spot.
	 */
	private int           STEP_X, STEP_Y, STEP_ADD_X;
	private ArrayList<UpgradeItem> _upgrades;
	/**
	 * Not cleared in onShow, so the selection outlives a rebuild of _upgrades and is matched back
	 * by name.
	 */
	private UpgradeItem   _currentUpgrade;
	private AdView		  _adView;
	private ViewGroup     _pUpgrades;
	private UpgradeScrollView _pUpgradesScroll;
	
	/**
	 * Scans the grid and returns the first cell equal to the name. For example, "upg_aoe_radius"
	 * sits at row 1, column 5 and lands at (5*STEP_X + STEP_ADD_X, STEP_Y). It throws when the
	 * name is missing, and the caller catches that per upgrade.
	 */
	private Point _getPlace(String upg)
	throws Exception
	{
		for (int i = 0; i < GRID_Y; i++)
		{
			for (int j = 0; j < GRID_X; j++)
			{
				String upgGrid = PLACE_GRID[i][j];
				if (upgGrid != null)
				{
					if (upgGrid.equals(upg))
					{
						int x = STEP_X * j + STEP_ADD_X;
						int y = STEP_Y * i;
						return new Point(x, y);
					}
				}
			}
		}
		
		throw new Exception("Cannot find UI place for upgrade '" + upg + "'!");
	}
	
	@Override
	public void onCreate()
	{
		// getDimension yields pixels as a float, and the cast truncates any fraction.
		STEP_X = (int)Globals.resources.getDimension(R.dimen.i_upgSpacingX);
		STEP_Y = (int)Globals.resources.getDimension(R.dimen.i_upgSpacingY);
		STEP_ADD_X = (int)Globals.resources.getDimension(R.dimen.i_upgSpacingAddX);
		
		// The ad view exists only when ads are enabled, so later ad steps check _adView for null.
		if (!Globals.settings.isAdvDisabled())
			_adView = new AdView(_parent, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	}
	
	@Override
	public void onShow()
	{
		_parent.setContentView(R.layout.game_intermission);
		
		// A fresh list is built on every show, and each item is created against the newly inflated
		// pUpgrades container.
		_upgrades = new ArrayList<UpgradeItem>();
		_pUpgrades = (ViewGroup)_parent.findViewById(R.id.pUpgrades);
		_pUpgradesScroll = (UpgradeScrollView)_parent.findViewById(R.id.pUpgradesScroll);
		
		resetHandlers();
		
		setFont(R.id.txtWindowTitle, 0);
		setFont(R.id.txtUpgName, 0);
		
		if (_adView != null)
		{
			FrameLayout layout = (FrameLayout)_parent.findViewById(R.id.pAdv);
			layout.addView(_adView);
	        _adView.loadAd(new AdRequest());
		}
		
		//
		// Map upgrades
		//
		Profile p = Globals.profiles.getCurrent();
		ArrayList<UpgradeData> upgrades =
			(ArrayList<UpgradeData>)GameData.getDataList(GameData.T_UPGRADE);
		// A failure for one upgrade, such as a name not found in the grid, is logged and skips
		// only that upgrade.
		for (UpgradeData uData : upgrades)
		{
			try
			{
				_addUpgrade(uData, p);
			}
			catch (Exception e)
			{
				Log.e("Window_Intermission",
					"Cannot add upgrade '" + uData.name + "'", e);
			}
		}
		
		//
		// Map prerequsites
		//
		_pUpgradesScroll.resetArrows();
		// Runs only after every item is placed, because _findItem searches _upgrades. If a
		// prerequisite was not placed, the exception stops the remaining arrows for that one
		// dependent item only.
		for (UpgradeItem item : _upgrades)
		{
			UpgradeData uData = item.getData();
			try
			{
				if (uData.needOpen != null)
				{
					UpgradeItem srcItem = _findItem(uData.needOpen.name.getName());
					_pUpgradesScroll.addArrow(srcItem, item);
				}
				if (uData.needOpenAll != null)
				{
					for (OpenPrerequsite needOpen : uData.needOpenAll)
					{
						UpgradeItem srcItem = _findItem(needOpen.name.getName());
						_pUpgradesScroll.addArrow(srcItem, item);
					}
				}
			}
			catch (Exception e)
			{
				Log.e("Window_Intermission",
					"Cannot map arrows for '" + uData.name + "'", e);
			}
		}
		
		// Keeps the previous selection across shows, as the rebuilt item of the same name. The first
		// show picks item 0, which needs at least one placed upgrade.
		if (_currentUpgrade == null)
			doSelectUpgrade( _upgrades.get(0) );
		else
			for (UpgradeItem item : _upgrades)
				if (item.getData().name.equals(_currentUpgrade.getData().name))
					doSelectUpgrade(item);
		
		//
		// Setup buttons
		//
		setOnClick(R.id.btMedals, "btMedals_Click");
		// The continue button is wired to btStart_Click, which starts the game activity.
		setOnClick(R.id.btContinue, "btStart_Click");
		setOnClick(R.id.btShop, "btShop_Click");
		setOnClick(R.id.btMakeUpgrade, "btUpgrade_Click");
		
		updateMoney();
		
		DifficultyData diff = p.getDifficulty();
		LevelDesc[] levels = GameData.getLevels();
		// A level index at or past the number of levels means the difficulty is finished. If the
		// profile moves to the next difficulty, it is saved and that difficulty's starting message
		// is shown when it is non-empty. Otherwise the level is clamped to the last index, so with
		// 10 levels it becomes 9.
		if (p.getCurrentLevel() >= levels.length)
		{
			if (p.nextDifficulty())
			{
				p.save();
				diff = p.getDifficulty();
				
				if (diff.startingMessage != null && diff.startingMessage.length() > 0)
				{
					//
					// Do show starting message
					//
					try
					{
						_parent.showWindow(new Window_Tutorial(diff.startingMessage,
							diff.startingImage, R.layout.dlg_win_game,
							Window_Tutorial.BackOpacity.Opaque));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}					
				}				
			}
			else
			{
				p.setCurrentLevel(levels.length - 1);
				p.save();
			}
		}
		else
		{
			// The rate window appears once, at level index 2 (shown to the player as level 3), and
			// the flag is saved right away so it won't repeat.
			if (p.getCurrentLevel() == 2 && !p.getVisitedRate())
			{
				_parent.showWindow(new Window_Rate());
				p.setVisitedRate();
				p.save();
			}
		}
		// The stored index is 0-based, so 1 is added for display.
		setText(R.id.txtLevel, Integer.toString(p.getCurrentLevel() + 1));
		
		//
		// Do show visit rewards
		//
		if (!p.getVisitedUpgrades())
		{
			// On the first visit to this screen, the tutorial shows only if the difficulty asks
			// for it. The visited flag is set and saved either way, so achievements and daily
			// rewards start from the next visit.
			if (diff.showTutorial)
			{
				try
				{
					_parent.showWindow(new Window_Tutorial(
						_parent.getString(R.string.tut_ui_text1),
						new DrawableId("t_tutorial_intermission_shop"),
						Window_Tutorial.BackOpacity.Opaque));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			//
			// Remember about upgrades visit
			//
			p.setVisitedUpgrades();
			p.save();
		}
		else
		{
			// Achievements and the daily bonus are checked only on visits after the first.
			Window_Achievment.checkAchievments(_parent, p);
			
			// Check days for a special bonus
			if (p.isTodayNotVisited())
			{
				// On the profile's first visit the day is still recorded and the money refreshed,
				// but no reward window is shown.
				boolean animate = p.isFirstVisit() ? false : true;
				int days = p.doVisitToday();
				updateMoney();
				// A non-positive day count is logged and no reward window opens.
				if (days <= 0)
				{
					Log.e("Window_Intermission", "Invalid number of days: " + days);
				}
				else
				{
					if (animate)
						_parent.showWindow(new Window_VisitReward(days));
				}
			}
		}
	}
	
	/**
	 * Returns the first item whose data name is equal; it throws when there is none, and the arrow
	 * mapping catches that.
	 */
	private UpgradeItem _findItem(String name)
	throws Exception
	{
		for (UpgradeItem item : _upgrades)
			if (item.getData().name.equals(name))
				return item;
		
		throw new Exception("Cannot find item '" + name + "'!");
	}
	
	public void updateMoney()
	{
		Profile p = Globals.profiles.getCurrent();
		
		setText(R.id.txtGold, Integer.toString(p.getGold()));
		setText(R.id.txtSilver, Integer.toString(p.getSilver()));
	}
	
	/**
	 * Detaches the ad view from this layout's container, since an Android view can have only one
	 * parent and onShow adds it to the next layout.
	 */
	@Override
	public void onHide()
	{
		FrameLayout layout = (FrameLayout)_parent.findViewById(R.id.pAdv);
		layout.removeAllViews();
	}
	
	@Override
	public void onDestroy()
	{
		// Only an ad view created in onCreate is destroyed; it is then nulled so a later show
		// won't attach it.
		if (_adView != null)
		{
			_adView.destroy();
			_adView = null;
		}
	}
	
	/**
	 * Back goes to the main menu activity and returns true, marking the press as handled.
	 */
	@Override
	public boolean onBackButton()
	{
		ActivityUtils.startActivity(_parent, MainMenuActivity.class);
		
		return true;
	}
	
	private void _addUpgrade(UpgradeData uData, Profile p)
	throws Exception
	{
		Point pos = _getPlace(uData.name);
		
		UpgradeItem bt = new UpgradeItem(this, 
				_parent.getLayoutInflater(), 
				_pUpgrades, 
				uData, 
				pos.x, 
				pos.y);
		
		_upgrades.add(bt);
	}
	
	/**
	 * Fills the detail panel for one item and stores it as the current selection. The item is at
	 * the last level when its current level is at least the maximum. It is an opening level when
	 * it is still at 0, below the maximum and opens an item, and then the current value is hidden
	 * because nothing is owned yet. The next value is computed for curLevel + 1 unless the item is
	 * at the last level.
	 */
	private void _selectUpgrade(UpgradeItem uiItem)
	{
		_currentUpgrade = uiItem;
		
		UpgradeData uData = uiItem.getData();
		Profile p = Globals.profiles.getCurrent();
		int curLevel = p.getUpgradeLevel(uData);
		int nextLevel = curLevel + 1;
		
		ImageView imgUpgradeIcon = (ImageView)_parent.findViewById(R.id.imgUpgradeIcon);
		TextView txtUpgName = (TextView)_parent.findViewById(R.id.txtUpgName);
		TextView txtUpgDesc = (TextView)_parent.findViewById(R.id.txtUpgDesc);
		
		
		txtUpgName.setText(uData.locName);
		txtUpgDesc.setText(uData.locDesc);
		imgUpgradeIcon.setImageBitmap(Globals.bitmaps.getUiBitmap(uData.icon));
		
		IUpgradableItem item = (IUpgradableItem)uData.object.get();
		
		boolean changeValue = uData.isValueChange();
		
		
		TextView txtCCurrent = (TextView)_parent.findViewById(R.id.txtCCurrent);
		TextView txtCurrent = (TextView)_parent.findViewById(R.id.txtCurrent);
		TextView txtCNext = (TextView)_parent.findViewById(R.id.txtCNext);
		TextView txtNext = (TextView)_parent.findViewById(R.id.txtNext);
		
		boolean canUpgrade = UpgradeItem.checkCanUpgrade(uData);
		
		// Purchase is offered either through the regular upgrade path or through opening early
		// with gold.
		boolean canBuy = (canUpgrade || uiItem.canOpenByGold());
		
		boolean isLastLevel = (curLevel >= uData.getMaxLevel());
		boolean isOpenLevel = (curLevel == 0 && !isLastLevel && uData.openItem);
		
		if (changeValue)
		{
			//
			// Pair with previous
			//
			UpgradableData uv;
			uv = p.getUpgradedData(item);
			if (!isOpenLevel)
			{
				GuiUtils.setVisible(txtCCurrent, true);
				GuiUtils.setVisible(txtCurrent, true);
				txtCurrent.setText(uData.getValueStr(uv));
			}
			else
			{
				GuiUtils.setVisible(txtCCurrent, false);
				GuiUtils.setVisible(txtCurrent, false);
			}
			
			
			if (!isLastLevel)
			{
				UpgradableData uvNext =	p.getUpgradedData(item, uData.name, nextLevel);
				GuiUtils.setVisible(txtCNext, true);
				GuiUtils.setVisible(txtNext, true);
				txtNext.setText(uData.getValueStr(uvNext));
			}
			else
			{
				GuiUtils.setVisible(txtCNext, false);
				GuiUtils.setVisible(txtNext, false);
			}
		}
		else
		{
			GuiUtils.setVisible(txtCCurrent, false);
			GuiUtils.setVisible(txtCurrent, false);
			GuiUtils.setVisible(txtCNext, false);
			GuiUtils.setVisible(txtNext, false);
		}
		
		ViewGroup pUpgrade = (ViewGroup)_parent.findViewById(R.id.pUpgrade);
		// At the last level both the prerequisites and the purchase panel are hidden. Otherwise
		// prerequisites show only when the regular upgrade is not allowed.
		if (isLastLevel)
		{
			UpgradeItem.hideUpgradePrereq(this);
			GuiUtils.setVisible(pUpgrade, false);
		}
		else
		{
			if (canUpgrade)
			{
				UpgradeItem.hideUpgradePrereq(this);
			}
			else
			{
				UpgradeItem.showUpgradePrereq(this, uData);
			}
			
			if (canBuy)
			{
				TextView txtUpgCostGold = (TextView)_parent.findViewById(R.id.txtUpgCostGold);
				TextView txtUpgCostSilver = (TextView)_parent.findViewById(R.id.txtUpgCostSilver);
				ImageView txtUpgCostName = (ImageView)_parent.findViewById(R.id.txtUpgCostName);
				
				GuiUtils.setVisible(pUpgrade, true);
				
				// A regular upgrade uses the cost and money type of the next level, while opening
				// early always costs earlyGoldCost in gold.
				int cost = canUpgrade ? uData.getCost(nextLevel) : uData.earlyGoldCost;
				boolean isGold = canUpgrade ? uData.getMoneyType(nextLevel).equals(GameData.MONEY_GOLD) : true;
				
				if (isGold)
				{
					txtUpgCostName.setImageResource(R.drawable.icon_ui_gold);
					txtUpgCostGold.setText(Integer.toString(cost));
					GuiUtils.setVisible(txtUpgCostSilver, false);					
					GuiUtils.setVisible(txtUpgCostGold, true);
				}
				else
				{
					txtUpgCostName.setImageResource(R.drawable.icon_ui_silver);
					txtUpgCostSilver.setText(Integer.toString(cost));
					GuiUtils.setVisible(txtUpgCostGold, false);
					GuiUtils.setVisible(txtUpgCostSilver, true);
				}
			}
			else
			{
				GuiUtils.setVisible(pUpgrade, false);
			}
		}
	}
	
	/**
	 * Recomputes eligibility and cost the same way _selectUpgrade does before charging. For
	 * example, a silver cost of 100 with only 80 silver charges nothing and opens the shop.
	 */
	public void btUpgrade_Click(View v)
	{
		if (_currentUpgrade == null)
			return ;
		
		UpgradeData uData = _currentUpgrade.getData();
		Profile p = Globals.profiles.getCurrent();
		int curLevel = p.getUpgradeLevel(uData);
		int nextLevel = curLevel + 1;
		
		boolean canUpgrade = UpgradeItem.checkCanUpgrade(uData); 
		boolean canOpenByGold = _currentUpgrade.canOpenByGold(); 
		if (!canUpgrade && !canOpenByGold)
			return ;
		
		int cost = canUpgrade ? uData.getCost(nextLevel) : uData.earlyGoldCost;
		boolean canBuy = false;
		
		if (canUpgrade)
		{
			String moneyType = uData.getMoneyType(nextLevel);
			// Any money type other than silver is charged as gold.
			if (moneyType.equals(GameData.MONEY_SILVER))
			{
				if (p.getSilver() >= cost)
				{
					canBuy = true;
					p.changeSilver(-cost);
				}
			}
			else
			{
				if (p.getGold() >= cost)
				{
					canBuy = true;
					p.changeGold(-cost);
				}
			}
		}
		else
		{
			if (p.getGold() >= cost)
			{
				canBuy = true;
				p.changeGold(-cost);
			}			
		}		
		
		if (canBuy)
		{
			// The level is applied and saved before every item's updateState runs, so each item
			// can reflect the new level. The panel is then refilled for the same selection.
			p.doUpgrade(uData.name, nextLevel);
			p.save();
			
			for (UpgradeItem bt : _upgrades)
			{
				bt.updateState();
			}
			
			_currentUpgrade.onUpgrade();
			updateMoney();
			_selectUpgrade(_currentUpgrade);
			
			Window_Achievment.checkAchievments(_parent, p);
		}
		else
		{
			_parent.showWindow(new Window_Shop());
		}
		
	}
	
	public void btStart_Click(View v)
	{
		ActivityUtils.startActivity(_parent, GameActivity.class);
	}
	
	public void btShop_Click(View v)
	{
		_parent.showWindow(new Window_Shop());
	}

	/**
	 * Marks as selected only the items whose name equals the given item's name, unmarks the rest,
	 * and then fills the panel.
	 */
	@Override
	public void doSelectUpgrade(UpgradeItem item)
	{
		for (UpgradeItem u : _upgrades)
			u.select(u.getData().name.equals(item.getData().name));
		
		_selectUpgrade(item);
	}

	public void btMedals_Click(View v)
	{
		_parent.showWindow(new Window_Medals());
	}
}
