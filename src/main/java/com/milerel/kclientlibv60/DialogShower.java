package com.milerel.kclientlibv60;

import android.app.AlertDialog;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Builds and shows a dialog on the thread it is posted to, keeping full-screen appearance and
 * default-button behaviour.
 */
class DialogShower implements Runnable
{
	final CommandHandlers handlers;
	final AlertDialog.Builder builder;
	final int mode;
	final int defaultButton;

	DialogShower(CommandHandlers handlers, AlertDialog.Builder builder, int mode, int defaultButton)
	{
		this.handlers = handlers;
		this.builder = builder;
		this.mode = mode;
		this.defaultButton = defaultButton;
	}
	
	public void run()
	{
		ImageView icon;
		LinearLayout block;
		AlertDialog dlg;
		
		dlg = builder.create();
	
		// Over a full-screen form the dialog is shown unfocusable first so the system bars stay hidden
		if (handlers.form.fullScreen)
			dlg.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			
   		dlg.setOnKeyListener(new DialogKeyListener(this, dlg));
		
       	if (defaultButton == 0)
       		dlg.show();
	   	else
	   	{
	   		// Mode 1 clicks the default button through the key listener, so it needs no focus
	   		// listener.
	   		if (mode != 1)
	   			dlg.setOnShowListener(new DialogShowListener(this, dlg));
       		dlg.show();
     	}

		// Copy the form's system UI state to the dialog, then make it focusable again
		if (handlers.form.fullScreen)
		{
			if (handlers.form.parentDialog == null)
				dlg.getWindow().getDecorView().setSystemUiVisibility(
					handlers.form.getWindow().getDecorView().getSystemUiVisibility());
			dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}

       	// Give the row holding the dialog icon a top padding of at least 48
		if (!handlers.form.skipIconPadding)
        {
        	icon = (ImageView) dlg.findViewById(android.R.id.icon);

        	if (icon != null)
        	{        	
        		// The padding is set only when the icon's parent is a LinearLayout; other layouts
        		// are left as they are.
        		if (icon.getParent() instanceof LinearLayout)
        		{
    				int a, b, c, d;

    				block = (LinearLayout) icon.getParent();        				
    				a = block.getPaddingLeft();
    				b = block.getPaddingTop();
    				c = block.getPaddingRight();
    				d = block.getPaddingBottom();
        			block.setPadding(a, (b < 48) ? 48 : b, c, d);
        		}
        	}
        }
	}
}
