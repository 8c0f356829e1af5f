/*
 * Runs GameActivity under Robolectric with a shadowed SurfaceView whose holder hands out a fresh
 * 800x480 canvas about every 16 ms. The game's own thread keeps drawing and updating while the
 * test advances the clock through Host. Most tests open a level through battle() or the main menu,
 * call surface() to create the game surface, close the opening tutorial, then act by touches at
 * fixed screen points. World objects are read while holding the surface holder's monitor. stopGame
 * stops that thread and resets the static speed and debug flags that tests change. The last tests
 * build HUD controls, event dispatchers and bitmaps directly, without a level.
 */
package com.calrovik.fantasyDefender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.MineFieldData;
import com.calrovik.fantasyDefender.gameData.WeaponData;
import com.calrovik.fantasyDefender.ui.Control;
import com.calrovik.fantasyDefender.ui.FlyingNumbers;
import com.calrovik.fantasyDefender.ui.ProgressBar;
import com.calrovik.fantasyDefender.ui.Window;
import com.calrovik.fantasyDefender.utils.Event;
import com.calrovik.fantasyDefender.utils.EventDispatcher;
import com.calrovik.fantasyDefender.utils.TimeUtils;
import com.calrovik.fantasyDefender.windows.Window_Achievment;
import com.calrovik.fantasyDefender.windows.Window_Aftermath;
import com.calrovik.fantasyDefender.windows.Window_Game;
import com.calrovik.fantasyDefender.windows.Window_GameMenu;
import com.calrovik.fantasyDefender.windows.Window_Tutorial;
import com.calrovik.fantasyDefender.world.BaseBuilding;
import com.calrovik.fantasyDefender.world.BaseTurret;
import com.calrovik.fantasyDefender.world.Enemy;
import com.calrovik.fantasyDefender.world.GameObject;
import com.calrovik.fantasyDefender.world.GameWorld;
import com.calrovik.fantasyDefender.world.LandMine;
import com.calrovik.fantasyDefender.world.LevelGlobals;
import com.calrovik.fantasyDefender.world.PlayerBase;
import com.calrovik.fantasyDefender.world.PlayerTurret;
import com.calrovik.fantasyDefender.world.SimpleBullet;
import com.calrovik.fantasyDefender.world.TargetPointer;
import com.calrovik.fantasyDefender.world.TurretShield;
import com.calrovik.fantasyDefender.world.Weapon;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The battle, from a profile's new game or the intermission: level play, turrets, abilities, the
 * pause menu, the aftermath, and the debug menus of a debuggable install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BattleTest.FrameSurface.class)
public class BattleTest
{
	/**
	 * The surface a device gives the game thread: a canvas each frame, about 60 a second, and the
	 * last posted frame kept to be looked at.
	 */
	@Implements(SurfaceView.class)
	public static class FrameSurface extends ShadowSurfaceView
	{
		/**
		 * Written on the game thread and read by the test thread, hence volatile. It is null until
		 * the first frame is posted.
		 */
		static volatile Canvas frame;

		/**
		 * One holder per shadowed view. Tests also take its monitor around world reads and direct
		 * world changes.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder()
		{
			@Override
			public Canvas lockCanvas()
			{
				try
				{
					// The 16 ms pause paces frames at about 60 a second. If interrupted, the flag
					// is set again so the calling thread can still see it.
					Thread.sleep(16);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
				// A new bitmap each time means a posted canvas holds only that frame's drawing,
				// which debugShown relies on.
				return new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
			}

			@Override
			public void unlockCanvasAndPost(Canvas c)
			{
				frame = c;
			}
		};

		@Implementation
		protected SurfaceHolder getHolder()
		{
			return holder;
		}
	}

	/**
	 * Set by battle() and by tests that reach the game through menus, so stopGame can stop
	 * whichever game is running.
	 */
	private GameActivity game;
	private ActivityController<GameActivity> controller;

	@After
	public void stopGame()
	{
		// The view may not exist when a test never opened a level.
		if (game != null && game.getView() != null)
			game.getView().stopThread();
		// The debug menu changes these statics; without this reset they would leak into the next
		// test.
		Globals.gameSpeedK = 1f;
		GameWorld.g_showBounds = false;
		GameWorld.g_showDebugText = false;
	}

	private static SurfaceHolder holder(GameActivity g)
	{
		return ((GameSurfaceView) g.findViewById(R.id.gameView)).getHolder();
	}

	/** Plays the window system's part: the game surface is created at 800x480. */
	private static void surface(GameActivity g)
	{
		g.getView().surfaceCreated(holder(g));
		g.getView().surfaceChanged(holder(g), PixelFormat.RGBX_8888, 800, 480);
	}

	/** Opens the battle for a new profile in slot 1 with the given upgrades bought. */
	private GameActivity battle(String... upgrades) throws Exception
	{
		Host.mainMenu();
		Globals.profiles.create(0);
		Globals.profiles.select(0);
		for (String u : upgrades)
			Globals.profiles.getCurrent().doUpgrade(u, 1);
		// setup() runs the activity through create, start and resume; the surface still has to be
		// created by surface().
		controller = Robolectric.buildActivity(GameActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)).setup();
		game = controller.get();
		surface(game);
		return game;
	}

	private static void touch(Activity g, int action, int x, int y)
	{
		// Down and event times are 0 because only the action and position matter to the game.
		g.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void tap(Activity g, int x, int y)
	{
		touch(g, MotionEvent.ACTION_DOWN, x, y);
		touch(g, MotionEvent.ACTION_UP, x, y);
	}

	/** Advances the clock until the condition holds, at most maxMs. */
	private static boolean until(long maxMs, BooleanSupplier c) throws Exception
	{
		// Steps 50 ms at a time, so maxMs 5000 means at most 100 idles. The condition is checked
		// once more after the loop, so a condition that turns true on the last step still counts.
		for (long t = 0; t < maxMs && !c.getAsBoolean(); t += 50)
			Host.idle(50);
		return c.getAsBoolean();
	}

	/** The world's living objects of a kind, in the order they were added. */
	private static <T> List<T> objects(GameActivity g, final Class<T> cls)
	{
		final List<T> found = new ArrayList<T>();
		synchronized (holder(g))
		{
			// All three update kinds are OR-ed together, so static, dynamic and non-updating
			// objects are all visited. The visitor keeps instances of cls and answers true for
			// each object.
			g.getView().getGameWorld().iterateByObjects(GameWorld.UPDATE_STATIC | GameWorld.UPDATE_DYNAMIC
					| GameWorld.UPDATE_NONE, new GameWorld.IObjectVisitor()
			{
				public boolean process(GameObject o)
				{
					if (cls.isInstance(o))
						found.add(cls.cast(o));
					return true;
				}
			});
		}
		return found;
	}

	private static int bullets(GameActivity g, int side)
	{
		int n = 0;
		for (SimpleBullet b : objects(g, SimpleBullet.class))
			if (b.getSide() == side)
				n++;
		return n;
	}

	/** The enemies once there are at least n of them. */
	private static List<Enemy> enemies(final GameActivity g, final int n) throws Exception
	{
		// Whether n were reached is not checked here; callers assert on the list's size or use its
		// elements.
		until(5000, () -> objects(g, Enemy.class).size() >= n);
		return objects(g, Enemy.class);
	}

	/** OK on the tutorial the level opens with. */
	private static void closeTutorial(final GameActivity g) throws Exception
	{
		assertTrue(until(2000, () -> g.getTopWindow() instanceof Window_Tutorial));
		Host.click(g, R.id.btOk);
	}

	/** Closes the medal dialogs the results open with; true once the results show. */
	private static boolean results(final GameActivity g) throws Exception
	{
		// Waits until the game window leaves the top, then presses Next through every medal
		// dialog; false means something other than the results is showing.
		until(5000, () -> !(g.getTopWindow() instanceof Window_Game));
		while (g.getTopWindow() instanceof Window_Achievment)
			Host.click(g, R.id.btNext);
		return g.getTopWindow() instanceof Window_Aftermath;
	}

	/** True when the frame has the debug text's first line and the spawn area's bounds. */
	private static boolean debugShown(Canvas c)
	{
		if (c == null)
			return false;
		ShadowLegacyCanvas frame = (ShadowLegacyCanvas) shadowOf(c);
		boolean text = false, bounds = false;
		for (int i = 0; i < frame.getTextHistoryCount(); i++)
			text |= frame.getDrawnTextEvent(i).text.equals("level: #2 - level_02 (x1.0)");
		for (int i = 0; i < frame.getRectPaintHistoryCount(); i++)
			bounds |= frame.getDrawnRect(i).rect.equals(new RectF(240, 80, 800, 400));
		return text && bounds;
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void levelBuildsTheBaseAndPlaysItsWavesInTime() throws Exception
	{
		GameActivity g = battle("upg_base_turret1_damage", "upg_land_mines");
		GameView v = g.getView();
		assertNull(v.initError);
		assertEquals(1000, v.getGameWorld().getBase().getHp());
		// The three buildings come with the level. The turret, shield and five mines come only
		// with the two upgrades bought: the new-game test finds none of them.
		assertEquals(3, objects(g, BaseBuilding.class).size());
		assertEquals(1, objects(g, BaseTurret.class).size());
		assertEquals(1, objects(g, TurretShield.class).size());
		assertEquals(5, objects(g, LandMine.class).size());
		assertNotNull(v.getGameWorld().getFxLayer());

		// the tutorial at 0 s holds the level until OK
		assertTrue(until(2000, () -> g.getTopWindow() instanceof Window_Tutorial));
		assertTrue(g.isGamePaused());
		float t = v.getLevelPlayer().getLevelTime();
		Host.idle(3000);
		// A delta of 0 shows the level clock does not move at all while the tutorial holds the
		// game.
		assertEquals(t, v.getLevelPlayer().getLevelTime(), 0f);
		assertEquals(0, objects(g, Enemy.class).size());
		Host.click(g, R.id.btOk);
		assertTrue(g.getTopWindow() instanceof Window_Game);
		assertFalse(g.isGamePaused());
		assertTrue(((Window_Game) g.getTopWindow()).isMessageVisible());

		// the first wave at 2 s: two e_linear in a Line, in the middle of the spawn area
		List<Enemy> wave = enemies(g, 2);
		// Within half a second of the 2 s wave time, because the clock is advanced in 50 ms steps
		// and frames arrive every 16 ms.
		assertEquals(2.0f, v.getLevelPlayer().getLevelTime(), 0.5f);
		assertEquals(2, wave.size());
		assertEquals("e_linear", wave.get(0).getData().name);
		assertEquals(wave.get(0).getX(), wave.get(1).getX(), 0f);
		// The spawn area's middle is (80 + 400) / 2 = 240, and the Line puts the pair 64 px apart:
		// 240 - 32 = 208 and 240 + 32 = 272.
		assertEquals(208, wave.get(0).getY(), 1f);
		assertEquals(272, wave.get(1).getY(), 1f);
		float x = wave.get(0).getX();
		Host.idle(2500);
		// In 2.5 s the first enemy must have moved more than 60 px to the left, toward the base.
		assertTrue(wave.get(0).getX() < x - 60);
		assertTrue(bullets(g, GameWorld.SIDE_ENEMY) > 0);
		assertFalse(((Window_Game) g.getTopWindow()).isMessageVisible());
	}

	@Test
	public void turretAimsFiresWhileDownSwitchesAndKillsPay() throws Exception
	{
		MainMenuActivity m = Host.mainMenu();
		Host.click(m, R.id.btStart);
		Host.click(m, R.id.btNewGameP);
		final GameActivity g = game = (GameActivity) Host.follow(m, 3000);
		surface(g);
		// A fresh profile from the menu has no base turret or mines.
		assertEquals(0, objects(g, BaseTurret.class).size());
		assertEquals(0, objects(g, LandMine.class).size());
		closeTutorial(g);
		List<Enemy> wave = enemies(g, 2);
		List<PlayerTurret> turrets = objects(g, PlayerTurret.class);
		// Turrets come back in the order they were added: the gun, then the cannon.
		PlayerTurret gun = turrets.get(0), cannon = turrets.get(1);
		Profile p = Globals.profiles.getCurrent();
		int silver = p.getSilver();

		final Enemy e1 = wave.get(0);
		touch(g, MotionEvent.ACTION_DOWN, 400, (int) e1.getY());
		// Pressing on the field moves the gun to the finger's height.
		assertEquals(e1.getY(), gun.getY(), 1f);
		assertTrue(until(5000, () -> bullets(g, GameWorld.SIDE_PLAYER) > 0));
		assertTrue(until(5000, () -> e1.isDead()));
		assertEquals(1, GameWorld.globals.g_killCount);
		// The kill pays one silver.
		assertEquals(silver + 1, p.getSilver());
		touch(g, MotionEvent.ACTION_UP, 400, (int) e1.getY());
		Host.idle(2000);
		// Two seconds after the finger is lifted, no player bullets are left, so firing stops on
		// release.
		assertEquals(0, bullets(g, GameWorld.SIDE_PLAYER));

		// the second button switches to the cannon, which takes the gun's place
		tap(g, 652, 38);
		assertTrue(cannon.isVisible());
		assertFalse(gun.isVisible());
		// The cannon takes over the gun's height, so the aim is not lost on switching.
		assertEquals(gun.getY(), cannon.getY(), 0f);
		final Enemy e2 = wave.get(1);
		touch(g, MotionEvent.ACTION_DOWN, 400, (int) e2.getY());
		assertTrue(until(5000, () -> e2.isDead()));
		touch(g, MotionEvent.ACTION_UP, 400, (int) e2.getY());
		assertEquals(2, GameWorld.globals.g_killCount);
		assertEquals(silver + 2, p.getSilver());
		tap(g, 737, 38);
		assertTrue(gun.isVisible());
		assertFalse(cannon.isVisible());
	}

	@Test
	public void abilitiesSpendEnergyStartCooldownsAndALockedOneDoesNothing() throws Exception
	{
		GameActivity g = battle();
		closeTutorial(g);
		PlayerBase base = g.getView().getGameWorld().getBase();
		// 737,422 is the nuke button. On a profile that has not bought it, the tap costs no
		// energy.
		tap(g, 737, 422);
		assertEquals(100, base.getEnergy());

		// bought abilities are there from the next start of the level
		Profile p = Globals.profiles.getCurrent();
		p.doUpgrade("upg_nuke_damage", 1);
		p.doUpgrade("upg_shield_duration", 1);
		p.doUpgrade("upg_stun_duration", 1);
		tap(g, 38, 38);
		// The restart rebuilds the level with the upgrades bought above, so the new view needs its
		// surface again, and the base object is fetched anew.
		Host.click(g, R.id.btRestart);
		surface(g);
		base = g.getView().getGameWorld().getBase();
		closeTutorial(g);
		enemies(g, 2);
		// 13 s is enough for the second wave, so four enemies are on the field.
		Host.idle(13000);
		List<Enemy> es = enemies(g, 4);
		Enemy e1 = es.get(0), e2 = es.get(1);

		// stun: pressed on its button, applied where the finger is lifted
		touch(g, MotionEvent.ACTION_DOWN, 567, 422);
		touch(g, MotionEvent.ACTION_MOVE, (int) e1.getX(), (int) e1.getY());
		// Pressing and dragging cost nothing yet; the 20 energy are taken on release, 100 to 80.
		assertEquals(100, base.getEnergy());
		touch(g, MotionEvent.ACTION_UP, (int) e1.getX(), (int) e1.getY());
		assertEquals(80, base.getEnergy());
		assertNotNull(e1.getStunEffect());
		tap(g, 567, 422);
		// A second stun right away is refused by its cooldown, and the energy stays at 80.
		assertEquals(80, base.getEnergy());

		// AOE the same way
		touch(g, MotionEvent.ACTION_DOWN, 482, 422);
		touch(g, MotionEvent.ACTION_MOVE, (int) e2.getX(), (int) e2.getY());
		touch(g, MotionEvent.ACTION_UP, (int) e2.getX(), (int) e2.getY());
		// The AOE costs 20 more, 80 to 60, and kills the enemy under the pointer.
		assertEquals(60, base.getEnergy());
		assertFalse(e2.isAlive());

		// nuke on press, on every enemy
		tap(g, 737, 422);
		// The nuke costs 50, 60 to 10, and needs no target.
		assertEquals(10, base.getEnergy());
		for (Enemy e : es)
			assertFalse(e.isAlive());
		tap(g, 737, 422);
		assertEquals(10, base.getEnergy());

		// energy bought for gold
		int gold = p.getGold();
		// The energy purchase at 384,444 trades 1 gold for 50 energy, 10 to 60.
		tap(g, 384, 444);
		assertEquals(gold - 1, p.getGold());
		assertEquals(60, base.getEnergy());

		// defence on press, once its 15 s cooldown from the start has run out
		assertFalse(base.isInvulnerable());
		final PlayerBase b = base;
		// Tapped every 50 ms until it takes effect, because the test cannot tell exactly when the
		// cooldown ends. It costs 30, 60 to 30.
		assertTrue(until(5000, () -> {
			tap(g, 652, 422);
			return b.isInvulnerable();
		}));
		assertEquals(30, base.getEnergy());
	}

	@Test
	public void pauseMenuContinuesRestartsAndGoesHome() throws Exception
	{
		GameActivity g = battle();
		closeTutorial(g);
		enemies(g, 2);
		GameView v = g.getView();

		tap(g, 38, 38);
		assertTrue(g.getTopWindow() instanceof Window_GameMenu);
		assertTrue(g.isGamePaused());
		float t = v.getLevelPlayer().getLevelTime();
		Host.idle(500);
		// The level clock stays frozen while the pause menu is up.
		assertEquals(t, v.getLevelPlayer().getLevelTime(), 0f);
		Host.click(g, R.id.btPlay);
		assertTrue(g.getTopWindow() instanceof Window_Game);
		assertFalse(g.isGamePaused());

		// The back key opens the same menu.
		g.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(g.getTopWindow() instanceof Window_GameMenu);
		Host.click(g, R.id.btPlay);
		controller.pause();
		// The activity's pause brings the menu back, and after resume the game stays paused until
		// the player chooses.
		assertTrue(g.getTopWindow() instanceof Window_GameMenu);
		controller.resume();
		Host.idle(300);
		assertTrue(g.isGamePaused());

		Host.click(g, R.id.btRestart);
		// A restart builds a new GameView rather than resetting the old one.
		assertNotSame(v, g.getView());
		surface(g);
		// No enemies exist before the new tutorial is closed.
		assertEquals(0, objects(g, Enemy.class).size());
		closeTutorial(g);
		assertEquals(2, enemies(g, 2).size());

		tap(g, 38, 38);
		Profile p = Globals.profiles.getCurrent();
		p.changeSilver(1234);
		Host.click(g, R.id.btHome);
		assertTrue(g.isFinishing());
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		String saved = new String(Files.readAllBytes(
				RuntimeEnvironment.getApplication().getFileStreamPath(Profile.makeFileName(0)).toPath()));
		// Going home saves the profile: the file for slot 0 holds the silver value just set.
		assertTrue(saved.contains("<i__silver>" + p.getSilver() + "<"));
	}

	@Test
	public void winCountsUpAndContinuesOnceThenALossOffersRestartAndContinue() throws Exception
	{
		GameActivity g = battle();
		closeTutorial(g);
		Profile p = Globals.profiles.getCurrent();
		// The finger stays down while the loop aims, every 200 ms, at the leftmost enemy already
		// on screen (x below 780). It runs until the game window gives way or 120 s have passed.
		touch(g, MotionEvent.ACTION_DOWN, 400, 240);
		for (int t = 0; t < 120000 && g.getTopWindow() instanceof Window_Game; t += 200)
		{
			Enemy target = null;
			for (Enemy e : objects(g, Enemy.class))
				if (e.getX() < 780 && (target == null || e.getX() < target.getX()))
					target = e;
			if (target != null)
				touch(g, MotionEvent.ACTION_MOVE, 400, (int) target.getY());
			Host.idle(200);
		}
		touch(g, MotionEvent.ACTION_UP, 400, 240);
		assertTrue(results(g));
		LevelGlobals lg = GameWorld.globals;
		assertEquals(9, lg.g_killCount);
		assertEquals("9", text(g, R.id.txtKills));
		// Gold shows 0 at first because the results count up from zero.
		assertEquals("0", text(g, R.id.txtGold));
		assertEquals(1, p.getCurrentLevel());
		assertEquals(2, lg.g_goldBonus);
		assertEquals(150, lg.g_silverBonus);
		int gold = p.getGold(), silver = p.getSilver();
		int medals = 0;
		for (int id : new int[] {R.id.imgAchievment1, R.id.imgAchievment2, R.id.imgAchievment3, R.id.imgAchievment4})
			medals += g.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		assertTrue(medals > 0);
		// Four image slots exist, so at most four of the mission's achievements are shown.
		assertEquals(Math.min(4, lg.g_missionAchievments.size()), medals);

		// leaving the app on the results and coming back
		controller.pause();
		controller.resume();
		assertTrue(g.getTopWindow() instanceof Window_Aftermath);

		// the first tap counts up at once, the next one continues
		View win = g.findViewById(R.layout.game_aftermath_win);
		// The first click jumps the count-up to its end values. The bonus texts then include the
		// extra amounts in LevelGlobals, for example 2 + g_goldBonusAdd.
		win.performClick();
		Host.idle(5000);
		assertEquals("9", text(g, R.id.txtKills));
		assertEquals(Integer.toString(g.getView().getGameWorld().getBase().getHp()), text(g, R.id.txtBaseHealth));
		assertEquals(Integer.toString(2 + lg.g_goldBonusAdd), text(g, R.id.txtGold));
		assertEquals(Integer.toString(150 + lg.g_silverBonusAdd), text(g, R.id.txtSilver));
		win.performClick();
		Activity im = Host.follow(g, 3000);
		assertTrue(im instanceof IntermissionActivity);
		controller.pause().stop();
		assertEquals(1, p.getCurrentLevel());
		// Gold and silver were read after the results opened and do not change on continuing, so
		// the rewards were already in the profile by then.
		assertEquals(gold, p.getGold());
		assertEquals(silver, p.getSilver());

		// the next level, lost
		Host.click(im, R.id.btContinue);
		GameActivity g2 = game = (GameActivity) Host.follow(im, 3000);
		surface(g2);
		// The second level allows at most 3 enemies on screen at once.
		assertEquals(3, g2.getView().getLevelPlayer().getMaxVisibleLimit());
		closeTutorial(g2);
		PlayerBase base = g2.getView().getGameWorld().getBase();
		synchronized (holder(g2))
		{
			// Damage equal to the maximum HP destroys the base. The lock keeps the game thread
			// from updating the world meanwhile.
			base.applyDamage(base.getMaxHp());
		}
		assertTrue(results(g2));
		assertNotNull(g2.findViewById(R.layout.game_aftermath_lose));
		assertEquals(View.VISIBLE, g2.findViewById(R.id.btRestart).getVisibility());
		Host.click(g2, R.id.btContinue);
		assertTrue(Host.follow(g2, 3000) instanceof IntermissionActivity);
		assertEquals(1, p.getCurrentLevel());
		// Continuing after a loss keeps the level and the gold as they were.
		assertEquals(gold, p.getGold());
	}

	@Test
	public void debugMenusOnADebuggableInstall() throws Exception
	{
		MainMenuActivity m = Host.mainMenu();
		Application app = RuntimeEnvironment.getApplication();
		// Marks the installed package as debuggable; initSettings is called again so the game
		// reads the new flag.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		Globals.initSettings(app);

		// main menu: day shift, slow mode, level jump
		RoboMenu menu = new RoboMenu(m);
		assertTrue(m.onCreateOptionsMenu(menu));
		long today = TimeUtils.getToday();
		// Menu item 3 moves the day on by one, item 2 returns to today, item 4 toggles the speed
		// between 0.25 and 1, and item 101 jumps into a level.
		assertTrue(m.onOptionsItemSelected(menu.findItem(3)));
		assertEquals(TimeUtils.addDays(today, 1), TimeUtils.getToday());
		m.onOptionsItemSelected(menu.findItem(2));
		assertEquals(today, TimeUtils.getToday());
		m.onOptionsItemSelected(menu.findItem(4));
		assertEquals(0.25f, Globals.gameSpeedK, 0f);
		m.onOptionsItemSelected(menu.findItem(4));
		assertEquals(1f, Globals.gameSpeedK, 0f);
		assertTrue(m.onOptionsItemSelected(menu.findItem(101)));
		final GameActivity g = game = (GameActivity) Host.follow(m, 3000);
		Profile p = Globals.profiles.getCurrent();
		assertEquals(1, p.getCurrentLevel());
		surface(g);
		closeTutorial(g);

		// battle: debug text and bounds on the next frame, LOSE, then WIN
		menu = new RoboMenu(g);
		assertTrue(g.onCreateOptionsMenu(menu));
		assertEquals(4, menu.size());
		// Before items 4 and 5 are chosen, the last frame has neither the debug text nor the
		// bounds.
		assertFalse(debugShown(FrameSurface.frame));
		g.onOptionsItemSelected(menu.findItem(4));
		g.onOptionsItemSelected(menu.findItem(5));
		assertTrue(until(5000, () -> debugShown(FrameSurface.frame)));

		// Item 3 loses the level at once and item 2 wins it.
		g.onOptionsItemSelected(menu.findItem(3));
		assertTrue(results(g));
		assertNotNull(g.findViewById(R.layout.game_aftermath_lose));
		Host.click(g, R.id.btRestart);
		surface(g);
		closeTutorial(g);
		g.onOptionsItemSelected(menu.findItem(2));
		assertTrue(results(g));
		assertEquals(2, p.getCurrentLevel());
		g.findViewById(R.layout.game_aftermath_win).performClick();
		// The pause between the two clicks gives the first one time to end the count-up.
		Host.idle(300);
		g.findViewById(R.layout.game_aftermath_win).performClick();
		Activity im = Host.follow(g, 3000);

		// intermission: +silver, +gold, difficulty
		menu = new RoboMenu(im);
		assertTrue(im.onCreateOptionsMenu(menu));
		int silver = p.getSilver(), gold = p.getGold();
		// In the intermission, item 2 gives 10000 silver, item 3 gives 100 gold, and item 101 sets
		// the difficulty to hard.
		assertTrue(im.onOptionsItemSelected(menu.findItem(2)));
		assertTrue(im.onOptionsItemSelected(menu.findItem(3)));
		assertEquals(silver + 10000, p.getSilver());
		assertEquals(gold + 100, p.getGold());
		im.onOptionsItemSelected(menu.findItem(101));
		assertEquals("diff_hard", p.getDifficulty().name);
	}

	@Test
	public void winAtOnceKillsOnlyTheEnemiesNotYetKilledOrSpawned() throws Exception
	{
		GameActivity g = battle();
		closeTutorial(g);
		enemies(g, 2);
		GameView v = g.getView();
		v.instantWin();
		assertEquals(0, v.getLevelPlayer().getEnemiesLeft());
		assertTrue(results(g));
		// The two enemies already on the field and those not yet spawned add up to the level's
		// maximum, so no kill is counted twice.
		assertEquals(v.getLevelPlayer().getEnemiesMax(), GameWorld.globals.g_killCount);
	}

	@Test
	public void aMineAndTheStunReachAnEnemyWhoseCircleOverlapsTheirsNearTheEdge() throws Exception
	{
		GameActivity g = battle("upg_stun_duration");
		closeTutorial(g);
		List<Enemy> wave = enemies(g, 2);
		Enemy e1 = wave.get(0), e2 = wave.get(1);
		LandMine mine = new LandMine((MineFieldData) GameData.getData("mine_field", 9), 40);
		synchronized (holder(g))
		{
			// the mine's centre is outside the enemy's box, 5 px nearer than the summed radii
			float d = mine.getColAttackerRadius() + e1.getColReceiverRadius() - 5;
			// The mine is placed straight above the enemy, so only the vertical distance d counts
			// against the summed radii.
			mine.setPosition(e1.getX(), e1.getY() - d, true);
			g.getView().getGameWorld().addObject(mine);
		}
		assertTrue(until(5000, () -> mine.isDead()));

		// the stun, once off its 8 s first cooldown on the game's own clock, with its pointer 2 px
		// nearer than the summed radii
		assertTrue(until(10000, () -> {
			synchronized (holder(g))
			{
				// 9 s leaves a margin past the 8 s first cooldown. The level clock is read under
				// the lock because the game thread writes it.
				return g.getView().getLevelPlayer().getLevelTime() > 9f;
			}
		}));
		synchronized (holder(g))
		{
			touch(g, MotionEvent.ACTION_DOWN, 567, 422);
			// Half the pointer's width plus half the enemy's, less 2, puts the pointer's centre
			// just inside the reach, outside the enemy's box.
			float d = 0.5f * objects(g, TargetPointer.class).get(0).getWidth() + 0.5f * e2.getWidth() - 2;
			touch(g, MotionEvent.ACTION_MOVE, (int) e2.getX(), (int) (e2.getY() + d));
			touch(g, MotionEvent.ACTION_UP, (int) e2.getX(), (int) (e2.getY() + d));
		}
		assertNotNull(e2.getStunEffect());
	}

	@Test
	public void baseEnergyRefillStopsAtMaxAndABaseWithoutBuildingsOutlastsItsDefence() throws Exception
	{
		GameActivity g = battle("upg_base_energy", "upg_base_energy_restore");
		closeTutorial(g);
		PlayerBase base = g.getView().getGameWorld().getBase();
		synchronized (holder(g))
		{
			// a long frame: three restore intervals pass one point below the maximum
			base.spentEnergy(1);
			// One 3 s update covers three restore intervals, yet energy ends at the maximum, not
			// above it.
			base.update(3f);
			assertEquals(base.getMaxEnergy(), base.getEnergy());

			PlayerBase bare = new PlayerBase(g.getView().getGameWorld(), base.getData());
			bare.setInvulnerable(1f);
			// A base built without buildings still loses its 1 s invulnerability after a 2 s
			// update.
			bare.update(2f);
			assertFalse(bare.isInvulnerable());
		}
	}

	@Test
	public void aGunShadowWithoutAGunViewIsDrawn() throws Exception
	{
		GameActivity g = battle();
		WeaponData data = new WeaponData();
		data.shadow = new DrawableId("enemy_turret_shadow");
		EnemyData enemy = (EnemyData) GameData.getData("e_linear", 3);
		// The null gun view is the case under test. The enemy's weapon data only supplies the shot
		// data this Weapon needs.
		Weapon gun = new Weapon(data, enemy.weapons[0].getData(), objects(g, PlayerTurret.class).get(0), null, false);
		Canvas c = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		gun.draw(c, 2, null);
		// The canvas description lists the drawn bitmaps by name, so the shadow's drawable must
		// appear.
		assertTrue(((ShadowLegacyCanvas) shadowOf(c)).getDescription().contains("enemy_turret_shadow"));
	}

	/** A bare HUD window that keeps the controls added to it. */
	private static class Hud extends Window
	{
		/**
		 * Kept in order of addition, so tests can pick out controls that other controls add for
		 * themselves.
		 */
		final List<Control> added = new ArrayList<Control>();

		@Override
		public void addControl(Control c)
		{
			added.add(c);
			super.addControl(c);
		}

		public void onCreate()
		{
		}

		public void onDestroy()
		{
		}

		public void onShow()
		{
		}

		public void onHide()
		{
		}

		public boolean onBackButton()
		{
			return false;
		}
	}

	/** A touch with fingers given as id and x pairs, all at y 240. */
	private static MotionEvent fingers(int action, int... idAndX)
	{
		// Pairs give one finger each: (0, 100, 1, 300) makes fingers 0 and 1 at x 100 and 300.
		int n = idAndX.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++)
		{
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = idAndX[2 * i];
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = idAndX[2 * i + 1];
			c[i].y = 240;
		}
		// The arguments after the coordinates are meta state 0, button state 0, x and y precision
		// 1, and device, edge flags, source and flags 0.
		return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void flyingNumberRisesAtItsSpeedAndABarFillsFromItsMinimum() throws Exception
	{
		Host.mainMenu();
		Hud hud = new Hud();

		// "-cost" as the energy purchase spawns it: up at 20 px a second, at 60 frames a second
		FlyingNumbers numbers = new FlyingNumbers(hud);
		numbers.spawn("-1", 0xFFFFFF00, 18, com.calrovik.fantasyDefender.ui.TextView.ShadowType.Text,
				new Point(100, 200), new PointF(0, -1f), 20);
		Control number = hud.added.get(0);
		for (int i = 0; i < 30; i++)
			numbers.update(1 / 60f);
		// 30 frames of 1/60 s are 0.5 s, so 20 px/s gives 10 px: y goes from 200 to 190.
		assertEquals(190, number.getPosition().y, 1);

		// 200 in 100..300 fills half the bar; the track rides on the fill's end
		ProgressBar bar = new ProgressBar(false, ProgressBar.ColorStyle.Red);
		bar.setSizeUnscaled(200, 10);
		bar.setTrackImage(Globals.resources.getDrawable(R.drawable.icon_ui_tank));
		hud.addControl(bar);
		bar.setMinMax(100, 300, 200);
		bar.update(0);
		// Index 0 is the number and index 1 the bar; the track is the control the bar adds itself.
		Control track = hud.added.get(2);
		// 200 lies halfway in 100..300, and half of the 200 px bar is 100, so the track's centre
		// sits at x 100.
		assertEquals(100, track.getPosition().x + track.getSize().x / 2);
	}

	@Test
	public void aControlWithNoSizeYetDrawsNothingAndNoCrash() throws Exception
	{
		Host.mainMenu();
		Hud hud = new Hud();
		hud.addControl(new com.calrovik.fantasyDefender.ui.TextView(18, 0xFFFFFFFF,
				com.calrovik.fantasyDefender.ui.TextView.ShadowType.Text, ""));
		Canvas c = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		// The canvas description before drawing is the baseline; an empty label with no size must
		// leave it unchanged.
		String blank = ((ShadowLegacyCanvas) shadowOf(c)).getDescription();
		hud.onDraw(c);
		assertEquals(blank, ((ShadowLegacyCanvas) shadowOf(c)).getDescription());
	}

	@Test
	public void theSecondFingerKeepsItsTouchesAfterTheFirstLifts() throws Exception
	{
		Host.mainMenu();
		final List<String> got = new ArrayList<String>();
		Hud hud = new Hud();
		hud.addControl(new Control()
		{
			@Override
			public boolean onTouchMove(int x, int y, int pointerId)
			{
				got.add("move " + pointerId + " at " + x);
				return true;
			}

			@Override
			public boolean onTouchRelease(int x, int y, int pointerId)
			{
				got.add("up " + pointerId + " at " + x);
				return true;
			}
		}.setSizeUnscaled(800, 480));

		hud.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, 0, 100));
		// The index bits say the pointer at index 1, finger 1, went down.
		hud.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 100, 1, 300));
		// With no index bits, the pointer at index 0 lifts, which is finger 0 at 100.
		hud.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, 0, 100, 1, 300));
		hud.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 1, 320));
		hud.onTouchEvent(fingers(MotionEvent.ACTION_UP, 1, 340));
		// The lone finger that remains keeps its id 1 for its move and release; finger 0's press
		// is not recorded because the control only logs moves and releases.
		assertEquals(Arrays.asList("up 0 at 100", "move 1 at 320", "up 1 at 340"), got);
	}

	@Test
	public void levelWithoutRewardLoadsAndPlays() throws Exception
	{
		// a debug build reads the level from external storage: the first level, without its reward
		Host.mainMenu();
		File level = new File(Environment.getExternalStorageDirectory() + Globals.externalFolder, "level_01.xml");
		level.getParentFile().mkdirs();
		String xml = new String(Files.readAllBytes(new File("src/main/res/raw/level_01.xml").toPath()));
		// (?s) lets . cross line ends, and the lazy .*? stops at the first closing tag, so only
		// the reward element is removed.
		Files.write(level.toPath(), xml.replaceAll("(?s)<reward .*?</reward>", "").getBytes());
		boolean available = Globals.externalStorageAvailable, writeable = Globals.externalStorageWriteable;
		// These flags make the level come from external storage. They are restored in finally so
		// later tests read the level from resources.
		Globals.isDebugBuild = Globals.externalStorageAvailable = Globals.externalStorageWriteable = true;
		try
		{
			GameActivity g = battle();
			assertNull(g.getView().initError);
			assertNull(g.getView().getLevelPlayer().getReward());
			// the HUD's world-initialized handler ran through
			for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("EventDispatcher"))
				assertFalse(l.msg, l.msg.contains("_onWorldInitalized"));
			closeTutorial(g);
			assertEquals(2, enemies(g, 2).size());
		}
		finally
		{
			Globals.isDebugBuild = false;
			Globals.externalStorageAvailable = available;
			Globals.externalStorageWriteable = writeable;
			level.delete();
		}
	}

	/** An event handler that counts its calls and runs a step on each. */
	public static class Listener
	{
		/**
		 * The dispatcher is given the method name "on", which takes the Event.
		 */
		int calls;
		Runnable then;

		void on(Event e)
		{
			calls++;
			if (then != null)
				then.run();
		}
	}

	@Test
	public void aHandlerMayAddAnotherForItsEventDuringTheDispatch()
	{
		final EventDispatcher events = new EventDispatcher();
		final Listener a = new Listener(), b = new Listener();
		a.then = () -> events.addHandler(3, b, "on");
		events.addHandler(3, a, "on");
		events.dispatchEvent(null, 3);
		events.dispatchEvent(null, 3);
		assertEquals(2, a.calls);
		// b, added while event 3 was being dispatched, misses that dispatch and is called on the
		// next, so a has 2 calls and b has 1.
		assertEquals(1, b.calls);
	}

	@Test
	public void aHandlerRemovedDuringADispatchMayRegisterAgainAtOnce()
	{
		final EventDispatcher events = new EventDispatcher();
		final Listener a = new Listener();
		a.then = () ->
		{
			a.then = null;
			events.removeHandler(3, a, "on");
			events.addHandler(3, a, "on");
		};
		events.addHandler(3, a, "on");
		events.dispatchEvent(null, 3);
		events.dispatchEvent(null, 3);
		// Removed and added again inside its own call, a is still called exactly once in each
		// dispatch.
		assertEquals(2, a.calls);
	}

	@Test
	public void aHandlerThatRemovesItselfAndFailsLeavesTheOthersCalled()
	{
		final EventDispatcher events = new EventDispatcher();
		final Listener a = new Listener(), b = new Listener();
		a.then = () ->
		{
			events.clearHandlersFor(a);
			throw new IllegalStateException("failed");
		};
		events.addHandler(3, a, "on");
		events.addHandler(3, b, "on");
		// If dispatchEvent passed a's exception on, this test would fail here; b must still be
		// called once.
		events.dispatchEvent(null, 3);
		assertEquals(1, b.calls);
	}

	@Test
	public void handlersRemovedDuringADispatchOrForTheirObjectLetItGo() throws Exception
	{
		final EventDispatcher events = new EventDispatcher();
		Listener a = new Listener(), b = new Listener();
		events.addHandler(3, a, "on", false);
		events.addHandler(100, b, "on", false);
		// b clears every handler of event 100 while that event is being dispatched.
		b.then = () -> events.clearHandlersFor(100);
		events.dispatchEvent(null, 100);
		events.clearHandlersFor(a);
		WeakReference<Listener> goneA = new WeakReference<Listener>(a), goneB = new WeakReference<Listener>(b);
		a = b = null;
		// Up to 20 collections with short pauses. Both listeners must then be gone, so the
		// dispatcher keeps no strong reference to a removed handler's object.
		for (int i = 0; i < 20 && (goneA.get() != null || goneB.get() != null); i++)
		{
			System.gc();
			Thread.sleep(10);
		}
		assertNull(goneA.get());
		assertNull(goneB.get());
	}

	@Test
	public void aBitmapAtAnotherScaleIsCachedApart() throws Exception
	{
		Host.mainMenu();
		DrawableId crate = new DrawableId("crate_big");
		Bitmap whole = Globals.bitmaps.getBitmap(crate, 1f);
		Bitmap larger = Globals.bitmaps.getBitmap(crate, 1.064f);
		// The bitmap at scale 1.064 is a separate one, with width (int)(whole width x 1.064).
		assertEquals((int) (whole.getWidth() * 1.064f), larger.getWidth());
		// Asking again at scale 1 returns the same cached instance.
		assertSame(whole, Globals.bitmaps.getBitmap(crate, 1f));
	}
}
