/*
 * Routes keys pressed while a dialog is open. In mode 1 with a default button set, releasing Enter
 * clicks that button, and then every key goes through passScanKey. passScanKey is shared with
 * pages: it mirrors the scan button's press and release, starts and stops the scan receiver, and
 * offers the key to a connected key device. Only the key device's answer decides whether the key
 * is consumed.
 */
package com.milerel.kclientlibv60;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

class DialogKeyListener implements DialogInterface.OnKeyListener 
{
	final DialogShower owner;
	final AlertDialog dialog;
	
	DialogKeyListener(DialogShower owner, AlertDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) 
    {
		View btn;

		if (owner.mode == 1) 
		{
			if (owner.defaultButton != 0) 
			{
				if (keyCode == KeyEvent.KEYCODE_ENTER)
					if (event.getAction()   == KeyEvent.ACTION_UP) 
					{
						// Value 2 picks the negative button, 3 the neutral one, and any other
						// nonzero value the positive one.
						if (owner.defaultButton == 2)
				       		btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				       	else 
				       		if (owner.defaultButton == 3)
				       			btn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
	                		else
	                			btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                		if (btn != null)
                			btn.callOnClick();
                	}
			}
		}
		
		// A false result lets the dialog go on handling the key itself, so Enter still reaches it
		// after the click unless the key device takes it.
		return passScanKey(owner.handlers.form, keyCode, event);
	}

	/**
	 * Passes scanner and key-device keys on, for a dialog or a page (CMyFormDlg.onKeyDown/onKeyUp);
	 * true when the key device took the key.
	 */
	static boolean passScanKey(CMyFormDlg form, int keyCode, KeyEvent event)
	{
		// Down and up are paired: down presses the scan button and starts the receiver, up
		// releases and stops them, for the same scan codes and keycode.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (keyCode == KeyEvent.KEYCODE_UNKNOWN)
			{
				if (CDadosCarregados.scanButton.isEnabled())
					if (event.getScanCode() == 148 || event.getScanCode() == 87 || event.getScanCode() == 88)
						CDadosCarregados.scanButton.press();
			}

			// The receiver is driven only when it exists and foreground scanning is on, and
			// driving it does not consume the key.
			if (CDadosCarregados.barcodeScanReceiver != null) 
				if (keyCode == BarcodeScanReceiver.scanKeycode)
					if (BarcodeScanReceiver.foregroundScanEnabled)
						CDadosCarregados.barcodeScanReceiver.startScan(form);

			if (CDadosCarregados.keyDevice != null) 
				if (CDadosCarregados.keyDevice.isConnected())
					if (CDadosCarregados.keyDevice.handleKeyDown(keyCode, event))
						return true;
		}

		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			if (keyCode == KeyEvent.KEYCODE_UNKNOWN)
			{
				if (CDadosCarregados.scanButton.isEnabled())
					if (event.getScanCode() == 148 || event.getScanCode() == 87 || event.getScanCode() == 88)
						CDadosCarregados.scanButton.release();
						
			}

			if (CDadosCarregados.barcodeScanReceiver != null) 
				if (keyCode == BarcodeScanReceiver.scanKeycode)
					if (BarcodeScanReceiver.foregroundScanEnabled)
						CDadosCarregados.barcodeScanReceiver.stopScan(form);

			if (CDadosCarregados.keyDevice != null) 
				if (CDadosCarregados.keyDevice.isConnected())
					if (CDadosCarregados.keyDevice.handleKeyUp(keyCode, event))
						return true;
		}

		return false;
    } 
}
