/*
 * Lazily created singleton around Android TextToSpeech that speaks texts one at a time from a
 * queue. enqueue() speaks at once when idle with nothing waiting, and queues otherwise. The
 * engine's done and error callbacks, moved onto the main thread, pull the next item through
 * speakNext(), which keeps only the newest four. Each item's delay comes from its text length plus
 * the current backlog, capped at speedFactor + 1, and its rate comes from the tag. Text given
 * before initialisation succeeds is dropped, because speakNow() checks ready.
 */
package com.brarefen.malib.speech;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SpeechManager {
    /**
     * Drives every timing value: text duration, backlog delay and the 3.0 cap in speakItem().
     */
    private static float speedFactor = 2.0f;
    private static int maxQueueSize = 4;
    private static SpeechManager instance = null;
    private Handler mainHandler;
    private TextToSpeech tts;
    private boolean ready = false;
    private boolean speaking = false;
    private boolean stopped;
    private ArrayList<SpeechItem> queue = new ArrayList<>();

    protected float estimateDuration(String text) {
        // 0.7 plus up to speedFactor, growing with length up to 100 characters: 50 characters give
        // 1.7, 100 or more give 2.7, and empty text gives 0.7.
        return 0.7f + ((((float) Math.min(text.length(), 100)) / 100.0f) * speedFactor);
    }

    /**
     * Not synchronized; the first call creates the instance with the application context.
     */
    public static SpeechManager getInstance() {
        if (instance == null) {
            instance = new SpeechManager(BaseApplication.getInstance().getAppContext());
        }
        return instance;
    }

    public SpeechManager(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                onTtsInit(status);
            }
        });
        this.tts.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).build());
    }

    protected void onTtsInit(int status) {
        // 0 is TextToSpeech.SUCCESS; on failure ready stays false, so every later speakNow() does
        // nothing.
        if (status != 0) {
            SSLog.info(getClass(), "TTS failed initialization.");
            return;
        }
        SSLog.info(getClass(), "TTS initialized. Engine=" + this.tts.getDefaultEngine());
        for (TextToSpeech.EngineInfo engine : this.tts.getEngines()) {
            SSLog.info(getClass(), String.format("%d: name=%s label=%s", Integer.valueOf(0), engine.name, engine.label));
        }
        this.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onDone(String utteranceId) {
                onUtteranceDone(utteranceId);
            }

            public void onError(String utteranceId) {
                onUtteranceError(utteranceId);
            }

            public void onStart(String utteranceId) {
                onUtteranceStart(utteranceId);
            }

            public void onStop(String utteranceId, boolean interrupted) {
                onUtteranceStop(utteranceId);
            }
        });
        // Set last, so the progress listener is already installed before any text can be spoken.
        this.ready = true;
    }

    protected void speakItem(SpeechItem item) {
        // The backlog is added, then capped: 1.7 with three items still queued gives 1.7 + 1.2 =
        // 2.9, under the cap of 3.0. When called from enqueue() the queue is empty, so nothing is
        // added.
        item.delay = Math.min(item.delay + pendingDelay(), speedFactor + 1.0f);
        speakNow(item.text, item.delay, item.rate);
    }

    public void speakNow(String text, float delay, float rate) {
        if (this.tts != null && this.ready && !TextUtil.isEmpty((CharSequence) text)) {
            this.speaking = true;
            this.tts.setSpeechRate(delay);
            this.tts.setPitch(rate);
            HashMap<String, String> params = new HashMap<>();
            // The text doubles as the utterance id, so the progress callbacks receive the text
            // itself. Queue mode 1 is QUEUE_ADD, which appends to the engine's own queue.
            params.put("utteranceId", text);
            this.tts.speak(text, 1, params);
        }
    }

    public void enqueue(String text, String tag) {
        this.stopped = false;
        if (text != null && text.length() != 0) {
            String normalizedText = TextUtil.normalizeWwText(text);
            SpeechItem item = new SpeechItem(normalizedText);
            item.delay = estimateDuration(normalizedText);
            item.rate = pickRate(tag);
            // While speaking, or while older items still wait, new text joins the queue so that
            // order is kept.
            if (this.speaking || this.queue.size() > 0) {
                this.queue.add(item);
            } else {
                speakItem(item);
            }
        }
    }

    public void stopAll() {
        this.stopped = true;
        this.queue.clear();
        if (this.tts != null && this.ready) {
            this.tts.stop();
        }
    }

    protected void onUtteranceStart(String utteranceId) {
        // Posted to the main looper so that speaking is changed on the main thread, like the queue
        // in the other callbacks.
        this.mainHandler.post(new Runnable() {
            public void run() {
                SpeechManager.this.speaking = true;
            }
        });
    }

    protected void onUtteranceDone(String utteranceId) {
        // Either the next item starts, keeping speaking true, or, with an empty queue, speaking is
        // cleared.
        this.mainHandler.post(new Runnable() {
            public void run() {
                if (!SpeechManager.this.speakNext()) {
                    SpeechManager.this.speaking = false;
                }
            }
        });
    }

    protected boolean speakNext() {
        if (this.queue.size() <= 0) {
            return false;
        }
        // Keep only the most recent items when the queue grows too long
        if (this.queue.size() >= maxQueueSize) {
            // E.g. six queued items keep the last four; with exactly four, the copy keeps all of
            // them.
            this.queue = new ArrayList<>(this.queue.subList(this.queue.size() - maxQueueSize, this.queue.size()));
        }
        SpeechItem item = this.queue.get(0);
        this.queue.remove(0);
        speakItem(item);
        return true;
    }

    protected float pendingDelay() {
        if (this.queue.size() == 0) {
            return 0.0f;
        }
        // Adds 0.4 per waiting item, counting up to five: two queued give 0.8, and five or more
        // give 2.0.
        return Math.min(speedFactor / 5.0f * ((float) Math.min(this.queue.size(), 5)), speedFactor);
    }

    /**
     * Moves on to the next queued item, and clears speaking only when nothing is queued.
     */
    protected void onUtteranceError(String utteranceId) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                if (!SpeechManager.this.speakNext()) {
                    SpeechManager.this.speaking = false;
                }
            }
        });
    }

    /**
     * Clears speaking without taking the next item, so anything still queued waits for the next
     * enqueue().
     */
    protected void onUtteranceStop(String utteranceId) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                SpeechManager.this.speaking = false;
            }
        });
    }

    protected float pickRate(String tag) {
        float[] rates = {0.5f, 1.6f, 1.0f, 0.7f, 1.3f};
        if (rates.length > 0) {
            // The rate is chosen by tag length modulo 5: "news" (4) gives 1.3 and "" gives 0.5;
            // the tag must be non-null.
            return rates[tag.length() % rates.length];
        }
        return 1.0f;
    }
}
