// Stand-in for the Vocalizer text-to-speech engine SDK (com.nuance.android.vocalizer, a vendor library
// no registry serves). It speaks through the host's text-to-speech engine (android.speech.tts), with the
// Vocalizer rate (100 normal, 50..400) and volume (0..100) scales.
package com.nuance.android.vocalizer;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VocalizerEngine {
    private final Context context;
    private VocalizerEngineListener listener;
    private TextToSpeech tts;
    private int stream = 3;
    private float volume = 1f;
    private int next;
    private final Map<String, VocalizerSpeechItem> pending = new ConcurrentHashMap<>();

    public VocalizerEngine(Context context) {
        this.context = context;
    }

    public void setListener(VocalizerEngineListener listener) {
        this.listener = listener;
    }

    /** The audio stream (an AudioManager stream type) to speak on. */
    public void setAudioStream(int stream) {
        this.stream = stream;
        if (tts != null) {
            tts.setAudioAttributes(attributes());
        }
    }

    private AudioAttributes attributes() {
        return new AudioAttributes.Builder().setLegacyStreamType(stream).build();
    }

    private void state(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void initialize() {
        tts = new TextToSpeech(context, status -> state(status == TextToSpeech.SUCCESS ? 2 : 6));
        tts.setAudioAttributes(attributes());
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                VocalizerSpeechItem item = pending.get(id);
                state(3);
                if (item != null && listener != null) {
                    listener.onSpeakElementStarted(item.text);
                }
            }

            @Override
            public void onDone(String id) {
                finish(id, true);
            }

            @Override
            public void onError(String id) {
                finish(id, false);
            }

            @Override
            public void onStop(String id, boolean interrupted) {
                finish(id, false);
            }
        });
    }

    private void finish(String id, boolean spoken) {
        VocalizerSpeechItem item = pending.remove(id);
        if (item != null) {
            item.done.countDown();
            if (spoken && listener != null) {
                listener.onSpeakElementCompleted(item.text);
            }
        }
        if (pending.isEmpty()) {
            state(2);
        }
    }

    public void release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        for (String id : new ArrayList<>(pending.keySet())) {
            finish(id, false);
        }
        state(1);
    }

    /** Rate 100 is the engine's normal speed. */
    public void setSpeechRate(int rate) {
        tts.setSpeechRate(rate / 100f);
    }

    public void setSpeechVolume(int volume) {
        this.volume = volume / 100f;
    }

    /** Queues the text (or flushes the queue first); the item, or null when the engine refused it. */
    public VocalizerSpeechItem speak(String text, boolean flush, Object userData) {
        VocalizerSpeechItem item = new VocalizerSpeechItem(text);
        String id = "vocalizer-" + (next++);
        pending.put(id, item);
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
        if (tts.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, params, id) != TextToSpeech.SUCCESS) {
            pending.remove(id);
            return null;
        }
        return item;
    }

    public void stop() {
        if (tts != null) {
            tts.stop();
        }
        for (String id : new ArrayList<>(pending.keySet())) {
            finish(id, false);
        }
    }

    public VocalizerVoice[] getVoiceList() {
        List<VocalizerVoice> list = new ArrayList<>();
        Set<Voice> voices = tts.getVoices();
        if (voices != null) {
            for (Voice voice : voices) {
                list.add(new VocalizerVoice(voice));
            }
        }
        return list.toArray(new VocalizerVoice[0]);
    }

    public boolean loadVoice(VocalizerVoice voice) {
        return tts.setVoice(voice.voice) == TextToSpeech.SUCCESS;
    }
}
