// Stand-in for the outside sign-in services of sslib's sign-in screen (SSOAuthWebViewActivity): the
// OAuth 1 service at twitter4j's default address (api.twitter.com: request token, authorize page,
// access token), and Google's authorize page and code exchange (accounts.google.com) and userinfo
// (www.googleapis.com). The JVM's hosts file (stubs/hosts) points those names at this machine; it
// answers HTTPS on port 443 with the Mastodon stand-in's certificate, which names them.
package stubs.signin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.mastodon.MastodonServer;
import stubs.mastodon.Req;

/**
 * Sign-in services in memory. Their authorize pages stand in for a person's consent: they sign in
 * the person named by "screen_name" (OAuth 1) or "login_hint" (Google), else
 * {@value #DEFAULT_NAME}, and redirect with a verifier or code that only the token request it was
 * issued for can use, once.
 */
public final class SignInServer {
    public static final String DEFAULT_NAME = "alice";

    /** A verifier's or code's grant: the request token or redirect_uri it was issued for, the client, the person. */
    private record Grant(String issuedFor, String client, String person) { }

    private final HttpsServer https;
    private final Map<String, Long> ids = new ConcurrentHashMap<>();
    /** OAuth 1 request tokens and their callbacks. */
    private final Map<String, String> requestTokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> verifiers = new ConcurrentHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    /** Google access tokens and their persons. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private SignInServer() throws Exception {
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("accounts.google.com"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(MastodonServer.serverContext()));
        https.createContext("/", this::handle);
        https.start();
    }

    /** Starts the services on port 443 of the address the hosts file gives accounts.google.com. */
    public static SignInServer start() throws Exception {
        return new SignInServer();
    }

    public void stop() {
        https.stop(0);
    }

    /** The user id of the named person (given on first sign-in or call). */
    public long userId(String person) {
        return ids.computeIfAbsent(person, p -> ids.size() + 1L);
    }

    private void handle(HttpExchange ex) throws IOException {
        Req p = params(ex);
        String person = Objects.requireNonNullElse(p.str("login_hint"), Objects.requireNonNullElse(p.str("screen_name"), DEFAULT_NAME));
        switch (ex.getRequestURI().getPath()) {
            case "/oauth/request_token" -> {
                String token = random();
                requestTokens.put(token, p.str("oauth_callback"));
                answer(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + random() + "&oauth_callback_confirmed=true");
            }
            case "/oauth/authorize" -> {
                String token = p.str("oauth_token");
                if (token == null || !requestTokens.containsKey(token)) {
                    answer(ex, 401, "Invalid request token.");
                    return;
                }
                String verifier = random();
                verifiers.put(verifier, new Grant(token, null, person));
                redirect(ex, requestTokens.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
            }
            case "/oauth/access_token" -> {
                Grant g = verifiers.remove(Objects.requireNonNullElse(p.str("oauth_verifier"), ""));
                if (g == null || !g.issuedFor().equals(p.str("oauth_token")) || requestTokens.remove(g.issuedFor()) == null) {
                    answer(ex, 401, "Invalid request token.");
                    return;
                }
                long id = userId(g.person());
                answer(ex, 200, "oauth_token=" + id + "-" + random() + "&oauth_token_secret=" + random()
                        + "&user_id=" + id + "&screen_name=" + g.person());
            }
            case "/o/oauth2/auth" -> {
                String code = random();
                codes.put(code, new Grant(p.str("redirect_uri"), p.str("client_id"), person));
                redirect(ex, p.str("redirect_uri") + "?code=" + code);
            }
            case "/o/oauth2/token" -> {
                Grant g = codes.remove(Objects.requireNonNullElse(p.str("code"), ""));
                if (g == null || !g.client().equals(p.str("client_id")) || !g.issuedFor().equals(p.str("redirect_uri"))
                        || !"authorization_code".equals(p.str("grant_type"))) {
                    answer(ex, 400, json("error", "invalid_grant"));
                    return;
                }
                String token = random();
                tokens.put(token, g.person());
                answer(ex, 200, json("access_token", token, "refresh_token", random(), "token_type", "Bearer", "expires_in", 3600));
            }
            case "/oauth2/v1/userinfo" -> {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String who = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
                if (who == null) {
                    answer(ex, 401, json("error", "invalid_token"));
                    return;
                }
                answer(ex, 200, json("id", String.valueOf(userId(who)), "name", who));
            }
            default -> answer(ex, 404, "Not found");
        }
    }

    /** The query's, the form body's and an OAuth Authorization header's parameters, decoded. */
    private static Req params(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("OAuth ")) {
            r.parseForm(auth.substring(6).replace("\"", "").replaceAll(",\\s*", "&"));
        }
        return r;
    }

    private static String json(Object... keysAndValues) {
        Map<Object, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put(keysAndValues[i], keysAndValues[i + 1]);
        return new Gson().toJson(m);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        MastodonServer.send(ex, status, body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                body.getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }
}
