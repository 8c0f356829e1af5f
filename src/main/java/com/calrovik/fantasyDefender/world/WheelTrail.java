/*
 * Stamps a pattern bitmap onto the world's effects layer along the path of a point fixed to the
 * owner, like a wheel track. init stores the point's local offset and its starting world position.
 * Each updatePosition call transforms the offset through the owner's current transform. Once the
 * point has moved at least one pattern width from the last stamped spot, it lays rotated copies
 * along the straight line between them.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.calrovik.fantasyDefender.utils.MathUtils;

public class WheelTrail {
	public WheelTrail (GameObject owner, Bitmap pattern) {
		_pattern = pattern;
		_owner = owner;
		_segmentLen = _pattern.getWidth();
	}
	
	public void init (float localX, float localY) {
		_localPos.x = localX;
		_localPos.y = localY;
		_prevPos.x = _localPos.x;
		_prevPos.y = _localPos.y;
		// Starting from the current world spot keeps the first update from drawing a trail from
		// the origin.
		MathUtils.transform(_prevPos, _owner.getTm());
	}
	
	//Update position. Create trail if any.
	public void updatePosition () {
		// Without a world or an effects layer nothing is drawn and _prevPos does not move.
		final LandFxLayer fx = (_owner.getWorld() != null) ? _owner.getWorld().getFxLayer() : null;
		
		if (fx != null) {
			final PointF pos = new PointF(_localPos.x, _localPos.y);
			MathUtils.transform(pos, _owner.getTm());
			
			final float dist = MathUtils.distance(_prevPos, pos);
			// Short moves add up, because _prevPos stays put until the distance reaches one
			// pattern width.
			if (dist < _segmentLen) {
				//Wait
			} else {
				final PointF dir = new PointF(pos.x - _prevPos.x, pos.y - _prevPos.y);
				MathUtils.normalize(dir);
				
				float angle = MathUtils.rad2deg((float)Math.acos(dir.x));
				if (dir.y < 0.f)
					angle = -angle;
				
				final int imgRx = _pattern.getWidth() / 2;
				final int imgRy = _pattern.getHeight() / 2;
				
				final Matrix tm0 = new Matrix();
				// Centres the pattern on each stamp point and turns its width along the motion.
				tm0.postTranslate(-imgRx, -imgRy);
				tm0.postRotate(angle);
				
				final Matrix tm = new Matrix();
				
				float px = _prevPos.x;
				float py = _prevPos.y;
				float d = dist;
				// This makes ceil(dist / segmentLen) stamps. For example, dist 25 and length 10
				// stamp at 0, 10 and 20.
				while (d > 0.f) {
					tm.set(tm0);
					tm.postTranslate(px, py);
					fx.drawBitmap(_pattern, tm);
					
					px += _segmentLen * dir.x;
					py += _segmentLen * dir.y;
					d -= _segmentLen;
				}
				
				// The next run starts at the current position, even though the last stamp may lie
				// up to one length behind it.
				_prevPos.x = pos.x;
				_prevPos.y = pos.y;
			}
		}
	}
	
	private GameObject _owner;
	private Bitmap _pattern;
	private PointF _prevPos = new PointF(0.f, 0.f);
	private PointF _localPos = new PointF(0.f, 0.f);
	private float _segmentLen;
}
