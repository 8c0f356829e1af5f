/*
 * Caches decoded bitmaps keyed by resource id and requested scale, resizing them to the screen
 * size passed to init against an 800x480 baseline. getBitmap checks the cache, then in debug
 * builds tries a PNG file named after the drawable, then the packaged resource, and scales the
 * result unless scale is 0 or no resizing is needed. makeSnapshot and restoreSnapshot bracket a
 * set of loads so they can be dropped together later. The static scale and screen fields are reset
 * by the constructor and filled by init, so init must run before scaled bitmaps are requested.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.gameData.DrawableId;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class BitmapList {
	public static final Point DEFAULT_RESOLUTION = new Point(800, 480);
	
	/**
	 * Ratio of the real screen to DEFAULT_RESOLUTION on each axis, e.g. a 1280x720 screen gives
	 * (1.6, 1.5).
	 */
	public static PointF g_resScale = new PointF(1f, 1f);
	public static Point g_screenSize = new Point(0, 0);
	
	/**
	 * Records one key added while a snapshot is open, and whether restoreSnapshot may recycle its
	 * bitmap.
	 */
	private static class BitmapInfo {
		public long id;
		public Boolean canDelete;
	}

	/**
	 * True when the screen differs from the baseline, so even scale-1 bitmaps must be resized.
	 */
	private static boolean _resScaled = false;
	
	private HashMap<Long, Bitmap> _bitmaps = new HashMap<Long, Bitmap>();
	/**
	 * Non-null only between makeSnapshot and restoreSnapshot; collects every key cached in that
	 * span.
	 */
	private ArrayList<BitmapInfo> _newBitmaps = null;
	/**
	 * Ids handed to drawables loaded from external files count down from -1, so they cannot clash
	 * with positive resource ids.
	 */
	private int _nextLoadedId = -1;

	public BitmapList() {
		_resScaled = false;
		g_resScale = new PointF(1f, 1f);
		g_screenSize = new Point(0, 0);
	}

	/**
	 * Resource id goes in the high 32 bits and the scale in thousandths in the low bits, e.g.
	 * scale 1f adds 1000 and scale 0f adds 0, so each id and scale pair caches separately.
	 */
	private long _makeKey(int resId, float scale) {
		return (((long)resId) << 32) + (int)(scale * 1000);
	}

	/**
	 * Width and height are swapped if needed so that x is always the longer side, treating the
	 * screen as landscape.
	 */
	public void init(int width, int height) {
		if(width > height) {
			g_screenSize.x = width;
			g_screenSize.y = height;
		}
		else {
			g_screenSize.x = height;
			g_screenSize.y = width;
		}

		g_resScale.x = (float)g_screenSize.x / (float)DEFAULT_RESOLUTION.x;
		g_resScale.y = (float)g_screenSize.y / (float)DEFAULT_RESOLUTION.y;

		_resScaled = (g_screenSize.x != DEFAULT_RESOLUTION.x) || (g_screenSize.y != DEFAULT_RESOLUTION.y);

		Log.i("BitmapList", "g_screenSize=(" + g_screenSize.x + ", " + g_screenSize.y + ") g_resScale=(" + g_resScale.x + ", " + g_resScale.y + ")");
	}

	public void deinit() {
		_bitmaps = null;
	}

	/**
	 * Returns null for a non-positive id, so ids assigned to externally loaded drawables never
	 * reach the resource decoder.
	 */
	private Bitmap _getBitmapFromRes(String name, int resourceId, boolean noScale) {
		Bitmap bmp = null;

		if(resourceId > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			if(noScale)
				options.inScaled = false;
			
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			try {
				bmp = BitmapFactory.decodeResource(Globals.resources, resourceId, options);
			}
			catch(Exception e) {
				Log.e("BitmapList", "Error creating bitmap from res '" + name + "': ", e);
			}

			if(bmp == null)
				Log.e("BitmapList", "Error creating bitmap from APK '" + name + "'");
			else
				Log.i("BitmapList", "Loaded bitmap from APK: '" + name + "'");
		}

		return bmp;
	}
	
	private Bitmap _getBitmapFromExternal(String name, int resourceId, boolean noScale) {
		Bitmap bitmap = null;
		InputStream ims = null;

		// External files are only read in debug builds; otherwise this returns null and the caller
		// uses the APK resource.
		if(Globals.isDebugBuild) {
			try { ims = Globals.readExternalFile(name + ".png", false); } catch(Exception e) {
				Log.e("BitmapList", "Error creating bitmap from file '" + name + "': ", e);
			}

			if(ims != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				
				if(noScale)
					options.inScaled = false;
				
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				try {
					bitmap = BitmapFactory.decodeStream(ims);
				}
				catch(Exception e) {
					Log.e("BitmapList", "Error creating bitmap from file '" + name + "': ", e);
				}
				try { ims.close(); } catch(Exception e) {}

				if(bitmap == null)
					Log.e("BitmapList", "Error creating bitmap from file '" + name + ".png'");
				else
					Log.i("BitmapList", "Loaded bitmap from file: '" + name + ".png'");
			}
		}
		
		return bitmap;
	}

	public Bitmap getBitmap(DrawableId view) {
		return getBitmap(view, 1f);
	}

	public Bitmap getBitmap(DrawableId view, float scale) {
		Bitmap result = null;

		if(view != null) {
			int resourceId = view.getId();

			// Zero is treated as no drawable and yields null.
			if(resourceId != 0) {
				if(resourceId != 0)
					result = _bitmaps.get(_makeKey(resourceId, scale));

				if(result == null) {
					Boolean canDeleteBitmap = false;
					String name = view.getName();

					// Try an external file first, then fall back to the APK resource
					Bitmap bmp = _getBitmapFromExternal(name, resourceId, (scale == 0f));
					
					if(bmp == null) {
						bmp = _getBitmapFromRes(name, resourceId, (scale == 0f));
						canDeleteBitmap = false;
						
						if(bmp == null) {
							Log.e("BitmapList", "Error creating bitmap '" + name + "' - file or APK resource not found!");
							return null;
						}
					}
					else {
						canDeleteBitmap = true;
						
						// The drawable takes a fresh negative id, and later lookups through this
						// drawable use that id as the cache key.
						resourceId = _nextLoadedId;
						
						_nextLoadedId--;
						
						view.setId(resourceId);
					}
					
					// Scale 0 is the UI path and always keeps the native size; scale 1 keeps it
					// only when the screen matches the baseline.
					if(((_resScaled == false) && (scale == 1f)) || (scale == 0f))
						result = bmp;
					else {
						// Size is native size times screen ratio times scale, at least 1 pixel;
						// e.g. a 100x50 image at scale 1 on 1280x720 becomes 160x75.
						int dstWidth = Math.max((int)(bmp.getWidth() * g_resScale.x * scale), 1);
						int dstHeight = Math.max((int)(bmp.getHeight() * g_resScale.y * scale), 1);

						try {
							result = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);

							// The scaled copy is owned only by this cache, so it may be recycled
							// when the snapshot is rolled back.
							canDeleteBitmap = true;
						}
						catch(Exception e) {
							Log.e("BitmapList", "Error creating scaled bitmap '" + name + "': ", e);
						}
					}

					if(result != null) {
						Long key = _makeKey(resourceId, scale);
						
						if(_newBitmaps != null) {
							BitmapInfo bi = new BitmapInfo();
							
							bi.id = key;
							bi.canDelete = canDeleteBitmap;
							
							_newBitmaps.add(bi);
						}
						
						_bitmaps.put(key, result);
					}
				}
			}
		}

		return result;
	}

	public Bitmap getUiBitmap(DrawableId icon) {
		return getBitmap(icon, 0f);
	}
	
	/**
	 * Starts recording new cache entries; calling it again discards the previous record without
	 * unloading anything.
	 */
	public void makeSnapshot() {
		_newBitmaps = new ArrayList<BitmapInfo>();
	}
	
	/**
	 * Removes every entry cached since makeSnapshot and recycles those marked deletable; unscaled
	 * resource bitmaps are only dropped from the map.
	 */
	public void restoreSnapshot() {
		if(_newBitmaps != null) {
			for(BitmapInfo bi : _newBitmaps) {
				Bitmap result = _bitmaps.remove(bi.id);
				
				if((result != null) && bi.canDelete)
					result.recycle();
			}
			
			_newBitmaps = null;
		}
	}

	public void forceUnloadBitmap(DrawableId view, Boolean forceDelete) {
		forceUnloadBitmap(view, 1f, forceDelete);
	}

	/**
	 * The scale must match the one used in getBitmap, or the key differs and nothing is removed.
	 */
	public void forceUnloadBitmap(DrawableId view, float scale, Boolean forceDelete) {
		if(view != null) {
			int resourceId = view.getId();

			if(resourceId != 0) {
				long key = _makeKey(resourceId, scale);
				
				Bitmap result = _bitmaps.remove(key);

				if((result != null) && forceDelete)
					result.recycle();
			}
		}
	}
	
	/**
	 * A diagonal matrix of -1 or 1 flips the image on the chosen axes while keeping its size.
	 */
	public static Bitmap getMirrored(Bitmap src, boolean mirrorX, boolean mirrorY) {
		Matrix tm = new Matrix();
		
		float[] vals = new float[9];
		
		vals[0] = mirrorX ? -1 : 1; vals[1] = 0; vals[2] = 0;
		vals[3] = 0; vals[4] = mirrorY ? -1 : 1; vals[5] = 0;
		vals[6] = 0; vals[7] = 0; vals[8] = 1;
		
		tm.setValues(vals);
		
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), tm, true);
	}
}
