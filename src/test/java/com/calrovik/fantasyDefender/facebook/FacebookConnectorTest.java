package com.calrovik.fantasyDefender.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Facebook and FacebookConnector as the game's windows call them (WindowManager.initFacebook). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FacebookConnectorTest
{
	/** The feed posts the stand-in SDK has written to the log. */
	private static List<String> posts()
	{
		return ShadowLog.getLogsForTag("Facebook").stream().map(l -> l.msg).filter(m -> m.startsWith("dialog feed"))
				.collect(Collectors.toList());
	}

	@Test
	public void postWithoutSessionSignsInStoresItAndPostsAndLogoutClearsIt() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences stored = activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);

		new Facebook(activity).postMessage("http://example.com/a.png", "first");
		assertTrue(stored.contains("access_token"));
		assertEquals(1, posts().size());
		assertTrue(posts().get(0), posts().get(0).contains("first") && posts().get(0).contains("http://example.com/a.png"));

		// another window's helper finds the stored session and posts without signing in again
		Facebook fb = new Facebook(activity);
		fb.postMessage(null, "second");
		assertEquals(2, posts().size());
		assertTrue(posts().get(1).contains("second"));

		fb.logout();
		ShadowLooper.idleMainLooper();
		assertFalse(stored.contains("access_token"));

		// signed out: the next post signs in again and posts only its own message
		new Facebook(activity).postMessage(null, "third");
		assertTrue(stored.contains("access_token"));
		assertEquals(3, posts().size());
		assertTrue(posts().get(2).contains("third"));
	}
}
