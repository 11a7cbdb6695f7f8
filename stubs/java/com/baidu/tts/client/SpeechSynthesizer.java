// Stand-in for the Baidu TTS SDK (not served): speaks without sound, reporting each utterance's start and
// finish on the main thread after a time that grows with the text's length.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class SpeechSynthesizer {
    /** How long one character takes to speak at speed 5 (the SDK's normal speed, of 0..15). */
    private static final long MILLIS_PER_CHAR = 20;
    public static final String PARAM_SPEED = "spd";
    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Deque<SpeechSynthesizeBag> queue = new ArrayDeque<>();
    private SpeechSynthesizerListener listener;
    private SpeechSynthesizeBag speaking;
    private boolean initialized;
    private boolean paused;
    private int speed = 5;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public void setContext(Context context) {
    }

    public int setParam(String key, String value) {
        if (PARAM_SPEED.equals(key)) speed = Math.max(0, Math.min(15, Integer.parseInt(value)));
        return 0;
    }

    /**
     * The mode is ignored and 0 is always returned here. The SDK's initTts checks the app's
     * credentials and can return an error code.
     */
    public int initTts(TtsMode mode) {
        initialized = true;
        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** Queues the utterances; they are spoken in order after any already queued. */
    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (!initialized) return -1;
        queue.addAll(bags);
        if (speaking == null && !paused) handler.post(this::next);
        return 0;
    }

    public int pause() {
        paused = true;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    /** Goes on with the utterance that was paused, from its start. */
    public int resume() {
        if (!paused) return 0;
        paused = false;
        if (speaking != null) {
            queue.addFirst(speaking);
            speaking = null;
        }
        handler.post(this::next);
        return 0;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        speaking = null;
        paused = false;
        return 0;
    }

    public void release() {
        stop();
        listener = null;
        initialized = false;
    }

    private void next() {
        if (paused || speaking != null) return;
        final SpeechSynthesizeBag bag = queue.poll();
        if (bag == null) return;
        speaking = bag;
        final SpeechSynthesizerListener target = listener;
        final String id = bag.getUtteranceId();
        if (target != null) {
            target.onSynthesizeStart(id);
            target.onSynthesizeFinish(id);
            target.onSpeechStart(id);
        }
        // Here onSynthesizeDataArrived and onError never fire, and progress comes once as the
        // text's full length. The SDK streams audio data and reports progress as it speaks.
        long millis = bag.getText() == null ? 0 : bag.getText().length() * MILLIS_PER_CHAR * 5 / Math.max(1, speed);
        handler.postDelayed(() -> {
            speaking = null;
            if (target != null) {
                target.onSpeechProgressChanged(id, bag.getText() == null ? 0 : bag.getText().length());
                target.onSpeechFinish(id);
            }
            next();
        }, millis);
    }
}
