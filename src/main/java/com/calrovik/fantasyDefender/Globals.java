/*
 * Central static state for the game: system handles, resource pools, the profile manager and the
 * event dispatcher, plus shared helpers for randomness, file I/O, localization and network checks.
 * Start-up runs in order: initSettings fills settings and isDebugBuild, then init (called with a
 * loading listener) builds each pool in a fixed order, and deinit saves the current profile and
 * clears the pools so a later init rebuilds them. isDebugBuild and the external-storage flags
 * decide whether file reads, writes and deletes go to a folder on external storage or to
 * app-private files.
 */
package com.calrovik.fantasyDefender;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.render.RenderGlobals;
import com.calrovik.fantasyDefender.serialization.ObjectReader;
import com.calrovik.fantasyDefender.utils.EventDispatcher;
import com.calrovik.fantasyDefender.world.BitmapList;
import com.calrovik.fantasyDefender.world.Sounds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.AbstractCollection;
import java.util.Random;

public final class Globals
{
	/**
	 * One shared generator behind every random helper below.
	 */
	public static final Random		random					= new Random();

	// =========== APP, Global Settings ===========
	public static final StoreType	storeType				= StoreType.GooglePlay;

	// ========== system resources ==============
	public static Context			context					= null;
	public static Resources			resources				= null;

	public static boolean			externalStorageAvailable	= false;
	public static boolean			externalStorageWriteable	= false;
	/**
	 * Appended directly to the external storage path, so it starts and ends with '/' and the file
	 * name is added right after it.
	 */
	public static String			externalFolder			= "/Android/data/com.calrovik.fantasyDefender/files/";

	// =========== data, profiles, ets ==========
	public static String			initError				= null;
	public static boolean			isInitalized			= false;
	/**
	 * Set only by initSettings, from the package's FLAG_DEBUGGABLE flag; it gates the
	 * external-file routing and the XML override lookup.
	 */
	public static boolean			isDebugBuild			= false;
	public static float				gameSpeedK				= 1.0f;

	public static final String		adMobId					="YOUR_ADMOB_PUBLISHER_ID";

	// =========== user settings ===========
	public static AppSettings		settings				= null;

	// ============ resource pools ==============
	public static Fonts				fonts					= null;
	public static BitmapList		bitmaps					= null;

	// =========== profile manager =============
	public static ProfileManager	profiles				= null;

	// ========== system API ==============
	public static EventDispatcher	events					= null;

	// ========= common render routines ==========
	public static RenderGlobals		render					= null;

	// ========= Localized text ==========
	public static String			lastLocError			= null;

	// ========= Event types ==========
	public static final int			EVENT_VIEW_CREATED					= 1;
	public static final int			EVENT_WORLD_CREATED					= 2;
	public static final int			EVENT_WORLD_INITIALIZED				= 3;
	public static final int			EVENT_BASE_HP_CHANGED				= 100;
	public static final int			EVENT_BASE_ENERGY_CHANGED			= 101;
	public static final int			EVENT_ENEMY_KILLED					= 200;
	public static final int			EVENT_ABILITY_USED					= 201;
	public static final int			EVENT_LEVEL_FAILED					= 404;
	public static final int			EVENT_LEVEL_COMPLETED				= 505;

	public enum StoreType
	{
		GooglePlay,
		GoogleGetJar,
		Amazon
	}

	/**
	 * Must run before init, because init reads Globals.settings for the sound flags; if settings
	 * is still null, init fails inside its try block and records initError.
	 */
	public static void initSettings(Context ctx_)
	{
		settings = new AppSettings(ctx_);

		try
		{
			PackageManager pm = ctx_.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(ctx_.getPackageName(), 0);
			int flags = pInfo.applicationInfo.flags;

			// FLAG_DEBUGGABLE is set in the manifest-derived flags of debuggable builds, so a
			// release package leaves this false.
			isDebugBuild = ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			isDebugBuild = false;
		}
		if (isDebugBuild)
		{
			Log.i("Globals", "DEBUG build detected!");
		}
	}

	public static void init(Context ctx_, ILoadingListener progress_)
	{
		// A second call does nothing but log, so repeated loading-screen starts reuse the pools
		// already built.
		if (isInitalized)
		{
			Log.i("Globals", "******************************");
			Log.i("Globals", "* Globals already initialized...");
			Log.i("Globals", "******************************");
		}
		else
		{
			Log.i("Globals", "******************************");
			Log.i("Globals", "* Globals creating...");
			Log.i("Globals", "******************************");

			context = ctx_;
			initError = null;

			// Splits this stage into seven equal shares of the listener's current range (100/7 ≈
			// 14.3 points under the root). Six oneStep calls follow, and the pop after the try
			// block fills any share left, even after an exception.
			progress_.push(7);
			try
			{
				resources = ctx_.getResources();
				events = new EventDispatcher();

				String state = Environment.getExternalStorageState();

				// MEDIA_MOUNTED gives read and write access; MEDIA_MOUNTED_READ_ONLY marks the
				// storage available but not writeable; any other state disables both.
				if (Environment.MEDIA_MOUNTED.equals(state))
				{
					externalStorageAvailable = externalStorageWriteable = true;
				}
				else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
				{
					externalStorageAvailable = true;
					externalStorageWriteable = false;
				}
				else
				{
					externalStorageAvailable = externalStorageWriteable = false;
				}
				Log.i("Globals", "External storage: avalible=" + externalStorageAvailable + " writeable=" + externalStorageWriteable);

				File fe = Environment.getExternalStorageDirectory();
				if (fe != null)
				{
					Log.i("Globals", "External storage: dir=" + fe.getAbsolutePath());
				}
				File fi = ctx_.getDir("files", Context.MODE_PRIVATE);
				if (fi != null)
				{
					Log.i("Globals", "Internal storage: dir=" + fi.getAbsolutePath());
				}
				progress_.oneStep();

				fonts = new Fonts();
				progress_.oneStep();

				final boolean soundsEnabled = Globals.settings.isSoundsEnabled();
				final boolean musicEnabled = Globals.settings.isMusicEnabled();
				Sounds.init(soundsEnabled, musicEnabled);
				progress_.oneStep();

				GameData.init(ctx_.getPackageName(), progress_);

				bitmaps = new BitmapList();
				final WindowManager wm = (WindowManager) ctx_.getSystemService(Context.WINDOW_SERVICE);
				final Display display = wm.getDefaultDisplay();
				// Bitmaps are prepared for the default display's pixel size.
				bitmaps.init(display.getWidth(), display.getHeight());
				progress_.oneStep();

				profiles = new ProfileManager();
				profiles.load();
				progress_.oneStep();

				render = new RenderGlobals();
				progress_.oneStep();

				// Set only after every step succeeded; on an exception it stays false and
				// initError holds the exception's class name, message and top stack frame.
				isInitalized = true;

				Log.i("Globals", "******************************");
				Log.i("Globals", "* Globals created OK");
				Log.i("Globals", "******************************");
			}
			catch (final Exception e)
			{
				Log.e("Globals", "Resource load error: " + e.getClass().getSimpleName() + ": msg=" + e.getMessage() + "\n" + e.getStackTrace()[0].toString());
				e.printStackTrace();

				initError = e.getClass().getSimpleName() + ": msg=" + e.getMessage() + "\n" + e.getStackTrace()[0].toString();

				Log.e("Globals", "******************************");
				Log.e("Globals", "* Globals create ERROR");
				Log.e("Globals", "******************************");
			}
			progress_.pop();
		}
	}

	public static void deinit()
	{
		Log.i("Globals", "******************************");
		Log.i("Globals", "* Globals deinit...");
		Log.i("Globals", "******************************");

		// Cleared first so the next init rebuilds everything. settings and isDebugBuild are kept,
		// so initSettings need not run again.
		isInitalized = false;

		Sounds.deinit();
		GameData.deinit();

		if (bitmaps != null)
		{
			bitmaps.deinit();
		}
		if (profiles != null)
		{
			// The current profile is saved before profiles is nulled below.
			profiles.saveCurrent();
		}
		context = null;
		resources = null;
		bitmaps = null;
		profiles = null;
		fonts = null;
		events = null;
		render = null;

		Log.i("Globals", "******************************");
		Log.i("Globals", "* Globals deinit OK");
		Log.i("Globals", "******************************");
	}

	/**
	 * Both bounds are inclusive: randomInt(3, 5) gives n = 3, nextInt(3) yields 0..2, and the
	 * result is 3..5. When max_ is below min_, n is zero or negative and nextInt throws
	 * IllegalArgumentException.
	 */
	public static final int randomInt(int min_, int max_)
	{
		final int n = max_ - min_ + 1;
		int i = random.nextInt(n);

		return min_ + i;
	}

	/**
	 * Returns -1 for a null or empty array, otherwise an index in 0..length-1.
	 */
	public static final <T> int randomIndex(T[] array_)
	{
		int result = -1;

		if ((array_ != null) && (array_.length != 0))
		{
			result = random.nextInt(array_.length);
		}
		return result;
	}

	public static final <T extends AbstractCollection<T>> int randomIndex(T array_)
	{
		int result = -1;

		if ((array_ != null) && (array_.size() != 0))
		{
			result = random.nextInt(array_.size());
		}
		return result;
	}

	/**
	 * Picks one of 101 evenly spaced values, both ends included: randomFloat(0, 2) returns 0,
	 * 0.02, 0.04 … 2.0.
	 */
	public static final float randomFloat(float min_, float max_)
	{
		final int intmax = 100;
		final float k = 1f / intmax;
		final float n = max_ - min_;
		float f = (random.nextInt(intmax + 1)) * k;

		return min_ + f * n;
	}

	/**
	 * Opens <external dir>/Android/data/com.calrovik.fantasyDefender/files/<name> only in a debug
	 * build with writeable external storage, otherwise the app-private file. Returns null when the
	 * file cannot be opened; mustExits only controls whether that is logged. The caller closes the
	 * stream.
	 */
	public static InputStream readExternalFile(String filename_, boolean mustExits)
	{
		InputStream is = null;

		if (externalStorageAvailable && externalStorageWriteable && isDebugBuild)
		{
			try
			{
				final File fd = Environment.getExternalStorageDirectory();

				if (fd == null)
				{
					throw new Exception("getExternalStorageDirectory is NULL");
				}
				File f = new File(fd.getPath() + externalFolder + filename_);

				is = new FileInputStream(f.getPath());
			}
			catch (Exception e)
			{
				if (mustExits)
				{
					Log.e("Globals", "Cannot open file for read '" + filename_ + "': " + e.getMessage(), e);
				}
			}
		}
		else
		{
			try
			{
				is = context.openFileInput(filename_);
			}
			catch (final FileNotFoundException e)
			{
				if (mustExits)
				{
					Log.e("Globals", "Cannot open file for read '" + filename_ + "': " + e.getMessage(), e);
				}
			}
		}
		return is;
	}

	/**
	 * Same routing as readExternalFile. The stream overwrites any existing file, and null is
	 * returned when it cannot be opened.
	 */
	public static OutputStream writeExternalFile(String filename_)
	{
		OutputStream os = null;

		if (externalStorageAvailable && externalStorageWriteable && isDebugBuild)
		{
			try
			{
				final File fd = Environment.getExternalStorageDirectory();
				if (fd == null)
				{
					throw new Exception("getExternalStorageDirectory is NULL");
				}
				File f1 = new File(fd.getPath() + externalFolder);
				// The folder is created first, because FileOutputStream cannot create missing
				// parent directories.
				f1.mkdirs();

				File f = new File(fd.getPath() + externalFolder + filename_);

				os = new FileOutputStream(f.getPath(), false);
			}
			catch (final Exception e)
			{
				Log.e("Globals", "Cannot open EXTERNAL file for write '" + filename_ + "': " + e.getMessage(), e);
			}
		}
		else
		{
			try
			{
				os = context.openFileOutput(filename_, Context.MODE_PRIVATE);
			}
			catch (final FileNotFoundException e)
			{
				Log.e("Globals", "Cannot open file for write '" + filename_ + "': " + e.getMessage(), e);
			}
		}
		return os;
	}

	/**
	 * In a debug build the "<name>.xml" file is tried first, quietly if it is missing. Without
	 * writeable external storage that lookup reads the app-private file of the same name.
	 * Otherwise the raw APK resource named fileNoExt_ is used.
	 */
	public static Object readXMLFile(String fileNoExt_, ObjectReader reader_) throws Exception
	{
		InputStream is = null;
		Object result = null;

		if (isDebugBuild)
		{
			is = readExternalFile(fileNoExt_ + ".xml", false);
		}
		if (is == null)
		{
			int resID = resources.getIdentifier(fileNoExt_, "raw", context.getPackageName());

			// getIdentifier returns 0 when no raw resource has that name, which leads to the
			// exception below.
			if (resID > 0)
			{
				is = resources.openRawResource(resID);
				Log.i("Globals", "Loading '" + fileNoExt_ + "' from APK resources");
			}
			else
			{
				throw new Exception("Cannot find file or resource '" + fileNoExt_ + "'");
			}
		}
		else
		{
			Log.i("Globals", "Loading '" + fileNoExt_ + "' from EXTERNAL file");
		}
		try
		{
			result = reader_.read(is, fileNoExt_);
		}
		finally
		{
			// The stream is closed even if the reader throws.
			is.close();
		}
		return result;
	}

	/**
	 * Uses the same routing as the read and write helpers. A missing private file makes deleteFile
	 * return false, which is logged.
	 */
	public static void deleteExternalFile(String filename_)
	{
		if (externalStorageAvailable && externalStorageWriteable && isDebugBuild)
		{
			try
			{
				final File fd = Environment.getExternalStorageDirectory();
				if (fd == null)
				{
					throw new Exception("getExternalStorageDirectory is NULL");
				}
				File f = new File(fd.getPath() + externalFolder + filename_);

				if (f.exists())
				{
					f.delete();
				}
			}
			catch (Exception e)
			{
				Log.e("Globals", "Cannot delete EXTERNAL file '" + filename_ + "'", e);
			}
		}
		else
		{
			if (!context.deleteFile(filename_))
			{
				Log.e("Globals", "Cannot delete file '" + filename_ + "'");
			}
		}
	}

	/**
	 * Keys look like "#title": the '#' is stripped and "title" is looked up as a string resource.
	 * On any failure the input comes back unchanged and lastLocError records why, so callers can
	 * show raw text.
	 */
	public static String localize(String key_)
	{
		if ((key_ != null) && (key_.length() >= 2) && (key_.charAt(0) == '#'))
		{
			try
			{
				int r = resources.getIdentifier(key_.substring(1), "string", GameData.getPackageName());
				// An unknown name makes getIdentifier return 0, getString then throws
				// Resources.NotFoundException, and the catch below keeps the original key.
				key_ = resources.getString(r);
			}
			catch (Exception e)
			{
				lastLocError = "Localized string not found: '" + key_ + "'";
				Log.e("Globals", lastLocError);
			}
		}
		else
		{
			// A non-key input is returned as is (null becomes ""), but it is still logged as an
			// error.
			if (key_ == null)
			{
				key_ = "";
			}
			lastLocError = "Localization key expected (non-zero string with #): '" + key_ + "'";
			Log.e("Globals", lastLocError);
		}
		return key_;
	}

	/**
	 * Same lookup as localize, but every failure throws, with the lookup exception kept as the
	 * cause.
	 */
	public static String localizeEx(String key_) throws Exception
	{
		String result = null;

		if ((key_ != null) && (key_.length() >= 2) && (key_.charAt(0) == '#'))
		{
			try
			{
				int r = resources.getIdentifier(key_.substring(1), "string", GameData.getPackageName());
				result = resources.getString(r);
			}
			catch (Exception e)
			{
				throw new Exception("Localized string not found: '" + key_ + "'", e);
			}
		}
		else
		{
			if (key_ == null)
			{
				key_ = "";
			}
			throw new Exception("Localization key expected (non-zero string with #): '" + key_ + "'");
		}
		return result;
	}

	private static boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// Only checks that an active network info object exists.
		return activeNetworkInfo != null;
	}

	/**
	 * Returns true only when an active network exists. Otherwise it shows a short toast when
	 * showError_ is set.
	 */
	public static boolean checkInternetConnection(boolean showError_)
	{
		boolean result = false;

		if (!Globals.isNetworkAvailable())
		{
			if (showError_)
			{
				Toast.makeText(context, R.string.dlg_NoInternetConnection, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			result = true;
		}
		return result;
	}
}
