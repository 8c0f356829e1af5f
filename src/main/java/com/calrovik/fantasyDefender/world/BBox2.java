/*
 * Static 2D geometry helpers for Android rects and points, using screen orientation where top is
 * less than bottom. A bounding box is built by calling boundsReset and then addPoint for each
 * point. fitInBounds shifts a rect inside limits, and clampX/clampY limit single coordinates. The
 * rest are overlap tests: point-box, segment-segment, segment-box, segment-circle and
 * circle-circle.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.calrovik.fantasyDefender.utils.MathUtils;

public final class BBox2 {
	/**
	 * Sets up an inverted box, with left/top at 65535 and right/bottom at -65535, so the first
	 * addPoint moves every edge onto that point. A box with no points added stays inverted, with
	 * left greater than right.
	 */
	public static final void boundsReset(RectF rect) {
		rect.left = 65535;
		rect.top = 65535;
		rect.right = -65535;
		rect.bottom = -65535;
	}
	
	public static final void addPoint(RectF rect, PointF p) {
		if(p.x < rect.left) rect.left = p.x;
		if(p.y < rect.top) rect.top = p.y;
		if(p.x > rect.right) rect.right = p.x;
		if(p.y > rect.bottom) rect.bottom = p.y;
	}
	
	public static final void addPoint(RectF rect, Point p) {
		if(p.x < rect.left) rect.left = p.x;
		if(p.y < rect.top) rect.top = p.y;
		if(p.x > rect.right) rect.right = p.x;
		if(p.y > rect.bottom) rect.bottom = p.y;
	}
	
	public static final void addPoint(RectF rect, float x, float y) {
		if(x < rect.left) rect.left = x;
		if(y < rect.top) rect.top = y;
		if(x > rect.right) rect.right = x;
		if(y > rect.bottom) rect.bottom = y;
	}
	
	/**
	 * Shifts rect without resizing it: horizontal first, then vertical. The left/top check runs
	 * second, so a rect larger than bounds ends up aligned to the bounds' left and top. Example:
	 * bounds 0..100 and rect 90..110 gets an offset of -10, giving 80..100.
	 */
	public static final void fitInBounds(RectF bounds, RectF rect) {
		if(rect.right > bounds.right) rect.offset(bounds.right - rect.right, 0);
		if(rect.left < bounds.left) rect.offset(bounds.left - rect.left, 0);
		if(rect.bottom > bounds.bottom) rect.offset(0, bounds.bottom - rect.bottom);
		if(rect.top < bounds.top) rect.offset(0, bounds.top - rect.top);
	}
	
	public static final void fitInBounds(Rect bounds, RectF rect) {
		if(rect.right > bounds.right) rect.offset(bounds.right - rect.right, 0);
		if(rect.left < bounds.left) rect.offset(bounds.left - rect.left, 0);
		if(rect.bottom > bounds.bottom) rect.offset(0, bounds.bottom - rect.bottom);
		if(rect.top < bounds.top) rect.offset(0, bounds.top - rect.top);
	}
	
	/**
	 * Does the same shift as fitInBounds, but on a copy, so rectSrc is unchanged and the applied
	 * offset goes into resultDelta. Example: bounds left 0 and rectSrc left -5 give resultDelta.x
	 * = 5.
	 */
	public static final void fitInBounds(Rect bounds, RectF rectSrc, PointF resultDelta) {
		RectF rect = new RectF(rectSrc);
		
		if(rect.right > bounds.right) rect.offset(bounds.right - rect.right, 0);
		if(rect.left < bounds.left) rect.offset(bounds.left - rect.left, 0);
		if(rect.bottom > bounds.bottom) rect.offset(0, bounds.bottom - rect.bottom);
		if(rect.top < bounds.top) rect.offset(0, bounds.top - rect.top);
		
		resultDelta.x = rect.left - rectSrc.left;
		resultDelta.y = rect.top - rectSrc.top;
	}
	
	/**
	 * Clamps to an inclusive range, so bounds.right itself is allowed. Example: 120 with bounds
	 * 0..100 returns 100.
	 */
	public static float clampX(float xF, Rect bounds) {
		if(xF < bounds.left) xF = bounds.left;
		else if(xF > bounds.right) xF = bounds.right;
		return xF;
	}
	
	public static float clampY(float yF, Rect bounds) {
		if(yF < bounds.top) yF = bounds.top;
		else if(yF > bounds.bottom) yF = bounds.bottom;
		return yF;
	}
	
	public static final boolean collisionPointBox(PointF pt, RectF box) {
		return 	pt.x >= box.left && pt.x <= box.right &&
				pt.y >= box.top && pt.y <= box.bottom;
	}
	
	public static final boolean collisionSegmentSegment(PointF s1_1, PointF s1_2, PointF s2_1, PointF s2_2) {
		return collisionSegmentSegment(s1_1.x, s1_1.y, s1_2.x, s1_2.y, s2_1.x, s2_1.y, s2_2.x, s2_2.y);
	}
	
	public static final boolean collisionSegmentSegment(PointF s1_1, PointF s1_2, float x21, float y21, float x22, float y22) {
		return collisionSegmentSegment(s1_1.x, s1_1.y, s1_2.x, s1_2.y, x21, y21, x22, y22);
	}
	
	/**
	 * Tests whether two closed segments intersect, endpoints included. It first rejects by
	 * bounding boxes, then runs a parametric cross-product test.
	 */
	public static final boolean collisionSegmentSegment(	float x11, float y11, float x12, float y12, 
															float x21, float y21, float x22, float y22)
	{
		boolean res = false;
		float maxx1 = x11 > x12 ? x11 : x12;
		float maxy1 = y11 > y12 ? y11 : y12;
		float minx1 = x11 < x12 ? x11 : x12;
		float miny1 = y11 < y12 ? y11 : y12;
		
		float maxx2 = x21 > x22 ? x21 : x22;
		float maxy2 = y21 > y22 ? y21 : y22;
		float minx2 = x21 < x22 ? x21 : x22;
		float miny2 = y21 < y22 ? y21 : y22;
		
		// Rejects quickly when the two segments' axis-aligned bounding boxes do not overlap.
		if(!(minx1 > maxx2 || maxx1 < minx2 || miny1 > maxy2 || maxy1 < miny2)) {
			float dx1 = x12 - x11;
			float dy1 = y12 - y11;
			float dx2 = x22 - x21;
			float dy2 = y22 - y21;
			float dxx = x11 - x21;
			float dyy = y11 - y21;
			// div is the cross product of the two direction vectors. A value of zero means the
			// segments are parallel, and then false is returned even for collinear overlapping
			// segments.
			float div = (dy2 * dx1 - dx2 * dy1);
			if (div == 0) {
				res = false;
			}
			else {

				float mul;

				// Both numerators are intersection parameters scaled by div, and each must fall
				// within [0, div]. When div is negative, both are negated. Example: (0,0)-(2,2)
				// against (0,2)-(2,0) gives div = -8 and negated numerators of 4 and 4, so both
				// parameters are 0.5 and the test passes.
				if (div > 0) {

					mul = (dx1 * dyy - dy1 * dxx);
					if (mul < 0 || mul > div) {
						return false;
					}

					mul = (dx2 * dyy - dy2 * dxx);

					if (mul < 0 || mul > div) {
						return false;
					}
				}
				else {

					mul = -(dx1 * dyy - dy1 * dxx);

					if (mul < 0 || mul > -div) {
						return false;
					}

					mul = -(dx2 * dyy - dy2 * dxx);

					if (mul < 0 || mul > -div) {
						return false;
					}
				}

				res = true;
			}
		}
		
		return res;
	}
	
	/**
	 * A segment touches the box if either endpoint is inside it or the segment crosses one of the
	 * four edges. The endpoint checks are needed because a segment lying wholly inside crosses no
	 * edge.
	 */
	public static final boolean collisionSegmentBox(PointF s1_1, PointF s1_2, RectF box) {
		return 	collisionPointBox(s1_1, box) || 
				collisionPointBox(s1_2, box) ||
				collisionSegmentSegment(s1_1.x, s1_1.y, s1_2.x, s1_2.y, box.left, box.top, box.right, box.top) ||
				collisionSegmentSegment(s1_1.x, s1_1.y, s1_2.x, s1_2.y, box.right, box.top, box.right, box.bottom) ||
				collisionSegmentSegment(s1_1.x, s1_1.y, s1_2.x, s1_2.y, box.right, box.bottom, box.left, box.bottom) ||
				collisionSegmentSegment(s1_1.x, s1_1.y, s1_2.x, s1_2.y, box.left, box.bottom, box.left, box.top);
	}
	
	
	// Segment vs circle test: minimum of the quadratic |p0 + t*d|^2 - r^2 over t in [0, 1]
	public static final boolean collisionSegmentSphere(PointF s1_1, PointF s1_2, PointF center, float r) {
		float x01 = s1_1.x - center.x;
		float y01 = s1_1.y - center.y;
		float x02 = s1_2.x - center.x;
		float y02 = s1_2.y - center.y;
		
        float dx = x02 - x01;
        float dy = y02 - y01;
        float a = dx * dx + dy * dy;
        float b = 2 * (x01 * dx + y01 * dy);
        float c = x01 * x01 + y01 * y01 - r * r;
		
		boolean result = true;
		// The quadratic's vertex lies at t = -b/(2a). When that is below 0, the minimum over [0,
		// 1] is at the start point, where the value is c. A zero-length segment (a = b = 0) falls
		// through to the last branch, where a + b + c = c.
		if (-b < 0) {
			result = c < 0;
		}
		else if (-b < (2 * a)) {
			result = (4 * a * c - b * b) < 0;
		}
		else {
			// When the vertex lies at or beyond t = 1, only the end point matters, with value a +
			// b + c. All branches use strict < 0, so a segment that only touches the circle does
			// not count.
			result = (a + b + c) < 0;
		}	
		
		return result;
	}
	
	/**
	 * Compares squared distance with the squared sum of radii, so no square root is needed.
	 * Circles that just touch count as colliding.
	 */
	public static boolean collisionCircleCircle(PointF c1, float r1, PointF c2, float r2) {
		return MathUtils.distanceSq(c1, c2) <= (r1 + r2) * (r1 + r2);
	}
}
