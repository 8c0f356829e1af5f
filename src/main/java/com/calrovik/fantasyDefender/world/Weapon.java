/*
 * Runs a gun mounted on a parent GameObject: reload timing, aiming, drawing and bullet spawning.
 * The parent calls update each frame to count down the reload, ease the angle and step the
 * animation, then calls draw for the shadow layer and the view layer. tryShoot succeeds only after
 * the reload finishes, then spawns a SimpleBullet at the current shoot point, moving in world
 * direction. Successive shots cycle through the data's shoot points. Positions go from local
 * graphic points to world space through pivot, angle, place point and finally the parent's
 * transform, and draw and getShootPointWorld use that same chain.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.gameData.BulletData;
import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.gameData.UpgradableData;
import com.calrovik.fantasyDefender.gameData.WeaponData;
import com.calrovik.fantasyDefender.render.AnimatedRenderer;
import com.calrovik.fantasyDefender.render.StaticRenderer;
import com.calrovik.fantasyDefender.utils.EnvelopeAngle;
import com.calrovik.fantasyDefender.utils.MathUtils;

public class Weapon {
	
	public Weapon (WeaponData data, UpgradableData upgradedStats, GameObject parent, DrawableId viewId, boolean disableRotate) {
		_data = data;
		_upgradedStats = upgradedStats;
		_canRotate = !disableRotate;
		
		_parent = parent;
		_bullet = (BulletData)_upgradedStats.bullet.get();
		_reloaded = false;
		// fireRate counts shots per minute, e.g. 120 gives 0.5 s; zero or negative gives a 360 s
		// reload.
		_reloadTime = (_upgradedStats.fireRate > 0) ? (60.f / _upgradedStats.fireRate) : 360.f;
		// The timer starts full, so a new weapon must wait one whole reload before its first shot.
		_reloadTimer = _reloadTime;
		_numShootIds = _data.getNumShootPoints();
		
		// Shot frames are used when the sheet holds one idle frame plus one frame per shoot point,
		// e.g. 2x2 frames for 3 points. Frame 0 is the idle frame, and frame i+1 shows a shot from
		// point i.
		_animatedShoots = (data.frames != null) && (data.frames.x * data.frames.y - 1 == _numShootIds);
		
		if (viewId != null) {
			//User defined view (rotating part)
			if (_data.frames != null)
				_view = new AnimatedRenderer(viewId, _data.frames.x, _data.frames.y);
			else
				_view = new AnimatedRenderer(viewId, 1, 1);
			
			// A custom view puts both pivot and place at the origin, so it turns about its
			// top-left corner.
			_pivotPoint = new Point(0, 0);
			_placePoint = new Point(0, 0);
		} else if (_data.view != null && _data.view.isValid()) {
			if (_data.frames != null)
				_view = new AnimatedRenderer(_data.view, _data.frames.x, _data.frames.y);
			else
				_view = new AnimatedRenderer(_data.view, 1, 1);
			_pivotPoint = MathUtils.mapGraphicPoint(data.pivotPoint);
			_placePoint = MathUtils.mapGraphicPoint(data.placePoint);
		} else {
			// No gun view, but a shadow may still be drawn: the data's points, else the origin.
			_pivotPoint = (data.pivotPoint != null) ? MathUtils.mapGraphicPoint(data.pivotPoint) : new Point(0, 0);
			_placePoint = (data.placePoint != null) ? MathUtils.mapGraphicPoint(data.placePoint) : new Point(0, 0);
		}
		
		if (_data.shadow != null && _data.shadow.isValid())
		{
			_shadow = new StaticRenderer(_data.shadow);
		}
		
		if (_view != null)
		{
			// Weapons with shot frames hold the idle frame until they fire; other animated sheets
			// loop.
			if (_data.frames != null && _animatedShoots)
				_view.gotoAndStop(0);
			else if (_data.frames != null)
				_view.gotoAndPlay(AnimatedRenderer.DEFAULT_FPS, 0, true);
			else
				_view.gotoAndStop(0);
		}
		
		_nextShootId = 0;
	}
	
	public float getReloadTime () {
		return _reloadTime;
	}
	
	public float getReloadTimer () {
		return _reloadTimer;
	}
	
	public boolean canShoot () {
		return _reloaded;
	}
	
	public void update (float dt) {
		if (_reloadTimer > 0.f) {
			_reloadTimer -= dt;
			if (_reloadTimer <= 0.f) {
				_reloadTimer = 0.f;
				_reloaded = true;
			}
		}
		
		if (_shootFrameTimer > 0.f) {
			_shootFrameTimer -= dt;
			if (_shootFrameTimer <= 0.f)
			{
				// The idle frame comes back only once draw has shown the shoot frame and cleared
				// the flag; until then the timer stays just above zero to check again next update.
				if (!_showShootFrame)
					_view.gotoAndStop(0);
				else
					_shootFrameTimer = Float.MIN_VALUE;
			}
		}
		
		// The angle eases toward the target set by setDir, at the speed given there.
		_angle.timePass(dt);
		
		if (_view != null)
			_view.update(dt);
	}
	
	
	/**
	 * The shadow layer draws only the shadow. Every other layer draws the gun view with the same pivot,
	 * rotate and place transform.
	 */
	public void draw (Canvas canvas, int layer, Paint filter) {
		if (layer == GameWorld.RENDER_SHADOW) {
			//Shadow
			if (_shadow != null) {
				canvas.save();
				final Matrix tm = new Matrix();
				tm.reset();
				// Moves the pivot to the origin, rotates, then moves it to the place point. The
				// canvas calls below give the same result, because the canvas applies its calls to
				// drawn points in reverse order.
				tm.postTranslate(-_pivotPoint.x, -_pivotPoint.y);
				tm.postRotate(_angle.getDeg()); 
				tm.postTranslate(_placePoint.x, _placePoint.y);
				canvas.concat(tm);
				_shadow.draw(canvas, layer);
				canvas.restore();
			}
		} else {
			//View	
			if (_view != null) {
				canvas.save();
				
				canvas.translate(_placePoint.x, _placePoint.y);
				canvas.rotate(_angle.getDeg());
				canvas.translate(-_pivotPoint.x, -_pivotPoint.y);
				_view.setFilter(filter);
				_view.draw(canvas, layer);
				// Tells update the shot frame has been drawn once, so the idle frame may come
				// back.
				_showShootFrame = false;
				canvas.restore();
			}
		}
	}
	
	
	//Get shoot point in global coordinates (real bullet GameWorld point)
	public Point getShootPointWorld () {
		// Picks the shoot point the next shot will use, in the weapon's own graphic space.
		final Point p = MathUtils.mapGraphicPoint(_data.getShootPoint(_nextShootId));
		
		if (canRotate()) {
			//Rotating weapon
			final Matrix tm = new Matrix();
			tm.reset();
			tm.postTranslate(-_pivotPoint.x, -_pivotPoint.y);
			tm.postRotate(_angle.getDeg()); 
			tm.postTranslate(_placePoint.x, _placePoint.y);
			// After the gun's own transform, the parent's transform carries the point into world
			// space.
			tm.postConcat(_parent.getTm());
			
			MathUtils.transform(p, tm);
		} else {
			//Static weapon
			MathUtils.transform(p, _parent.getTm());
		}
		
		return p;
	}
		
	public PointF getShootDirWorld () {
		if (canRotate()) {
			final Point p = getShootPointWorld();
			final Point w = getPosition();
			// Points from the gun's place point to its muzzle, so the angle and the shoot point's
			// offset set the direction.
			return MathUtils.normalizeRet(new PointF(p.x - w.x, p.y - w.y));
		} else {
			//Non-rotating gun
			return _parent.getDir();
		}
	}
	
	
	public boolean canRotate () {
		return _view != null && _canRotate;
	}
	
	
	//Rotate to given angle, defined in degrees
	public void setDir (float angleDeg, boolean instant) {
		_angle.setDeg(angleDeg, instant ? 0 : _data.turnSpeed); 
	}
	
	//Rotate to given direction. If instant == true, change angle instantly
	public void setDir (PointF dir, boolean instant) {
		MathUtils.normalize(dir);
		// acos gives 0 to 180 degrees, and a negative y flips the sign, e.g. (0, -1) gives -90.
		float angle = MathUtils.rad2deg((float)Math.acos(dir.x));
		if (dir.y < 0.f)
			angle = -angle;
		setDir(angle, instant);
	}
	
	
	//Returns position of the gun in world coordinates
	public Point getPosition () {
		final Point p;
		if (canRotate()) {
			p = new Point(_placePoint.x, _placePoint.y);
			MathUtils.transform(p, _parent.getTm());
		} else {
			//Non-rotating gun
			p = getShootPointWorld();
		}
		return p;
	}
	
	
	//Returns true if gun is being rotated to match target point/angle
	public boolean isRotating () {
		return _angle.isChanging();
	}
	
	
	//Shoot if reloaded. Returns true if shot sucessful
	public boolean tryShoot () {
		if (!_reloaded) {
			return false;
		}
		
		_reloaded = false;
		// Reload restarts before spawning, so the shot is spent even if the bullet cannot be
		// created.
		_reloadTimer = _reloadTime;
		
		final GameWorld w = _parent.getWorld();
		final Point p = getShootPointWorld();
		final PointF dir = getShootDirWorld();
		
		//Play shoot animation
		if (_animatedShoots && _view != null) {
			// The shot frame shows for half the reload, at most 0.25 s, e.g. 0.3 s reload gives
			// 0.15 s.
			_shootFrameTimer = Math.min(_reloadTimer * 0.5f, 0.250f);
			_view.gotoAndStop(_nextShootId + 1); //Skip initial frame (used when not shooting)
			_showShootFrame = true; 
		}
		
		// With 3 points the shots go 0, 1, 2, 0 and so on.
		_nextShootId++;
		if (_nextShootId >= _numShootIds)
			_nextShootId = 0;
		
		try {
			final SimpleBullet b = new SimpleBullet(_bullet, p, dir, _parent.getSide(), 
					_data.bulletSpeed, _upgradedStats.damage, _data.piercing);
			w.addObject(b);
		} catch (final Exception e) {
			// A failed bullet is only logged, and the shot still counts: the sound plays and true
			// is returned.
			Log.e("World", "Error firing bullet", e);
		}
		
		Sounds.playSound(_data.shotSound, false);
		
		return true;
	}
	
	
	public int getBitmapWidth () {
		// Without a view both sizes are 0.
		return (_view != null) ? _view.getBitmapWidth() : 0;
	}
	
	public int getBitmapHeight () {
		return (_view != null) ? _view.getBitmapHeight() : 0;
	}
	
	
	public void debugDraw (Canvas canvas) {
		final Point p = getShootPointWorld();
		final PointF dir = MathUtils.mul(getShootDirWorld(), 20.f);
		canvas.drawLine(p.x - 10, p.y, p.x + 10, p.y, Globals.render.greenLine);
		canvas.drawLine(p.x, p.y - 10, p.x, p.y + 10, Globals.render.greenLine);
		canvas.drawLine(p.x, p.y, p.x + (int)dir.x, p.y + (int)dir.y, Globals.render.greenLine);
	}
	
	public AnimatedRenderer getView () {
		return _view;
	}
	

	private GameObject _parent;
	private AnimatedRenderer _view;
	private StaticRenderer _shadow;
	private Point _placePoint;
	private Point _pivotPoint;
	private EnvelopeAngle _angle = new EnvelopeAngle();
	
	private WeaponData _data;
	private UpgradableData _upgradedStats;
	private boolean _canRotate;
	
	private BulletData _bullet;
	private boolean _reloaded;
	private float _reloadTime;
	private float _reloadTimer;
	private int _nextShootId;
	private int _numShootIds;
	
	private float _shootFrameTimer;
	private boolean _showShootFrame;
	private boolean _animatedShoots;
}
