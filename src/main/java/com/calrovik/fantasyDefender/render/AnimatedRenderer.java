package com.calrovik.fantasyDefender.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.gameData.DrawableId;

/*
 * A frame-based animated sprite. Supports looping.
 */
public class AnimatedRenderer extends Renderer {

	public static final float DEFAULT_FPS = 16f;

	private Bitmap _image;

	// animation data
	private int _curFrame = 0;
	private int _framesX;
	private int _framesY;
	private Rect _frameRect;
	private Rect _destRect;
	private float _playTimer;
	private float _frameTime;
	private boolean _playLooped;

	public AnimatedRenderer() {
	}

	/*
	 * Create an animated renderer.
	 */
	public AnimatedRenderer(DrawableId resourceId, int framesX, int framesY) {
		create(resourceId, framesX, framesY);
	}

	/*
	 * Create an animated renderer.
	 */
	public final void create(DrawableId resourceId, int framesX, int framesY) {
		// get bitmap from cache
		_image = Globals.bitmaps.getBitmap(resourceId);

		// set frames
		_framesX = framesX;
		_framesY = framesY;

		// check if frames are set
		if (_image != null && (_framesX == 0 || _framesY == 0)) {
			Log.e("AnimatedRenderer", "Cannot create bitmap with ID #" + resourceId + ": no frames set!");
			_image = null;
		}

		// set bitmap width and height
		if (_image != null) {
			// Each frame is one cell of a framesX by framesY grid, and integer division drops any
			// remainder. For example, a 256x128 sheet with 4x2 frames gives 64x64 frames.
			_width = _image.getWidth() / _framesX;
			_height = _image.getHeight() / _framesY;
		}
		else {
			// A 1x1 size keeps _destRect valid when no bitmap loaded. Playback calls then return
			// early because _image is null.
			_width = 1;
			_height = 1;
		}

		// create dest rect
		_destRect = new Rect(0, 0, _width, _height);
	}

	/*
	 * Save the playback position
	 */
	public final void pause() {
		// Only the frame time is cleared. _curFrame and _playTimer stay, so resume continues part
		// way through the current frame.
		_frameTime = 0f;
	}

	/*
	 * Continue at the paused position
	 */
	public final void resume(float framesPerSecond) {
		setPlaySpeed(framesPerSecond);
	}

	/*
	 * Set the play speed in frames per second. Does not restart!
	 */
	public final void setPlaySpeed(float framesPerSecond) {
		// An image-less renderer ignores speed changes, so it never reports isPlaying.
		if (_image == null || _width == 0 || _height == 0)
			return;
		// Speeds at or below 0.001 count as stopped. isPlaying checks for a zero _frameTime, and
		// update never divides by it.
		if (framesPerSecond <= 0.001f)
			_frameTime = 0f;
		else
			_frameTime = 1f / framesPerSecond;
	}

	/*
	 * Start playback.
	 */
	public final void gotoAndPlay(float framesPerSecond, int startFrame, boolean looped) {
		if (_image == null || _width == 0 || _height == 0)
			return;

		setPlaySpeed(framesPerSecond);
		_curFrame = startFrame;
		_playTimer = 0f;
		_playLooped = looped;

		// Builds the source rect for startFrame, which is not range checked here.
		_updateFrameRect();
	}

	/*
	 * Restarts playback from the first frame
	 */
	public final void restart() {
		_curFrame = 0;
		_playTimer = 0f;
		_updateFrameRect();
	}

	/*
	 * Stop playback immediately.
	 */
	public final void stop() {
		_frameTime = 0f;
		_playTimer = 0f;
		_playLooped = false;
	}

	/*
	 * Skip to a particular frame & stop.
	 */
	public final void gotoAndStop(int frame) {
		_curFrame = frame;
		_frameTime = 0f;
		_playTimer = 0f;
		_playLooped = false;

		_updateFrameRect();
	}

	/*
	 * Check if the animation is playing.
	 */
	public final boolean isPlaying() {
		return _frameTime > 0.001f;
	}

	/*
	 * Get the number of frames in this animation.
	 */
	public final int numFrames() {
		return (_framesX * _framesY);
	}

	private void _updateFrameRect() {
		if (_image == null)
			return;

		// Frames are numbered row by row: with 4 columns, frame 6 is column 2, row 1.
		int xx = _curFrame % _framesX;
		int yy = _curFrame / _framesX;
		if (_frameRect == null)
			_frameRect = new Rect();

		_frameRect.left = xx * _width;
		_frameRect.top = yy * _height;
		_frameRect.right = _frameRect.left + _width;
		_frameRect.bottom = _frameRect.top + _height;
	}

	public void update(float dt) {
		// do we have an image?
		if (_image == null)
			return;

		// update playing frame timer
		if (isPlaying()) {
			_playTimer += dt;

			int oldFrame = _curFrame;
			// Large dt can skip frames. At 16 fps a frame lasts 0.0625, so a timer of 0.15
			// advances 2 frames and leaves 0.025.
			_curFrame += (int) (_playTimer / _frameTime);
			_playTimer %= _frameTime;

			// check if curFrame outside bounds
			if (_playLooped)
				_curFrame %= numFrames();
			else if (_curFrame >= numFrames()) {
				// A non-looped animation holds its last frame and stops.
				_curFrame = numFrames() - 1;
				stop();
			}

			// check if frame changed visually
			if (oldFrame != _curFrame)
				_updateFrameRect();
		}
	}

	/**
	 * Nothing is drawn until gotoAndPlay or gotoAndStop has built _frameRect.
	 */
	public void draw(Canvas canvas, int layer) {
		// do we have an image?
		if (_image == null || _frameRect == null)
			return;

		// draw the actual thing
		canvas.drawBitmap(_image, _frameRect, _destRect, getFilter());
	}
}
