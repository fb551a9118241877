/*
 * Ad content fetched as JSON over HTTP. load sends the stored request, keeps the parsed body as
 * response, and reports through ResultCallback unless cancel has been called. getValue and
 * getResponse return the parsed JsonValue, isLoading reports an outstanding request, and cancel
 * stops it.
 */
package com.brarefen.sslib;

import android.content.Context;

import java.net.URL;

public class RemoteAdContent implements AdContent {
    private JsonValue response;
    private URL url;
    private HttpRequest request;

    public int timeoutMillis;

    private HttpRequest currentRequest;

    private boolean cancelled;

    public RemoteAdContent() {

    }

    public RemoteAdContent(HttpRequest request) {
        this.request = request;
    }

    /**
     * @return nullable
     */
    @Override
    public Object getValue() {
        return response;
    }

    protected void notifyResult(ResultCallback callback, Throwable error) {
        if (!cancelled) {
            if (callback != null) {
                callback.onResult(this, getValue(), error);
            }
        }
    }

    /**
     * Any request still in flight is cancelled first. With nothing to send, the callback fires at
     * once with the current response and no error. Always returns true.
     */
    public boolean load(Context context, final ResultCallback callback) {
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        HttpRequest request;
        if (this.request != null) {
            request = this.request;
        }
        else if (url != null) {
            request = new HttpRequest(url);
        }
        else
        {
            notifyResult(callback, null);
            return true;
        }
        currentRequest = request;
        currentRequest.send(new HttpRequest.RequestListener() {
            @Override
            public void onSuccess(HttpRequest request, String body) {
                response = new JsonValue(body);
                // Success needs a JSON container body; otherwise a 204 status also counts as
                // success and keeps the parsed non-container value.
                if (response != null && response.isContainer()) {
                    notifyResult(callback, null);
                }
                else if (request.getStatusCode() == 204) {
                    // HTTP 204 is also treated as success
                    notifyResult(callback, null);
                }
                else {
                    // The callback receives the rejected parsed value along with the error,
                    // because response is cleared only after notifying.
                    Exception error = new Exception("Invalid Response");
                    notifyResult(callback, error);
                    response = null;
                }
                currentRequest = null;
            }

            @Override
            public void onError(HttpRequest request, Throwable error) {
                notifyResult(callback, error);
                currentRequest = null;
            }
        });
        return true;
    }
    @Override
    public String getSource() {
        if (url != null) {
            return url.toString();
        }
        if (request  != null) {
            return request.url;
        }
        return null;
    }

    public JsonValue getResponse() {
        return response;
    }

    public boolean isLoading() {
        if (cancelled) {
            return false;
        }
        return currentRequest != null;
    }

    /**
     * cancelled is never reset, so after this call no later load reports back.
     */
    public void cancel() {
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        cancelled = true;
    }

    /**
     * Returns the in-flight request's getNextPageUrl(), or null when no request is pending.
     */
    public String getBody() {
        if (currentRequest != null) {
            return currentRequest.getNextPageUrl();
        }
        return null;
    }
}
