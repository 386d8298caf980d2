/*
 * Numeric keypad screen that edits a single value passed in m_valor and returns it in the same
 * extra with RESULT_OK. Intent extras control the title, full-screen mode, whether the value is
 * integer-only, may be negative or is masked, and the number of decimals. When a locale decimal
 * separator other than "." is active, readText and writeText translate between that separator on
 * screen and "." in the intent, so callers always exchange "."-separated values. OK and the
 * keyboard's Done action both round the value to the allowed decimals before returning it.
 */
package com.milerel.kclientlibv60;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import es.symerel.iGest.KClientDlg;
import es.symerel.iGest.R;
import pelbero.scanner.LocaleDigitsKeyListener;

import java.util.Locale;

public class CTeclNum extends Activity {

	EditText editText = null;
	/**
	 * Set in onCreate only when the custom key listener is installed; readText and writeText
	 * translate the separator only while this is true.
	 */
	boolean usesCustomDecimal = false;
	boolean integerOnly = false;
	int maxDecimals = 6;

	/**
	 * With "," as separator, "3,5" on screen is read as "3.5".
	 */
	private String readText() {
		String str = editText.getText().toString();
		if (usesCustomDecimal) str = str.replace(CDadosCarregados.decimalSeparator,".");
		return str;
	}

	private void writeText(String str) {
		if (usesCustomDecimal) str = str.replace(".",CDadosCarregados.decimalSeparator);
		editText.setText(str);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		boolean showSystemBar = intent.getBooleanExtra("m_showSystemBar", true);
		// Window flags, the title feature and the theme are all set before super.onCreate and
		// setContentView, which is when they must be in place to take effect.
		if (!showSystemBar && getWindow() != null) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		String title = intent.getStringExtra("m_title");
		if (title == null) title = "";
		setTitle(title);
		if (title.length() == 0) {
			setTheme(android.R.style.Theme);
			try {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			} catch (Exception e) {
			}
		} else if (Build.VERSION.SDK_INT >= 35) {
			setTheme(R.style.Theme_WithActionBar_Small);
		} else {
			setTheme(android.R.style.Theme);
		}

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cteclnum);

		if (Build.VERSION.SDK_INT >= 35) {
			int titleTopMarginPixels = 0;
			if (title.length() > 0) {
				ActionBar actionBar = getActionBar();
				if (actionBar != null) {
					actionBar.setDisplayShowHomeEnabled (false); // Esconde o elemento home da barra
					actionBar.setDisplayUseLogoEnabled (false); // Não usa o logótipo
				}
				// 30 dp converted to pixels for the display density (60 px at density 2) is passed
				// as the top margin only when an action bar title is shown.
				titleTopMarginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
			}
			KClientDlg.applyInsetPadding(this, titleTopMarginPixels);
		}

		editText = (EditText) findViewById(R.id.CTeclNum_Edit);

		// A missing extra gives 0 decimals, replacing the field's initial 6.
		maxDecimals = intent.getIntExtra("m_maxDecimais", 0);

		Button okButton = (Button) findViewById(R.id.CTeclNum_btnOK);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = getIntent();
				if (!intent.getBooleanExtra("m_inteiro",false)) {
					// Non-integer values are reformatted to maxDecimals decimals and written back
					// before being read, so m_valor holds the rounded text with "." as separator.
					writeText(CUtil.formatDoubleFixed(CUtil.StringToDouble(readText()),19,maxDecimals,false));
				}
				intent.putExtra("m_valor",readText());
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
		String okCaption = intent.getStringExtra("m_kbTranslationOk");
		if (!okCaption.equals("")) okButton.setText(okCaption);

		Button clearButton = (Button) findViewById(R.id.CTeclNum_btnClear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				writeText("");
				editText.requestFocus();
			}
		});
		String clearCaption = intent.getStringExtra("m_kbTranslationClear");
		if (!clearCaption.equals("")) clearButton.setText(clearCaption);

		Button cancelButton = (Button) findViewById(R.id.CTeclNum_btnCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(Activity.RESULT_CANCELED,getIntent());
				finish();
			}
		});
		String cancelCaption = intent.getStringExtra("m_kbTranslationCancel");
		if (!cancelCaption.equals("")) cancelButton.setText(cancelCaption);

		int inputTypeFlags;
		// The flags combine: numeric class, optionally masked, signed when negatives are allowed,
		// and decimal unless integer-only.
		if (intent.getBooleanExtra("m_password",false)) {
			inputTypeFlags = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
		} else {
			inputTypeFlags = InputType.TYPE_CLASS_NUMBER;
		}

		if (intent.getBooleanExtra("m_allowNegative",false)) inputTypeFlags |= InputType.TYPE_NUMBER_FLAG_SIGNED;
		integerOnly = intent.getBooleanExtra("m_inteiro",false);
		if (!integerOnly) inputTypeFlags |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
		editText.setInputType(inputTypeFlags);

		// The custom separator is used only for decimal input with at least one decimal, and only
		// when the separator is neither "." nor empty.
		if (CDadosCarregados.useCurrencyDecimalSeparator && !CDadosCarregados.decimalSeparator.equals(".") && !CDadosCarregados.decimalSeparator.equals("") && !integerOnly && maxDecimals > 0) {
			editText.setKeyListener(new LocaleDigitsKeyListener(Locale.getDefault(),!integerOnly,true, CDadosCarregados.decimalSeparator));
			usesCustomDecimal = true;
		}

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Intent intent = getIntent();
					if (!intent.getBooleanExtra("m_inteiro",false)) {
						// Same rounding and result path as the OK button, so pressing Done on the
						// keyboard behaves like OK.
						writeText(CUtil.formatDoubleFixed(CUtil.StringToDouble(readText()),19,maxDecimals,false));
					}
					intent.putExtra("m_valor",readText());
					setResult(Activity.RESULT_OK,intent);
					finish();
					return true;
				}
				return false;
			}
		});

		setResult(Activity.RESULT_CANCELED,intent);
		// Runs after usesCustomDecimal is settled, so an incoming "3.5" appears with the locale
		// separator; selectAll makes the first keystroke replace the whole value.
		writeText(getIntent().getStringExtra("m_valor"));
		editText.selectAll();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		if (CDadosCarregados.mainDialog != null) CDadosCarregados.mainDialog.registerActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus and the soft keyboard are requested 200 ms after resume rather than at once,
		// giving the window time to gain focus, since showSoftInput may otherwise be ignored.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) CTeclNum.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText,0);
			}
		},200);
	}
}
