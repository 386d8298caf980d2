/*
 * Wraps one TextToSpeech engine shared through CDadosCarregados.ttsManager. initialize creates the
 * engine on the caller's handler, waits until its init callback has run, then publishes the
 * manager. The other methods act on that engine and return an empty string on success or error
 * text on failure. shutdown clears the shared reference so that initialize can build a new engine.
 * speak, synthesizeToFile and waitWhileSpeaking block the calling thread by polling isSpeaking.
 */
package pelbero.scanner;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextToSpeechManager {

    /**
     * Null until initialize's callback runs and again after shutdown; in those states the other
     * methods end in their catch blocks.
     */
    TextToSpeech tts = null;

    public String lastText = "";
    /**
     * Recorded by speak; queueFlag does not change how speak queues text.
     */
    public boolean waitForCompletion, queueFlag;


    public static String initialize(CMyFormDlg caller, final Context context) {
        if (CDadosCarregados.ttsManager != null) {
            // An existing manager is kept, so a second initialize does nothing and returns
            // success.
            return "";
        } else {
            final TextToSpeechManager manager = new TextToSpeechManager();

            final StringHolder result = new StringHolder("");

            try {
                final Object lock = new Object();
                // Shared between this waiting thread and the init callback.
                final AtomicBoolean ready = new AtomicBoolean(false);

                CUtil.runOnHandler(true, caller.handler, new Action() {
                    public void run() {
                        manager.tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                            public void onInit(int status) {
                                try {
                                    //Check whether the engine initialized fine.
                                    if (status != -1) {
                                        // Any status other than -1 counts as success, and the
                                        // language is taken from the default voice; if that
                                        // throws, the device locale is tried instead.
                                        manager.tts.setLanguage(manager.tts.getDefaultVoice().getLocale());
                                    } else {
                                        result.value = "TTS initialization error!";
                                    }
                                } catch (Exception e1) {

                                    try {
                                        //Fall back to the device locale.
                                        manager.tts.setLanguage(Locale.getDefault());
                                    } catch (Exception e2) {
                                        result.value = CUtil.exceptionToString(e2);
                                    }
                                }

                                // Set even after an error so the waiting thread always wakes;
                                // result carries any error text.
                                ready.set(true);

                                synchronized (lock) {
                                    lock.notify();
                                }
                            }
                        });
                    }
                });

                // The flag, together with one-second timed waits, means a notify sent before this
                // thread starts waiting is not missed, because ready is checked again after each
                // wait.
                while (!ready.get()) {
                    synchronized (lock) {
                        try {
                            lock.wait(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                }

            } catch (Exception e) {
                return CUtil.exceptionToString(e);
            }

            // The manager is published even when result holds an init error; only an exception
            // caught above prevents it.
            CDadosCarregados.ttsManager = manager;

            return result.value;
        }
    }

    /**
     * Errors are ignored, and this always returns an empty string.
     */
    public String setRate(double speed) {
        try {
            tts.setSpeechRate((float) speed);
        } catch (Exception e) {
        }

        return "";
    }

    public String setLanguage(String language, int dialect) {
        // An empty language selects the engine's default voice and its locale.
        if (language.equals("")) {
            try {
                tts.setVoice(tts.getDefaultVoice());

                tts.setLanguage(tts.getDefaultVoice().getLocale());

                return "";
            } catch (Exception e2) {
                //Load default device locale
                try {
                    tts.setLanguage(Locale.getDefault());
                } catch (Exception e3) {
                    return CUtil.exceptionToString(e3);
                }
            }
        }

        try {
            Set voices = tts.getVoices();

            //Try to set the language

            String pureLanguage = "";

            boolean found = false;

            // The first pass matches language-COUNTRY exactly, ignoring case: "pt-BR" matches a
            // voice with locale pt_BR, and a voice without a country is built as "en-" because
            // getCountry returns an empty string.
            for (Iterator iter = voices.iterator(); iter.hasNext(); ) {
                Voice voice = (Voice) iter.next();

                pureLanguage = voice.getLocale().getLanguage();

                if (voice.getLocale().getCountry() != null) {
                    pureLanguage += "-" + voice.getLocale().getCountry();
                }

                if (pureLanguage.equalsIgnoreCase(language)) {
                    found = true;

                    tts.setVoice(voice);
                    tts.setLanguage(voice.getLocale());
                    break;
                }
            }

            // The second pass compares only the first '-' field of the request with each voice's
            // language, so "pt-PT" may pick any Portuguese voice.
            if (!found) {
                pureLanguage = CUtil.getDelimitedField(language, 0, '-');

                for (Iterator iter = voices.iterator(); iter.hasNext(); ) {
                    Voice voice = (Voice) iter.next();

                    if (voice.getLocale().getLanguage().equalsIgnoreCase(pureLanguage)) {
                        found = true;

                        tts.setVoice(voice);
                        tts.setLanguage(voice.getLocale());
                        break;
                    }
                }
            }

            if (found) {
                return "";
            } else {
                return "Language not available!";
            }

        } catch (Exception e) {
            return CUtil.exceptionToString(e);
        }
    }

    public String setVolume(Context context, int percent) {
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // The percentage scales the music stream maximum and is truncated: a maximum of 15 at
            // 50% gives 7.
            int volume = (int) ((double) max * percent / 100.0);

            audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (Exception e) {
        }

        return "";
    }

    public String speak(String text, boolean waitForCompletion, boolean queueFlag) {
        this.lastText = text;
        this.waitForCompletion = waitForCompletion;
        this.queueFlag = queueFlag;

        try {
            // Waiting first lets a previous utterance finish, since QUEUE_FLUSH would otherwise
            // cut it off.
            waitWhileSpeaking();

            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

            // With waitForCompletion set, the call blocks until the engine stops speaking.
            if (waitForCompletion) {
                waitWhileSpeaking();
            }

            return "";
        } catch (Exception e) {
            return CUtil.exceptionToString(e);
        }
    }

    public String stop() {
        try {
            tts.stop();
        } catch (Exception e) {
        }

        return "";
    }

    public String synthesizeToFile(String text, String fileName) {
        try {
            // Waiting before and after keeps file synthesis from overlapping speech and holds the
            // caller until the engine reports it is idle.
            waitWhileSpeaking();

            tts.synthesizeToFile(text, new HashMap<String, String>(), fileName);

            waitWhileSpeaking();

        } catch (Exception e) {
            return CUtil.exceptionToString(e);
        }

        return "";
    }

    public String shutdown() {
        // The shared reference is cleared first, so it is gone even if stopping the engine throws.
        CDadosCarregados.ttsManager = null;

        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }

            tts = null;

            return "";
        } catch (Exception e) {
            return CUtil.exceptionToString(e);
        }

    }

    public void waitWhileSpeaking() {
        // Polls every 100 ms with no time limit.
        while (tts.isSpeaking()) {
            CUtil.sleepMillis(100);
        }
    }

}
