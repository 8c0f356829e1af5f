/*
 * Checks the XML object reader in two ways. First, a profile saved by the game is read back from
 * its file and compared, field by field and array by array, with the profile that wrote it.
 * Second, a table of malformed documents must each fail with a SerializationException whose
 * message names the fault. The first test registers the data-reference serializer on its reader.
 * The second uses a bare reader for every failing case and then reads a valid profile with that
 * same reader, so state left behind by an aborted read would show up there.
 */
package com.calrovik.fantasyDefender.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.ILoadingListener;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.ProfileUpgrade;
import com.calrovik.fantasyDefender.achievments.ProfileAchievment;
import com.calrovik.fantasyDefender.gameData.DifficultyData;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.serialization.Serializer_DataRef;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The reader's rules through the real serializers, read the way ProfileManager.load reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ObjectReaderTest
{
	private static ObjectReader profileReader()
	{
		ObjectReader reader = new ObjectReader(false);
		// Without this registration a ref__ element is unknown to the reader, as the last error
		// case shows; with it, the saved difficulty comes back as the very instance GameData
		// holds, which assertSame checks.
		reader.register(new Serializer_DataRef());
		return reader;
	}

	private static Object read(ObjectReader reader, String xml) throws Exception
	{
		return reader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "test");
	}

	@Test
	public void profileWrittenBySaveReadsBackWithFieldsArraysAndReferences() throws Exception
	{
		// a device gives a player for each sound; Robolectric does once told (Host.media)
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// init runs before the GameData lookup and the profile that use it; the loading listener's
		// progress calls are ignored here.
		Globals.init(RuntimeEnvironment.getApplication(), new ILoadingListener()
		{
			public void push(int stepCount_)
			{
			}

			public void pop()
			{
			}

			public void oneStep()
			{
			}
		});
		// Takes the second entry of the difficulty list; only its identity is checked after
		// reading.
		DifficultyData hard = (DifficultyData) GameData.getDataList(GameData.T_DIFFICULTY).get(1);
		Profile p = new Profile(1);
		p.createNew();
		p.changeGold(7);
		p.changeSilver(11);
		p.setDifficulty(hard);
		p.setCurrentLevel(2);
		p.doUpgrade("upg_turret1_damage", 3);
		p.getExUpgrade().extraEnergy = 5;
		// One increment from a fresh profile, so the read counter of achievement 1 must be 1 while
		// the others keep their values.
		p.getAchievments()[1].incrementCounter();
		p.setVisitedRate();
		p.doVisitToday(); // pays the day's reward, sets a day in ms (beyond int) and saves

		// Reads the file that doVisitToday saved, not p itself, so every value asserted below has
		// been written and read again.
		Profile r = (Profile) profileReader().read(Globals.readExternalFile(Profile.makeFileName(1), true), "profile_1.user");

		assertEquals(1, r.getId());
		// Compared with p rather than with 7 and 11, because the day's reward paid by doVisitToday
		// has already changed the amounts.
		assertEquals(p.getGold(), r.getGold());
		assertEquals(p.getSilver(), r.getSilver());
		assertEquals(2, r.getCurrentLevel());
		assertTrue(r.getVisitedRate());
		assertFalse(r.getVisitedUpgrades());
		assertSame(hard, r.getDifficulty());
		assertEquals(5, r.getExUpgrade().extraEnergy);
		assertFalse(r.isFirstVisit());
		assertFalse(r.isTodayNotVisited());
		assertEquals(p.getUpgrades().length, r.getUpgrades().length);
		// The read profile holds its own ProfileUpgrade objects, so each entry is compared by name
		// and level in the same order.
		for (int i = 0; i < p.getUpgrades().length; i++)
		{
			ProfileUpgrade u = r.getUpgrades()[i];
			assertEquals(p.getUpgrades()[i].name, u.name);
			assertEquals(p.getUpgrades()[i].level, u.level);
		}
		assertEquals(3, r.getUpgradeLevel("upg_turret1_damage"));
		ProfileAchievment[] a = r.getAchievments();
		assertEquals(p.getAchievments().length, a.length);
		for (int i = 0; i < a.length; i++)
		{
			assertEquals(p.getAchievments()[i].getName(), a[i].getName());
			assertEquals(p.getAchievments()[i].getCounter(), a[i].getCounter());
		}
		assertEquals(1, a[1].getCounter());
	}

	@Test
	public void serializerErrorsAbortTheRead() throws Exception
	{
		// Each pair is a document and a fragment its exception message must contain. The cases
		// cover an unknown class, a pointer with two children, text inside elements that take only
		// attributes, an int that does not parse (its spaces are quoted too) and an element no
		// registered serializer knows.
		String[][] cases = {
				{ "<Profile class=\"com.calrovik.fantasyDefender.NoSuchClass\"/>",
						"Cannot find class 'com.calrovik.fantasyDefender.NoSuchClass'" },
				{ "<ptr_p class=\"com.calrovik.fantasyDefender.NoSuchClass\"/>",
						"Cannot find class for ptr 'com.calrovik.fantasyDefender.NoSuchClass'" },
				{ "<ptr_p class=\"com.calrovik.fantasyDefender.ProfileUpgrade\">"
						+ "<u class=\"com.calrovik.fantasyDefender.ProfileUpgrade\"/>"
						+ "<u class=\"com.calrovik.fantasyDefender.ProfileUpgrade\"/></ptr_p>",
						"Too many items for ptr!" },
				{ "<c_x r=\"1\" g=\"2\" b=\"3\" a=\"4\">\n</c_x>", "Invalid chars: '\n'" },
				{ "<ip2_x x=\"1\" y=\"2\"> </ip2_x>", "Invalid chars: ' '" },
				{ "<p2_x x=\"1\" y=\"2\">1</p2_x>", "Invalid chars: '1'" },
				{ "<r_x x=\"1\" y=\"2\" w=\"3\" h=\"4\">a</r_x>", "Invalid chars: 'a'" },
				{ "<Profile class=\"com.calrovik.fantasyDefender.Profile\"><i__gold> 4x </i__gold></Profile>",
						"Int: Cannot parse value: ' 4x '" },
				{ "<ip2_x x=\"1\" y=\"two\"/>", "'two'" },
				{ "<Profile class=\"com.calrovik.fantasyDefender.Profile\"><ref__difficulty>x</ref__difficulty></Profile>",
						"Unknown element 'ref__difficulty'" },
		};
		// No Serializer_DataRef is registered here, which is why the ref__difficulty case fails as
		// an unknown element.
		ObjectReader reader = new ObjectReader(false);
		for (String[] c : cases)
		{
			// The document doubles as the assertion message, so a failing case names itself.
			SerializationException e = assertThrows(c[0], SerializationException.class, () -> read(reader, c[0]));
			// contains rather than equals, so a message may carry more text around the quoted
			// fragment.
			assertTrue(c[0] + " -> " + e.getMessage(), e.getMessage().contains(c[1]));
		}
		// a failed read leaves nothing behind for the next one
		Profile p = (Profile) read(reader, "<Profile class=\"com.calrovik.fantasyDefender.Profile\"><i__gold>+4</i__gold></Profile>");
		// '+4' reads as 4, so a leading plus sign is accepted.
		assertEquals(4, p.getGold());
	}
}
