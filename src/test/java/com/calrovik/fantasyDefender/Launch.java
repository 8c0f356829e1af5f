package com.calrovik.fantasyDefender;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the game as the launcher does (Startup, Loading, main menu) and saves a picture
 * of each screen under target/screens/. Run it with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void run() throws Exception
	{
		Host.media();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
		Activity a = Host.start(launcher);
		for (int n = 1; a != null; n++)
		{
			System.out.println("Activity " + n + ": " + a.getClass().getSimpleName());
			Host.idle(200);
			System.out.println("  screen: " + Host.snap(a, n + "-" + a.getClass().getSimpleName()));
			a = (a instanceof MainMenuActivity) ? null : Host.follow(a, 20000);
		}
		System.out.println("Init error: " + Globals.initError + ", localization error: " + Globals.lastLocError);
	}
}
