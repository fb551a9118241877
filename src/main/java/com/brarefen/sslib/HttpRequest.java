/*
 * Wraps one HTTP call that is sent through a single Volley queue shared by every instance and
 * created the first time a request is constructed. A caller sets the URL, method, headers, params,
 * body or file parts, then calls send. send first asks deliverCache for a cached string, and only
 * on a miss calls prepareBody and queues a string or byte request. When that request completes,
 * the result goes through cacheResponse to the listener, and the response headers are copied into
 * response. openConnection and getAllHeaders build the same header set for other transports, but
 * in a different override order.
 */
package com.brarefen.sslib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HttpRequest {
    /**
     * Used only by deliverCache, which calls it once and at once with the cached string, or with
     * null to mean "go to the network".
     */
    public interface ResultCallback {
        void onResult(String result);
    }
    /**
     * onSuccess receives the response text, or the output file path when outputFilePath is set.
     * onError gets a null request when the URL is empty, and a null Throwable when cancel stops a
     * live request.
     */
    public interface RequestListener {
        void onSuccess(HttpRequest request, String result);
        void onError(HttpRequest request, Throwable tr);
    }
    /**
     * Only ReturnCacheDataElseLoad reads from CacheManager, while both ReturnCacheDataElseLoad and
     * ReloadIgnoringLocalCacheData write to it, keyed by url. UseProtocolCachePolicy neither reads
     * nor writes.
     */
    public enum CachePolicy {
        UseProtocolCachePolicy,
        ReturnCacheDataElseLoad,
        ReloadIgnoringLocalCacheData
    }
    /**
     * Static, so every request shares one queue and one Volley cache. It is built lazily from the
     * application context on the first initialize call.
     */
    private static com.android.volley.RequestQueue requestQueue;
    public String url;
    public String httpMethod;
    public RequestListener listener;
    public String requestTag;
    public String contentType;
    public byte[] body;
    public String userAgent;
    /**
     * The same map is used twice: openConnection appends it to the URL, and prepareBody turns it
     * into a form, JSON or multipart body depending on contentType.
     */
    private TypedMap params;
    public CachePolicy cachePolicy;
    private HashMap<String, String> headers;
    public Context context;
    /**
     * Each entry is read by buildMultipartBody under the keys paramName, fileName and fileData (a
     * byte array). Entries missing any of the three are skipped.
     */
    public ArrayList<TypedMap> fileParts;
    private boolean cancelled;

    /**
     * Copies fields by reference, so the headers map, params, fileParts and body array stay shared
     * with the source. outputFilePath, response and the in-flight request are left at their
     * defaults. This constructor does not call initialize.
     */
    public HttpRequest(HttpRequest source) {
        url = source.url;
        listener = source.listener;
        requestTag = source.requestTag;
        context = source.context;
        userAgent = source.userAgent;
        headers = source.headers;
        cachePolicy = source.cachePolicy;
        httpMethod = source.httpMethod;
        body = source.body;
        params = source.params;
        contentType = source.contentType;
        fileParts = source.fileParts;
    }

    public HttpRequest(String urlString) {
        initialize(urlString);
    }

    /**
     * A null URL leaves url null, and send then reports it through onError as an invalid request.
     */
    public HttpRequest(URL url) {
        initialize(url != null ? url.toString() : null);
    }

    /**
     * Clears the cached responses of the shared Volley queue, if one has been created. The
     * CacheManager entries written by cacheResponse are separate and are not touched here.
     */
    public static void cancelAll() {
        if (requestQueue != null) {
            requestQueue.getCache().clear();
        }
    }

    /**
     * The callback runs synchronously before this method returns. It gets null for every policy
     * except ReturnCacheDataElseLoad, and it also gets null for that policy when nothing is stored
     * under the URL.
     */
    private void deliverCache(ResultCallback completion) {
        String result = null;
        switch (cachePolicy) {
            case ReturnCacheDataElseLoad:
                result = (String)CacheManager.getInstance().load(url);
                break;
            case UseProtocolCachePolicy:
            case ReloadIgnoringLocalCacheData:
            default:
                break;
        }
        completion.onResult(result);
    }

    /**
     * Sets the defaults that the rest of the class relies on: GET, no cache reads, and non-null
     * headers and fileParts, so setHeader and buildMultipartBody can use them directly.
     */
    private void initialize(String urlString) {
        ensureQueue();
        url = urlString;
        httpMethod = "GET";
        cachePolicy = CachePolicy.UseProtocolCachePolicy;
        headers = new HashMap<>();
        fileParts = new ArrayList<>();
    }

    /**
     * Called only for string responses. File downloads through outputFilePath are never stored in
     * CacheManager.
     */
    private void cacheResponse(String result) {
        switch (cachePolicy) {
            case UseProtocolCachePolicy:
                break;
            case ReturnCacheDataElseLoad:
            case ReloadIgnoringLocalCacheData:
                CacheManager.getInstance().save(url, result);
                break;
            default:
                return;
        }
    }

    private void ensureQueue() {
        initQueue();
    }

    private void initQueue() {
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(BaseApplication.getInstance().getAppContext());
        }
    }

    public void setParams(TypedMap params) {
        this.params = params;
    }

    /**
     * Set only after the Volley request has been queued, and cleared by cancel. getStatusCode,
     * getNextPageUrl and the header copy in the success paths all read it.
     */
    private ApiResponse currentRequest;
    /**
     * Filled with the response headers only after a successful network response. It stays unset on
     * a cache hit or an error.
     */
    public TypedMap response;
    /**
     * When non-null, send downloads raw bytes, writes them to this path and reports the path
     * instead of the body text.
     */
    public String outputFilePath;

    /**
     * The listener is required: it is called at once for an empty URL and for a cache hit. In
     * every other case it is called later from the Volley callbacks.
     */
    public void send(final RequestListener listener) {
        context = BaseApplication.getInstance().getAppContext();
        this.listener = listener;

        // Example: url "" or null skips the network and the cache, and calls onError(null, ...)
        // before anything is queued.
        if (url == null || url.length() == 0) {
            listener.onError(null, new Exception("Invalid request."));
            SSLog.error(getClass(), String.format("Invalid request. URL=%s", url));
            return;
        }

        // On a cache hit the listener gets the stored string and nothing is prepared or queued.
        deliverCache(new ResultCallback() {
            @Override
            public void onResult(String result) {
                if (result != null) {
                    HttpRequest.this.listener.onSuccess(HttpRequest.this, result);
                    return;
                }
                final HttpRequest request = HttpRequest.this;
                // The body is built just before queuing, so params, contentType and fileParts set
                // after construction are still honoured.
                prepareBody();
                ApiResponse newRequest;
                final com.android.volley.Request rawRequest;
                // Chooses the string or byte request by outputFilePath. Both use a 30000 ms
                // timeout, zero retries and a backoff multiplier of 1, so a timeout becomes one
                // error callback.
                if (HttpRequest.this.outputFilePath == null) {
                    rawRequest = new ApiStringRequest(request,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String result) {
                                    cacheResponse(result);
                                    if (currentRequest != null) {
                                        response = currentRequest.getResponseHeaders();
                                    }
                                    // This listener is the one passed to send, while the error
                                    // paths read request.listener. If the field is replaced after
                                    // send, only error callbacks follow the new value.
                                    if (listener != null) {
                                        listener.onSuccess(request, result);
                                    }
                                }
                            },
                            new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(com.android.volley.VolleyError error) {
                                    if (request.listener != null) {
                                        request.listener.onError(request, error);
                                    }
                                }
                            });
                    ((com.android.volley.Request<?>)rawRequest).setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 0, 1));
                    newRequest = (ApiStringRequest)rawRequest;
                }
                else {
                    rawRequest = new ApiByteRequest(request,
                            new com.android.volley.Response.Listener<byte[]>() {
                                @Override
                                public void onResponse(byte[] response) {
                                    try {
                                        // A failed write or close is reported through onError with
                                        // that exception, and onSuccess is then never called.
                                        FileOutputStream file = new FileOutputStream(outputFilePath);
                                        try {
                                            file.write(response);
                                        } finally {
                                            file.close();
                                        }

                                        if (currentRequest != null) {
                                            HttpRequest.this.response = currentRequest.getResponseHeaders();
                                        }
                                        if (listener != null) {
                                            listener.onSuccess(request, outputFilePath);
                                        }
                                    }
                                    catch(Exception ex) {
                                        if (request.listener != null) {
                                            request.listener.onError(request, ex);
                                        }
                                    }
                                }
                            },
                            new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(com.android.volley.VolleyError error) {
                                    if (request.listener != null) {
                                        request.listener.onError(request, error);
                                    }
                                }
                            });
                    ((com.android.volley.Request<?>)rawRequest).setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 0, 1));
                    newRequest = (ApiByteRequest)rawRequest;
                }

                // Queued before currentRequest is assigned. The success handlers check it for null
                // before copying the response headers.
                HttpRequest.requestQueue.add((com.android.volley.Request<?>) rawRequest);
                currentRequest = newRequest;
            }
        });
    }

    /**
     * Example: token "abc" sets Authorization to "Bearer abc". A null token leaves any existing
     * Authorization header in place.
     */
    public void setAuthToken(String token) {
        if (token == null) {
            return;
        }
        headers.put("Authorization", String.format("Bearer %s", token));
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Joins entries as key=value with '&', in HashMap iteration order and with no escaping.
     * Example: {a=1, b=2} gives a=1&b=2. The bytes use the platform default charset.
     */
    protected void setFormBody(HashMap<String, String> params) {
        ArrayList<String> lines = new ArrayList<String>();
        for(Map.Entry<String, String> entry: params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            lines.add(String.format(Locale.US, "%s=%s", key, value));
        }
        String bodyString = org.apache.commons.lang.StringUtils.join(lines, "&");
        setBody(bodyString.getBytes(), "application/x-www-form-urlencoded");
    }

    public void setBody(byte[] body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    /**
     * Returns 0 before send has queued a request and after cancel.
     */
    public int getStatusCode() {
        return currentRequest != null ? currentRequest.getStatusCode() : 0;
    }

    /**
     * A null map leaves body and contentType unchanged. Otherwise the map is serialised through
     * JsonValue and sent as application/json.
     */
    protected void setJsonBody(TypedMap json) {
        if (json == null) {
            return;
        }
        JsonValue jsonArray = new JsonValue(json);
        String bodyString = jsonArray.toString();
        setBody(bodyString.getBytes(), "application/json");
    }

    /**
     * A null method is ignored, so httpMethod keeps its previous value, which is GET by default.
     */
    public void setMethod(String method) {
        if (method == null) {
            return;
        }
        httpMethod = method;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body != null ? body : null;
    }

    /**
     * A null contentType is treated as a form post. Once a multipart body is built, contentType
     * carries the boundary and no longer equals the bare multipart string, so a second call falls
     * into the last branch and leaves the body alone.
     */
    @SuppressWarnings("unchecked")
    protected void prepareBody() {
        if (contentType == null || contentType.equals("application/x-www-form-urlencoded")) {
            if (params != null) {
                setFormBody(params.toStringMap());
            }
        }
        else if (contentType.equals("multipart/form-data")) {
            buildMultipartBody();
        }
        else {
            if (contentType.equals("application/json") && params != null) {
                setJsonBody(params);
            }
        }
    }

    public TypedMap getParams() {
        return params;
    }

    /**
     * Writes each param as a text part, then each complete file part as application/octet-stream.
     * The body ends with the closing boundary. If an exception is thrown, it is printed and body
     * and contentType stay as they were.
     */
    protected void buildMultipartBody() {
        String encoding = "UTF-8";
        String boundary = "9xKGXi7qpveRmAuRYdN";
        String charset = "UTF-8";
        String mimeType = "multipart/form-data";

        // This local shadows the field; setBody stores it, so the Content-Type header also carries
        // the boundary the parts are split on.
        String contentType = String.format("%s; charset=%s; boundary=%s",
                mimeType, charset, boundary);
        try {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();

            if (params != null) {
                for (String key : params.keySet()) {
                    String value = params.getStringOrNull(key);
                    stream.write(String.format("\r\n--%s\r\n", boundary).getBytes(encoding));
                    stream.write(String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n",
                            key).getBytes(encoding));
                    stream.write(value.getBytes(encoding));
                }
            }

            if (fileParts != null) {
                for (TypedMap part : fileParts) {
                    String paramName = part.getStringOrNull("paramName");
                    String fileName = part.getStringOrNull("fileName");
                    byte[] fileData = (byte[]) part.getObjectOrNull("fileData");
                    // A file part is dropped silently when any of the three fields is absent, and
                    // the other parts are still written.
                    if (paramName == null || fileName == null || fileData == null) {
                        continue;
                    }
                    stream.write(String.format("\r\n--%s\r\n", boundary).getBytes(encoding));
                    stream.write(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n",
                            paramName, fileName).getBytes(encoding));
                    stream.write("Content-Type: application/octet-stream\r\n\r\n".getBytes(encoding));
                    stream.write(fileData);
                }
            }

            // Close with boundary
            stream.write(String.format("\r\n--%s--\r\n", boundary).getBytes(encoding));

            setBody(stream.toByteArray(), contentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares but does not connect or write a body. It returns null if the URL does not open an
     * HttpURLConnection or if any step throws.
     */
    public HttpURLConnection openConnection() {
        String finalUrl = url;
        HashMap<String, String> paramMap = params != null
                ? params.toStringMap()
                : null;

        URL theUrl = UrlBuilder.buildUrl(finalUrl, paramMap);
        try {
            HttpURLConnection urlConnection = ViewUtils.castIfInstance(HttpURLConnection.class,
                    theUrl.openConnection());
            if (urlConnection == null) {
                return null;
            }
            if (httpMethod != null) {
                urlConnection.setRequestMethod(httpMethod);
            }
            String ua = getUserAgent();
            if (ua == null) {
                ua = ViewUtils.getUserAgent();
            }
            urlConnection.setRequestProperty("User-Agent", ua);

            if (contentType != null) {
                urlConnection.setRequestProperty("Content-Type", contentType);
            }

            // Custom headers are applied last, so an entry named User-Agent or Content-Type
            // replaces the values set just above it.
            if (headers != null) {
                for(Map.Entry<String, String> entry: headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    urlConnection.setRequestProperty(key, value);
                }
            }

            return urlConnection;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * After this call currentRequest is null, so getStatusCode returns 0 and getNextPageUrl cannot
     * be used.
     */
    public void cancel() {
        if (currentRequest != null) {
            if (!currentRequest.isCanceled()) {
                currentRequest.cancel();
                // The listener must be non-null here. It receives a null Throwable to signal
                // cancellation. Requests already cancelled are cleared without a callback.
                listener.onError(this, null);
            }
            currentRequest = null;
        }
        cancelled = true;
    }

    /**
     * Needs a completed request, since it reads currentRequest's headers. Each comma-separated
     * link is split on ';', and the first one whose second segment contains "next" is used.
     */
    public String getNextPageUrl() {
        String linkHeader = currentRequest.getResponseHeaders().getString("Link");
        if (linkHeader == null) {
            return null;
        }
        String[] links = linkHeader.split(",");
        for (String item : links) {
            String[] segments = item.split(";");
            if (segments.length < 2) {
                continue;
            }
            if (!segments[1].contains("next")) {
                continue;
            }
            // The first and last characters are removed, so "<p2>" becomes "p2". A segment of two
            // characters or fewer, such as "<>", is skipped.
            String lastValue = segments[0].trim();
            if (lastValue.length() > 2) {
                lastValue = lastValue.substring(1, lastValue.length() - 2 + 1); // replace_first_last
                if (lastValue.length() > 0) {
                    return lastValue;
                }
            }
        }
        return null;
    }

    /**
     * The numbers match Volley's Request.Method constants: GET 0, POST 1, PUT 2, DELETE 3, PATCH
     * 7. Any other method string falls back to 0, so it is sent as GET.
     */
    public int getMethodCode() {
        if (httpMethod.equals("GET")) {
            return 0;
        }
        if (httpMethod.equals("POST")) {
            return 1;
        }
        if (httpMethod.equals("DELETE")) {
            return 3;
        }
        if (httpMethod.equals("PUT")) {
            return 2;
        }
        if (httpMethod.equals("PATCH")) {
           return 7;
        }
        return 0;
    }

    /**
     * Returns a new map, so callers can change it freely. Unlike openConnection, User-Agent and
     * Content-Type are added after the custom headers and therefore win over same-named entries.
     */
    public Map<String, String> getAllHeaders() {
        Map<String, String> hds = new HashMap<>();
        if (getHeaders() != null) {
            for(Map.Entry<String, String> entry: getHeaders().entrySet()) {
                hds.put(entry.getKey(), entry.getValue());
            }
        }
        String ua = getUserAgent();
        if (ua == null) {
            ua = ViewUtils.getUserAgent();
        }
        hds.put("User-Agent", ua);

        if (contentType != null) {
            hds.put("Content-Type", contentType);
        }
        return hds;
    }
}
