/*
 * Lets callers cancel a request and read its status and headers without knowing whether it yields
 * bytes or a string.
 */
package com.brarefen.sslib;

public interface ApiResponse {

    /**
     * Both implementers inherit cancel and isCanceled from Volley's Request.
     */
    public void cancel();

    public boolean isCanceled();

    public TypedMap getResponseHeaders();

    public int getStatusCode();

}
