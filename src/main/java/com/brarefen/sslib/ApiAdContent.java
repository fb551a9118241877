/*
 * Ad content backed by an HttpRequest whose result is a downloaded file path. load sends the
 * request and reports through ResultCallback; getValue gives the request's outputFilePath and
 * getSource gives its url.
 */
package com.brarefen.sslib;

import android.content.Context;

/**
 * APIからコンテンツを取得する AdContent
 */
public class ApiAdContent implements AdContent {
    private HttpRequest request;

    private HttpRequest currentRequest;

    private boolean cancelled;

    public ApiAdContent() {

    }

    public ApiAdContent(HttpRequest request) {
        this.request = request;
    }

    /**
     * @return nullable
     */
    @Override
    public Object getValue() {
        HttpRequest request = this.request;
        if (request == null) {
            return null;
        }
        return request.outputFilePath;
    }

    /**
     * Skipped when cancelled is set or the callback is null.
     */
    protected void notifyResult(ResultCallback callback, Throwable error) {
        if (!cancelled) {
            if (callback != null) {
                callback.onResult(this, getValue(), error);
            }
        }
    }

    /**
     * Cancels any request still in flight before sending again. With no request, the callback
     * fires at once with a null value and a null error. Always returns true; the outcome comes
     * only through the callback.
     */
    public boolean load(Context context, final ResultCallback callback) {
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        if (request != null) {
            currentRequest = request;
            currentRequest.send(new HttpRequest.RequestListener() {
                @Override
                public void onSuccess(HttpRequest request, String body) {
                    notifyResult(callback, null);
                    currentRequest = null;
                }

                @Override
                public void onError(HttpRequest request, Throwable error) {
                    notifyResult(callback, error);
                    currentRequest = null;
                }
            });
        }
        else {
            notifyResult(callback, null);
        }
        return true;
    }
    @Override
    public String getSource() {
        if (request != null) {
            return request.url;
        }
        return null;
    }
}
