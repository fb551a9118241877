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
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import stubs.mastodon.MastodonServer;
import stubs.mastodon.Req;

public final class SuggestServer {
    private final HttpServer http;
    /** The raw query string of the last request. */
    public volatile String lastQuery;

    private SuggestServer(List<String> words) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("google.com"), 80), 0);
        http.createContext("/complete/search", ex -> {
            lastQuery = ex.getRequestURI().getRawQuery();
            String query = Objects.requireNonNullElse(new Req(ex).str("q"), "");
            MastodonServer.send(ex, 200, "text/javascript; charset=UTF-8", new Gson().toJson(
                    List.of(query, words.stream().filter(w -> w.startsWith(query)).toList())).getBytes(StandardCharsets.UTF_8));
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
