/*
 * Receives a result or error together with the AdContent it came from.
 */
package com.brarefen.sslib;

public interface ResultCallback {
    public void onResult(AdContent source, Object result, Throwable error);
}
