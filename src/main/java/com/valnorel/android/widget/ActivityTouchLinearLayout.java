/*
 * Records the screen position of the first finger down anywhere inside this layout in
 * TouchPositionTracker, without taking the gesture from its children.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valnorel.android.util.themeframework.customviews.CustomLinearLayout;

import valnorel.TouchPositionTracker;

public class ActivityTouchLinearLayout extends CustomLinearLayout
{
	public ActivityTouchLinearLayout( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		if ( ev.getAction() == MotionEvent.ACTION_DOWN )
		{
         	TouchPositionTracker.getInstance().setLastTouchPosition( (int)ev.getRawX(), (int)ev.getRawY() );
        }
        // Returning false keeps every event flowing to the children.
        return false;
	}
}
