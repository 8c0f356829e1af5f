/*
 * Callback through which a dialog reports an integer result code.
 */
package com.calrovik.fantasyDefender.windows;

public interface IDialogResultListener {

	void onDialog(int result);
}
