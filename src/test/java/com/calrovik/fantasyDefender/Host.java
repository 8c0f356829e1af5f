package com.calrovik.fantasyDefender;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calrovik.fantasyDefender.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the Android host's part for the game under Robolectric: media info for the sound player,
 * starting the activities the game asks for, advancing the main looper, and screen pictures.
 */
final class Host
{
	private Host()
	{
	}

	/**
	 * A device returns a player for a valid sound resource; Robolectric does once told. An hour
	 * long, as the stand-in player replays a short looping track many times over at each end.
	 */
	static void media()
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/** Starts the activity named by the intent, as the system would. */
	static Activity start(Intent intent) throws Exception
	{
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Advances the main looper by ms in small steps, giving background threads real time too. */
	static void idle(long ms) throws InterruptedException
	{
		for (long t = 0; t < ms; t += 50)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** The next activity the given one starts, started, or null if none within maxMs of real time. */
	static Activity follow(Activity from, long maxMs) throws Exception
	{
		for (long end = System.currentTimeMillis() + maxMs; System.currentTimeMillis() < end;)
		{
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null)
				return start(next);
			idle(50);
		}
		return null;
	}

	/**
	 * Loads the game as LoadingActivity does, then opens the main menu as it does next. The day
	 * is held for the test, so a run across midnight sees no new day.
	 */
	static MainMenuActivity mainMenu() throws Exception
	{
		media();
		TimeUtils.overrideToday(TimeUtils.getToday());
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
		return (MainMenuActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
	}

	/** Clicks the view with the given id, as a tap does, and lets the main looper run. */
	static void click(Activity a, int id) throws Exception
	{
		a.findViewById(id).performClick();
		idle(100);
	}

	/** Saves a picture of the activity's screen as target/screens/name.png. */
	static File snap(Activity a, String name) throws Exception
	{
		View root = a.getWindow().getDecorView();
		if (root.getWidth() == 0)
		{
			root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 800, 480);
		}
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		File f = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(f))
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
