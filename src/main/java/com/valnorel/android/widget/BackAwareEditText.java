/*
 * Lets an observer hear when Back is pressed while this text field has focus, before the input
 * method handles the key.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.valnorel.android.util.themeframework.customviews.CustomEditText;

public class BackAwareEditText extends CustomEditText
{									  
	public OnImeBackListener backPressedListener;
	
	public BackAwareEditText( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) 
	{
		// Only the key release fires the listener, so one press calls it once; super still runs
		// afterwards, so the default Back handling continues.
		if ( (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) )
		{
			if ( backPressedListener != null )
			{
				backPressedListener.onImeBack( this );
			}
		}
		
		return super.onKeyPreIme( keyCode, event );
	}
	
	public void setBackPressedListener( OnImeBackListener backPressedListener )
	{
		this.backPressedListener = backPressedListener;
	}
	
	public interface OnImeBackListener 
	{
		public void onImeBack( BackAwareEditText backAwareEditText );
	}
}
