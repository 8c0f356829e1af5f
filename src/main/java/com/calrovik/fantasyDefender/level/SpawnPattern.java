/*
 * Computes integer spawn positions for a group of enemies from a named formation. The offsets of
 * the chosen pattern are laid out in repeated blocks left to right, scaled by a fifth of the spawn
 * rect height, then moved vertically as one group to a fractional or random place inside the spawn
 * rect. An unknown pattern name or any other exception gives null.
 */
package com.calrovik.fantasyDefender.level;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.utils.MathUtils;
import com.calrovik.fantasyDefender.world.BBox2;

import java.lang.reflect.Field;

public class SpawnPattern
{
	private static final float SPACE_X = 1.5f;
	private static final float SPACE_Y = 1.0f;

	private static final PointF[] _pattern_Line =
	{
		new PointF(0.0f, 0.0f),
		new PointF(0.0f, SPACE_Y),
		new PointF(0.0f, -SPACE_Y),
		new PointF(0.0f, SPACE_Y*2),
		new PointF(0.0f, -SPACE_Y*2)
	};
	
	private static final PointF[] _pattern_Sequence =
	{
		new PointF(0.0f*SPACE_X, 0.0f),//	1
		new PointF(1.0f*SPACE_X, 0.0f),
		new PointF(2.0f*SPACE_X, 0.0f),
		new PointF(3.0f*SPACE_X, 0.0f),//	4
		new PointF(4.0f*SPACE_X, 0.0f),
		new PointF(5.0f*SPACE_X, 0.0f),
		new PointF(6.0f*SPACE_X, 0.0f),//	7
		new PointF(7.0f*SPACE_X, 0.0f),
		new PointF(8.0f*SPACE_X, 0.0f),
		new PointF(9.0f*SPACE_X, 0.0f),//	10
	};
	
	private static final PointF[] _pattern_Cone =
	{
		new PointF(0.0f, 0.0f),
		new PointF(0.5f*SPACE_X, SPACE_Y),
		new PointF(0.5f*SPACE_X, -SPACE_Y),
		new PointF(1.5f*SPACE_X, SPACE_Y*2),
		new PointF(1.5f*SPACE_X, -SPACE_Y*2)
	};
	
	/**
	 * The spawn rect height is divided into this many cells, which sets the scale of one pattern
	 * unit.
	 */
	public static final int SPAWN_MAX_ITEMS = 5;//	per 'line'
	
	/**
	 * Returns null when enemyCount is zero or negative; a negative yPlace asks ctx for a random
	 * placement fraction.
	 */
	public static Point[] getSpawnPlaces(int enemyCount, float yPlace, String patternName, EnemyData enemyData, CommandCtx ctx)
	{
		if (enemyCount <= 0)
			return null;

		try
		{
			// patterns are looked up by field name: _pattern_<name>
			Field fld = SpawnPattern.class.getDeclaredField("_pattern_" + patternName);
			PointF[] pattern = (PointF[])fld.get(null);
			Point[] result = new Point[enemyCount];
			
			Rect wRect = ctx.world.getSpawnRect();
			int wHeight = wRect.height();
			// Integer division: a height of 100 gives cells of 20, and a height of 104 also gives
			// 20.
			PointF itemSize = new PointF(wHeight / SPAWN_MAX_ITEMS, wHeight / SPAWN_MAX_ITEMS);
			
			int pos = 0;
			float xShift = 0.0f;
			float rightMost;
			RectF bRect = new RectF();
			BBox2.boundsReset(bRect);
			// Fills the result in blocks of up to pattern length. Example: 7 enemies with Line
			// make blocks of 5 and 2; the first block's rightmost x is 0, so the second block
			// starts at x 1.5, or 30 pixels with 20-pixel cells.
			for (;enemyCount>0;)
			{
				int blockCount = Math.min(enemyCount, pattern.length);
				rightMost = 0.0f;
				for (int i=0; i<blockCount; ++i)
				{
					PointF pt = new PointF(pattern[i].x, pattern[i].y);
					rightMost = Math.max(pt.x, rightMost);
					pt.x += xShift;
					pt = MathUtils.mul(pt, itemSize);
					result[pos++] = MathUtils.v_ip2(pt);
					BBox2.addPoint(bRect, pt);
				}
				enemyCount -= blockCount;
				xShift += SPACE_X + rightMost;
			}
			if (yPlace < 0.0f)
				yPlace = ctx.getRandSpawnK();
			// Free vertical room left after the scaled formation's bounds are taken from the spawn
			// height.
			float dy = wHeight - bRect.height();
			int yTotal;
			// A formation taller than the rect is centred on it instead of using yPlace.
			if (dy < 0.0f)
				yTotal = (int)((dy * 0.5f) - bRect.top) + wRect.top;
			else
			{
				// Line with 5 enemies and 20-pixel cells spans y −40..40; with height 100 and
				// yPlace 0.5 this gives 10 + 40 + wRect.top, so the top sits 10 pixels below
				// wRect.top. The clamp below pulls any overhang back inside the rect.
				yTotal = (int)((dy * yPlace) - bRect.top) + wRect.top;
				bRect.top += yTotal;
				bRect.bottom += yTotal;
				if (bRect.top < wRect.top)
				{
					//	move down
					yTotal += (wRect.top - bRect.top);
				}
				else if (bRect.bottom > wRect.bottom)
				{
					//	move up
					yTotal -= (bRect.bottom - wRect.bottom);
				}
			}
			for (Point pt : result)
				pt.y += yTotal;
			return result;
		}
		catch (Exception e)
		{
			Log.e("SpawnPattern", "Error while calculating formation: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
}
