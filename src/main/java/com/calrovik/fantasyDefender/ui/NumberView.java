/*
 * A TextView showing an int as decimal text; setValue re-sets the text only when the number
 * actually changes.
 */
package com.calrovik.fantasyDefender.ui;

public class NumberView extends TextView {

	int _value;
	
	/**
	 * Leaves _value at 0, shown as "0".
	 */
	public NumberView() {
		setText(Integer.toString(_value));
	}
	
	public NumberView(int x, int y, int textSize, int color, ShadowType shadow, int value) {
		// The superclass gets null text, which is immediately replaced by the value.
		super(x, y, textSize, color, shadow, null);
		_value = value;
		setText(Integer.toString(_value));
	}

	public NumberView(int textSize, int color, ShadowType shadow, int value) {
		super(textSize, color, shadow, null);
		_value = value;
		setText(Integer.toString(_value));
	}
	
	public final void setValue(int value) {
		if (_value != value) {
			_value = value;
			setText(Integer.toString(_value));
		}
	}
	
}
