/*
 * Maps contiguous key blocks by offset and single keys through a switch.
 */
package com.milerel.kclientlibv60;

import android.view.KeyEvent;

/**
 * Maps Android key codes to the key numbers a project names its key actions by (the desktop
 * designer's virtual-key numbers): digits 48-57, letters 65-90, F1-F12 112-123, Enter 13,
 * Escape 27, Tab 9, Backspace 8, Delete 46, Space 32, arrows 37-40. Other keys keep their
 * Android code.
 */
public class KeyCodeMap
{
	static int toKeyCode(int keyCode)
	{
		// Android's codes for 0 to 9, A to Z and F1 to F12 each run contiguously, so one offset
		// maps a whole block. For example, KEYCODE_C is KEYCODE_A plus 2 and maps to 67.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			return 48 + keyCode - KeyEvent.KEYCODE_0;
		if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
			return 65 + keyCode - KeyEvent.KEYCODE_A;
		if (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12)
			return 112 + keyCode - KeyEvent.KEYCODE_F1;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_ENTER:
			return 13;
		case KeyEvent.KEYCODE_ESCAPE:
			return 27;
		case KeyEvent.KEYCODE_TAB:
			return 9;
		case KeyEvent.KEYCODE_DEL:
			return 8;
		case KeyEvent.KEYCODE_FORWARD_DEL:
			return 46;
		case KeyEvent.KEYCODE_SPACE:
			return 32;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return 37;
		case KeyEvent.KEYCODE_DPAD_UP:
			return 38;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return 39;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return 40;
		}
		// Unmapped codes pass through unchanged and share one number space with the mapped values.
		return keyCode;
	}
}
