// Stand-in for the Vocalizer text-to-speech engine SDK (a vendor library no registry serves); see
// VocalizerEngine. One text handed to the engine.
package com.nuance.android.vocalizer;

import java.util.concurrent.CountDownLatch;

public class VocalizerSpeechItem {
    final String text;
    final CountDownLatch done = new CountDownLatch(1);

    VocalizerSpeechItem(String text) {
        this.text = text;
    }

    /** Blocks until the text was spoken, stopped or failed. */
    public void waitForComplete() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
