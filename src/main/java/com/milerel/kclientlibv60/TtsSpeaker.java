package com.milerel.kclientlibv60;

import android.os.Build;
import android.os.Handler;

import com.nuance.android.vocalizer.VocalizerEngine;
import com.nuance.android.vocalizer.VocalizerEngineListener;
import com.nuance.android.vocalizer.VocalizerSpeechItem;
import com.nuance.android.vocalizer.VocalizerVoice;

import pelbero.scanner.StringHolder;
import pelbero.scanner.Action;

/**********************************************************************************************************************************
**
** CLASS TTS SPEAKER
**
***********************************************************************************************************************************/
/// Speaks text using the Vocalizer text to speech engine.


public class TtsSpeaker implements VocalizerEngineListener {


    /**
     * state is -1 before initialisation or after release, and 0 while initialisation is in
     * progress; any other value comes from onStateChanged.
     */
    private VocalizerEngine  engine     = null;
           int               state      = -1;
           boolean           voiceReady = false;
           boolean           audioStreamOverride = false;
    String language;
    String voiceName;
    boolean femaleVoice;
    int rate;
    int volume;


    // Implementation

    /**
     * Gets the initialization error.
     *
     * @return the TTS initialization error.
     */
    String getInitError() {

        int currentState;

        // Pause until TTS tool is initialized...
        while ((currentState = this.state) == 0) {
            CUtil.sleepMillis(100);
        }

        // State 6 is treated as an initialisation failure; 1 and -1 mean the engine is not ready.
        if (currentState == 6){
            return "TTS engine initialization error!";
        }

        if (currentState == 1 || currentState == -1) {
            return "TTS engine is not initialized.";
        }
        else if(currentState == 2 ||
                currentState == 3 ||
                currentState == 4 ||
                currentState == 5){

            // If voice is not ready to speak...
            if (this.voiceReady == false) {

                // Try to select the voice...
                return this.selectVoice();

            } else {

                // Voice is ready...
                return "";
            }
        }

        return "Unknown TTS engine initialization status";
    }


    /**
     * Initializes the TTS engine.
     *
     * @param packageName not used.
     * @param language the voice language.
     * @param voiceName the voice name.
     * @param femaleVoice if the voice should be female or not.
     * @param rate the voice rate.
     * @param volume the voice volume.
     * @return the TTS initialize error.
     */
    String initEngine(final CMyFormDlg form, String packageName, String language, String voiceName,
          boolean femaleVoice, int rate, int volume) {

        this.language = language;
        this.voiceName = voiceName;
        this.femaleVoice = femaleVoice;
        this.rate = rate;
        this.volume = volume;

        final StringHolder result = new StringHolder("");

        // Runs on the form's handler; the returned error is read from result after runOnHandler,
        // with an empty string meaning the engine was created and initialize was requested.
        CUtil.runOnHandler(true, form.handler, new Action() {

            @Override
            public void run() {

                try {

                    // If previously initted...
                    if (engine != null) {
                        // Shutdown the engine...
                        engine.release();
                        engine = null;
                    }

                    // Create TTS engine...
                    state = 0;
                    voiceReady = false;

                    engine = new VocalizerEngine(form);
                    engine.setListener(TtsSpeaker.this);

                    // The audio stream is set only on API R and newer; 0 is used when the override
                    // is on, otherwise 3.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (audioStreamOverride)
                            engine.setAudioStream(0);
                        else
                            engine.setAudioStream(3);
                    }

                    engine.initialize();

                } catch (Exception e) {
                    state = -1;
                    result.value = CUtil.exceptionToString(e);
                } catch (Error e) {
                    state = -1;
                    result.value = CUtil.errorToString(e);
                }
            }
        });

        return result.value;
    }



    /**
     * Sets the voice rate.
     *
     * @param rate the new rate to be set.
     * @return the TTS initialization error.
     */
    String setRate(final int rate) {

        // Make sure the TTS engine has been initialized...
        String initError = this.getInitError();
        if (!initError.equals("")) {
            return initError;
        }

        // The rate is stored before the engine call so that a later selectVoice reapplies the same
        // value.
        this.rate = rate;

        CUtil.runOnHandler(true, CDadosCarregados.topForm.handler, new Action() {

            @Override
            public void run() {

                engine.setSpeechRate(computeSpeechRate());
            }
        });

        return "";
    }



    /**
     * Sets the voice volume.
     *
     * @param volume the voice volume to be set.
     * @return the TTS initialization error.
     */
    String setVolume(final int volume) {

        // Make sure the TTS engine has been initialized...
        String initError = this.getInitError();
        if (!initError.equals("")) {
            return initError;
        }

        this.volume = volume;

        CUtil.runOnHandler(true, CDadosCarregados.topForm.handler, new Action() {

            @Override
            public void run() {

                engine.setSpeechVolume(TtsSpeaker.this.volume);
            }
        });

        return "";
    }

    String speak2(final String textToSpeech, boolean waitUntilDone) {
        // Make sure the TTS engine has been initialized...
        String errorString = this.getInitError();
        if (!errorString.equals("")){
            return errorString;
        }

        // Send text to the TTS engine...
        final ResultHolder result = new ResultHolder(null);

        CUtil.runOnHandler(true, CDadosCarregados.topForm.handler, new Action() {

            @Override
            public void run() {

                result.value = engine.speak(textToSpeech, false, null);
            }

        });

        // Check for playback error...
        if (result.value == null)
        {
            return "Error synthesizing text.";
        }

        if (waitUntilDone){

            VocalizerSpeechItem speechItem = (VocalizerSpeechItem) result.value;
            // Blocks the calling thread until the spoken item finishes.
            speechItem.waitForComplete();
        }

        return "";
    }




    /**
     * Stops speaking.
     *
     * @return the TTS initialization error.
     */
    String stop2() {

        // Make sure the TTS engine has been initialized...
        String initError = this.getInitError();
        if (!initError.equals("")) {
            return initError;
        }

        CUtil.runOnHandler(true, CDadosCarregados.topForm.handler, new Action() {

            @Override
            public void run() {

                engine.stop();
            }
        });

        return "";
    }


    /**
     * Releases the loaded TTS engine.
     *
     * @return the TTS release error.
     */
    String release2() {

        if (this.engine != null) {

            // With no current form, a new Handler is created on the calling thread's looper.
            CUtil.runOnHandler(true, CDadosCarregados.topForm == null ? new Handler() : CDadosCarregados.topForm.handler, new Action() {
                @Override
                public void run() {
                    engine.stop();
                    engine.release();
                    engine = null;
                }
            });
        }

        // Resetting state to -1 makes later calls report "not initialized" until initEngine is
        // called again.
        this.state = -1;
        this.voiceReady = false;

        return "";
    }


    /**
     * Computes the engine speech rate from the stored rate, where 50 maps to 100.
     *
     * @return the engine speech rate.
     */
    int computeSpeechRate() {

        int rate = this.rate;

        // Values below 50 map linearly onto 50..100 and values above 50
        // map linearly onto 100..400.

        if (rate == 50) {
            rate = 100;
        }
        else if (rate < 50) {
            // Examples: 0 maps to 50, 25 to 75, 50 to 100, 75 to 250 and 100 to 400. Fractions are
            // truncated.
            rate = (int) (50.0 + ((rate / 50.0) * 50.0));
        }
        else if (rate > 50){
            rate = (int) (100.0 + (((rate - 50.0) / 50.0) * 300.0));
        }

        return rate;
    }




    /**
     * Selects the requested voice, by name or else by language and gender.
     *
     * @return the voice selection error.
     */
    String selectVoice() {

        final StringHolder result = new StringHolder("");

        CUtil.runOnHandler(true, CDadosCarregados.topForm.handler, new Action() {

            @Override
            public void run() {

                boolean foundVoice = false;

                // Get TTS voices
                VocalizerVoice[] voices = engine.getVoiceList();

                // Look for an installed voice matching the one requested by the server
                for (VocalizerVoice voice : voices) {
                    // Voices are first matched by language and exact name, ignoring case. Every
                    // match is loaded in turn, so the last match in the list is the one left in
                    // use.
                    if (voice.getLanguageTLW().equalsIgnoreCase(language)) {
                        if (voice.getVoiceName().equalsIgnoreCase(voiceName)) {
                            // Use the listed voice
                            if (!engine.loadVoice(voice)){
                                result.value = "Error loading voice: " + voice.getLanguageTLW() + "(" + voice.getVoiceName() + ")";
                                // Stops at the first load failure; this return leaves only the
                                // runnable, and the error reaches the caller through result.
                                return;
                            }

                            // Configure settings...
                            engine.setSpeechVolume(volume);
                            engine.setSpeechRate(computeSpeechRate());

                            voiceReady = true;
                            foundVoice = true;
                        }
                    }
                }

                // If no matching voice name is found...
                if (!foundVoice) {

                    // Look for an installed voice matching the requested voice gender
                    for (VocalizerVoice voice : engine.getVoiceList()) {
                        if (voice.getLanguageTLW().equalsIgnoreCase(language)) {
                            boolean voiceFemale = voice.getVoiceType().equalsIgnoreCase("female");
                            if (voiceFemale == femaleVoice) {
                                // Use the listed voice
                                if (!engine.loadVoice(voice)){
                                    result.value = "Error loading voice: " + voice.getLanguageTLW() + "(" + voice.getVoiceName() + ")";
                                    return;
                                }

                                // Configure settings...
                                engine.setSpeechVolume(volume);
                                engine.setSpeechRate(computeSpeechRate());

                                voiceReady = true;
                                foundVoice = true;
                            }
                        }
                    }
                }

                // If no matching voice gender is found then return an error
                if (!foundVoice) {
                    result.value = "Voice: " + language + "(" + voiceName + ") not found.";
                }
            }

        });

        return result.value;
    }


    /**
     * Tells the native ASR/TTS layer whether the speaker is talking.
     */
    void setSpeakerActive(boolean flag) {

        com.google.firebase.messaging.v messaging = CDadosCarregados.firebaseMessaging;

        // The flag is forwarded only when native ASR is in use.
        if (CASR_TTS.useNativeAsr) {
            NativeASRTTS.FSetFlagSpeakerActive(flag);
        }
    }

    void setAudioStreamMode(boolean audioStreamOverride_par){

        audioStreamOverride = audioStreamOverride_par;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && engine != null) {

            // Setup TTS streaming mode...
            CUtil.runOnHandler(true, CDadosCarregados.topForm.handler, new Action() {

                @Override
                public void run() {

                    // Update the output stream...
                    try {

                        // The stream is changed only on API R and newer with an existing engine;
                        // any exception from the engine is ignored.
                        if (audioStreamOverride)
                            engine.setAudioStream(0);
                        else
                            engine.setAudioStream(3);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    // VocalizerEngineListener methods...

    @Override
    public void onVoiceListChanged() {
    }

    @Override
    public void onStateChanged(int status) {

        // The state is stored before dispatch; getInitError polls this field from other threads.
        this.state = status;

        // The speaker is flagged active only in state 3.
        switch (status) {

            case 1:

                this.setSpeakerActive(false);
                break;

            case 2:

                this.setSpeakerActive(false);
                break;

            case 3:

                this.setSpeakerActive(true);
                break;

            case 4:

                this.setSpeakerActive(false);
                break;

            case 5:

                this.setSpeakerActive(false);
                break;

            case 6:

                this.setSpeakerActive(false);
                break;

            default:
        }
    }

    @Override
    public void onSpeakElementCompleted(String textToSpeech) {

    }

    @Override
    public void onSpeakElementStarted(String textToSpeech) {

    }

}
