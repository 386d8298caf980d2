/*
 * Shows a modal, non-cancelable dialog that holds a spinner, a title and a message, built lazily
 * on first use. build creates the views once and reports whether they already existed. show and
 * showMessage then set which views are visible and call dialog.show() only when the dialog was
 * just built, so later calls restyle the dialog already on screen. dismiss closes it and drops
 * every view, so the next call builds it again. The static defaults replace the caller's styling
 * in showMessage when autoStyle is false.
 */
package com.milerel.kclientlibv60;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

	public class ProgressDialogHelper
	{
		/**
		 * "-2" and "" both mean no color: the layout background becomes transparent and the text
		 * becomes white.
		 */
		public static String defaultBackgroundColor = "-2";
		public static String defaultTitleFont = "";
		public static int defaultTitleSize = 21;
		public static int defaultTitlePadding = 0;
		public static String defaultTitleColor = "";
		/**
		 * Gravity codes: 1 is left, 3 is right and any other value is centered.
		 */
		public static int defaultTitleGravity = 2;
		public static String defaultMessageFont = "";
		public static int defaultMessageSize = 15;
		public static int defaultMessagePadding = 0;
		public static String defaultMessageColor = "";
		public static int defaultMessageGravity = 2;

		/**
		 * Null until build runs and again after dismiss.
		 */
		AlertDialog dialog = null;
		LinearLayout layout = null;
		ProgressBar progressBar = null;
		TextView titleView = null;
		TextView messageView = null;

		/**
		 * Returns true when a dialog already exists and false when one was just built. Callers
		 * show the dialog only on false.
		 */
		private boolean build(CMyFormDlg form)
		{
			if (dialog != null)
				return true;
			layout = new LinearLayout(form);
			layout.setOrientation( LinearLayout.VERTICAL );
			layout.setPadding(0, 0, 0, 0);
			layout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			layout.setLayoutParams( layoutParams );

			progressBar = new ProgressBar(form);
			progressBar.setIndeterminate(true);
			progressBar.setPadding(15, 15, 15, 15);
			progressBar.setLayoutParams(layoutParams);

			LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.CENTER;
			titleView = new TextView(form);
			titleView.setText("");
			titleView.setTextColor(Color.parseColor("#000000"));
			titleView.setTextSize(21);
			titleView.setLayoutParams(textLayoutParams);
			titleView.setPadding(15, 15, 15, 15);
			messageView = new TextView(form);
			messageView.setText("");
			messageView.setTextColor(Color.parseColor("#000000"));
			messageView.setTextSize(15);
			messageView.setLayoutParams(textLayoutParams);
			messageView.setPadding(15, 15, 15, 15);
			layout.addView(progressBar);
			layout.addView(titleView);
			layout.addView(messageView);

			// Not cancelable, so the dialog closes only through dismiss.
			AlertDialog.Builder d = new AlertDialog.Builder(form, android.R.style.Theme_Material_Dialog);
			d.setCancelable(false);
			d.setView(layout);
			dialog = d.create(); // Create the alert dialog
			// Sets the view again with zero spacing, so the layout fills the dialog without the
			// builder's padding.
			dialog.setView(layout, 0, 0, 0, 0 );
			if (form.nonFocusable == true)
			{
				if (dialog.getWindow() != null)
					dialog.getWindow().setFlags(8, 8); // FLAG_NOT_FOCUSABLE
			}

			// Makes the window wrap its content instead of using the theme's default width.
			if (dialog.getWindow() != null) // Size the window to wrap its content
			{
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(lp);
			}
			return false;
		}

		public void dismiss()
		{
			// Dismisses through a local copy, and the fields are cleared only when a dialog
			// existed.
			Dialog current = dialog;
			if (current != null)
			{
				current.dismiss();
				dialog = null;
				layout = null;
				progressBar = null;
				titleView = null;
				messageView = null;
			}
		}

		public boolean show(CMyFormDlg form)
		{
			boolean exists = build(form); // builds on first use
			// Shows the spinner alone; any title or message from an earlier showMessage is hidden
			// but not cleared.
			progressBar.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
			if (exists == false)
				dialog.show();
			return exists;
		}

		/**
		 * Hides the spinner and shows the title and message only when they are not empty. The
		 * returned flag matches show.
		 */
		public boolean showMessage(CMyFormDlg form, String message, String info, int timeoutSecs, int fontSize, int fontSizeInfo, int timerInterval,
			boolean autoStyle, String backColor, String titleBackColor,
			String titleFace, int titleSize, int titlePadding, String titleColor, int titleGravity,
			String infoFace, int infoSize, int infoPadding, String infoColor, int infoGravity)
		{
			boolean exists = build(form); // builds on first use
			if (autoStyle == false)
			{
				// Use stored default colors, sizes, etc instead
				titleBackColor = ProgressDialogHelper.defaultBackgroundColor;
				titleFace = ProgressDialogHelper.defaultTitleFont;
				titleSize = ProgressDialogHelper.defaultTitleSize;
				titlePadding = ProgressDialogHelper.defaultTitlePadding;
				titleColor = ProgressDialogHelper.defaultTitleColor;
				titleGravity = ProgressDialogHelper.defaultTitleGravity;
				infoFace = ProgressDialogHelper.defaultMessageFont;
				infoSize = ProgressDialogHelper.defaultMessageSize;
				infoPadding = ProgressDialogHelper.defaultMessagePadding;
				infoColor = ProgressDialogHelper.defaultMessageColor;
				infoGravity = ProgressDialogHelper.defaultMessageGravity;
			}
			progressBar.setVisibility(View.GONE);
			titleView.setVisibility(message.equals("") == true ? View.GONE: View.VISIBLE);
			messageView.setVisibility(info.equals("") == true ? View.GONE: View.VISIBLE);
			titleView.setText(message);
			messageView.setText(info);
			// backColor is passed along as the second argument of parseColorOrBlack and applyFont.
			if (titleBackColor.equals("-2") == false && titleBackColor.equals("") == false)
				layout.setBackgroundColor( CUtil.parseColorOrBlack(titleBackColor, backColor) );
			else
				layout.setBackgroundColor(0x00000000);

			// A size of zero or less falls back to the build size, and negative padding becomes 0.
			// For example, titleSize 0 gives 21 and titlePadding -5 gives 0.
			if (titleSize <= 0) titleSize = 21;
			if (titlePadding < 0) titlePadding = 0;
			CUtil.applyFont(form, titleView, titleFace, titleSize, titlePadding, backColor);
			if (titleColor.equals("-2") == false && titleColor.equals("") == false)
				titleView.setTextColor( CUtil.parseColorOrBlack(titleColor, backColor) );
			else
				titleView.setTextColor( 0xffffffff );
			if (titleGravity == 1) // Left
				titleView.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
			else if (titleGravity == 3) // Right
				titleView.setGravity( Gravity.CENTER_VERTICAL | Gravity.RIGHT );
			else // Center ("2")
				titleView.setGravity(Gravity.CENTER);

			if (infoSize <= 0) infoSize = 15;
			if (infoPadding < 0) infoPadding = 0;
			CUtil.applyFont(form, messageView, infoFace, infoSize, infoPadding, backColor);
			if (infoColor.equals("-2") == false && infoColor.equals("") == false)
				messageView.setTextColor( CUtil.parseColorOrBlack(infoColor, backColor) );
			else
				messageView.setTextColor( 0xffffffff );
			if (infoGravity == 1) // Left
				messageView.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
			else if (infoGravity == 3) // Right
				messageView.setGravity( Gravity.CENTER_VERTICAL | Gravity.RIGHT );
			else // Center ("2")
				messageView.setGravity(Gravity.CENTER);

			// The dialog was built during this call, so it is shown now; otherwise the views were
			// updated in place.
			if (exists == false)
				dialog.show();
			return exists;
		}
	}
