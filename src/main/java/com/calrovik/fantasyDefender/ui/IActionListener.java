/*
 * Receives press, move and release touches along with the control that got them.
 */
package com.calrovik.fantasyDefender.ui;

public interface IActionListener {
	public boolean onTouchPress(Control sender,int x, int y);
	public boolean onTouchMove(Control sender,int x, int y);
	public boolean onTouchRelease(Control sender,int x, int y);
}
