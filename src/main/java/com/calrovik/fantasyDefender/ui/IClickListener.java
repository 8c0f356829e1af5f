/*
 * Callback invoked with the control that was clicked.
 */
package com.calrovik.fantasyDefender.ui;

public interface IClickListener {
	void onClick(Control sender);
}
