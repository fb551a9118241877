/*
 * Wraps an HttpRequest as a Volley StringRequest. Volley reads the method, URL, headers, params,
 * content type and body from the wrapped HttpRequest, and the decoded string goes to the listener
 * passed in. While parsing, the response's headers and status code are stored for ApiResponse
 * callers, and StringRequest does the decoding. Until a response has been parsed,
 * getResponseHeaders returns null and getStatusCode returns 0.
 */
package com.brarefen.sslib;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ApiStringRequest extends com.android.volley.toolbox.StringRequest implements ApiResponse {
    private HttpRequest requestData;
    private TypedMap responseHeaders;
    private int statusCode;

    public ApiStringRequest(HttpRequest requestData, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        // The method code becomes the Volley HTTP method, and the listener is held and called by
        // StringRequest itself.
        super(getResponseLimit(requestData), requestData.url, listener, errorListener);
        this.requestData = requestData;
    }

    public static int getResponseLimit(HttpRequest requestData) {
        return requestData.getMethodCode();
    }

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        String parsed;
        try {
            // Headers and status are stored before the charset lookup, so they stay set even if
            // that lookup throws UnsupportedEncodingException.
            responseHeaders = new TypedMap(response.headers);
            statusCode = response.statusCode;
            parsed = new String(response.data,
                    com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The string delivered to the listener and the cache entry both come from StringRequest's
        // own parsing.
        return super.parseNetworkResponse(response);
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
