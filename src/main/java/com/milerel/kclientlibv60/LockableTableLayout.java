/*
 * Table layout that swallows all touch input while its parent dialog's busy flag is set:
 * intercepting keeps events from its children and its own handler consumes them; otherwise
 * standard TableLayout handling applies.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TableLayout;

public class LockableTableLayout extends TableLayout {
	
	CMyFormDlg dialog;		// parent dialog box
	SetupRadioButton[] rows = null;
	
	public LockableTableLayout(CMyFormDlg d,Context c) {
		super(c);
		dialog = d;	
	}
	
	// While the dialog blocks input, all touches are swallowed here
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dialog.busy) return true;
		else return super.onInterceptTouchEvent(ev);		
	}
	 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dialog.busy) return true;
	    else return super.onTouchEvent(event);   
	}

}
