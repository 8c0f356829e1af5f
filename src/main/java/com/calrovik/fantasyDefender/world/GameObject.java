/*
 * Represents a positioned, scaled and rotated object in a GameWorld, drawn through an optional
 * view and shadow Renderer. Transform matrices, the pivot offset and the bounding box are computed
 * lazily and cached behind validity flags. Every setter that affects them clears a flag, and the
 * getters rebuild on demand. Each frame, update runs the subclass hook and then advances the
 * renderers, and draw picks a transform per layer. Subclasses override the hooks for logic, extra
 * drawing and collision behaviour.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.render.Renderer;
import com.calrovik.fantasyDefender.utils.MathUtils;

public abstract class GameObject {
    /**
     * _view is drawn on ordinary layers and _shadow only on the shadow layer. Either may be null.
     */
    private Renderer _view, _shadow;

    private GameWorld _world;
    private PointF _pos = new PointF(0,0);
    private float _rotate = 0;
    private PointF _scale = new PointF(1,1);
    private PointF _prevPos = new PointF(0,0);

    /**
     * _tm is the full transform, _tmRot holds rotation only for getDir, and _tmShadow is _tm
     * shifted by the shadow offset. _tmValid guards all three.
     */
    private Matrix _tm = new Matrix();
    private Matrix _tmRot = new Matrix();
    private Matrix _tmShadow = new Matrix();
    private boolean _tmValid = false;

    /**
     * _bbox holds the axis-aligned world bounds of the view bitmap, and _bboxPrev is the copy
     * taken by updatePrevPosition.
     */
    private RectF _bbox = new RectF();
    private RectF _bboxPrev = new RectF();
    private boolean _bboxValid = false;

    private PointF _pivotPoint = new PointF(0.5f, 0.5f);
    private PointF _pivotOffset = new PointF(0,0);
    private boolean _pivotValid = false;

    private boolean _isVisible = true;
    private boolean _isDead = false;

    private Point _shadowOffset = new Point(0,0);

    private int _drawFlags = 0;
    private int _updateFlags = GameWorld.UPDATE_NONE;


    /**
     * Maps the bitmap rectangle through tm, and mapRect yields the axis-aligned box around the
     * transformed corners, so a rotated object gets an enclosing box. Example: a 40x20 bitmap with
     * a centred pivot, scale 1 and position (100,50) gives (80,40,120,60).
     */
    protected void _calcBBox(Matrix tm, RectF bbox) {
        int w = _getBitmapWidth();
        int h = _getBitmapHeight();
        RectF rect = new RectF();
        rect.left = 0;
        rect.top = 0;
        rect.right = w;
        rect.bottom = h;

        tm.mapRect(rect);

        BBox2.boundsReset(bbox);
        BBox2.addPoint(bbox, rect.left, rect.top);
        BBox2.addPoint(bbox, rect.right, rect.bottom);
    }


    /**
     * _pivotValid starts false, so the pivot offset is computed on first use once a view may be
     * set.
     */
    public GameObject(int updateFlags) {
        _updateFlags = updateFlags;
        BBox2.boundsReset(_bbox);
        setPivotPoint(new PointF(0.5f, 0.5f));
    }


    public void setView(Renderer view, int drawFlags) {
        // a view may be shared between objects
        _view = view;
        // the pivot offset depends on the view's bitmap size
        _pivotValid = false;

        setDrawFlags(drawFlags);
    }


    /**
     * A change of flags removes the object and adds it back so its world can file it under the new
     * layers. The world is held in a local so the re-add targets the same world.
     */
    public void setDrawFlags(int drawFlags) {
        if (_drawFlags != drawFlags) {
            _drawFlags = drawFlags;
            // re-register so the world puts the object into the right layers
            if (_world != null) {
                GameWorld w = _world; 
                w.removeObject(this);
                w.addObject(this);
            }
        }
        // Caches are cleared even when the flags are unchanged, because the shadow matrix is only
        // rebuilt while the shadow flag is set.
        _tmValid = false;
        _bboxValid = false;
    }

    public void setShadow(Renderer shadow, Point shadowOffset) {
        _shadow = shadow;

        // The Point is kept by reference, and the offset is applied at the next matrix rebuild.
        _shadowOffset = shadowOffset;
        _tmValid = false;
        _bboxValid = false;
    }

    public Point getShadowOffset() {
        return _shadowOffset;
    }

    /**
     * The cast is unchecked, so asking for the wrong subtype fails with ClassCastException where
     * the result is used.
     */
    public <T extends Renderer> T getView() {
        return (T)_view;
    }

    public void setVisible(boolean b) { _isVisible = b; }
    public boolean isVisible() { return _isVisible; }


    /**
     * Object logic runs before the view and shadow advance, so those renderers see this frame's
     * state.
     */
    public final void update(float dt) {
        onUpdate(dt);

        if (_view!=null)
            _view.update(dt);
        if (_shadow!=null)
            _shadow.update(dt);
    }


    public final void draw(Canvas canvas, int layer) {
        if (!_isVisible)
            return;

        // save and restore bracket each layer so this object's transform does not leak into the
        // next object drawn.
        canvas.save();

        // The UI layer ignores scale and rotation. Only position plus pivot offset is applied.
        if (layer == GameWorld.RENDER_UI) {
            // untransformed layer: only translated to the pivot-adjusted position
            PointF po = getPivotOffset();
            canvas.translate(_pos.x+po.x, _pos.y+po.y);
            onDraw(canvas, layer);
        } else if (layer == GameWorld.RENDER_SHADOW) {
            // shadow layer
            canvas.concat(getTmShadow());
            if (_shadow!=null) 
                _shadow.draw(canvas, layer);

            onDraw(canvas, layer);
        } else {
            canvas.concat(getTm());
            if (_view!=null)
                _view.draw(canvas, layer);

            onDraw(canvas, layer);
        }

        canvas.restore();

    }


    /**
     * Draws in world space: a cross at the position, the bounding box, and the receiver (blue) and
     * attacker (red) circles when their radius is positive.
     */
    public void debugDraw(Canvas r) {
        if (!GameWorld.g_showBounds) return;
        r.drawLine(_pos.x-10, _pos.y, _pos.x + 10, _pos.y, Globals.render.redLine);
        r.drawLine(_pos.x, _pos.y-10, _pos.x, _pos.y + 10, Globals.render.redLine);
        r.drawRect(getBBox(), Globals.render.redLine);

        float rR = getColReceiverRadius();
        if (rR > 0)
            r.drawCircle(_pos.x, _pos.y, rR, Globals.render.blueLine);

        rR = getColAttackerRadius();
        if (rR > 0)
            r.drawCircle(_pos.x, _pos.y, rR, Globals.render.redLine);
    }

    /**
     * Steps run in this order: pivot shift, scale, rotation, then move to atPos, so scaling and
     * rotation happen about the pivot. Example: offset (-20,-10), scale 2, position (100,50) sends
     * corner (0,0) to (-20,-10), then (-40,-20), then (60,30).
     */
    private void _calcTM(Matrix tm, PointF atPos) {
        tm.reset();
        PointF po = getPivotOffset();
        tm.setTranslate(po.x, po.y);
        tm.postScale(_scale.x, _scale.y);

        if (_rotate!=0)
            tm.postRotate(_rotate);

        tm.postTranslate(atPos.x, atPos.y);
    }


    private void _calcTM() {
        _calcTM(_tm, _pos);
        // _tmRot has no translation, so it turns directions without moving them.
        _tmRot.reset();

        if (_rotate!=0)
            _tmRot.postRotate(_rotate);

        // shadow draw flag
        if ((_drawFlags & GameWorld.RENDER_SHADOW) != 0) {
            _tmShadow.reset();
            _tmShadow.set(_tm);
            _tmShadow.postTranslate(_shadowOffset.x, _shadowOffset.y);
        }

        _tmValid = true;
        // The box is marked stale because it is derived from _tm.
        _bboxValid = false;
    }


    public final Matrix getTm() {
        if (!_tmValid) 
            _calcTM();
        return _tm;
    }

    public final Matrix getTmRot() {
        if (!_tmValid) 
            _calcTM();
        return _tmRot;
    }

    public final Matrix getTmShadow() {
        if (!_tmValid) 
            _calcTM();
        return _tmShadow;
    }


    public final RectF getBBox() {
        // getTm revalidates the matrix before the box is mapped from it.
        if (!_tmValid || !_bboxValid) {
            _calcBBox(getTm(), _bbox);
            _bboxValid = true;
        }
        return _bbox;
    }


    public final RectF getBBoxPrev() {
        // Only as current as the last updatePrevPosition call.
        return _bboxPrev;
    }


    /**
     * Builds a throwaway matrix for a hypothetical position and leaves the cached matrices and box
     * untouched.
     */
    public RectF getBBoxAt(PointF atPos) {
        RectF result = new RectF();
        Matrix tm = new Matrix();
        _calcTM(tm, atPos);
        _calcBBox(tm, result);
        return result;
    }


    /**
     * Nothing happens if the position is unchanged. With instant set, the previous position and
     * box snapshot jump to the new spot, so no movement between the two is recorded.
     */
    public final void setPosition(int x, int y, boolean instant) {
        if (_pos.x != x || _pos.y != y) {
            _pos.x = x;
            _pos.y = y;
            _tmValid = false;
            _bboxValid = false;
            if (instant)
                updatePrevPosition();
        }
    }


    public final void setPosition(float x, float y, boolean instant) {
        if (_pos.x != x || _pos.y != y) {
            _pos.x = x;
            _pos.y = y;
            _tmValid = false;
            _bboxValid = false;
            if (instant)
                updatePrevPosition();
        }
    }


    public void setPosition(PointF p, boolean instant) {
        if (_pos.x != p.x || _pos.y != p.y) {
            _pos.x = p.x;
            _pos.y = p.y;
            _tmValid = false;
            _bboxValid = false;
            if (instant)
                updatePrevPosition();
        }
    }


    public void setPosition(Point p, boolean instant) {
        if (_pos.x != p.x || _pos.y != p.y) {
            _pos.x = p.x;
            _pos.y = p.y;
            _tmValid = false;
            _bboxValid = false;
            if (instant)
                updatePrevPosition();
        }
    }


    public final void setX(int x, boolean instant) {
        if (_pos.x != x) {
            _pos.x = x;
            _tmValid = false;
            _bboxValid = false;
            if (instant)
                updatePrevPosition();
        }
    }


    public final void setY(int y, boolean instant) {
        if (_pos.y != y ) {
            _pos.y = y;
            _tmValid = false;
            _bboxValid = false;
            if (instant)
                updatePrevPosition();
        }
    }


    public final void setX(float x, boolean instant) {
        if (_pos.x != x) {
            _pos.x = x;
            _tmValid = false;
            _bboxValid = false;
            if (instant)
                updatePrevPosition();
        }
    }


    public final void setY(float y, boolean instant) {
        if (_pos.y != y ) {
            _pos.y = y;
            _tmValid = false;
            _bboxValid = false;
            if (instant)
                updatePrevPosition();
        }
    }


    /**
     * The caller's PointF is stored, so later edits to that object are not seen by the caches.
     */
    public final void setScale(PointF scale) {
        if (!_scale.equals(scale) ) {
            _scale = scale;
            _tmValid = false;
            _bboxValid = false;
        }
    }


    public final void setScale(float scale) {
        if (_scale.x != scale || _scale.y != scale) {
            _scale.x = scale;
            _scale.y = scale;
            _tmValid = false;
            _bboxValid = false;
            _pivotValid = false;
        }
    }


    public final void setWorld(GameWorld world) {
        // onWorldChanged fires only on an actual change, including a change to null.
        if (_world != world) {
            _world = world;        
            onWorldChanged();
        }
    }

    protected void onWorldChanged() {
    }

    public final GameWorld getWorld() {
        return _world;
    }


    public final void setPivotPoint(PointF pos) { //0 0 is left top, 1 1 is right bottom  
        if (!_pivotPoint.equals(pos)) {
            _pivotPoint = pos;
            _tmValid = false;
            _pivotValid = false;
        }
    }


    /**
     * Offset is minus the pivot times the bitmap size. Pivot (0.5,0.5) on a 40x20 bitmap gives
     * (-20,-10). It is cached until the pivot, the view or the uniform scale changes.
     */
    public final PointF getPivotOffset() {
        // The offset uses the unscaled bitmap size, which is 1x1 when there is no view.
        if (!_pivotValid) {
            _pivotOffset = new PointF(-_pivotPoint.x, 
                                                 -_pivotPoint.y );
            _pivotOffset.x *= _getBitmapWidth();
            _pivotOffset.y *= _getBitmapHeight();

            _pivotValid = true;
        }
        return _pivotOffset;
    }

    public final void setRotation(float degrees) {
        // Only _tmValid is cleared, and getBBox checks it too, so the box still follows the
        // rotation.
        if (_rotate != degrees) {
            _rotate = degrees;
            _tmValid = false;
        }
    }


    public final float getX() { return _pos.x; }


    public final float getY() { return _pos.y; }


    /**
     * Returns the live object. Writing to it skips cache invalidation.
     */
    public final PointF getPosition() { return _pos; }

    public final PointF getPrevPosition() { return _prevPos; }
    public final void updatePrevPosition() { 
        _prevPos.x = _pos.x; 
        _prevPos.y = _pos.y;
        // getBBox recomputes with the current position before the copy.
        _bboxPrev.set(getBBox());
    }

    /**
     * The casts truncate toward zero, so -1.5 becomes -1.
     */
    public final Point getPositionInt() { return new Point((int)_pos.x,(int)_pos.y); }

    /**
     * With the default centred pivot this equals the position. Pivot (0,0) on a 40x20 bitmap at
     * (100,50) gives (120,60).
     */
    public final PointF getCenter() { 
        RectF r = getBBox();
        return new PointF(r.centerX(), r.centerY());
    } 


    public final float getRotation() { return _rotate; }


    public final PointF getScale() { return _scale; }

    /**
     * Rotates the unit x-axis, and in Android's y-down coordinates a rotation of 90 gives (0,1).
     */
    public PointF getDir() {
        Matrix tm = getTmRot();
        PointF result = new PointF(1,0);
        MathUtils.transform(result, tm);
        return result;
    }
    public final int getWidth() { 
        // Truncated: a 45-wide bitmap at scale 0.5 gives 22.
        return (_scale.x != 1 ? (int)(_getBitmapWidth() * _scale.x) : _getBitmapWidth());
    }


    public final int getHeight() { 
        return (_scale.y != 1 ? (int)(_getBitmapHeight() * _scale.y) : _getBitmapHeight());
    }


    public final Point calcSize() { 
        return new Point(getWidth(), getHeight());
    }


    public void onKill() { _isDead = true; }

    public void dimesionsChanged() {
    }


    protected int _getBitmapWidth() {
        // Falls back to 1 so the pivot and box stay defined without a view.
        return _view != null ? _view.getBitmapWidth() : 1;
    }


    protected int _getBitmapHeight() {
        return _view != null ? _view.getBitmapHeight() : 1;
    }


    public void setFilter(Paint filter) {
        if (_view!=null)
            _view.setFilter(filter);
    }

    public Paint getFilter() { 

        return _view != null ? _view.getFilter() : null; 

    } 



    public void onUpdate(float dt) {}


    public void onDraw(Canvas canvas, int layer) {}


    public final int getUpdateFlags() { return _updateFlags; }

    public final int getRenderFlags() { return _drawFlags; }

    public int getSide() { return 0; }

    public boolean canCollideWith(GameObject receiver) {
        return true; 
    }

    public void onCollision(GameObject object) {
    }


    public final boolean isDead() { return this._isDead; }

    /**
     * Dead or hidden objects take no part in collisions.
     */
    public boolean isCollisionEnabled() {
        return !_isDead && _isVisible;
    }
    public float getColAttackerRadius() {  
        // A negative radius means no attacker circle, and debugDraw skips radii at or below zero.
        return -1;
    }

    public float getColReceiverRadius() {
        // Half the smaller box side, so a 40x20 box gives 10.
        RectF bbox = getBBox();
        return Math.min(bbox.width(), bbox.height())*0.5f;
    }
}
