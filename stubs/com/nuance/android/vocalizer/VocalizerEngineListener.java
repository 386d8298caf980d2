// Stand-in for the Vocalizer text-to-speech engine SDK (a vendor library no registry serves); see
// VocalizerEngine.
package com.nuance.android.vocalizer;

public interface VocalizerEngineListener {
    void onVoiceListChanged();

    /** 1 not initialized, 2 idle, 3 speaking, 6 initialization error. */
    void onStateChanged(int state);

    void onSpeakElementStarted(String text);

    void onSpeakElementCompleted(String text);
}
