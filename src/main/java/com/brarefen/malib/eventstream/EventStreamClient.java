/*
 * Opens a streaming HTTP connection on its own HandlerThread and turns lines of the form "event:
 * x" and "data: y" into listener calls on the main thread. start() tears down any earlier reader,
 * creates a fresh thread and posts one StreamReaderTask to it; stop() marks that task cancelled
 * and quits the thread. The task reads until it is cancelled or the server closes the stream, and
 * it does not reconnect, so a new start() is needed after the stream ends.
 */
package com.brarefen.malib.eventstream;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.SSLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class EventStreamClient {
    private HttpRequest connectionProvider;
    private Handler handler;
    private StreamListener listener;
    private StreamReaderTask reader;
    private HandlerThread thread;
    private String streamName;
    /**
     * True after construction and after reset(), false once start() has run.
     */
    private boolean stopped;
    private Context context;

    public interface EventCallback {
        void onEvent(String eventType, String eventData);
    }

    public interface StreamListener {
        void onStreamEvent(EventStreamClient sender, String eventType, String eventData);
    }

    /**
     * Runs once per start() on the reader thread and holds the parser state for the event
     * currently being assembled.
     */
    private class StreamReaderTask implements Runnable {
        private EventCallback callback;
        /**
         * Volatile because stop() writes it on the caller's thread while run() reads it on the
         * reader thread.
         */
        private volatile boolean cancelled;
        private HttpRequest connectionProvider;
        private Handler mainHandler;
        /**
         * The last "event:" value seen, kept until the next "data:" line consumes it.
         */
        private String pendingEvent;
        private String pendingData;
        private String tag;

        public StreamReaderTask(Context context, HttpRequest connectionProvider, EventCallback callback, String streamName) {
            this.connectionProvider = connectionProvider;
            this.tag = streamName;
            this.callback = callback;
            this.mainHandler = new Handler(context.getMainLooper());

        }

        /**
         * A failed connect() disconnects and returns null. A null from the provider also returns
         * null, because conn.connect() then throws inside the try. run() treats null as nothing to
         * read.
         */
        private HttpURLConnection openConnection() {
            HttpURLConnection conn = this.connectionProvider.openConnection();
            try {
                conn.connect();
                return conn;
            } catch (Exception e) {
                if (conn != null) {
                    conn.disconnect();
                }
                return null;
            }
        }

        public void cancel() {
            this.cancelled = true;
        }

        /**
         * Each "data:" line delivers one event at once, paired with the "event:" value that came
         * before it, or null if none did; e.g. "event: chat" then "data: hi" gives ("chat", "hi").
         * Both pending values are cleared afterwards, so a second data line with no new event line
         * gets a null type. Other lines, blank ones included, are ignored.
         */
        protected void processLine(String line) {
            if (line != null) {
                if (line.startsWith("event:")) {
                    this.pendingEvent = line.substring("event:".length()).trim();
                } else if (line.startsWith("data:")) {
                    this.pendingData = line.substring("data:".length()).trim();
                    // Copied into finals because the fields are reset before the posted runnable
                    // runs on the main thread.
                    final String event = this.pendingEvent;
                    final String data = this.pendingData;
                    // Deliver the event on the main thread
                    this.mainHandler.post(new Runnable() {
                        public void run() {
                            StreamReaderTask.this.callback.onEvent(event, data);
                        }
                    });
                    this.pendingEvent = null;
                    this.pendingData = null;
                }
            }
        }

        @Override
        public void run() {
            SSLog.info(getClass(), this.tag + ":Started.");
            HttpURLConnection conn = openConnection();
            if (conn != null) {
                try {
                    int response = conn.getResponseCode();
                    SSLog.info(getClass(), this.tag + ": HttpResponse=" + response);
                    // Any status other than 200 goes to the catch below, so the connection is
                    // still disconnected afterwards.
                    if (response != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP error code: " + response);
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // The flag is only checked between lines; a cancelled task blocked in
                    // readLine() leaves once the next line arrives or the stream ends.
                    while (!this.cancelled) {
                        String line = reader.readLine();
                        // Stop at end of stream as well as on cancel
                        if (this.cancelled || line == null) {
                            break;
                        }
                        processLine(line);
                    }
                    reader.close();
                } catch (Exception e) {
                    SSLog.error(getClass(), e.toString());
                }
                // Reached on both the success path and the error path.
                conn.disconnect();
            }
            SSLog.info(getClass(), this.tag + ":Finished.");
        }
    }

    public EventStreamClient(Context context, HttpRequest connectionProvider, StreamListener listener, String streamName) {
        this.context = context;
        this.connectionProvider = connectionProvider;
        this.listener = listener;
        this.streamName = streamName;
        this.stopped = true;
    }

    /**
     * Calls stop() first so the earlier task is cancelled and its thread quit before a new one is
     * created.
     */
    public void start() {
        stop();
        this.thread = new HandlerThread("StreamReader:" + this.streamName);
        this.thread.start();
        // The handler is bound to the new thread's looper, so the posted task runs there and not
        // on the caller's thread.
        this.handler = new Handler(this.thread.getLooper());
        this.reader = new StreamReaderTask(this.context, this.connectionProvider, new EventCallback() {
            public void onEvent(String eventType, String eventData) {
                EventStreamClient.this.listener.onStreamEvent(EventStreamClient.this, eventType, eventData);
            }
        }, this.streamName);
        this.handler.post(this.reader);
        this.stopped = false;
    }

    /**
     * HandlerThread.quit() does not interrupt a task that is already running; the reader ends only
     * through its cancelled flag. Calling this when nothing was started does nothing.
     */
    public void stop() {
        if (this.reader != null) {
            this.reader.cancel();
            this.reader = null;
        }
        if (this.thread != null) {
            this.thread.quit();
            this.thread = null;
        }
        this.handler = null;
    }

    public void reset() {
        stop();
        this.stopped = true;
    }
}
