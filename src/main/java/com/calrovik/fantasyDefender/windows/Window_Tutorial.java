/*
 * Shows a tutorial overlay with a message and an optional image on top of the current screen. When
 * the host is a GameActivity, the game is paused while the overlay is up. The constructors accept
 * a localization key with an image resource, a ready message with a DrawableId, or a custom layout
 * as well. The static initView fills in any view built from such a layout. onShow adds the
 * overlay, and onHide removes it and resumes the game.
 */
package com.calrovik.fantasyDefender.windows;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.fantasyDefender.GameActivity;
import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.ui.Window;
import com.calrovik.fantasyDefender.utils.GuiUtils;

public class Window_Tutorial extends Window
{
	/**
	 * Sets the backdrop alpha in initView: None is fully clear, Transparent is black at about half
	 * alpha (0x7F), and Opaque is black at about 87 percent (0xDD).
	 */
	public enum BackOpacity { None, Transparent, Opaque };
	
	private int _layoutId;
	private String _message;
	private DrawableId _image;
	private int _imageId;
	private BackOpacity _opacity;

	public Window_Tutorial(String messageKey, int imageId, BackOpacity opacity) throws Exception
	{
		// localizeEx may throw, and the constructor passes that on to the caller.
		_message 	= Globals.localizeEx(messageKey);
		_imageId = imageId;
		_opacity 	= opacity;
	}
	
	public Window_Tutorial(String message, com.calrovik.fantasyDefender.gameData.DrawableId image, BackOpacity opacity)
	{
		_message = message;
		_image = image;
		_opacity = opacity;
	}

	public Window_Tutorial(String message, com.calrovik.fantasyDefender.gameData.DrawableId image, int layoutId, BackOpacity opacity)
	{
		_message = message;
		_image = image;
		_layoutId = layoutId; 
		_opacity = opacity;
	}
	
	/**
	 * A positive imageId wins; next comes a valid DrawableId, loaded as a UI bitmap. Otherwise the
	 * image is set INVISIBLE, so it keeps its space in the layout. The title font is applied only
	 * when the layout has a title view.
	 */
	public static void initView(View view, String message, DrawableId image, int imageId, BackOpacity opacity) {
		TextView txtWindowTitle = (TextView)view.findViewById(R.id.txtWindowTitle);

		TextView txtMessage 	= (TextView)view.findViewById(R.id.txtMessage);
		ImageView imgView 		= (ImageView)view.findViewById(R.id.imgView);
		
		if (opacity == BackOpacity.None)
		{
			view.setBackgroundColor(0x00000000);
		} 
		else if (opacity == BackOpacity.Transparent)
		{
			view.setBackgroundColor(0x7F000000);
		}
		else if (opacity == BackOpacity.Opaque)
		{
			view.setBackgroundColor(0xDD000000);
		}
		
		if (txtWindowTitle != null)
		{
			 GuiUtils.setFont(txtWindowTitle, 0);
		}
		txtMessage.setText(message);
		
		if (imageId > 0)
		{
			imgView.setImageResource(imageId);
			imgView.setVisibility(View.VISIBLE);
		}
		else if ((image == null) || (!image.isValid()))
		{
			imgView.setVisibility(View.INVISIBLE);
		}
		else
		{
			Bitmap bitmap = Globals.bitmaps.getUiBitmap(image);
			imgView.setImageBitmap(bitmap);
			imgView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate() {}

	@Override
	public void onShow()
	{
		LayoutInflater inflater = _parent.getLayoutInflater();
		
		// Whichever layout is inflated, the view gets the dlg_tutorial id, so onHide can find it
		// under that one id.
		View view = inflater.inflate((_layoutId > 0) ? _layoutId : R.layout.dlg_tutorial, null);
		view.setId(R.layout.dlg_tutorial);
		
		_parent.addContentView(view, new ViewGroup.LayoutParams(
                   ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
			resetHandlers();
			
			setOnClick(R.id.btOk, "btOk_Click");
	
			initView(view, _message, _image, _imageId, _opacity);
			
			if (_parent instanceof GameActivity)
			{
				GameActivity act = (GameActivity)_parent;
				// This pause is paired with pauseGame(false) in onHide.
				act.pauseGame(true);
			}
	}

	@Override
	public void onHide()
	{
		View view = _parent.findViewById(R.layout.dlg_tutorial);
		ViewManager parent = (ViewManager)view.getParent();
		parent.removeView(view);

		if (_parent instanceof GameActivity)
		{
			GameActivity act = (GameActivity)_parent;
			act.pauseGame(false);
		}
	}

	@Override
	public void onDestroy() {}

	@Override
	public boolean onBackButton() {
		return false;
	}

	public void btOk_Click(View v)
	{
		_parent.hideWindow(this);
	}
}
