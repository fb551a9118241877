/*
 * Work that BackgroundTask runs on a worker thread, then reports as success, failure or
 * cancellation.
 */
package com.brarefen.sslib;

public interface TaskCallback<T> {
    public T compute();

    public void onSuccess(T result);
    public void onFailure(Throwable throwable);
    public void onCancelled();
}
