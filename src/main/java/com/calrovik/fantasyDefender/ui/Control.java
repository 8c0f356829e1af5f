/*
 * Base for UI controls held by a Window. It keeps position and size in screen pixels, scaled from
 * layout units by BitmapList.g_resScale, and draws through onDraw. That drawing goes either into a
 * cached bitmap that is repainted only after invalidate, or directly onto the frame canvas.
 * Subclasses override onDraw, onUpdate and the touch handlers, and init must be called when the
 * control joins or leaves a window so the attach and detach hooks fire in order.
 */
package com.calrovik.fantasyDefender.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.world.BitmapList;

public abstract class Control {
	/**
	 * When _bufferValid is false, the cached bitmap must be cleared and repainted on the next
	 * draw.
	 */
	private boolean _bufferValid = false,
		_directDraw = false;
	protected Window _parent;
	protected boolean _enabled = true,
					  _visible = true;
	private Bitmap _buffer;
	private Canvas _bufferCanvas;
	protected Point _pos = new Point(0,0),
				    _size = new Point(0,0);
	protected Drawable _background;
	protected IClickListener _onClick;
	protected IActionListener _onAction;
	private Point _hitTestBorder = new Point(0,0);
	public static final boolean g_drawBounds = false;
	public static final boolean g_showRedraw = false;
	
	
	/**
	 * No buffer is created for a zero-size or direct-draw control, and draw then returns early in
	 * the zero-size case.
	 */
	private void _initBuffer() {
		if(_size.x != 0 && _size.y != 0 && !_directDraw) {
			// +2 for aa borders
			_buffer = Bitmap.createBitmap(_size.x + 2, _size.y + 2, Bitmap.Config.ARGB_8888);
			_bufferCanvas = new Canvas(_buffer);
			_bufferValid = false;
		}
	}

	private void _resetBuffer() {
		_buffer = null;
		_bufferCanvas = null;
		_bufferValid = false;
	}	
	
	
	public void invalidate() {
		_bufferValid = false;
	}
	
	/**
	 * Drops any buffer so that switching modes never draws a stale bitmap.
	 */
	public void setDirectDraw(boolean enable) {
		_resetBuffer();
		_directDraw = enable;
	}
	
	/**
	 * Fires onBeforeRemovedFromWindow for the old parent before switching, then
	 * onAfterAddedToWindow for the new one. Passing null only detaches.
	 */
	public final void init(Window parent) {
		if(_parent != null) {
			onBeforeRemovedFromWindow();
		}
		_parent = parent;
		_bufferValid = false;
		if(_parent != null) {
			onAfterAddedToWindow();
		}
	}
	
	protected void onAfterAddedToWindow() {}
	protected void onBeforeRemovedFromWindow() {}
	
	public void setEnabled(boolean enable) {
		_enabled = enable;
	}
	
	public void setVisible(boolean visible) {
		if(_visible != visible) {
			_visible = visible;
			if(_background != null) {
				_background.setVisible(_visible, true);
			}
		}
	}
	
	// if you have this button with size 96,96 and you want users have 16px more to hit this button,
	// then write setHitTestBorder(16,16)
	public void setHitTestBorder(int x, int y) {
		_hitTestBorder.x = (int)(x * BitmapList.g_resScale.x);			  
		_hitTestBorder.y = (int)(y * BitmapList.g_resScale.y);			  
	}
	
	public boolean isVisible() {
		return _visible;
	}
	
	public void setOnClickListener(IClickListener onClick) {
		_onClick = onClick;
	}
	
	public void setOnActionListener(IActionListener onAction) {
		_onAction = onAction;
	}
		
	public final Control setPosition(int x, int y) {
		// Example: with a scale of 1.5, setPosition(10, 20) stores (15, 30) pixels.
		_pos.x = (int)(x * BitmapList.g_resScale.x);
		_pos.y = (int)(y * BitmapList.g_resScale.y);
		onPositionChanged();
		return this;
	}
	
	/**
	 * Takes pixels as they are and, unlike setPosition, does not call onPositionChanged.
	 */
	public final Control setPositionUnscaled(int x, int y) {
		_pos.x = x;
		_pos.y = y;
		return this;
	}
	
	public final Control setSize(int width, int height) {
		_size.x = (int)(width * BitmapList.g_resScale.x);
		_size.y = (int)(height * BitmapList.g_resScale.y);
		// The buffer was sized for the old size, so it is dropped and rebuilt on the next draw.
		_resetBuffer();
		onSizeChanged();
		return this;
	}
	
	public final Control setSizeUnscaled(int width, int height) {
		_size.x = width;
		_size.y = height;
		_resetBuffer();
		onSizeChanged();
		return this;
	}	
	
	
	// NOTE: this function doesnt set position and size but callback result
	// of this action !!!
	protected void onPositionChanged() {}
	protected void onSizeChanged() {}
	
	public final boolean hitTest(int cx, int cy) {
		// The test is inclusive on every edge and widened by the hit-test border. A 96px control
		// at x 0 with a 16px border accepts x from -16 to 112.
		return cx >= _pos.x - _hitTestBorder.x &&
				 cy >= _pos.y - _hitTestBorder.y &&
				 cx <= _pos.x + _size.x + _hitTestBorder.x &&
				 cy <= _pos.y + _size.y + _hitTestBorder.y;
	}

	public final Control setBounds(int x, int y, int width, int height) {
		setPosition(x, y);
		setSize(width, height);
		return this;
	}
	
	public final Control setX(int x) {
		_pos.x = (int)(x * BitmapList.g_resScale.x);
		onPositionChanged();
		return this;
	}

	public final Control setY(int y) {
		_pos.y = (int)(y * BitmapList.g_resScale.y);
		onPositionChanged();
		return this;
	}
	
	public final Control alighCenterX(int i) {
		int position = (int)(i * BitmapList.g_resScale.x);
		_pos.x = position - _size.x / 2;
	    onPositionChanged();
		return this;
	}
	
	public final Control alighCenterY(int i) {
		int position = (int)(i * BitmapList.g_resScale.y);
		_pos.y = position - _size.y / 2;
	    onPositionChanged();
		return this;
	}
	
	public Control alighCenter(Control with) {
		// Copies the other control's position into a new Point rather than sharing it, then
		// centres this control's size on the other control's middle.
		_pos = new Point(with.getPosition());
		Point size = with.getSize();
		_pos.x += size.x / 2;
		_pos.y += size.y / 2;
		_pos.x -= _size.x / 2;
		_pos.y -= _size.y / 2;
		onPositionChanged();
		return this;
	}

	////////////////////////////////////////////////
	public void setBackground(Drawable background) {
		_background = background;
		_bufferValid = false;
	}
	
	public void setBackground(int resource) {
		_background = Globals.resources.getDrawable(resource);
		_bufferValid = false;
	}
	////////////////////////////////////////////////

	
	
	
	
	public void update(float dt) {
		onUpdate(dt);
	}
	
	public void draw(Canvas canvas) {
		if(!_directDraw) {
			if(_buffer == null) {
				_initBuffer();
				// A zero-size control gets no buffer and has nothing to draw.
				if(_buffer == null) {
					return;
				}
			}
			
			// Clearing first matters because the bitmap still holds the last paint and onDraw may
			// draw with transparency.
			if(!_bufferValid) {
				_bufferCanvas.drawColor(0x0, PorterDuff.Mode.CLEAR);
				onDraw(_bufferCanvas);
				_bufferValid = true;
			}
			
			canvas.drawBitmap(_buffer, _pos.x, _pos.y, null);
		} else {
			// Translating lets onDraw use local coordinates from 0,0 in both modes.
			canvas.save();
			canvas.translate(_pos.x, _pos.y);
			onDraw(canvas);
			canvas.restore();
		}
	}
	
	protected void onUpdate(float dt) {}
	protected void onDraw(Canvas canvas) {
		if(_background != null) {
			// The background is stretched to the control's full size on each draw.
			_background.setBounds(0, 0, _size.x, _size.y);
			_background.draw(canvas);
		}
	}
	
	public boolean onTouchPress(int x, int y, int pointerId) { return false; }
	public boolean onTouchMove(int x, int y, int pointerId) { return false; }
	public boolean onTouchRelease(int x, int y, int pointerId) { return false; }

	public boolean isEnabled() {return _enabled; }

	public Point getPosition() { return _pos; }
	public Point getSize() { return _size; }
	public Drawable getBackground() { return _background; }
	boolean c = false;
}
