/*
 * Result codes 0 (cancel) and 1 (OK), and a setter for the listener that receives them.
 */
package com.calrovik.fantasyDefender.windows;

public interface ISysDialog {
	
	public static final int RESULT_CANCEL = 0;
	public static final int RESULT_OK = 1;
	
	void setResultListener(IDialogResultListener listener);
}
