/*
 * Drives the intermission screen through real clicks. intermission() goes from the main menu
 * through a new profile and Continue to the WindowManager activity, and tree() maps each upgrade
 * name to its button by tapping every child of the upgrade panel and matching the name the shared
 * detail panel then shows. The tests read private placement tables and arrow lists by reflection
 * to check the layout, then check the detail panel, payment in silver or gold, saving, and moving
 * to the shop, medals, main menu and battle. Each test calls intermission() first, as it loads the
 * globals through Host.mainMenu before any Globals access.
 */
package com.calrovik.fantasyDefender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.upgrades.OpenPrerequsite;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;
import com.calrovik.fantasyDefender.ui.WindowManager;
import com.calrovik.fantasyDefender.utils.Reflection;
import com.calrovik.fantasyDefender.windows.UpgradeItem;
import com.calrovik.fantasyDefender.windows.Window_Intermission;
import com.calrovik.fantasyDefender.windows.Window_Medals;
import com.calrovik.fantasyDefender.windows.Window_Shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class IntermissionTest
{
	/** Main menu, a profile in slot 1, Continue: the intermission with its first-visit tutorial closed. */
	static WindowManager intermission() throws Exception
	{
		// Host.mainMenu loads the globals and holds today's date, so it must run before
		// Globals.profiles is touched.
		MainMenuActivity m = Host.mainMenu();
		// Slot index 0 backs the profile1 row whose Continue button is tapped below.
		Globals.profiles.create(0);
		// Start opens the profile choice that holds the profile1 row.
		Host.click(m, R.id.btStart);
		// Clicked without Host.idle, as follow below runs the main looper while it waits for the
		// started activity.
		m.findViewById(R.id.profile1).findViewById(R.id.btContinueP).performClick();
		// Waits up to 2000 ms of real time. A timeout gives null, which passes the cast and fails
		// at the next click.
		WindowManager a = (WindowManager) Host.follow(m, 2000);
		// Closes the first-visit tutorial, so the tree buttons are in front for the tests.
		Host.click(a, R.id.btOk);
		return a;
	}

	private static String text(WindowManager a, int id)
	{
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if no
		// view has that id.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(WindowManager a, int id)
	{
		// True only for VISIBLE; both INVISIBLE and GONE count as hidden.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The upgrade buttons of the tree by upgrade name, found by tapping each and reading its name. */
	static HashMap<String, View> tree(WindowManager a) throws Exception
	{
		HashMap<String, View> byName = new HashMap<String, View>();
		ViewGroup ups = (ViewGroup) a.findViewById(R.id.pUpgrades);
		// Each child is one upgrade item. Tapping its btUpgrade fills the shared detail panel,
		// whose txtUpgName then names that item.
		for (int i = 0; i < ups.getChildCount(); i++)
		{
			ups.getChildAt(i).findViewById(R.id.btUpgrade).performClick();
			// Every upgrade is checked against the shown localized name. A button whose name
			// matches none is left out of the map, which the size check in the first test catches.
			for (UpgradeData u : (List<UpgradeData>) GameData.getDataList(6))
				if (u.locName.equals(text(a, R.id.txtUpgName)))
					byName.put(u.name, ups.getChildAt(i));
		}
		return byName;
	}

	static void select(WindowManager a, HashMap<String, View> tree, String name) throws Exception
	{
		// Throws NullPointerException if name is not a key from tree(). The 50 ms idle lets the
		// click's posted updates run before the panel is read.
		tree.get(name).findViewById(R.id.btUpgrade).performClick();
		Host.idle(50);
	}

	@Test
	public void treePlacesEveryUpgradeWithArrowsAndUpgradesForSilverOrGold() throws Exception
	{
		WindowManager a = intermission();
		Profile p = Globals.profiles.getCurrent();
		HashMap<String, View> tree = tree(a);
		// PLACE_GRID is private and static, so it is read by reflection with get(null). Row index
		// y and column index x give each named upgrade's place.
		String[][] grid = (String[][]) Reflection.getField(Window_Intermission.class, "PLACE_GRID").get(null);
		List<UpgradeData> all = (List<UpgradeData>) GameData.getDataList(6);
		// Equal sizes mean each upgrade got its own button, as byName holds one entry per distinct
		// name.
		assertEquals(all.size(), tree.size());
		int arrows = 0;
		for (int y = 0; y < grid.length; y++)
			for (int x = 0; x < grid[y].length; x++)
				if (grid[y][x] != null)
				{
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tree.get(grid[y][x]).getLayoutParams();
					// Column x sits at 72 * x + 8 from the left and row y at 40 * y from the top;
					// for x = 2, y = 1 that gives margins 152 and 40.
					assertEquals(grid[y][x], 72 * x + 8, lp.leftMargin);
					assertEquals(grid[y][x], 40 * y, lp.topMargin);
				}
		// an arrow from each prerequisite to its upgrade
		ArrayList<Object> drawn = (ArrayList<Object>) Reflection.getField(a.findViewById(R.id.pUpgradesScroll).getClass(), "_items")
				.get(a.findViewById(R.id.pUpgradesScroll));
		// Each drawn arrow becomes a "from>to" string of upgrade names, read from the scroll
		// view's private _items list and each arrow's private from and to fields.
		ArrayList<String> pairs = new ArrayList<String>();
		for (Object arrow : drawn)
			pairs.add(((UpgradeItem) Reflection.getField(arrow.getClass(), "from").get(arrow)).getData().name + ">"
					+ ((UpgradeItem) Reflection.getField(arrow.getClass(), "to").get(arrow)).getData().name);
		for (UpgradeData u : all)
		{
			// The prerequisites are the single needOpen plus every entry of needOpenAll; either
			// may be null.
			ArrayList<OpenPrerequsite> req = new ArrayList<OpenPrerequsite>();
			if (u.needOpen != null)
				req.add(u.needOpen);
			if (u.needOpenAll != null)
				for (OpenPrerequsite o : u.needOpenAll)
					req.add(o);
			for (OpenPrerequsite o : req)
				assertTrue(u.name, pairs.contains(o.name.getName() + ">" + u.name));
			arrows += req.size();
		}
		// Together with the contains checks, equal counts leave no room for arrows beyond those
		// the prerequisites call for.
		assertEquals(arrows, pairs.size());

		// selection: name, description, value now and next, price
		select(a, tree, "upg_turret1_damage");
		assertEquals("Machine gun power", text(a, R.id.txtUpgName));
		assertEquals("More damage for the machine gun.", text(a, R.id.txtUpgDesc));
		assertEquals("10", text(a, R.id.txtCurrent));
		assertEquals("15", text(a, R.id.txtNext));
		// A silver-priced upgrade shows only the silver cost field.
		assertTrue(shown(a, R.id.pUpgrade) && shown(a, R.id.txtUpgCostSilver) && !shown(a, R.id.txtUpgCostGold));
		assertEquals("100", text(a, R.id.txtUpgCostSilver));
		assertFalse(shown(a, R.id.txtCDisabled));
		// a locked one shows what is missing and no price
		select(a, tree, "upg_turret1_speed");
		assertTrue(shown(a, R.id.txtCDisabled) && shown(a, R.id.imgDisabled1));
		assertEquals("Lv.2", text(a, R.id.txtDisabled1));
		assertFalse(shown(a, R.id.pUpgrade));
		ImageView lockedIcon = (ImageView) tree.get("upg_turret1_speed").findViewById(R.id.imgIcon);
		// A locked item draws its icon at alpha 100 of 255; after the purchase below it is 255.
		assertEquals(100, lockedIcon.getImageAlpha());

		// Upgrade pays silver, raises the level, saves, and opens what it unlocks
		int silver = p.getSilver(), gold = p.getGold();
		// Reselects the silver upgrade, as the locked one was shown last.
		select(a, tree, "upg_turret1_damage");
		// Host.click idles 100 ms, so the purchase's UI updates land before they are read.
		Host.click(a, R.id.btMakeUpgrade);
		assertEquals(silver - 100, p.getSilver());
		assertEquals(2, p.getUpgradeLevel("upg_turret1_damage"));
		assertEquals(Integer.toString(silver - 100), text(a, R.id.txtSilver));
		assertEquals("2/3", ((TextView) tree.get("upg_turret1_damage").findViewById(R.id.txtUpgradeLevel)).getText().toString());
		// Damage level 2 meets the "Lv.2" requirement, so the locked icon turns fully opaque in
		// place.
		assertEquals(255, lockedIcon.getImageAlpha());
		// Unloading and loading again makes the next checks read the profile as saved, not the
		// copy held in memory.
		Globals.deinit();
		Host.mainMenu();
		assertEquals(2, Globals.profiles.get(0).getUpgradeLevel("upg_turret1_damage"));
		assertEquals(silver - 100, Globals.profiles.get(0).getSilver());
	}

	@Test
	public void earlyGoldShortMoneyAndButtons() throws Exception
	{
		WindowManager a = intermission();
		Profile p = Globals.profiles.getCurrent();
		HashMap<String, View> tree = tree(a);
		// a locked upgrade with an early gold cost opens for gold
		select(a, tree, "upg_base_turret1_damage");
		assertTrue(shown(a, R.id.pUpgrade) && shown(a, R.id.txtUpgCostGold) && shown(a, R.id.txtCDisabled));
		assertEquals("5", text(a, R.id.txtUpgCostGold));
		Host.click(a, R.id.btMakeUpgrade);
		// Paying 5 gold leaves 0, so a new profile starts with exactly 5 gold.
		assertEquals(0, p.getGold());
		assertEquals(1, p.getUpgradeLevel("upg_base_turret1_damage"));
		// too little gold: nothing paid, the shop opens
		select(a, tree, "upg_nuke_damage");
		Host.click(a, R.id.btMakeUpgrade);
		// getTopWindow gives the window stacked on top within the same activity; the shop is such
		// a window, not a new activity.
		assertTrue(a.getTopWindow() instanceof Window_Shop);
		assertEquals(0, p.getUpgradeLevel("upg_nuke_damage"));
		// Back closes the top window and returns to the intermission under it.
		Host.click(a, R.id.btBack);
		assertTrue(a.getTopWindow() instanceof Window_Intermission);
		Host.click(a, R.id.btShop);
		assertTrue(a.getTopWindow() instanceof Window_Shop);
		Host.click(a, R.id.btBack);
		Host.click(a, R.id.btMedals);
		assertTrue(a.getTopWindow() instanceof Window_Medals);
		Host.click(a, R.id.btBack);
		assertTrue(a.getTopWindow() instanceof Window_Intermission);

		// The back key goes straight to onKeyUp; the main menu intent is only read, not started.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), back.getComponent().getClassName());
		// getNextStartedActivity removes each intent it returns, so the next read sees only the
		// one Continue started.
		Host.click(a, R.id.btContinue);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void selectionKeptAcrossShowsUpgradesTheShownItem() throws Exception
	{
		WindowManager a = intermission();
		HashMap<String, View> tree = tree(a);
		// The selection made here must survive the rebuild below.
		select(a, tree, "upg_turret1_damage");
		ViewGroup ups = (ViewGroup) a.findViewById(R.id.pUpgrades);
		// The index is kept because the item views are replaced when the tree is rebuilt.
		int i = ups.indexOfChild(tree.get("upg_turret1_damage"));
		// the shop over the intermission and back: the tree is built anew
		Host.click(a, R.id.btShop);
		Host.click(a, R.id.btBack);
		View shown = ((ViewGroup) a.findViewById(R.id.pUpgrades)).getChildAt(i);
		// A different view at the same index shows the rebuild, while the panel still names the
		// earlier choice.
		assertNotSame(tree.get("upg_turret1_damage"), shown);
		assertEquals("Machine gun power", text(a, R.id.txtUpgName));
		// Clicked without idling; the level is already 2 right after, and the new view at the kept
		// index gets the upgrade animation.
		a.findViewById(R.id.btMakeUpgrade).performClick();
		assertEquals(2, Globals.profiles.getCurrent().getUpgradeLevel("upg_turret1_damage"));
		assertNotNull(shown.getAnimation());
	}
}
