package com.brarefen.sslib;

/**
 * Callback for a request's result or error; the same as ResultCallback.
 */
public interface RequestCallback extends ResultCallback {
}
