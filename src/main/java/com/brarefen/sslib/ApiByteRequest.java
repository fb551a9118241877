/*
 * Wraps an HttpRequest as a Volley request whose result is the raw response body as bytes. Volley
 * pulls the method, URL, headers, form params, content type and body from the wrapped HttpRequest.
 * When a response arrives, parseNetworkResponse stores its headers and status code, and then
 * deliverResponse hands the bytes to the listener. Until a response has been parsed,
 * getResponseHeaders returns null and getStatusCode returns 0.
 */
package com.brarefen.sslib;

import java.util.Map;

public class ApiByteRequest extends com.android.volley.Request<byte[]> implements ApiResponse {

    com.android.volley.Response.Listener<byte[]> listener;
    private HttpRequest requestData;
    private TypedMap responseHeaders;
    private int statusCode;

    public ApiByteRequest(HttpRequest requestData, com.android.volley.Response.Listener<byte[]> listener, com.android.volley.Response.ErrorListener errorListener) {
        // getResponseLimit returns the request's method code, which Volley's Request constructor
        // takes as its HTTP method.
        super(getResponseLimit(requestData), requestData.url, errorListener);
        this.requestData = requestData;
        this.listener = listener;

    }


    public static int getResponseLimit(HttpRequest requestData) {
        return requestData.getMethodCode();

    }

    @Override
    protected com.android.volley.Response<byte[]> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        // Volley calls this before deliverResponse, so headers and status are already set when the
        // listener runs.
        responseHeaders = new TypedMap(response.headers);
        statusCode = response.statusCode;
        // The cache entry is built from the response's cache headers, so Volley's cache rules
        // apply to the bytes as sent.
        return com.android.volley.Response.success(response.data,
                com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        return requestData.getAllHeaders();
    }

    @Override
    public Map<String, String> getParams() {
        return requestData.getParams().toStringMap();
    }

    @Override
    public String getBodyContentType() {
        return requestData.contentType;
    }

    @Override
    public byte[] getBody() {
        return requestData.getBody();
    }

    @Override
    public TypedMap getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

}
