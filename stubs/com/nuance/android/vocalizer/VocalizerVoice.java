// Stand-in for the Vocalizer text-to-speech engine SDK (a vendor library no registry serves); see
// VocalizerEngine. A voice of the host's speech engine.
package com.nuance.android.vocalizer;

import android.speech.tts.Voice;

public class VocalizerVoice {
    final Voice voice;

    VocalizerVoice(Voice voice) {
        this.voice = voice;
    }

    /** The three-letter language code. */
    public String getLanguageTLW() {
        return voice.getLocale().getISO3Language();
    }

    public String getVoiceName() {
        return voice.getName();
    }

    /** "female" or "male" when the engine's voice name or features tell, else "". */
    public String getVoiceType() {
        String text = (voice.getName() + " " + voice.getFeatures()).toLowerCase();
        return text.contains("female") ? "female" : text.contains("male") ? "male" : "";
    }
}
