package com.android.aoben.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

//登录密码输入类
public class PwdEditTextView extends EditText {

	/**
	 * Standard view constructors so the widget can be built from code or inflated from layout XML.
	 */
	public PwdEditTextView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);	
	}

	public PwdEditTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public PwdEditTextView(Context context) 
	{
		super(context);
	}
	
	
		// Swallow context menu actions such as copy, cut and paste
		@Override
		public boolean onTextContextMenuItem(int id) 
		{
			return true;
		}


		// Only the up event reaches the default handling; all other events are consumed here
		@Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			boolean bUp = false;
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// Down never reaches the base class, so focus is requested here or a tap would not
				// focus the field.
				requestFocus();
				break;
			case MotionEvent.ACTION_UP:
				bUp = true;
				break;
			}
			
			// Down, move and cancel return here, so the base class sees only the up.
			if(!bUp)
				return true;
		
			
			return super.onTouchEvent(event);
		}
		
	
}
