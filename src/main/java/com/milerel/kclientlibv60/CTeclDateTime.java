/*
 * Shows a date picker, a time picker or both, chosen by the m_useDate and m_useTime extras. It
 * fills them from m_dateVal (yyyyMMdd) and m_timeVal (HHmm…) and returns the picked values in the
 * same extras with RESULT_OK, or RESULT_CANCELED when cancelled. onCreate builds the screen and
 * falls back to an older layout if the primary one fails to inflate. When a date is used, a global
 * layout listener finishes the setup after measurement. Its first pass keeps either the calendar
 * or the spinner date picker, depending on whether the content overflows the scroll view, and sets
 * the date; its second pass moves both pickers into a horizontal scrolling row if the content
 * still overflows.
 */
package com.milerel.kclientlibv60;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import es.symerel.iGest.R;
import pelbero.scanner.StringHolder;

public class CTeclDateTime extends Activity {

	DatePicker datePicker;
	TimePicker timePicker;
	Button okButton;
	private boolean oldLayout = false;
	/**
	 * Counts the global layout callbacks handled: 0 chooses the date picker and sets its date, 1
	 * may rearrange the pickers into a horizontal row, and any later pass removes the listener.
	 */
	private int layoutPass = 0;

	// Verifica se o conteúdo excede a altura do ScrollView
	boolean isScrollNeeded() {
		// Relies on measured heights, so it is only called from the global layout listener once
		// the views have been laid out.
		ScrollView scrollView = (ScrollView) findViewById(R.id.CTeclDateTime_Scroll);
		LinearLayout innerView = (LinearLayout) findViewById(R.id.CTeclDateTime_Linear);
		return scrollView.getHeight() < innerView.getHeight() + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("m_title");
		if (title == null) title = "";
		setTitle(title);
		// requestWindowFeature has to run before setContentView below, which is why the title
		// decision is made first.
		if (title.length() == 0) {
			try {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			} catch (Exception e) {
			}
		}

		// If the primary layout fails to inflate, the older one is used and oldLayout records it;
		// later code then goes straight to the spinner date picker and skips choosing between two
		// date pickers.
		try {
			setContentView(R.layout.ctecldatetime);
		} catch (Exception e) {
			setContentView(R.layout.ctecldatetimeold);
			oldLayout = true;
		}

		if (title.length() == 0) {
			try {
				// Without a title bar the content gets a 10 px top margin. The parent may be a
				// FrameLayout or a LinearLayout, so the FrameLayout cast is tried first and a
				// ClassCastException falls through to the LinearLayout cast.
				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.CTeclDateTime_Linear);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
				layoutParams.topMargin = 10;
				linearLayout.setLayoutParams(layoutParams);
			} catch (Exception e) {
				try {
					LinearLayout linearLayout = (LinearLayout) findViewById(R.id.CTeclDateTime_Linear);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
					layoutParams.topMargin = 10;
					linearLayout.setLayoutParams(layoutParams);
				} catch (Exception e2) {
				}
			}
		}

		okButton = (Button) findViewById(R.id.CTeclDateTime_btnOK);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = getIntent();
				// DatePicker months are 0-based, hence the +1: year 2024, month index 2, day 5
				// gives "20240305". clearFocus runs first so a value still being typed into a
				// picker field is committed before it is read.
				if (datePicker != null) {
					datePicker.clearFocus();
					intent.putExtra("m_dateVal",
							CUtil.formatIntPadded(datePicker.getYear(), 4) +
							CUtil.formatIntPadded(datePicker.getMonth() + 1, 2) +
							CUtil.formatIntPadded(datePicker.getDayOfMonth(), 2));
				}
				if (timePicker != null) {
					timePicker.clearFocus();
					// Seconds are always "00": 9:07 gives "090700".
					intent.putExtra("m_timeVal",
							CUtil.formatIntPadded(timePicker.getCurrentHour(), 2) +
							CUtil.formatIntPadded(timePicker.getCurrentMinute(), 2) +
							"00");
				}
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
		String okCaption = intent.getStringExtra("m_kbTranslationOk");
		if (!okCaption.equals("")) okButton.setText(okCaption);

		Button cancelButton = (Button) findViewById(R.id.CTeclDateTime_btnCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(Activity.RESULT_CANCELED,getIntent());
				finish();
			}
		});
		String cancelCaption = intent.getStringExtra("m_kbTranslationCancel");
		if (!cancelCaption.equals("")) cancelButton.setText(cancelCaption);

		final boolean useDate = intent.getBooleanExtra("m_useDate",false);
		if (oldLayout) {
			datePicker = (DatePicker) findViewById(R.id.CTeclDateTime_DatePickerSpinner);
		} else {
			datePicker = (DatePicker) findViewById(R.id.CTeclDateTime_DatePicker);
		}
		// An unused date picker is removed from the layout rather than hidden. In the primary
		// layout both the calendar and spinner variants are removed, and datePicker becomes null
		// so the OK handler skips m_dateVal.
		if (!useDate) {
			((LinearLayout)datePicker.getParent()).removeView(datePicker);
			if (!oldLayout) {
				datePicker = (DatePicker) findViewById(R.id.CTeclDateTime_DatePickerSpinner);
				((LinearLayout)datePicker.getParent()).removeView(datePicker);
			}
			datePicker = null;
		}

		boolean useTime = intent.getBooleanExtra("m_useTime",false);
		timePicker = (TimePicker) findViewById(R.id.CTeclDateTime_TimePicker);
		if (!useTime) {
			((LinearLayout)timePicker.getParent()).removeView(timePicker);
			timePicker = null;
		} else {
			// The time extra is read as HHmm from its first four characters. An empty or missing
			// value, or any parse failure, falls into the catch and uses the current time instead.
			timePicker.setIs24HourView(true);
			String timeVal = intent.getStringExtra("m_timeVal");
			try {
				if (timeVal == null || timeVal.equals("")) throw new Exception();
				timePicker.setCurrentHour(CUtil.StringToInt(CUtil.leftChars(timeVal, 2)));
				timePicker.setCurrentMinute(CUtil.StringToInt(CUtil.midChars(timeVal, 2, 2)));
			} catch (Exception e) {
				StringHolder nowDateTime = new StringHolder("");
				CUtil.fillNowDateTime(null,nowDateTime);
				timePicker.setCurrentHour(CUtil.StringToInt(CUtil.leftChars(nowDateTime.value, 2)));
				timePicker.setCurrentMinute(CUtil.StringToInt(CUtil.midChars(nowDateTime.value, 2, 2)));
			}
		}

		// Choosing between the pickers needs measured heights, which exist only after layout has
		// run, so this work is deferred to a layout listener.
		if (useDate) {
			okButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (layoutPass == 0) {
						if (!oldLayout) {
							// If the content fits, the calendar picker stays and the spinner is
							// removed; otherwise the calendar is dropped, and the spinner is made
							// visible and becomes datePicker.
							if (!isScrollNeeded()) {
								DatePicker spinnerPicker = (DatePicker) findViewById(R.id.CTeclDateTime_DatePickerSpinner);
								((LinearLayout)spinnerPicker.getParent()).removeView(spinnerPicker);
							} else {
								((LinearLayout)datePicker.getParent()).removeView(datePicker);
								datePicker = (DatePicker) findViewById(R.id.CTeclDateTime_DatePickerSpinner);
								datePicker.setVisibility(View.VISIBLE);
							}
						}

						String valor = intent.getStringExtra("m_dateVal");
						try {
							if (valor == null || valor.equals("")) throw new Exception();
							// The month is decoded 0-based: "20240305" sets 2024, index 2, day 5.
							// A missing or malformed value leaves the picker's default date.
							datePicker.updateDate(CUtil.StringToInt(CUtil.leftChars(valor, 4)),
									CUtil.StringToInt(CUtil.midChars(valor, 4, 2))-1,
									CUtil.StringToInt(CUtil.midChars(valor, 6, 2)));
						} catch (Exception e) {
						}
						layoutPass++;
						return;
					} else if (layoutPass == 1) {
						// If the chosen date picker plus the time picker still overflow
						// vertically, both are moved side by side into a horizontal scroller
						// inserted at the top of the content.
						if (isScrollNeeded() && useDate && useTime) {
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.CTeclDateTime_Linear);
							linearLayout.removeView(datePicker);
							linearLayout.removeView(timePicker);
							HorizontalScrollView dateTimeScrollView = new HorizontalScrollView(CTeclDateTime.this);
							LinearLayout dateTimeLinearLayout = new LinearLayout(CTeclDateTime.this);
							dateTimeLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
							dateTimeLinearLayout.addView(datePicker);
							dateTimeLinearLayout.addView(timePicker);
							dateTimeScrollView.addView(dateTimeLinearLayout);
							linearLayout.addView(dateTimeScrollView,0);
						}
						layoutPass++;
						return;
					}
					// Reached on the third callback; removing the listener stops later layout
					// passes from reshuffling the views.
					okButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}

		// Cancelled is the default result, so leaving with the back key reports RESULT_CANCELED;
		// the OK handler overrides it.
		setResult(Activity.RESULT_CANCELED, intent);

		if (CDadosCarregados.mainDialog != null) CDadosCarregados.mainDialog.registerActivity(this);
	}
}
