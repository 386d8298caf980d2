/*
 * Drives Android speech recognition for a form dialog in two modes. recognize() blocks its caller,
 * polling pendingResults every 150 ms until handleResults marks it done or a timeout passes, then
 * hands back lastResult and lastConfidence. startDictation() starts continuous mode, where
 * handleResults writes each phrase into the top form's targets and onResults and onError restart
 * listening. setLanguage() sends an ordered broadcast that this same object receives in onReceive,
 * which picks a supported locale. Public methods post recognizer calls through CUtil.runOnHandler
 * on the dialog's handler, and one shared instance is kept in CDadosCarregados.formValidator.
 */
package com.milerel.kclientlibv60;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import pelbero.scanner.StringHolder;
import pelbero.scanner.Action;

public class FormValidator extends BroadcastReceiver implements RecognitionListener  {

	private SpeechRecognizer recognizer = null; 
	/**
	 * Form target names that continuous dictation fills with the phrase and its confidence.
	 */
	String resultTarget = "";
	String confidenceTarget = "";
	/**
	 * Confidence floor on the 0 to 100 scale used in continuous mode; results with unknown
	 * confidence bypass it.
	 */
	double minConfidence = 0;
	String lastResult = "";
	double lastConfidence = 0;
	/**
	 * Non-null only while a blocking call waits: 0 means still waiting and 1 means done, and in
	 * setLanguage -1 means the language is unsupported. While non-null, handleResults stores into
	 * lastResult instead of writing to the form.
	 */
	private volatile AtomicInteger pendingResults = null;
	private volatile boolean endOfSpeech = false;
	/**
	 * True while dictation should keep restarting; stopListening2 clears it.
	 */
	private volatile boolean continuous = false;
	/**
	 * Set by onReceive to a device locale; when null, requests use preferredLanguage or, if that
	 * is empty, the default locale.
	 */
	private Locale locale = null;
	private String languageTag = "";
	private String preferredLanguage = "";
	/**
	 * Kept from the last recognize() call, so it also shapes later dictation restarts.
	 */
	private boolean preferOffline = false;
	AudioManager audioManager = null;
	/**
	 * 0 until first checked, 1 if the notification stream was already muted, 2 if it was not;
	 * stopListening2 unmutes only when it is not 1.
	 */
	int muteState = 0;
	/**
	 * Whether this dictation session has already muted the notification stream; startDictation
	 * resets it.
	 */
	boolean muted = false;
	
	public static String initialize(final CMyFormDlg dialog) {
		// Only one instance is made; a second call returns success without touching the existing
		// one.
		if (CDadosCarregados.formValidator != null) return "";
		final FormValidator validator = new FormValidator();
		// ret is never changed, so success returns "", as in every status method here where ""
		// means no error.
		StringHolder ret = new StringHolder("");
		validator.locale = null;
		validator.languageTag = "";
		try {			
			//--- If speech recognition not available, return error
			if (!SpeechRecognizer.isRecognitionAvailable(dialog.getApplicationContext())) return "Speech recognition is not available!";

			//--- Initialize speech recognition on main thread
			CUtil.runOnHandler(true, dialog.handler, new Action() {
				@Override
				public void run() {
					validator.recognizer = SpeechRecognizer.createSpeechRecognizer(dialog.getApplicationContext());
					validator.recognizer.setRecognitionListener(validator);
				}
			});
		} 

		catch(Exception e) {
			// On failure the instance is not stored, so a later call tries again.
			return CUtil.exceptionToString(e);
		} 

		//--- Return the controlling object
		CDadosCarregados.formValidator = validator;
		return ret.value;
	}
	
	/**
	 * The permission check comes first, and the targets and floor are stored before availability
	 * is checked, so they persist even when that check fails.
	 */
	public String startDictation(final CMyFormDlg dialog, String resultFC, String confidenceFC, double _minConfidence) {
		String ret = "";
		
		//--- Confirm the permission to record audio
		if (!dialog.hasPermission(android.Manifest.permission.RECORD_AUDIO)) return "User did not give permission to record audio!";
		
		//--- Reinitialize
		resultTarget = resultFC;
		confidenceTarget = confidenceFC;
		minConfidence = _minConfidence;
		
		try {
			//--- If speech recognition not available, return error; otherwise stop listening if necessary
			if (recognizer == null && !SpeechRecognizer.isRecognitionAvailable(dialog.getApplicationContext())) {
				pendingResults = null;
				return "Speech recognition is not available!";
			}
			// Any running session is stopped and cancelled before the new one is configured.
			stopListening2(dialog);
			
			//--- Prompt user for speech
			CUtil.runOnHandler(true, dialog.handler, new Action() {
				@Override
				public void run() {					
			        // The recognizer may have been destroyed by recognize() in activity mode, so
			        // it is rebuilt here when missing.
			        if (recognizer == null) {
						recognizer = SpeechRecognizer.createSpeechRecognizer(dialog.getApplicationContext());
						recognizer.setRecognitionListener(FormValidator.this);
			        } 
			    	Intent ri = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			    	if (preferOffline) ri.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
			    	ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			    	ri.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
			    	// A locale from setLanguage wins and also supplies EXTRA_LANGUAGE_PREFERENCE;
			    	// otherwise preferredLanguage, else the default locale with '_' turned into
			    	// '-'. The same block is repeated in recognize, onError and onResults.
			    	if (locale == null) {
				    	if (preferredLanguage.equals("")) {
				    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE, normalizeLanguage(Locale.getDefault().toString()));
				    	} else {
				    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE, preferredLanguage);
				    	}
			    	} else {
		    	    	ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE, normalizeLanguage(locale.toString()));
		    	    	ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageTag);			    		
			    	}
			    	ri.putExtra("android.speech.extra.DICTATION_MODE", true);
					// continuous is set inside the handler action just before listening starts;
					// the catch below clears it if posting fails.
					continuous = true;
					endOfSpeech = false;
					// Fetched here so onError and onResults can mute notifications while dictation
					// restarts.
					audioManager = (AudioManager)dialog.getSystemService(Context.AUDIO_SERVICE);
					muted = false;
					recognizer.startListening(ri);
				}
			});
			
		} catch(Exception e) {
			continuous = false;
			ret = CUtil.exceptionToString(e);
		}
		
		//--- Return status
		return ret;
    }
	
    /**
     * Turns a Locale string into tag form, e.g. "pt_BR" becomes "pt-BR".
     */
    public String normalizeLanguage(String hyphenated) {
    	return hyphenated.replace('_', '-');
    }

    /**
     * Confidence is the first score times 100, so 0.87 becomes 87; -1 means unknown.
     */
    public void handleResults(ArrayList<String> matches, float[] scores) {
		double confidence = -1;
		
		//--- Fill in values
		if (pendingResults != null) {
			// With no matches lastConfidence keeps its old value, but the empty lastResult makes
			// recognize report "Nothing recognized!".
			if (matches == null) {
				lastResult = "";
			} else if (matches.isEmpty()) {
				lastResult = "";
			} else {
				lastResult = (String)(matches.get(0));
				if (scores != null) {
					lastConfidence = scores[0] * 100.0;
				} else {
					lastConfidence = -1;
				}
			}
			// Setting 1 ends the wait loop in recognize.
			pendingResults.set(1);
		} else if (continuous) {
			if (matches != null) {
				if (!matches.isEmpty()) {
					confidence = -1;
					if (scores != null) confidence = scores[0] * 100.0;
					// A score of exactly 0 is treated as unknown rather than as zero confidence.
					if (confidence == 0) confidence = -1;
					// Passes when confidence is unknown or at least minConfidence; with
					// minConfidence 50, a result at 42 is dropped and one at 63 is written.
					if (!(confidence >= 0) || !(confidence < minConfidence)) {
						CDadosCarregados.topForm.SetTarget(resultTarget, (String)(matches.get(0)), true, true, null);
						// The confidence target receives the value formatted by
						// CUtil.DoubleToString, including -1 when unknown.
						CDadosCarregados.topForm.SetTarget(confidenceTarget, CUtil.DoubleToString(confidence, 12, 2), true, true, null);
						if (CDadosCarregados.topForm.eventsEnabled) {
							CommandHandlers handlers = new CommandHandlers(CDadosCarregados.topForm.handler, CDadosCarregados.topForm);
							handlers.cancelled = false;
							// After both targets are set, the form's command handlers run in the
							// background when its events are enabled.
							handlers.runInBackground(CDadosCarregados.topForm.formId, -2, "V_(2)");
						}
					}
				}
			}
		}
    }
    
	/**
	 * Blocks the calling thread until a result, an error or the timeout; fills result and
	 * confidence and returns "" only on success, otherwise returns an error text. useActivity
	 * launches the system recognition activity instead of the in-process recognizer.
	 */
	public String recognize(final CMyFormDlg dialog, boolean useActivity, int timeout_secs, double _minConfidence, String prompt, final StringHolder result, final DoubleValue confidence, boolean preferOffline_) {
		long timeout = 0;
		
		try {

			//--- Stop listening if necessary
			stopListening2(dialog);

			//--- Establish prompt
			preferOffline = preferOffline_;
	    	final Intent ri = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	    	if (preferOffline) ri.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
	    	ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	    	ri.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
	    	if (locale == null) {
		    	if (preferredLanguage.equals("")) {
		    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE, normalizeLanguage(Locale.getDefault().toString()));
		    	} else {
		    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE, preferredLanguage);
		    	}
	    	} else {
	    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE, normalizeLanguage(locale.toString()));
	    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageTag);
	    	}

			//--- Reinitialize
			endOfSpeech = false;
			// A fresh counter marks that a caller is now waiting, switching handleResults to store
			// results rather than write to the form.
			pendingResults = new AtomicInteger(0);
			
			//--- Using activity
			if (useActivity) {
				
				//--- Release speech recognition widget
				CUtil.runOnHandler(true, dialog.handler, new Action() {
					@Override
					public void run() {					
						if (recognizer != null) {
							recognizer.destroy();
							recognizer = null;
						}
					}
				});
				
				//--- Prompt user for speech
				if (!prompt.equals("")) ri.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
				// This branch attaches no listener, so the wait below ends when pendingResults is
				// set through handleResults or when the timeout passes.
				dialog.waitingForActivity = 14;
				dialog.activityStarted = true;
				dialog.startActivityForResult(ri, 14);
				
			} else {
				
				//--- Using speech recognition widget

				//--- Confirm the permission to record audio
				if (!dialog.hasPermission(android.Manifest.permission.RECORD_AUDIO)) {
					// pendingResults is cleared on each early return so later callbacks go back to
					// the continuous path.
					pendingResults = null;
					return "User did not give permission to record audio!";
				}
							
				//--- If speech recognition not available, set error
				if (recognizer == null && !SpeechRecognizer.isRecognitionAvailable(dialog)) {
					pendingResults = null;
					return "Speech recognition is not available!";
				}

				//--- Init speech recognition implementation
				CUtil.runOnHandler(true, dialog.handler, new Action() {
					@Override
					public void run() {					
				        if (recognizer == null) {
							recognizer = SpeechRecognizer.createSpeechRecognizer(dialog);
							recognizer.setRecognitionListener(FormValidator.this);
				        }
						recognizer.startListening(ri);
					}
				});
			}

			//--- Compute timeout in milliseconds
			if (timeout_secs == 0) {
				// Defaults are 5000 ms for the widget and 10,000,000 ms (about 2.8 hours) for the
				// activity; otherwise seconds times 1000, e.g. 8 becomes 8000.
				timeout = 5000;
				if (useActivity) timeout = 10000000;
			} else {
				timeout = timeout_secs * 1000L;
			}

			//--- Wait for pendingResults to be filled in
			long start = CUtil.elapsedRealtimeMillis();
			while (pendingResults.get() == 0) {
				if (CUtil.elapsedRealtimeMillis() - start > timeout) {
					// On timeout only an existing recognizer is told to stop; the activity is left
					// running.
					if (recognizer != null) {
						CUtil.runOnHandler(true, dialog.handler, new Action() {
							@Override
							public void run() {                           
								recognizer.stopListening();
							}
						});
					}
					pendingResults = null;
					return "Timeout, nothing recognized!";
				}
				CUtil.sleepMillis(150);
			}
			
			//--- Set results
			dialog.waitingForActivity = 0;
			pendingResults = null;
			if (lastResult.equals("")) return "Nothing recognized!";
			// Same rule as dictation: 0 is unknown, and unknown confidence skips the floor check;
			// with _minConfidence 60 a confidence of 45 is rejected.
			if (lastConfidence == 0) lastConfidence = -1;
			if (lastConfidence >= 0) {
				if (lastConfidence < _minConfidence) return "Insufficient confidence!"; 
			}
			result.value = lastResult;
			confidence.value = lastConfidence;
			
		}	 	
		
		catch(Exception e) {
			pendingResults = null;
			return CUtil.exceptionToString(e);			
		}
		
		//--- If we get this far, there was no error, so return empty string
		return "";
	}
	
   /**
    * Stops dictation if running, resolves the language, then restarts dictation with the stored
    * targets whether or not the language was accepted.
    */
   public String setLanguage(final CMyFormDlg dialog, String language) {
		boolean wasContinuous = false;
		if (continuous) wasContinuous = true;
		String ret = "";
		
		//--- Stop dictation, if engaged
		if (continuous) this.stopListening2(dialog);
		
		//--- If empty, clear language
		if (language.equals("")) {
			// Clearing resets only the locale; preferredLanguage keeps its previous value and
			// still steers later requests.
			locale = null;
			languageTag = "";
			if (wasContinuous) return this.startDictation(dialog, this.resultTarget, this.confidenceTarget, this.minConfidence);
			return "";
		}
		
		//--- Load language supported broadcast intent
		preferredLanguage = language;
		// Without a voice-details intent the language stays in preferredLanguage and "" is
		// returned, even when the restart reports an error.
		Intent ri = RecognizerIntent.getVoiceDetailsIntent(dialog.getApplicationContext());
		if (ri == null) {
			if (wasContinuous) {
				ret = this.startDictation(dialog, this.resultTarget, this.confidenceTarget, this.minConfidence);
				return "";
			}
			return "";
		}
		pendingResults = new AtomicInteger(0);
		// This object is passed as the final receiver, so onReceive gets the collected result
		// extras.
		dialog.sendOrderedBroadcast(ri, null, this, null, -1, null, null);
		
		//--- Wait for pendingResults to be filled in
		int pending;
		// Waits up to 10 polls of 500 ms, about five seconds, for onReceive.
		for (int i = 0; i < 10; i++) {
			if (pendingResults.get() != 0) break;
			CUtil.sleepMillis(500);
		}
		// 0 means no answer in time, -1 means unsupported, 1 means locale and languageTag were
		// set.
		pending = pendingResults.get();
		pendingResults = null;
		if (pending == 0) {
			if (wasContinuous) startDictation(dialog, this.resultTarget, this.confidenceTarget, this.minConfidence);
			return "Unable to determine supported languages";
		} else if (pending == -1) {
			if (wasContinuous) startDictation(dialog, this.resultTarget, this.confidenceTarget, this.minConfidence);
			return "Language not supported!";
		}
		
		//--- If continuous, restart using the set language
		if (wasContinuous) {
			return this.startDictation(dialog, this.resultTarget, this.confidenceTarget, this.minConfidence);
		}
		
		//--- Return status
		return "";
	}
   
	/**
	 * Clears continuous before posting so callbacks still in flight no longer restart listening;
	 * returns "" or the exception text.
	 */
	public String stopListening2(final CMyFormDlg dialog) {
		continuous = false;
		try {
			if (recognizer != null) {
				CUtil.runOnHandler(true, dialog.handler, new Action() {
					@Override
					public void run() {
						// Unmutes notifications unless they were already muted before dictation
						// began.
						if (audioManager != null && muteState != 1) audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);			
						recognizer.stopListening();
						recognizer.cancel();
					}
				});
			}
		} catch(Exception e) {
			return CUtil.exceptionToString(e);			
		}
		return "";
	}

	/**
	 * Callbacks this class does not use are left empty.
	 */
	@Override
	public void onReadyForSpeech(Bundle params) {}
	@Override
	public void onBeginningOfSpeech() {}
	@Override
	public void onRmsChanged(float rmsdB) {}
	@Override
	public void onBufferReceived(byte[] buffer) {}
	
	@Override
	public void onEndOfSpeech() {
		// onError reads this flag for error codes that do not set it themselves.
		endOfSpeech = true;
	}

	@Override
	public void onError(int error) {
		// Client errors are ignored outright; in continuous mode audio, permission, network and
		// server errors also return without a restart. Busy leaves endOfSpeech unchanged, so it
		// restarts only if speech had already ended.
		switch (error) {
		case SpeechRecognizer.ERROR_AUDIO:
			if (continuous) return;
			endOfSpeech = true;
			break;
		case SpeechRecognizer.ERROR_NO_MATCH:
			endOfSpeech = true;
			break;
		case SpeechRecognizer.ERROR_CLIENT:
			return;
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			if (continuous) return;
			endOfSpeech = true;
			break;
		case SpeechRecognizer.ERROR_NETWORK:
			if (continuous) return;
			endOfSpeech = true;
			break;
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			endOfSpeech = true;
			break;
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			break;
		case SpeechRecognizer.ERROR_SERVER:
			if (continuous) return;
			endOfSpeech = true;
			break;
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			endOfSpeech = true;
			break;
		default:
			endOfSpeech = true;
			break;
		}
		if (endOfSpeech) {
			// A blocking caller gets an empty result, so recognize returns "Nothing recognized!"
			// instead of waiting for its timeout.
			if (pendingResults != null) {
				handleResults(null, null);
			}
		}
		if (continuous) {
			//--- Mute audio
			if (!muted) {
				if (audioManager != null) {
					// The mute state before dictation is captured once, on the first mute.
					if (muteState == 0) {
						muteState = 2;
						if (audioManager.isStreamMute(AudioManager.STREAM_NOTIFICATION)) muteState = 1;
					}
					audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);			
					muted = true;
				}
			}
			//--- Restart listening	
			if (endOfSpeech) {
				final Intent ri = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		    	if (preferOffline) ri.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
		    	ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		    	ri.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		    	if (locale == null) {
			    	if (preferredLanguage.equals("")) {
			    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE, normalizeLanguage(Locale.getDefault().toString()));
			    	} else {
			    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE, preferredLanguage);
			    	}
		    	} else {
		    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE, normalizeLanguage(locale.toString()));
		    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageTag);
		    	}
		    	ri.putExtra("android.speech.extra.DICTATION_MODE", true);
				endOfSpeech = false;
				//--- Stop the current session and start listening again after a short delay
				recognizer.stopListening();
				recognizer.cancel();
				endOfSpeech = false;
				CDadosCarregados.topForm.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						recognizer.startListening(ri);
					}
			    }, 100);
			}
		}
	}

	@Override
	public void onResults(Bundle results) {
		// Results are handled first; in continuous mode listening restarts at once with a rebuilt
		// intent, muting notifications as onError does.
		handleResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION), results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES));
		if (continuous) {
			final Intent ri = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	    	if (preferOffline) ri.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
	    	ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	    	ri.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
	    	if (locale == null) {
		    	if (preferredLanguage.equals("")) {
		    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE, normalizeLanguage(Locale.getDefault().toString()));
		    	} else {
		    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE, preferredLanguage);
		    	}
	    	} else {
	    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE, normalizeLanguage(locale.toString()));
	    		ri.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageTag);
	    	}
	    	ri.putExtra("android.speech.extra.DICTATION_MODE", true);
			if (!muted) {
				if (audioManager != null) {
					if (muteState == 0) {
						muteState = 2;
						if (audioManager.isStreamMute(AudioManager.STREAM_NOTIFICATION)) muteState = 1;
					}
					audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);			
					muted = true;
				}
			}
			endOfSpeech = false;
			recognizer.startListening(ri);
		}
	}
	
	@Override
	public void onPartialResults(Bundle partialResults) {}
	@Override
	public void onEvent(int eventType, Bundle params) {}

    //--- Language support broadcast receiver
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Only a RESULT_OK broadcast is considered; otherwise pendingResults stays 0 and
    	// setLanguage reports it could not determine languages.
    	if (getResultCode() != Activity.RESULT_OK) return;
    	Bundle results = getResultExtras(true);
		ArrayList<CharSequence> languages = results.getCharSequenceArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
		CharSequence cs;
		
		//--- Determine if language supported
		String 
			lang = "",
			normalized;
		if (languages != null) {
			// First pass: exact, case-insensitive match after normalizing, e.g. "en_US" becomes
			// "en-US" and matches "en-us".
			for (Iterator<CharSequence> iter = languages.iterator(); iter.hasNext(); ) {
				cs = iter.next();
				if (normalizeLanguage(cs.toString()).equalsIgnoreCase(preferredLanguage)) {
	    			lang = normalizeLanguage(cs.toString());
	    			break;
				}
			}
		}
		if (lang.equals("") && languages != null) {
			// Second pass: match on field 0 of the '-' split, so a preferred "pt" takes the first
			// entry starting with "pt-".
			for (Iterator<CharSequence> iter = languages.iterator(); iter.hasNext(); ) {
				cs = iter.next();
				if (CUtil.getDelimitedField(normalizeLanguage(cs.toString()), 0, '-').equalsIgnoreCase(preferredLanguage)) {
	    			lang = normalizeLanguage(cs.toString());
	    			break;
				}
			}
		}
		if (!lang.equals("")) {
			// The chosen tag must also match a device locale written as language-country, e.g.
			// Locale("en","US") gives "en-US"; otherwise the result is -1.
			for (Locale l: Locale.getAvailableLocales()) {
				normalized = l.getLanguage();
				String country = l.getCountry();
				if (country != null) normalized = normalized + "-" + country;
				if (normalized.equalsIgnoreCase(lang)) {
					locale = l;
					languageTag = lang;
					if (pendingResults != null) pendingResults.set(1);
					return;
				}
			}
			if (pendingResults != null) pendingResults.set(-1);
		} else {
			if (pendingResults != null) pendingResults.set(-1);
		}
    }

    /**
     * Acts on the shared instance rather than on this one, destroying its recognizer and ignoring
     * any exception, then clears the shared reference.
     */
    public String releaseRecognizer() {
    	if (CDadosCarregados.formValidator != null) {
    		try {
    			if (CDadosCarregados.formValidator.recognizer != null) {
    				CDadosCarregados.formValidator.recognizer.destroy();
    				CDadosCarregados.formValidator.recognizer = null;
    			}
        	} catch (Exception e) {}
        	CDadosCarregados.formValidator = null;
    	}
    	return "";
    }

}
