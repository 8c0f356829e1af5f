/*
 * Opens the shop from a profile slot and checks the eight packs' image, description and price.
 * Then two purchases follow. The default billing helper's reply credits nothing. After
 * PaidIabHelper is swapped in, a click and an activity result credit the pack, save the profile
 * and refresh the gold shown, also on the slot after Back.
 */
package com.calrovik.fantasyDefender;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.fantasyDefender.googlePlay.v3.PaidIabHelper;
import com.calrovik.fantasyDefender.windows.Window_Profiles;
import com.calrovik.fantasyDefender.windows.Window_Shop;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopTest
{
	/**
	 * Button ids in the same order as the desc and cost arrays in the test.
	 */
	private static final int[] PACKS = { R.id.btShop1, R.id.btShop2, R.id.btShop3, R.id.btShop4, R.id.btShop5,
			R.id.btShop6, R.id.btShop7, R.id.btShop8 };

	private static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void shopFromProfileSlotSellsEightPacksAndCreditsOnlyPaidOnes() throws Exception
	{
		MainMenuActivity a = Host.mainMenu();
		Profile p = Globals.profiles.create(0);
		Host.click(a, R.id.btStart);
		a.findViewById(R.id.profile1).findViewById(R.id.btShopP).performClick();
		Host.idle(200);
		Window_Shop shop = (Window_Shop) a.getTopWindow();
		String[] desc = { "Buy 1000", "Buy 3000", "Buy 7000", "Buy 15000", "Buy 10", "Buy 30", "Buy 70", "Buy 150" };
		String[] cost = { "0.99", "1.99", "3.99", "6.99", "0.99", "2.99", "5.99", "9.99" };
		for (int i = 0; i < 8; i++)
		{
			View pack = a.findViewById(PACKS[i]);
			assertNotNull(((ImageView) pack.findViewById(R.id.imgItem)).getDrawable());
			assertEquals(desc[i], text(pack, R.id.txtDesc));
			// Commas become dots so a locale's decimal comma still matches.
			assertEquals("for " + cost[i] + " USD", text(pack, R.id.txtCost).replace(',', '.'));
		}
		// A new profile starts with 5 gold, as the profile slot test also shows.
		assertEquals("5", text(a.getWindow().getDecorView(), R.id.txtGold));

		// the stand-in answers unpaid: nothing credited
		Host.click(a, R.id.btShop5);
		Host.idle(200);
		assertEquals(5, p.getGold());
		assertEquals(300, p.getSilver());

		// paid (billing from the tests): the pack is credited once and saved
		shop.iabHelper = new PaidIabHelper(a);
		a.findViewById(R.id.btShop6).performClick();
		// The purchase result is delivered by hand with RESULT_OK and no data intent, as the
		// billing flow would on return.
		shop.onActivityResult(10001, Activity.RESULT_OK, null);
		Host.idle(300);
		// The "Buy 30" pack adds gold: 5 + 30 = 35, with silver unchanged.
		assertEquals(35, p.getGold());
		assertEquals(300, p.getSilver());
		assertEquals("35", text(a.getWindow().getDecorView(), R.id.txtGold));
		File f = RuntimeEnvironment.getApplication().getFileStreamPath(Profile.makeFileName(0));
		// The saved XML file must already hold the new value in its i__gold element.
		assertTrue(new String(Files.readAllBytes(f.toPath())).contains("<i__gold>35</i__gold>"));

		Host.click(a, R.id.btBack);
		assertTrue(a.getTopWindow() instanceof Window_Profiles);
		assertEquals("35", text(a.findViewById(R.id.profile1), R.id.txtGold));
	}
}
