/*
 * Shows a modal message dialog over the current screen, with either Yes/No buttons or a single OK
 * button. onShow inflates the given layout on top of the activity content. A button click records
 * a result and hides the window, and onHide then removes the overlay and passes the result to the
 * listener. The result is reset to cancel on every show, so the dialog reports cancel unless OK is
 * clicked.
 */
package com.calrovik.fantasyDefender.windows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.ui.Window;

public class Window_SysDialog extends Window implements ISysDialog
{
	public static final int STYLE_YES_NO 		= 0;
	public static final int STYLE_OK 			= 1;
	
	private int _resourceId;
	private int _dialogResult = RESULT_CANCEL;
	private int _style = STYLE_YES_NO;
	private String _message;
	private String _button;
	IDialogResultListener _listener; 
	
	public Window_SysDialog(int resourceId, String message)
	{
		_resourceId 	= resourceId;
		_message 		= message;
	}

	public void setYesNo()
	{
		_style = STYLE_YES_NO;
	}

	/**
	 * Must be called before the dialog is shown, because onShow reads _style and _button at that
	 * point.
	 */
	public void setOk(String button)
	{
		_style 		= STYLE_OK;
		_button 	= button;
	}

	@Override
	public void onCreate() {}

		@Override
		public void onShow()
		{
			_dialogResult = RESULT_CANCEL;
			
			LayoutInflater inflater = _parent.getLayoutInflater();
			
			View view = inflater.inflate(_resourceId, null);
			// The view gets the layout resource id as its own id so that onHide can find this
			// overlay and remove it.
			view.setId(_resourceId);
			
			_parent.addContentView(view, new ViewGroup.LayoutParams(
	                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
					resetHandlers();
					
					setOnClick(R.id.btOk, "btOk_Click");
					
					if (_style == STYLE_YES_NO)
					{
						setOnClick(R.id.btCancel, "btCancel_Click");
					}
					else if (_style == STYLE_OK)
					{
						setText(R.id.btOk, _button);
						
						View v = _parent.findViewById(R.id.btCancel);
						// The null check allows OK-only layouts that have no cancel button.
						if (v != null) v.setVisibility(View.GONE);
					}
					
					setText(R.id.txtMessage, _message);
		
		}

	@Override
	public void onHide()
	{
		View view = _parent.findViewById(_resourceId);
		ViewManager parent = (ViewManager)view.getParent();
		parent.removeView(view);
		
		if (_listener != null)
		{
			// The listener fires after the overlay has already been removed.
			_listener.onDialog(_dialogResult);
		}
	}

	@Override
	public void onDestroy() {}

	@Override
	public boolean onBackButton()
	{
		_dialogResult = RESULT_CANCEL;
		return false;
	}

	public void btOk_Click(View v)
	{
		_dialogResult = RESULT_OK;
		_parent.hideWindow(this);
	}

	public void btCancel_Click(View v)
	{
		_dialogResult = RESULT_CANCEL;
		_parent.hideWindow(this);		
	}

	@Override
	public void setResultListener(IDialogResultListener listener) {
		_listener = listener;
	}

}
