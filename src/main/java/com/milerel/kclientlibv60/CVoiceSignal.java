/*
 * Screen for tuning the speech recognizer's signal settings: it shows live energy and SNR levels,
 * lets the user edit the energy threshold and sensitivity, and applies them through
 * CDadosCarregados.asrTts. onCreate loads the current values, labels the views from intent
 * captions, attaches the listeners and registers itself as asrTts.signalActivity. A runnable on
 * the shared handler reads the signal every 250 ms and reschedules itself until onDestroy removes
 * it. Editing either value clamps it to its range and enables the set button, which is disabled
 * again once asrTts.setSignal succeeds.
 */
package com.milerel.kclientlibv60;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.symerel.iGest.R;
import pelbero.scanner.IntHolder;
import pelbero.scanner.Action;

public class CVoiceSignal extends Activity {
	String title, recognitionCaption, thresholdCaption, sensitivityCaption, setSignalCaption, exitCaption;
	ProgressBar energyBar = null, snrBar = null;
	TextView recognitionText = null, thresholdLabel = null, sensitivityLabel = null;
	EditText thresholdEdit = null;
	Button minusThresholdButton = null, plusThresholdButton = null;
	EditText sensitivityEdit = null;
	Button minusSensitivityButton = null, plusSensitivityButton = null;
	Button setSignalButton = null;
	Button exitButton = null;
	
	/**
	 * Shared by the polling runnable and the recognition label updates.
	 */
	final Handler handler = new Handler();
	Runnable pollRunnable = null;
	
	/**
	 * Filled by asrTts.readSignal on each poll.
	 */
	IntHolder energyReading = new IntHolder(0);
	IntHolder snrReading = new IntHolder(0);
	
	void bindViews() {
		energyBar = (ProgressBar) findViewById(R.id.CVoiceSignal_pgEnergy);
		snrBar = (ProgressBar) findViewById(R.id.CVoiceSignal_pgSNR);
		recognitionText = (TextView) findViewById(R.id.CVoiceSignal_stRecognition);
		thresholdLabel = (TextView) findViewById(R.id.CVoiceSignal_stThreshold);
		sensitivityLabel = (TextView) findViewById(R.id.CVoiceSignal_stSensitivity);
		thresholdEdit = (EditText) findViewById(R.id.CVoiceSignal_edThreshold);
		minusThresholdButton = (Button) findViewById(R.id.CVoiceSignal_btnMinusThreshold);
		plusThresholdButton = (Button) findViewById(R.id.CVoiceSignal_btnPlusThreshold);
		sensitivityEdit = (EditText) findViewById(R.id.CVoiceSignal_edSensitivity);
		minusSensitivityButton = (Button) findViewById(R.id.CVoiceSignal_btnMinusSensitivity);
		plusSensitivityButton = (Button) findViewById(R.id.CVoiceSignal_btnPlusSensitivity);
		setSignalButton = (Button) findViewById(R.id.CVoiceSignal_btnSetSignal);
		exitButton = (Button) findViewById(R.id.CVoiceSignal_btnExit);
	}
	
	void setupListeners() {
		thresholdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// Clamps typed text to -7200..1800. The corrective setText fires this watcher
				// again, which then finds the value in range, so typing 2000 ends as "1800".
				if (CUtil.StringToInt(thresholdEdit.getText().toString()) < -7200)
					thresholdEdit.setText("-7200");
				else if (CUtil.StringToInt(thresholdEdit.getText().toString()) > 1800)
					thresholdEdit.setText("1800");
				setSignalButton.setEnabled(true);
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {}
		});
		
		sensitivityEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// Same clamping for sensitivity, to 0..100.
				if (CUtil.StringToInt(sensitivityEdit.getText().toString()) < 0)
					sensitivityEdit.setText("0");
				else if (CUtil.StringToInt(sensitivityEdit.getText().toString()) > 100)
					sensitivityEdit.setText("100");
				setSignalButton.setEnabled(true);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
		});
		
		setSignalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setSignal returns an error text, which is shown as a message, or an empty string
				// on success.
				String str = CDadosCarregados.asrTts.setSignal(CUtil.StringToInt(thresholdEdit.getText().toString()),CUtil.StringToInt(sensitivityEdit.getText().toString()));
				if (!str.equals(""))
					CUtil.showMessage(str,CVoiceSignal.this);
				else {
					// The threshold marker is offset by 7200, so -7200 maps to 0 and 1800 to the
					// bar's maximum of 9000.
					energyBar.setSecondaryProgress(CUtil.StringToInt(thresholdEdit.getText().toString()) + 7200);
					setSignalButton.setEnabled(false);
				}
			}
		});
		
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		plusThresholdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Steps of 500, capped at 1800: 1500 becomes 1800, not 2000.
				int val = CUtil.StringToInt(thresholdEdit.getText().toString()) + 500;
				if (val > 1800) val = 1800;
				thresholdEdit.setText(CUtil.intToString(val));
				setSignalButton.setEnabled(true);
			}
		});
		
		minusThresholdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int val = CUtil.StringToInt(thresholdEdit.getText().toString()) - 500;
				if (val < -7200) val = -7200;
				thresholdEdit.setText(CUtil.intToString(val));
				setSignalButton.setEnabled(true);
			}
		});
		
		plusSensitivityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Steps of 10, kept within 0..100.
				int val = CUtil.StringToInt(sensitivityEdit.getText().toString()) + 10;
				if (val > 100) val = 100;
				sensitivityEdit.setText(CUtil.intToString(val));
				setSignalButton.setEnabled(true);
			}
		});
		
		minusSensitivityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int val = CUtil.StringToInt(sensitivityEdit.getText().toString()) - 10;
				if (val < 0) val = 0;
				sensitivityEdit.setText(CUtil.intToString(val));
				setSignalButton.setEnabled(true);
			}
		});
	}
	
	void showRecognition(final String recognized, final int confidence) {
		// Empty results are ignored. Otherwise spaces are stripped, the label shows the text, an
		// EXTRA EVENT tag when the native flag is set, and the confidence, and then a beep plays.
		if (!recognized.equals("")) {
			final String xrecognized = recognized.replace(" ","");
			// The label update is handed to runOnHandler with this activity's handler instead of
			// touching the view directly.
			CUtil.runOnHandler(true,handler,new Action() {
				@Override
				public void run() {
					recognitionText.setText(recognitionCaption + ": " + xrecognized + " (" + (NativeASRTTS.FGetRecExtraEvent() ? "EXTRA EVENT " : "") + CUtil.intToString(confidence) + ")");
				}
			});
			
			CUtil.playBeep();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cvoicesignal);
		bindViews();
		
		Intent intent = getIntent();
		title = intent.getStringExtra("m_title");
		recognitionCaption = intent.getStringExtra("m_recognitionCaption");
		thresholdCaption = intent.getStringExtra("m_thresholdCaption");
		sensitivityCaption = intent.getStringExtra("m_sensitivityCaption");
		setSignalCaption = intent.getStringExtra("m_setSignalCaption");
		exitCaption = intent.getStringExtra("m_exitCaption");
		// The values are set before setupListeners runs, so loading them neither triggers clamping
		// nor enables the set button, which is explicitly disabled below.
		thresholdEdit.setText(CUtil.intToString(CDadosCarregados.asrTts.energyThreshold));
		sensitivityEdit.setText(CUtil.intToString(CDadosCarregados.asrTts.sensitivity));
		
		setTitle(title);
		recognitionText.setText(recognitionCaption + ":");
		thresholdLabel.setText(thresholdCaption);
		sensitivityLabel.setText(sensitivityCaption);
		setSignalButton.setText(setSignalCaption);
		exitButton.setText(exitCaption);
		
		setSignalButton.setEnabled(false);
		
		// The energy range -7200..1800 is shifted by 7200 onto 0..9000.
		energyBar.setMax(9000);
		energyBar.setSecondaryProgress(CUtil.StringToInt(thresholdEdit.getText().toString()) + 7200);
		snrBar.setMax(10800);
		
		setupListeners();
		
		// Registers this activity with asrTts.
		CDadosCarregados.asrTts.signalActivity = this;
		
		pollRunnable = new Runnable() {
			@Override
			public void run() {
				// Readings are preset to -7200, so the bars show the bottom of their scale for any
				// value readSignal does not supply.
				energyReading.value = -7200;
				snrReading.value = -7200;
				CDadosCarregados.asrTts.readSignal(energyReading, snrReading);
				
				// The tint follows the applied threshold in asrTts, not the edited text: blue
				// below it, yellow above 1000, green otherwise. Because the below-threshold test
				// comes first, a threshold above 1000 turns values under it blue.
				if (energyReading.value < CDadosCarregados.asrTts.energyThreshold)
					energyBar.setProgressTintList(ColorStateList.valueOf(Color.argb(0xff, 50, 150, 255)));
				else if (energyReading.value > 1000)
					energyBar.setProgressTintList(ColorStateList.valueOf(Color.argb(0xff, 0xff, 0xff, 0)));
				else if (energyReading.value >= CDadosCarregados.asrTts.energyThreshold)
					energyBar.setProgressTintList(ColorStateList.valueOf(Color.argb(0xff, 0, 255, 0)));
				
				energyBar.setProgress(energyReading.value + 7200);
				// SNR is offset by 1800 onto a bar whose maximum is 10800.
				snrBar.setProgress(snrReading.value + 1800);
				
				// Reposting itself keeps the polling going every 250 ms for as long as the
				// activity lives.
				handler.postDelayed(pollRunnable,250);
			}
		};
		
		handler.postDelayed(pollRunnable,250);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removing the pending callback stops the polling loop, so it no longer touches this
		// activity's views after destruction.
		handler.removeCallbacks(pollRunnable);
	}
}
