/*
 * Shows forms on a secondary display and keeps them as a stack of CMyFormDlg objects linked
 * through parentDialog. showDialog opens the root form and records this window as the active
 * presentation. showNewDialog pushes a child form onto the stack. showResult pops the top form and
 * hands its result to the parent. When the debugger is active, every form is attached to one
 * FormVariableAccess context, which is created on first use.
 */
package com.milerel.kclientlibv60;

import android.app.Presentation;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import client.sysdev.action.Debugger;
import client.sysdev.action.FormVariableAccess;

public class PresentationWindow extends Presentation
{
	Display display;
	CMyFormDlg dialog=null;
	FormVariableAccess task=null;

	public PresentationWindow(Context ctx,Display disp)
	{
		super(ctx,disp);
		display=disp;
		dialog=new CMyFormDlg();
		dialog.attachContext(getContext());
		dialog.presentation=this;
	}
	
	
	/**
	 * When the popped form is the root, the window closes and activePresentation is cleared.
	 * Otherwise the parent gets the result code and data, and resultReady is set before resultLock
	 * is notified, so a thread waiting on the parent can see the result.
	 */
	public void showResult(int res,Intent data)
	{
		if(Debugger.enabled)
		{
			if(Debugger.isActive())
			{
				if(task!=null)
				{
					Debugger.detachFormFrom(task, dialog);
					if(dialog.parentDialog==null)
						Debugger.removeFormContext(task);
				}
			}
		}
		if(dialog.parentDialog==null)
		{
			dismiss();
			CDadosCarregados.activePresentation=null;
			return;
		}
		dialog=dialog.parentDialog;
		dialog.resultCode=res;
		dialog.resultData=data;
        dialog.resultReady = true;
        synchronized(dialog.resultLock)
        {
             dialog.resultLock.notify();
        }
		// dialog now refers to the parent, so its layout is shown again in place of the child's.
		setContentView(dialog.controls.layout);
	}
	
	public void showDialog(Intent intent)
	{
		show();
		if(Debugger.enabled)
		{
			if(Debugger.isActive())
			{
				if(task==null)
				{
					task=new FormVariableAccess();
					Debugger.addFormContext(task);
				}
				Debugger.attachFormTo(task, dialog);
			}
		}
		dialog.openForm(null,true, intent);
		setContentView(dialog.controls.layout);
		CDadosCarregados.activePresentation=this;
	}
	
	/**
	 * The current form is kept as parentDialog before being replaced, so showResult can return to
	 * it later.
	 */
	public void showNewDialog(Intent intent)
	{
		CMyFormDlg xdialog=dialog;
		
		dialog=new CMyFormDlg();
		dialog.parentDialog=xdialog;
		dialog.attachContext(getContext());
		dialog.presentation=this;
		
		if(Debugger.enabled)
		{
			if(Debugger.isActive())
			{
				if(task==null)
				{
					task=new FormVariableAccess();
					Debugger.addFormContext(task);
				}
				Debugger.attachFormTo(task, dialog);
			}
		}
		dialog.openForm(null,true, intent);
		setContentView(dialog.controls.layout);
	}
}
