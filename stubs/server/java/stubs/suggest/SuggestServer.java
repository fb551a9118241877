// Stand-in for the search suggestion service sslib's SearchSuggestLoader asks
// (http://google.com/complete/search, port 80; the JVM's hosts file, stubs/hosts, points google.com
// at this machine). It answers [query, [suggestion, ...]] with the words it was given that start
// with the query.
package stubs.suggest;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class SuggestServer {
    private final HttpServer http;
    /** The raw query string of the last request. */
    public volatile String lastQuery;

    private SuggestServer(List<String> words) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("google.com"), 80), 0);
        http.createContext("/complete/search", ex -> {
            lastQuery = ex.getRequestURI().getRawQuery();
            String q = "";
            for (String pair : lastQuery.split("&")) {
                if (pair.startsWith("q=")) q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
            }
            String query = q;
            byte[] b = new Gson().toJson(List.of(query, words.stream().filter(w -> w.startsWith(query)).toList()))
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/javascript; charset=UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
    }

    /** Starts the service on port 80 of the address the hosts file gives google.com, suggesting the words. */
    public static SuggestServer start(String... words) throws IOException {
        return new SuggestServer(List.of(words));
    }

    public void stop() {
        http.stop(0);
    }
}
