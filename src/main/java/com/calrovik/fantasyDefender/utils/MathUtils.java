/*
 * Static float and integer helpers for the game's 2D math. They cover vector normalizing,
 * component-wise products on Point and PointF and conversion between the two. They also cover
 * matrix and resolution mapping, angle conversion, interpolation, clamping and distances. The
 * product helpers return null when given null, and Point results truncate fractional parts toward
 * zero.
 */
package com.calrovik.fantasyDefender.utils;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.FloatMath;

import com.calrovik.fantasyDefender.world.BitmapList;

public final class MathUtils
{
	public final static float F_PI = (float) Math.PI;
	public final static float F_HALF_PI = (float) (Math.PI / 2.0);
	public final static float F_2_PI = (float) (2.0 * Math.PI);
	
	public final static PointF getNormalized( PointF p )
	{
		PointF result;
		if( p == null )
			result = new PointF(0.0f, 0.0f);
		else
		{
			result = new PointF(p.x, p.y);
			normalize(result);
		}
		return result;
	}
	
	public final static void normalize( PointF p )
	{
		if( p == null )
			return;
		final float len = p.length();
		// Vectors no longer than 0.001 are left as they are rather than scaled by a huge 1/len, so
		// getNormalized returns a copy of such a vector unchanged.
		if( len > 0.001f )
		{
			final float k = 1.0f / len;
			p.x *= k;
			p.y *= k; 
		}
	}
	
	public final static PointF normalizeRet( PointF p )
	{
		// Unlike getNormalized, a null or near-zero input gives (0,0) here rather than a copy of
		// the input.
		PointF result = new PointF();
		if( p == null )
			return result;
		final float len = p.length();
		if( len > 0.001f )
		{
			final float k = 1.0f / len;
			result.x = p.x * k;
			result.y = p.y * k; 
		}
		return result;
	}
	
	public final static Point mul( Point p1, Point p2 )
	{
		return p1 == null || p2 == null ? null : new Point(p1.x * p2.x, p1.y * p2.y);
	}

	public final static PointF mul( Point p1, PointF p2 )
	{
		return p1 == null || p2 == null ? null : new PointF(p1.x * p2.x, p1.y * p2.y);
	}
	
	public final static PointF mul( PointF p1, Point p2 )
	{
		return p1 == null || p2 == null ? null : new PointF(p1.x * p2.x, p1.y * p2.y);
	}
	
	public final static Point mul( Point p1, float v )
	{
		// Casting truncates toward zero: (3,-5) times 0.5 gives (1,-2).
		return p1 == null ? null : new Point((int)(p1.x * v), (int)(p1.y * v));
	}
	
	public final static PointF mul( PointF p1, PointF p2 )
	{
		return p1 == null || p2 == null ? null : new PointF(p1.x * p2.x, p1.y * p2.y);
	}
	
	public final static PointF mul( PointF p1, float v )
	{
		return p1 == null ? null : new PointF(p1.x * v, p1.y * v);
	}
	
	public final static Point v_ip2( Point p )
	{
		return new Point(p.x, p.y);
	}
	
	public final static Point v_ip2( PointF p )
	{
		return new Point((int) p.x, (int) p.y);
	}
	
	public final static PointF v_p2( PointF p )
	{
		return new PointF(p.x, p.y);
	}
	
	public final static PointF v_p2( Point p )
	{
		return new PointF(p.x, p.y);
	}
	
	public final static Point mapGraphicPoint( Point p )
	{
		// Scales each axis by BitmapList.g_resScale, truncating to whole pixels.
		return new Point((int) (p.x * BitmapList.g_resScale.x),
						(int) (p.y * BitmapList.g_resScale.y));
	}

	public final static void transform( Point point, Matrix tm )
	{
		float[] p = new float[] { point.x, point.y };
		tm.mapPoints(p);
		// The mapped point is truncated back to integers.
		point.x = (int)p[0];
		point.y = (int)p[1];
	}
	
	public static void transform(PointF point, Matrix tm)
	{
		float[] p = new float[] { point.x, point.y };
		tm.mapPoints(p);
		point.x = p[0];
		point.y = p[1];
	}
	
	public final static float cyclicRange( float val, float vMin, float vMax )
	{
		float range = vMax - vMin;
		// Example: cyclicRange(370, 0, 360) gives 10 and cyclicRange(-30, 0, 360) gives 330. vMax
		// itself is kept, and vMax must exceed vMin for the loops to end.
		while( val > vMax )
			val -= range;
		while( val < vMin )
			val += range;
		return val;
	}
	
	public final static float deg2rad( float angleDeg )
	{
		return angleDeg / 180 * MathUtils.F_PI;
	}
	public final static float rad2deg( float angleRad )
	{
		return angleRad / MathUtils.F_PI * 180;
	}
	
	public static boolean equals( float f1, float f2, float epsilon )
	{
		return Math.abs(f2 - f1) <= epsilon;
	}
	
	public static int lerp( int v1, int v2, float k )
	{
		// The difference is scaled as a float and truncated, so lerp(0, 5, 0.5) gives 2. A k
		// outside [0,1] extrapolates.
		return (int) ((((float) (v2 - v1)) * k) + v1);
	}
	
	public static float lerp( float v1, float v2, float k )
	{
		return (v2 - v1) * k + v1;
	}

	public static float distance(PointF position1, PointF position2)
	{
		final float dx = position1.x - position2.x;
		final float dy = position1.y - position2.y;
		return FloatMath.sqrt(dx * dx + dy * dy);
	}
	
	public static float distance(PointF position1, float p2_x, float p2_y)
	{
		final float dx = position1.x - p2_x;
		final float dy = position1.y - p2_y;
		return FloatMath.sqrt(dx * dx + dy * dy);
	}
	
	public static float distanceSq(PointF position1, PointF position2)
	{
		final float dx = position1.x - position2.x;
		final float dy = position1.y - position2.y;
		// Skips the square root, which is enough for comparing distances.
		return dx * dx + dy * dy;
	}
	
	public static float oppositeAngleDeg(float angle)
	{
		// There is no wrapping, so 270 gives 450.
		return 180f + angle;
	}

	public static int clamp(int f, int min, int max)
	{
		return (f > max ? max : (f < min ? min : f));
	}
	
	public static float clamp(float f, float min, float max)
	{
		return (f > max ? max : (f < min ? min : f));
	}
	
	public static int lerpColor(int c1, int c2, float k)
	{
		int r1 = Color.red(c1);
		int g1 = Color.green(c1);
		int b1 = Color.blue(c1);
		int a1 = Color.alpha(c1);
		int r2 = Color.red(c2);
		int g2 = Color.green(c2);
		int b2 = Color.blue(c2);
		int a2 = Color.alpha(c2);
		// Each ARGB channel is interpolated separately with the int lerp, so every channel
		// truncates.
		return Color.argb(MathUtils.lerp(a1, a2, k), MathUtils.lerp(r1, r2, k), MathUtils.lerp(g1, g2, k), MathUtils.lerp(b1, b2, k));
	}
};
