// Stand-in for a Mastodon server used by tests and the start command: one parsed HTTP request
// (query string, form, JSON or multipart body, bearer token) and the error type handlers throw.
package stubs.mastodon;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {
    /** An HTTP error answered as {"error": message} (OAuth errors add error_description). */
    static final class Fail extends RuntimeException {
        final int status;
        final String oauth;

        Fail(int status, String message) {
            this(status, message, null);
        }

        Fail(int status, String message, String oauthError) {
            super(message);
            this.status = status;
            this.oauth = oauthError;
        }
    }

    static void failIf(boolean failed, int status, String message) {
        if (failed) throw new Fail(status, message);
    }

    static void failIf(boolean failed, int status, String message, String oauthError) {
        if (failed) throw new Fail(status, message, oauthError);
    }

    final HttpExchange ex;
    final String method;
    final String path;
    final String rawQuery;
    final Map<String, List<Object>> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<String> args = new ArrayList<>();
    Store.Acct user;
    String token;

    public Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        String m = ex.getRequestMethod().toUpperCase();
        String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        method = override != null ? override.toUpperCase() : m;
        String p = ex.getRequestURI().getPath();
        path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        rawQuery = ex.getRequestURI().getRawQuery();
        parseForm(rawQuery);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase();
        if (body.length > 0) {
            if (lower.startsWith("application/json")) {
                Object json = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), Object.class);
                if (json instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                        add(String.valueOf(e.getKey()), e.getValue());
                    }
                }
            } else if (lower.startsWith("multipart/form-data")) {
                parseMultipart(body, type);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = auth.substring(7).trim();
        } else if (str("access_token") != null) {
            token = str("access_token");
        }
    }

    private void add(String key, Object value) {
        if (key.endsWith("[]")) key = key.substring(0, key.length() - 2);
        List<Object> values = params.computeIfAbsent(key, k -> new ArrayList<>());
        if (value instanceof List) {
            values.addAll((List<?>) value);
        } else {
            values.add(value);
        }
    }

    /** Adds the pairs of a query string or form body. */
    public void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Multipart is walked as ISO-8859-1 text so byte offsets and char offsets agree. */
    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) throw new Fail(400, "Missing multipart boundary");
        String boundary = "--" + type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int pos = s.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (s.startsWith("--", start)) break;
            int headEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + boundary, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = s.substring(start, headEnd);
            byte[] content = s.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) {
                    files.put(name, content);
                } else {
                    add(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** First value of a parameter as text (JSON numbers without a trailing ".0"). */
    public String str(String key) {
        List<Object> v = params.get(key);
        if (v == null || v.isEmpty() || v.get(0) == null) return null;
        Object o = v.get(0);
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o instanceof String ? (String) o : (o instanceof Map ? null : String.valueOf(o));
    }

    Object obj(String key) {
        List<Object> v = params.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    List<String> list(String key) {
        List<String> out = new ArrayList<>();
        for (Object o : params.getOrDefault(key, new ArrayList<>())) {
            if (o != null) out.add(o instanceof Double ? String.valueOf(((Double) o).longValue()) : String.valueOf(o));
        }
        return out;
    }

    boolean bool(String key) {
        String v = str(key);
        return v != null && (v.equals("true") || v.equals("1") || v.equals("on"));
    }

    int num(String key, int def, int max) {
        try {
            return Math.max(1, Math.min(max, Integer.parseInt(str(key))));
        } catch (Exception e) {
            return def;
        }
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** Client credentials from an HTTP Basic header (as AppAuth's ClientSecretBasic sends them). */
    String[] basicAuth() {
        String auth = header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon < 0 ? null : new String[] {decode(pair.substring(0, colon)), decode(pair.substring(colon + 1))};
    }

    /** Matches method and a path pattern whose "*" segments are captured into args. */
    boolean is(String m, String pattern) {
        if (!method.equals(m)) return false;
        String[] p = pattern.split("/");
        String[] a = path.split("/");
        if (p.length != a.length) return false;
        List<String> captured = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) {
                captured.add(a[i]);
            } else if (!p[i].equals(a[i])) {
                return false;
            }
        }
        args.clear();
        args.addAll(captured);
        return true;
    }

    String arg(int i) {
        return args.get(i);
    }
}
