/*
 * Holds a java.net.URL and rebuilds it with a new query string built from a map. applyQuery joins
 * key=value pairs with "&", repeats the key for list values, and rebuilds the URL from protocol,
 * authority and path. getQueryParams splits the current query back into a map. Parse failures are
 * swallowed, so the held URL can stay null or keep its earlier value.
 */
package com.brarefen.sslib;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlBuilder {
    private URL url;

    public UrlBuilder(String baseUrl) {
        setUrl(baseUrl);
    }

    public static URL toUrl(String baseUrl) {
        URL url = null;
        try {
            // A malformed string yields null instead of an exception.
            url = new URL(baseUrl);
        } catch (MalformedURLException e) {
        }
        return url;
    }

    public static URL buildUrl(String baseUrl, HashMap<String, String> map) {
        UrlBuilder builder = new UrlBuilder(baseUrl);
        // The raw cast lets String values go to the Object-valued applyQuery.
        builder.applyQuery((HashMap) map);
        return builder.getUrl();
    }

    public static URL appendParams(URL baseUrl, TypedMap map) {
        UrlBuilder builder = new UrlBuilder(baseUrl.toString());
        builder.applyQuery(map);
        return builder.getUrl();
    }

    public URL getUrl() {
        return url;
    }

    /**
     * Replaces any existing query and drops any fragment, and keys and values are used as they
     * are, with no encoding. Example: {"a": [1, 2]} gives "a=1&a=2". Pair order follows HashMap
     * iteration, and each value and list element must be non-null because toString is called on
     * it.
     */
    public void applyQuery(HashMap<String, Object> query) {
        String queryStr = "";
        if (query != null) {
            int i = 0;
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                if (i > 0)
                    queryStr += "&";
                Object value = entry.getValue();
                if (value instanceof List) {
                    // a list value repeats the key once per element
                    List list = (List)value;
                    for (int j=0;j<list.size();j++) {
                        Object v = list.get(j);
                        queryStr += (j==0 ? "" : "&") + entry.getKey() + "=" + v.toString();
                    }
                } else {
                    queryStr += entry.getKey() + "=" + value.toString();
                }
                i++;
            }
        }
        // Throws if url is null, as it is when the constructor's string did not parse.
        String scheme = url.getProtocol();
        String domain = url.getAuthority();
        String path = url.getPath();
        String urlPath = String.format("%s://%s", scheme, domain);
        if (path != null) {
            urlPath += path;
        }
        if (queryStr != null && queryStr.length() > 0) {
            urlPath += "?" + queryStr;
        }
        setUrl(urlPath);
    }

    /**
     * Only pieces with exactly one "=" are kept, and a repeated key keeps its last value. Example:
     * "a=1&b&c=2=3" gives only {a=1}. No decoding is done.
     */
    public HashMap<String, String> getQueryParams() {
        String[] vs;
        String query = url.getQuery();
        HashMap<String, String> m = new HashMap<String, String>();
        if (query != null) {
            vs = query.split("&");
            for (String v : vs) {
                String[] keyValue = v.split("=");
                if (keyValue.length == 2) {
                    m.put(keyValue[0], keyValue[1]);
                }
            }
        }
        return m;
    }

    public void setUrl(String url) {
        try {
            this.url = new URL(url);
        } catch (Exception e) {
        }
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
