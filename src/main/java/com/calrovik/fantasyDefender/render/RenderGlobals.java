/*
 * Builds one shared set of Paint objects in the constructor, for debug text, stat bars, debug
 * outlines and hit highlights. The fields are public and mutable, so a change to one shows up
 * wherever that instance is used.
 */
package com.calrovik.fantasyDefender.render;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

public final class RenderGlobals {
	public RenderGlobals() {
		debugText = new Paint();
		debugText.setColor(Color.YELLOW);
		debugText.setStyle(Paint.Style.FILL);
		debugText.setTextSize(14f);

		// The bar paints stroke 2 px lines with no fill, and the background uses the same width.
		barHp = new Paint();
		barHp.setColor(Color.GREEN);
		barHp.setStrokeWidth(2f);
		barHp.setStyle(Paint.Style.STROKE);

		barHpBg = new Paint();
		barHpBg.setColor(Color.BLACK);
		barHpBg.setStrokeWidth(2f);
		barHpBg.setStyle(Paint.Style.STROKE);

		barReload = new Paint();
		barReload.setColor(Color.CYAN);
		barReload.setStrokeWidth(2f);
		barReload.setStyle(Paint.Style.STROKE);

		// /shapes
		redLine = new Paint();
		redLine.setColor(Color.RED);
		redLine.setStrokeWidth(1f);
		redLine.setStyle(Paint.Style.STROKE);

		greenLine = new Paint();
		greenLine.setColor(Color.GREEN);
		greenLine.setStrokeWidth(1f);
		greenLine.setStyle(Paint.Style.STROKE);

		blueLine = new Paint();
		blueLine.setColor(Color.BLUE);
		blueLine.setStrokeWidth(1f);
		blueLine.setStyle(Paint.Style.STROKE);

		// /hilites
		hitHilite = new Paint();
		// LightingColorFilter multiplies each channel by the first colour and adds the second:
		// white keeps the colours and brightens by 0x40, while blue keeps only the blue channel.
		hitHilite.setColorFilter(new LightingColorFilter(Color.WHITE, Color.rgb(0x40, 0x40, 0x40)));

		restoreHilite = new Paint();
		restoreHilite.setColorFilter(new LightingColorFilter(Color.BLUE, Color.rgb(0x40, 0x40, 0x40)));
	}

	public Paint debugText;

	// stats
	public Paint barHp;
	public Paint barHpBg;
	public Paint barReload;

	// /shapes
	public Paint redLine;
	public Paint greenLine;
	public Paint blueLine;

	// /hilites
	public Paint hitHilite;
	public Paint restoreHilite;
}
