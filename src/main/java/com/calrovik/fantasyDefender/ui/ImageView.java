/*
 * A non-interactive control whose only content is its background drawable, given either as a
 * Drawable or a resource id, with full bounds or just a size.
 */
package com.calrovik.fantasyDefender.ui;

import android.graphics.drawable.Drawable;

public class ImageView extends Control {

	public ImageView(Drawable d, int x, int y, int cx, int cy) {
		setBackground(d);
		setBounds(x, y, cx, cy);
	}
	
	public ImageView(int id, int x, int y, int cx, int cy) {
		setBackground(id);
		setBounds(x, y, cx, cy);
	}
	
	public ImageView(int id, int cx, int cy) {
		setBackground(id);
		setSize(cx, cy);
	}
	

}
