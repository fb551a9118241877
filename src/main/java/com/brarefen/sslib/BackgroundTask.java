/*
 * Runs a TaskCallback's compute on a shared thread pool through AsyncTask and reports the outcome
 * back through the same callback. executeWithCallback stores the callback and resets the failure
 * flag before starting; runCallable catches anything compute throws and records it, and
 * onPostExecute then calls either onSuccess or onFailure. Each instance runs once, as AsyncTask
 * rejects a second execute.
 */
package com.brarefen.sslib;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundTask<T> extends AsyncTask<Void, Void, T> {


    /**
     * compute does nothing here; the runnable runs from onSuccess, which AsyncTask calls on the
     * main thread once the empty compute returns.
     */
    public static void runInBackground(final Runnable runnable) {

        BackgroundTask<Object> task = new BackgroundTask<Object>();
        task.execute(new TaskCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                runnable.run();
            }

            @Override
            public void onFailure(Throwable throwable) {
                SSLog.error(BackgroundTask.class, throwable.toString());
            }

            @Override
            public void onCancelled() {}

            @Override
            public Object compute() {
                return null;
            }
        });
    }

    // member variables
    private static final Executor sharedExecutor = Executors.newCachedThreadPool();
    private TaskCallback<T> callback;
    private Boolean failed;
    private Throwable error;


    /**
     * A throw becomes failed, error and a null result, so onPostExecute reports it instead of the
     * worker thread ending with an exception.
     */
    protected T runCallable(Void... params) {
        try {
            T response = callback.compute();
            return response;
        } catch (Throwable exception) {
            failed = true;
            error = exception;
        }
        return null;
    }

    /**
     * One pool shared by all tasks; it adds a thread whenever all are busy, so tasks never wait for
     * each other, and idle threads end after a minute.
     */
    public Executor getExecutor() {
        return sharedExecutor;
    }

    public void execute(TaskCallback<T> callback) {
        this.executeWithCallback(this.getExecutor(), callback);
    }

    /**
     * failed must be set before execution starts, since onPostExecute unboxes it.
     */
    public void executeWithCallback(Executor executor, TaskCallback<T> callback) {
        this.failed = false;
        this.callback = callback;
        this.executeOnExecutor(executor);
    }

    @Override
    protected T doInBackground(Void... params) {
        return runCallable(params);
    }

    @Override
    protected void onCancelled(T result) {
        callback.onCancelled();
    }

    @Override
    protected void onPostExecute(T result) {
        if (this.failed == false) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(this.error);
        }
    }
}
