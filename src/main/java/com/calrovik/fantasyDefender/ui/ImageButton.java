/*
 * A touchable control that draws a padded image, scaled to fit while keeping its aspect ratio,
 * over a background whose drawable state follows pressed and enabled. A press inside the bounds
 * locks the pointer to this button through the parent. Moves then switch the pressed look as the
 * finger leaves or re-enters. Release unlocks, plays a click and calls _onClick only if the finger
 * is still inside. A non-null _onAction can reject the press, move and release stages. An optional
 * highlight AnimImageView is added to and removed from the parent along with the button.
 */
package com.calrovik.fantasyDefender.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.world.BitmapList;
import com.calrovik.fantasyDefender.world.Sounds;

public class ImageButton extends Control {
	
	/**
	 * True from an accepted press until its release; move and release events are ignored while it
	 * is false.
	 */
	private boolean _pressed = false;
	private AnimImageView _hilite;
	private boolean _fastHilite;
	private Drawable _image;
	/**
	 * Image area cached in local coordinates; null until the first draw and again after every size
	 * change.
	 */
	private Rect _imageRect;
	/**
	 * Paddings are stored already multiplied by the resolution scale.
	 */
	private int _paddingX;
	private int _paddingY;
	
	public ImageButton(int id, int padding, int cx, int cy) {
		_image = Globals.resources.getDrawable(id).mutate();
		_init(padding);
		setSize(cx, cy);	
	}
	
	public ImageButton(int id, int padding, int x, int y, int cx, int cy) {
		_image = Globals.resources.getDrawable(id);
		if (_image != null) {
			// mutate() gives this button its own drawable state, so the alpha set in setEnabled
			// does not leak to other users of the same resource.
			_image = _image.mutate();
		}
		_init(padding);
		setBounds(x, y, cx, cy);
	}
	
	public ImageButton(Drawable image, int padding, int cx, int cy) {
		_image = image;
		if (_image != null) {
			_image = _image.mutate();
		}
		_init(padding);
		setSize(cx, cy);	
	}
	
	public ImageButton(Drawable image, int padding, int x, int y, int cx, int cy) {
		_image = image;
		if (_image != null) {
			_image = _image.mutate();
		}
		_init(padding);
		setBounds(x, y, cx, cy);
	}
	
	/**
	 * setupBackground must run before _updateState, which sets state on _background; padding 8 at
	 * a scale of 1.5 becomes 12 pixels.
	 */
	private void _init(int padding) {
		setupBackground();
		_paddingX = (int)(padding * BitmapList.g_resScale.x);
		_paddingY = (int)(padding * BitmapList.g_resScale.y);
		_updateState(false);	
	}

	/**
	 * Only the first call creates the highlight; later calls are ignored, even with different
	 * arguments.
	 */
	public void setHilite(int id, int width, int height, boolean fading, boolean visible) {
		if (_hilite == null) {
			_fastHilite = fading;
			_hilite = new AnimImageView(id, width, height);
			_hilite.alighCenter(this);
			_hilite.setVisible(visible);
		}
	}

	public void showHilite(boolean show) {
		if (show) {
			showHilite();
		} else {
			hideHilite();
		}
	}
	/**
	 * Does nothing without a highlight or when it is already visible, so repeated calls do not
	 * restart the animation.
	 */
	public void showHilite() {
		if (_hilite != null && !_hilite.isVisible()) {
			_hilite.setVisible(true);
			// fading selects 0.2f instead of 0.35f as the second argument of the scale animation.
			_hilite.play(new AnimScaleBounds(0.15f, _fastHilite ? 0.2f : 0.35f), false);
		}
	}
	
	public void hideHilite() {
		if (_hilite != null && _hilite.isVisible()) {
			_hilite.setVisible(false);
			_hilite.stop();
		}
	}
	
	protected void setupBackground() {
		setBackground(R.drawable.bt_round);
	}
	
	@Override
	public boolean onTouchPress(int x, int y, int pointerID) {
		
		boolean	ret = false;
		
		// A press counts only when enabled, inside the bounds and not refused by the listener.
		if (_enabled && hitTest(x, y)) {
			if (_onAction == null || _onAction.onTouchPress(this, x, y)) {
				_updateState(true);
				_pressed = true;
				_parent.lockTouchEvents(this, pointerID);
				ret = true;
			}
		}
		
		return ret;
	}
	
	@Override
	public boolean onTouchMove(int x, int y, int pointerID) {
		
		boolean	ret = false;
		
		if (_pressed) {
			if (_onAction == null || _onAction.onTouchMove(this, x, y)) {
				// The look follows whether the finger is inside, but _pressed stays true so the
				// release is still handled here.
				_updateState(hitTest(x, y));
				ret = true;
			}
		}
		
		return ret;
	}
	
	@Override
	public boolean onTouchRelease(int x, int y, int pointerID) {
		
		boolean	ret = false;
		
		if (_pressed) {
			// Unlocks and plays the click on every release of an accepted press, even when the
			// finger ended outside.
			_parent.unlockTouchEvents(this, pointerID);
			Sounds.playClick();
			if ((_onAction == null || _onAction.onTouchRelease(this, x, y)) && hitTest(x, y) && _onClick != null) {
				_onClick.onClick(this);
			}
			_pressed = false;
			_updateState(false);
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Pressed and enabled gives pressed, checked and enabled states; enabled alone gives only
	 * enabled; disabled gives an empty state set.
	 */
	private void _updateState(boolean pressed) {
		
		if (pressed && _enabled) {
			_background.setState(new int[] { android.R.attr.state_pressed, android.R.attr.state_checked, android.R.attr.state_enabled });
		} else if (_enabled) {
			_background.setState(new int[] { android.R.attr.state_enabled });
		} else {
			_background.setState(new int[0]);
		}
		
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		
		if (_image != null) {
			
			// Computed once per size, then reused on every draw.
			if (_imageRect == null) {
				_imageRect = new Rect();
				_imageRect.set(0, 0, _size.x, _size.y);
				
				int paddingX = _paddingX;
				int paddingY = _paddingY;
				
				float origSizeX = _image.getIntrinsicWidth();
				float origSizeY = _image.getIntrinsicHeight();
				
				// Drawables without an intrinsic size just fill the padded area.
				if (origSizeX > 0 && origSizeY > 0) {
				
					float sizeX = _size.x - _paddingX * 2;
					float sizeY = _size.y - _paddingY * 2;
					
					float imgAspect = sizeX / sizeY;
					float origAspect = origSizeX / origSizeY;
					
					float resScale = 1.0f;
					
					// fit the image into the padded area keeping its aspect ratio
					if (imgAspect > origAspect) {
						// The padded area is wider than the image, so height limits the scale.
						resScale = sizeY / origSizeY;
					} else {
						resScale = sizeX / origSizeX;
					}
					
					float imgSizeX = origSizeX * resScale;
					float imgSizeY = origSizeY * resScale;
					
					// Example: size 100x60 with padding 10 gives an 80x40 area; a 32x32 image
					// scales by 1.25 to 40x40, so paddingX = 10 + 20 = 30 and paddingY = 10,
					// giving rect (30,10)-(70,50).
					paddingX = (int)(paddingX + (sizeX - imgSizeX) * 0.5f);
					paddingY = (int)(paddingY + (sizeY - imgSizeY) * 0.5f);
				}
				
				_imageRect.left += paddingX;
				_imageRect.top += paddingY;
				_imageRect.right -= paddingX;
				_imageRect.bottom -= paddingY;
			}
			
			_image.setBounds(_imageRect);
			_image.draw(c);
			
		}
		
	}
	public Drawable getImage() {
		return _image;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The enabled flag changed, so the background state is reapplied; a disabled image is
		// drawn at alpha 64 of 255.
		_updateState(_pressed);
		if (_image != null) {
			_image.setAlpha(_enabled ? 255 : 64);
		}
		invalidate();
	}
	
	@Override
	public void onSizeChanged() {
		// Drops the cached rect so the next draw refits the image to the new size.
		_imageRect = null;
		if (_hilite != null) {
			_hilite.alighCenter(this);
		}
	}
	
	@Override
	protected void onPositionChanged() {
		if (_hilite != null) {
			_hilite.alighCenter(this);
		}
	}
	
	@Override
	protected void onAfterAddedToWindow() {
		if (_hilite != null) {
			// The highlight is added to the parent just before this button, not as a child of it.
			_parent.addControlBefore(_hilite, this);
		}
	}

	@Override
	protected void onBeforeRemovedFromWindow() {
		if (_hilite != null) {
			_parent.removeControl(_hilite);
		}
	}
}
