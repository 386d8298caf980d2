/*
 * An EditText that hides the soft keyboard when the form's hideKeyboard flag is set at
 * construction. It reports itself as a text editor only while textEditorEnabled is true, keeps the
 * input method out of fullscreen, and swallows touches while the form is busy.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class NoImeEditText extends EditText
{
	CMyFormDlg form;
	boolean textEditorEnabled = true;

	public NoImeEditText(CMyFormDlg form, Context ctx)
	{
		super(ctx);
		this.form = form;
		setShowSoftInputOnFocus(!form.hideKeyboard);
	}

	@Override
	public boolean onCheckIsTextEditor()
	{
		return textEditorEnabled;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		final InputConnection ic = super.onCreateInputConnection(outAttrs);
		outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_FULLSCREEN;
		return ic;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(form.busy)
		{
			return true;//CONSUME EVENT
		}
		return super.onTouchEvent(event);
	}
}
