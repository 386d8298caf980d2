/*
 * Moves focus to the dialog's default button once the dialog is shown, choosing it the way
 * DialogKeyListener does: 2 negative, 3 neutral, otherwise positive.
 */
package com.milerel.kclientlibv60;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Button;

class DialogShowListener implements DialogInterface.OnShowListener
{
	final DialogShower owner;
	final AlertDialog dialog;
	
	DialogShowListener(DialogShower owner, AlertDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

    @Override
    public void onShow(DialogInterface arg0) 
    {
    	Button btn;
    	
       	if (owner.defaultButton == 2)
       		btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
       	else 
       		if (owner.defaultButton == 3)
       			btn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            else
            	btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null) 
        { 
        	// setFocusedByDefault needs API 26; older versions instead make the button focusable
        	// in touch mode so that requestFocus takes effect.
        	if (Build.VERSION.SDK_INT >= 26)
        		btn.setFocusedByDefault(true);
        	else
        		btn.setFocusableInTouchMode(true);
        	btn.requestFocus();
        }
    }
}
