// Stand-in for a Mastodon server used by tests and the start command. It keeps all state in
// memory and answers the REST, OAuth and streaming (server-sent events) calls the app makes, plus
// the companion directory calls (app configs, devices, instances, tags, users, status index) the
// app sends to its "production" host, so the app can be pointed at this one server for both.
package stubs.mastodon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import stubs.mastodon.Store.Acct;
import stubs.mastodon.Store.Status;

import static stubs.mastodon.Store.map;

/**
 * A Mastodon server in memory. {@link #start} listens on the loopback address of "localhost",
 * with HTTPS (a self-signed certificate made by keytool for localhost and the names of the sign-in
 * stand-in, stubs.signin) when tls is set. A default
 * user {@value #DEFAULT_USERNAME} exists from the start; GET /oauth/authorize signs that user in
 * (or the one named by a "username" parameter, created if missing) and redirects to the app's
 * redirect_uri with a code, standing in for what a browser does for a person.
 */
public final class MastodonServer {
    public static final String DEFAULT_USERNAME = "alice";
    private static final String PASSWORD = "changeit";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static Path keyStore;
    private static Path trustStore;

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final List<Stream> streams = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;
    /** The params the companion service's app config answers with (e.g. "ssar", the rate dialog's). */
    public final Map<String, Object> appConfigParams = new ConcurrentHashMap<>();

    /** A connected streaming client. kind is user, public, public:local, hashtag, hashtag:local, list or direct. */
    private static final class Stream {
        String kind, param;
        Acct viewer;
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();
    }

    /** A non-JSON answer (redirect, file, text). */
    private record Raw(int status, String type, byte[] body) { }

    private MastodonServer(int port, boolean tls) throws Exception {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("localhost"), port);
        if (tls) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
            http = https;
        } else {
            http = HttpServer.create(address, 0);
        }
        int bound = http.getAddress().getPort();
        base = tls ? "https://localhost" + (bound == 443 ? "" : ":" + bound) : "http://localhost:" + bound;
        store = new Store(base);
        store.events = this::dispatch;
        store.createAccount(DEFAULT_USERNAME, false);
        store.emojis.put("blobcat", "#f5a623");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mastodon-stub");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the port (0 picks a free one); HTTPS with the self-signed localhost certificate when tls. */
    public static MastodonServer start(int port, boolean tls) throws Exception {
        return new MastodonServer(port, tls);
    }

    public void stop() {
        stopped = true;
        for (Stream s : streams) s.queue.add("");
        http.stop(0);
        pool.shutdownNow();
    }

    /** For example "https://localhost" (port 443), "https://localhost:8443" or "http://localhost:8080". */
    public String baseUrl() {
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---- TLS

    /** Makes (once, kept in java.io.tmpdir/stub-tls and reused) the key store and its trust store. */
    private static synchronized void makeKeys() throws Exception {
        if (keyStore != null) return;
        Path dir = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "stub-tls"));
        Path ks = dir.resolve("server.p12");
        Path ts = dir.resolve("truststore.p12");
        try (FileChannel lock = FileChannel.open(dir.resolve("lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
             FileLock ignored = lock.lock()) {
            if (!Files.exists(ts)) {
                Files.deleteIfExists(ks);
                String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "EC",
                        "-groupname", "secp256r1", "-validity", "3650", "-dname", "CN=localhost", "-ext",
                        "san=dns:localhost,dns:accounts.google.com,dns:www.googleapis.com,dns:api.twitter.com",
                        "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD)
                        .redirectErrorStream(true).start();
                String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
                KeyStore trust = KeyStore.getInstance("PKCS12");
                trust.load(null, null);
                trust.setCertificateEntry("localhost", load(ks).getCertificate("localhost"));
                try (OutputStream o = Files.newOutputStream(ts)) {
                    trust.store(o, PASSWORD.toCharArray());
                }
            }
            keyStore = ks;
            trustStore = ts;
        }
    }

    private static KeyStore load(Path path) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(path)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    /** A server-side TLS context with the self-signed certificate (made on first use). */
    public static SSLContext serverContext() throws Exception {
        makeKeys();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(keyStore), PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** PKCS12 trust store holding only the server certificate (made on first use); password {@link #trustStorePassword()}. */
    public static Path trustStorePath() throws Exception {
        makeKeys();
        return trustStore;
    }

    public static String trustStorePassword() {
        return PASSWORD;
    }

    /**
     * Makes this JVM trust the server certificate: installs an SSLContext that trusts it as well
     * as the JDK's usual CAs as SSLContext's default and as HttpsURLConnection's default
     * SSLSocketFactory. System properties are left alone (use trustStorePath() for
     * -Djavax.net.ssl.trustStore in another process).
     */
    public static synchronized void trustSelf() throws Exception {
        X509TrustManager own = trustManager(load(trustStorePath()));
        X509TrustManager jdk = trustManager(null);
        X509TrustManager both = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String auth) throws CertificateException {
                jdk.checkClientTrusted(chain, auth);
            }

            public void checkServerTrusted(X509Certificate[] chain, String auth) throws CertificateException {
                try {
                    own.checkServerTrusted(chain, auth);
                } catch (CertificateException e) {
                    jdk.checkServerTrusted(chain, auth);
                }
            }

            public X509Certificate[] getAcceptedIssuers() {
                List<X509Certificate> all = new ArrayList<>(Arrays.asList(jdk.getAcceptedIssuers()));
                all.addAll(Arrays.asList(own.getAcceptedIssuers()));
                return all.toArray(new X509Certificate[0]);
            }
        };
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, new TrustManager[] {both}, null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    private static X509TrustManager trustManager(KeyStore ks) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    // ---- seeding API (ids are the server's account and status ids; errors throw Req.Fail)

    private <T> T sync(Supplier<T> work) {
        synchronized (store) {
            return work.get();
        }
    }

    public String createAccount(String username, boolean locked) {
        return sync(() -> store.createAccount(username, locked).id);
    }

    /** Id of the named account, or null. */
    public String accountId(String username) {
        return sync(() -> store.findAcct(username) == null ? null : store.findAcct(username).id);
    }

    public String defaultAccountId() {
        return accountId(DEFAULT_USERNAME);
    }

    /** A fresh access token for the account, as if it had signed in. */
    public String tokenFor(String accountId) {
        return sync(() -> store.issueToken(store.acct(accountId)));
    }

    /** Posts a public status; returns its id. */
    public String post(String accountId, String text) {
        return post(accountId, text, "public", null);
    }

    public String post(String accountId, String text, String visibility, String inReplyToId) {
        return sync(() -> store.post(store.acct(accountId), text, visibility, inReplyToId, false, null, null, null).id);
    }

    /** Follows (or requests to follow, when the target is locked). */
    public void follow(String fromId, String toId) {
        sync(() -> store.follow(store.acct(fromId), store.acct(toId)));
    }

    public void favourite(String accountId, String statusId) {
        sync(() -> store.favourite(store.acct(accountId), store.status(statusId, store.acct(accountId))));
    }

    /** Boosts a status; returns the id of the boost. */
    public String reblog(String accountId, String statusId) {
        return sync(() -> store.reblog(store.acct(accountId), store.status(statusId, store.acct(accountId)), null).id);
    }

    /** Adds a custom emoji (served as a small PNG of the given colour, e.g. "#336699"). */
    public void addEmoji(String shortcode, String color) {
        sync(() -> store.emojis.put(shortcode, color));
    }

    /** Starts the server: args [port (default 443)] [--http]; prints the base URL and trust store. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 && !args[0].startsWith("--") ? Integer.parseInt(args[0]) : 443;
        boolean tls = !Arrays.asList(args).contains("--http");
        MastodonServer server = start(port, tls);
        System.out.println("Mastodon stand-in at " + server.baseUrl() + " (user " + DEFAULT_USERNAME + ")");
        if (tls) System.out.println("trust store: " + trustStorePath() + " password " + PASSWORD);
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (r.path.startsWith("/api/v1/streaming")) {
                stream(r);
                return;
            }
            Object result;
            synchronized (store) {
                if (r.token != null) {
                    if (!store.tokens.containsKey(r.token)) throw new Req.Fail(401, "The access token is invalid");
                    r.user = store.accts.get(store.tokens.get(r.token));
                }
                result = route(r);
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                send(ex, raw.status(), raw.type(), raw.body());
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Req.Fail f) {
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("error", f.oauth != null ? f.oauth : f.getMessage());
            if (f.oauth != null) err.put("error_description", f.getMessage());
            send(ex, f.status, "application/json; charset=utf-8", GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{\"error\":\"Internal server error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers with the body (none when empty) and closes the exchange. */
    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    private static Acct me(Req r) {
        if (r.user == null) throw new Req.Fail(401, "The access token is invalid");
        return r.user;
    }

    private static long key(String id) {
        try {
            return Long.parseLong(id);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Pages a newest-first list by max_id / since_id / min_id / limit and sets the Link header
     * (rel="next" with max_id while older items remain, rel="prev" with min_id).
     */
    private <T> List<Object> page(Req r, List<T> items, Function<T, Long> key, Function<T, Object> render, int def, int max) {
        long maxId = r.str("max_id") == null ? Long.MAX_VALUE : key(r.str("max_id"));
        long sinceId = Math.max(key(r.str("since_id")), key(r.str("min_id")));
        int limit = r.num("limit", def, max);
        List<T> kept = new ArrayList<>();
        for (T t : items) {
            long k = key.apply(t);
            if (k < maxId && k > sinceId) kept.add(t);
        }
        List<T> out = r.str("min_id") != null ? kept.subList(Math.max(0, kept.size() - limit), kept.size())
                : kept.subList(0, Math.min(limit, kept.size()));
        List<Object> rendered = new ArrayList<>();
        for (T t : out) rendered.add(render.apply(t));
        if (!out.isEmpty()) {
            StringBuilder q = new StringBuilder();
            if (r.rawQuery != null) {
                for (String p : r.rawQuery.split("&")) {
                    if (!p.isEmpty() && !p.matches("(max_id|since_id|min_id)=.*")) q.append(p).append('&');
                }
            }
            String url = base + r.path + "?" + q;
            long last = key.apply(out.get(out.size() - 1));
            String link = "<" + url + "min_id=" + key.apply(out.get(0)) + ">; rel=\"prev\"";
            if (key.apply(items.get(items.size() - 1)) < last) {
                link = "<" + url + "max_id=" + last + ">; rel=\"next\", " + link;
            }
            r.ex.getResponseHeaders().set("Link", link);
        }
        return rendered;
    }

    private List<Object> statusPage(Req r, List<Status> list) {
        return page(r, list, s -> key(s.id), s -> store.statusJson(s, r.user), 20, 40);
    }

    private List<Object> relPage(Req r, List<Store.Rel> list, boolean incoming) {
        return page(r, list, rel -> rel.id(), rel -> store.account(store.accts.get(incoming ? rel.from() : rel.to())), 40, 80);
    }

    private List<Object> accounts(List<Acct> list) {
        List<Object> out = new ArrayList<>();
        for (Acct a : list) out.add(store.account(a));
        return out;
    }

    private Store.App appFor(String clientId) {
        for (Store.App a : store.apps.values()) {
            if (a.clientId().equals(clientId)) return a;
        }
        return null;
    }

    // ---- routes

    private Object route(Req r) throws Exception {
        Object o = oauthAndApps(r);
        if (o == null) o = accountsRoutes(r);
        if (o == null) o = statusRoutes(r);
        if (o == null) o = otherRoutes(r);
        if (o == null) o = directoryRoutes(r);
        if (o == null) o = files(r);
        if (o == null) throw new Req.Fail(404, "Record not found");
        return o;
    }

    private Object oauthAndApps(Req r) {
        if (r.is("POST", "/api/v1/apps")) {
            String name = r.str("client_name");
            String redirect = r.str("redirect_uris");
            Req.failIf(name == null || name.isEmpty() || redirect == null || redirect.isEmpty(),
                    422, "Validation failed: Application name can't be blank, Redirect URI can't be blank");
            Store.App app = new Store.App(store.nextId(), name, Store.random(), Store.random(), redirect,
                    r.str("scopes") == null ? "read" : r.str("scopes"), r.str("website"));
            store.apps.put(app.id(), app);
            return map("id", app.id(), "name", name, "website", app.website(), "redirect_uri", redirect,
                    "client_id", app.clientId(), "client_secret", app.secret(), "vapid_key", null);
        }
        if (r.is("GET", "/oauth/authorize")) {
            Store.App app = appFor(r.str("client_id"));
            Req.failIf(app == null, 401, "Client authentication failed due to unknown client.", "invalid_client");
            String redirect = r.str("redirect_uri");
            Req.failIf(redirect == null || !Arrays.asList(app.redirectUris().split("\\s+")).contains(redirect),
                    400, "The redirect uri included is not valid.", "invalid_redirect_uri");
            Req.failIf(!"code".equals(r.str("response_type")),
                    400, "The authorization server does not support this response type.", "unsupported_response_type");
            String scope = r.str("scope") == null ? "read" : r.str("scope");
            for (String s : scope.split("\\s+")) {
                Req.failIf(!Arrays.asList(app.scopes().split("\\s+")).contains(s),
                        400, "The requested scope is invalid, unknown, or malformed.", "invalid_scope");
            }
            String username = r.str("username") == null ? DEFAULT_USERNAME : r.str("username");
            Acct a = store.findAcct(username) != null ? store.findAcct(username) : store.createAccount(username, false);
            String code = Store.random();
            store.codes.put(code, new Store.Code(app.clientId(), redirect, a.id, scope));
            // For the out-of-band redirect URI the code is the whole plain-text body, where a real
            // Mastodon server shows it on an HTML page.
            if (redirect.equals("urn:ietf:wg:oauth:2.0:oob")) {
                return new Raw(200, "text/plain; charset=utf-8", code.getBytes(StandardCharsets.UTF_8));
            }
            String state = r.str("state");
            String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                    + (state != null ? "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8) : "");
            r.ex.getResponseHeaders().set("Location", location);
            return new Raw(302, "text/html; charset=utf-8",
                    ("<a href=\"" + location + "\">redirect</a>").getBytes(StandardCharsets.UTF_8));
        }
        if (r.is("POST", "/oauth/token")) {
            String[] basic = r.basicAuth();
            String clientId = basic != null ? basic[0] : r.str("client_id");
            String secret = basic != null ? basic[1] : r.str("client_secret");
            Store.App app = appFor(clientId);
            Req.failIf(app == null || !app.secret().equals(secret),
                    401, "Client authentication failed due to unknown client, no client authentication included, or unsupported authentication method.", "invalid_client");
            String grant = r.str("grant_type");
            String token;
            String scope;
            if ("authorization_code".equals(grant)) {
                Store.Code c = store.codes.remove(r.str("code") == null ? "" : r.str("code"));
                Req.failIf(c == null || !c.clientId().equals(clientId) || !c.redirectUri().equals(r.str("redirect_uri")),
                        400, "The provided authorization grant is invalid, expired, revoked, does not match the redirection URI used in the authorization request, or was issued to another client.", "invalid_grant");
                token = store.issueToken(store.accts.get(c.acctId()));
                store.tokenApps.put(token, app.name());
                scope = c.scope();
            } else if ("client_credentials".equals(grant)) {
                token = Store.random();
                store.tokens.put(token, null);
                scope = r.str("scope") == null ? "read" : r.str("scope");
            } else {
                throw new Req.Fail(400, "The authorization grant type is not supported by the authorization server.", "unsupported_grant_type");
            }
            return map("access_token", token, "token_type", "Bearer", "scope", scope,
                    "created_at", System.currentTimeMillis() / 1000);
        }
        if (r.is("POST", "/oauth/revoke")) {
            // No client_id or client_secret is checked before the token is dropped, while a real
            // Mastodon server asks for the client's credentials on revocation.
            store.tokens.remove(r.str("token") == null ? "" : r.str("token"));
            return map();
        }
        return null;
    }

    private Object accountsRoutes(Req r) {
        if (r.is("GET", "/api/v1/accounts/verify_credentials")) return store.credentials(me(r));
        if (r.is("PATCH", "/api/v1/accounts/update_credentials") || r.is("POST", "/api/v1/accounts/update_credentials")
                || r.is("PUT", "/api/v1/accounts/update_credentials")) {
            Acct a = me(r);
            if (r.str("display_name") != null) a.displayName = r.str("display_name");
            if (r.str("note") != null) a.note = r.str("note");
            if (r.str("locked") != null) a.locked = r.bool("locked");
            if (r.files.containsKey("avatar")) a.avatar = saveMedia(a, r.files.get("avatar"), null).id();
            if (r.files.containsKey("header")) a.header = saveMedia(a, r.files.get("header"), null).id();
            return store.credentials(a);
        }
        if (r.is("GET", "/api/v1/accounts/relationships")) {
            Acct a = me(r);
            List<Object> out = new ArrayList<>();
            for (String id : r.list("id")) {
                if (store.accts.containsKey(id)) out.add(store.relationship(a, store.accts.get(id)));
            }
            return out;
        }
        if (r.is("GET", "/api/v1/accounts/search")) {
            me(r);
            return accounts(findAccounts(r.str("q"), r.num("limit", 40, 80)));
        }
        if (r.is("GET", "/api/v1/accounts/*")) return store.account(store.acct(r.arg(0)));
        if (r.is("GET", "/api/v1/accounts/*/statuses")) {
            Acct a = store.acct(r.arg(0));
            boolean media = r.bool("only_media");
            boolean noReplies = r.bool("exclude_replies");
            boolean noReblogs = r.bool("exclude_reblogs");
            return statusPage(r, store.select(s -> s.acct == a && store.canSee(r.user, s)
                    && (!media || !(s.reblog != null ? s.reblog : s).media.isEmpty())
                    && (!noReplies || s.inReplyTo == null) && (!noReblogs || s.reblog == null)));
        }
        if (r.is("GET", "/api/v1/accounts/*/followers")) {
            return relPage(r, store.rels(Store.FOLLOW, store.acct(r.arg(0)).id, true), true);
        }
        if (r.is("GET", "/api/v1/accounts/*/following")) {
            return relPage(r, store.rels(Store.FOLLOW, store.acct(r.arg(0)).id, false), false);
        }
        if (r.is("GET", "/api/v1/accounts/*/lists")) {
            Acct a = me(r);
            List<Object> out = new ArrayList<>();
            for (Store.Lst l : store.lists.values()) {
                if (l.owner.equals(a.id) && l.members.contains(store.acct(r.arg(0)).id)) out.add(store.listJson(l));
            }
            return out;
        }
        if (r.method.equals("POST") && r.path.matches("/api/v1/accounts/[^/]+/(follow|unfollow|block|unblock|mute|unmute)")) {
            Acct a = me(r);
            String[] parts = r.path.split("/");
            Acct other = store.acct(parts[4]);
            switch (parts[5]) {
                case "follow" -> store.follow(a, other);
                case "unfollow" -> {
                    store.delRel(Store.FOLLOW, a.id, other.id);
                    store.delRel(Store.REQUEST, a.id, other.id);
                }
                case "block" -> store.block(a, other);
                case "unblock" -> store.delRel(Store.BLOCK, a.id, other.id);
                case "mute" -> store.addRel(Store.MUTE, a.id, other.id);
                default -> store.delRel(Store.MUTE, a.id, other.id);
            }
            return store.relationship(a, other);
        }
        if (r.is("GET", "/api/v1/follow_requests")) return relPage(r, store.rels(Store.REQUEST, me(r).id, true), true);
        if (r.is("POST", "/api/v1/follow_requests/*/authorize") || r.is("POST", "/api/v1/follow_requests/*/reject")) {
            Acct a = me(r);
            Acct other = store.acct(r.arg(0));
            if (store.rel(Store.REQUEST, other.id, a.id) == null) throw new Req.Fail(404, "Record not found");
            store.delRel(Store.REQUEST, other.id, a.id);
            if (r.path.endsWith("/authorize")) {
                store.addRel(Store.FOLLOW, other.id, a.id);
                store.notify("follow", a, other, null);
            }
            return store.relationship(a, other);
        }
        if (r.is("GET", "/api/v1/blocks")) return relPage(r, store.rels(Store.BLOCK, me(r).id, false), false);
        if (r.is("GET", "/api/v1/mutes")) return relPage(r, store.rels(Store.MUTE, me(r).id, false), false);
        return null;
    }

    private List<Acct> findAccounts(String q, int limit) {
        List<Acct> out = new ArrayList<>();
        if (q == null || q.trim().isEmpty()) return out;
        q = q.trim();
        if (q.startsWith(base + "/@")) {
            Acct a = store.findAcct(q.substring(base.length() + 2).split("/")[0]);
            if (a != null) out.add(a);
            return out;
        }
        String[] parts = q.replaceFirst("^@", "").split("@");
        // Accounts on any other domain give nothing and nothing is looked up remotely, unlike a
        // real server, which also returns remote accounts it knows.
        if (parts.length > 1 && !parts[1].equalsIgnoreCase(Store.DOMAIN)) return out;
        String needle = parts.length > 0 ? parts[0].toLowerCase(Locale.ROOT) : "";
        for (Acct a : store.accts.values()) {
            if (out.size() < limit && (a.username.toLowerCase(Locale.ROOT).contains(needle)
                    || a.displayName.toLowerCase(Locale.ROOT).contains(needle))) {
                out.add(a);
            }
        }
        return out;
    }

    private Store.Media saveMedia(Acct a, byte[] data, String description) {
        Store.Media m = new Store.Media(store.nextId(), a.id, data, description);
        store.media.put(m.id(), m);
        return m;
    }

    private Object statusRoutes(Req r) {
        if (r.is("POST", "/api/v1/statuses") && !(r.obj("status") instanceof Map)) {
            Acct a = me(r);
            Status s = store.post(a, r.str("status"), r.str("visibility"), r.str("in_reply_to_id"), r.bool("sensitive"),
                    r.str("spoiler_text"), r.list("media_ids"), store.tokenApps.get(r.token));
            return store.statusJson(s, a);
        }
        if (r.is("GET", "/api/v1/statuses/*")) return store.statusJson(store.status(r.arg(0), r.user), r.user);
        if (r.is("DELETE", "/api/v1/statuses/*") && store.statuses.containsKey(r.arg(0))) {
            Acct a = me(r);
            Status s = store.status(r.arg(0), a);
            if (s.acct != a) throw new Req.Fail(403, "This action is not allowed");
            Map<String, Object> json = store.statusJson(s, a);
            json.put("text", s.text);
            store.delete(s);
            return json;
        }
        if (r.is("GET", "/api/v1/statuses/*/context")) {
            Status s = store.status(r.arg(0), r.user);
            List<Object> up = new ArrayList<>();
            List<Object> down = new ArrayList<>();
            for (Status c : store.context(s, r.user, true)) up.add(store.statusJson(c, r.user));
            for (Status c : store.context(s, r.user, false)) down.add(store.statusJson(c, r.user));
            return map("ancestors", up, "descendants", down);
        }
        if (r.method.equals("POST") && r.path.matches("/api/v1/statuses/[^/]+/(favourite|unfavourite|reblog|unreblog)")) {
            Acct a = me(r);
            String[] parts = r.path.split("/");
            Status s = store.status(parts[4], a);
            Status o = s.reblog != null ? s.reblog : s;
            if (parts[5].equals("reblog")) return store.statusJson(store.reblog(a, s, r.str("visibility")), a);
            switch (parts[5]) {
                case "favourite" -> store.favourite(a, s);
                case "unfavourite" -> store.delRel(Store.FAV, a.id, o.id);
                default -> {
                    if (store.reblogOf(a, o) != null) store.delete(store.reblogOf(a, o));
                }
            }
            return store.statusJson(o, a);
        }
        if (r.is("GET", "/api/v1/statuses/*/favourited_by")) {
            Status s = store.status(r.arg(0), r.user);
            return relPage(r, store.rels(Store.FAV, s.id, true), true);
        }
        if (r.is("GET", "/api/v1/statuses/*/reblogged_by")) {
            Status s = store.status(r.arg(0), r.user);
            return page(r, store.select(x -> x.reblog == s), x -> key(x.id), x -> store.account(x.acct), 40, 80);
        }
        if (r.is("GET", "/api/v1/favourites")) {
            Acct a = me(r);
            List<Store.Rel> favs = new ArrayList<>();
            for (Store.Rel rel : store.rels(Store.FAV, a.id, false)) {
                if (store.canSee(a, store.statuses.get(rel.to()))) favs.add(rel);
            }
            return page(r, favs, rel -> rel.id(), rel -> store.statusJson(store.statuses.get(rel.to()), a), 20, 40);
        }
        if (r.is("GET", "/api/v1/timelines/home")) {
            Acct a = me(r);
            return statusPage(r, store.select(s -> store.inHome(a, s)));
        }
        if (r.is("GET", "/api/v1/timelines/public")) {
            // The local and remote parameters are not read, so requests with them get the same
            // list as requests without them; a real server filters by origin.
            boolean media = r.bool("only_media");
            return statusPage(r, store.select(s -> s.reblog == null && s.visibility.equals("public")
                    && store.shown(r.user, s) && (!media || !s.media.isEmpty())));
        }
        if (r.is("GET", "/api/v1/timelines/tag/*")) {
            String tag = r.arg(0).replaceFirst("^#", "");
            return statusPage(r, store.select(s -> store.hasTag(s, tag) && store.shown(r.user, s)));
        }
        if (r.is("GET", "/api/v1/timelines/list/*")) {
            Acct a = me(r);
            Store.Lst l = list(a, r.arg(0));
            return statusPage(r, store.select(s -> store.inList(l, a, s)));
        }
        return null;
    }

    private Store.Lst list(Acct a, String id) {
        Store.Lst l = store.lists.get(id);
        if (l == null || !l.owner.equals(a.id)) throw new Req.Fail(404, "Record not found");
        return l;
    }

    private Object otherRoutes(Req r) {
        if (r.is("GET", "/api/v1/notifications")) {
            Acct a = me(r);
            List<String> excluded = r.list("exclude_types");
            List<Store.Notif> list = new ArrayList<>();
            for (Store.Notif n : store.notifs) {
                if (n.to() == a && !excluded.contains(n.type()) && !store.has(Store.MUTE, a, n.from())
                        && !store.has(Store.BLOCK, a, n.from())) {
                    list.add(0, n);
                }
            }
            return page(r, list, n -> key(n.id()), n -> store.notifJson(n, a), 15, 30);
        }
        if (r.is("POST", "/api/v1/notifications/clear")) {
            Acct a = me(r);
            store.notifs.removeIf(n -> n.to() == a);
            return map();
        }
        if (r.is("GET", "/api/v1/lists")) {
            Acct a = me(r);
            List<Object> out = new ArrayList<>();
            for (Store.Lst l : store.lists.values()) {
                if (l.owner.equals(a.id)) out.add(store.listJson(l));
            }
            return out;
        }
        if (r.is("POST", "/api/v1/lists")) {
            Acct a = me(r);
            Req.failIf(r.str("title") == null || r.str("title").isEmpty(),
                    422, "Validation failed: Title can't be blank");
            Store.Lst l = new Store.Lst();
            l.id = store.nextId();
            l.owner = a.id;
            l.title = r.str("title");
            store.lists.put(l.id, l);
            return store.listJson(l);
        }
        if (r.is("GET", "/api/v1/lists/*")) return store.listJson(list(me(r), r.arg(0)));
        if (r.is("PUT", "/api/v1/lists/*")) {
            Store.Lst l = list(me(r), r.arg(0));
            Req.failIf(r.str("title") == null || r.str("title").isEmpty(),
                    422, "Validation failed: Title can't be blank");
            l.title = r.str("title");
            return store.listJson(l);
        }
        if (r.is("DELETE", "/api/v1/lists/*")) {
            store.lists.remove(list(me(r), r.arg(0)).id);
            return map();
        }
        if (r.is("GET", "/api/v1/lists/*/accounts")) {
            Store.Lst l = list(me(r), r.arg(0));
            List<Acct> members = new ArrayList<>();
            for (String id : l.members) members.add(store.accts.get(id));
            int limit = r.num("limit", 40, 80);
            return accounts(r.str("limit") != null && "0".equals(r.str("limit")) ? members
                    : members.subList(0, Math.min(limit, members.size())));
        }
        if (r.is("POST", "/api/v1/lists/*/accounts")) {
            Acct a = me(r);
            Store.Lst l = list(a, r.arg(0));
            for (String id : r.list("account_ids")) {
                if (!store.has(Store.FOLLOW, a, store.acct(id))) throw new Req.Fail(404, "Record not found");
            }
            l.members.addAll(r.list("account_ids"));
            return map();
        }
        if (r.is("DELETE", "/api/v1/lists/*/accounts")) {
            list(me(r), r.arg(0)).members.removeAll(r.list("account_ids"));
            return map();
        }
        if (r.is("GET", "/api/v1/search") || r.is("GET", "/api/v2/search")) {
            boolean v2 = r.path.startsWith("/api/v2");
            String q = r.str("q") == null ? "" : r.str("q").trim();
            String type = r.str("type");
            int limit = r.num("limit", 20, 40);
            List<Object> statuses = new ArrayList<>();
            List<Object> tags = new ArrayList<>();
            List<Object> accts = new ArrayList<>();
            if (type == null || type.equals("accounts")) accts = accounts(findAccounts(q, limit));
            if ((type == null || type.equals("statuses")) && !q.isEmpty()) {
                for (Status s : store.select(s -> s.reblog == null && store.shown(r.user, s))) {
                    String url = base + "/@" + s.acct.username + "/" + s.id;
                    String uri = base + "/users/" + s.acct.username + "/statuses/" + s.id;
                    boolean byUrl = q.equals(url) || q.equals(uri);
                    if (statuses.size() < limit && (byUrl || (!q.startsWith("http")
                            && s.text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))))) {
                        statuses.add(store.statusJson(s, r.user));
                    }
                }
            }
            if ((type == null || type.equals("hashtags")) && !q.isEmpty() && !q.startsWith("http")) {
                String t = q.replaceFirst("^#", "").toLowerCase(Locale.ROOT);
                for (String name : store.allTags()) {
                    // history is always an empty list here, where a real server gives recent daily
                    // use counts.
                    if (tags.size() < limit && name.startsWith(t)) tags.add(v2 ? Store.map("name", name, "url", base + "/tags/" + name, "history", new ArrayList<>()) : name);
                }
            }
            return map("accounts", accts, "statuses", statuses, "hashtags", tags);
        }
        if (r.is("POST", "/api/v1/media") || r.is("POST", "/api/v2/media")) {
            Acct a = me(r);
            byte[] file = r.files.get("file");
            if (file == null) throw new Req.Fail(422, "Validation failed: File can't be blank");
            return store.mediaJson(saveMedia(a, file, r.str("description")));
        }
        if (r.is("GET", "/api/v1/custom_emojis")) {
            List<Object> out = new ArrayList<>();
            for (String code : store.emojis.keySet()) out.add(store.emoji(code));
            return out;
        }
        if (r.is("GET", "/api/v1/instance")) {
            // Apart from the user and status counts, the streaming address and the contact
            // account, every field is fixed, including the version string, registrations off and
            // domain_count 0; a real server reports its own settings and counts.
            return map("uri", Store.DOMAIN, "title", "Mastodon stand-in", "short_description", "A Mastodon stand-in for tests.",
                    "description", "A Mastodon stand-in for tests.", "email", "admin@" + Store.DOMAIN,
                    "version", "2.9.0 (compatible; stand-in)", "urls", map("streaming_api", base.replaceFirst("^http", "ws")),
                    "stats", map("user_count", store.accts.size(), "status_count", store.statuses.size(), "domain_count", 0),
                    "thumbnail", null, "languages", Arrays.asList("en"), "registrations", false,
                    "approval_required", false, "contact_account", store.account(store.findAcct(DEFAULT_USERNAME)));
        }
        return null;
    }

    /** The app's companion service (its "production" host): configs, devices, directory searches. */
    private Object directoryRoutes(Req r) {
        if (r.is("GET", "/api/v1/app_configs/*")) {
            return map("identifier", r.arg(0), "params", appConfigParams, "languages", map());
        }
        if (r.is("POST", "/api/v1/devices")) {
            Acct a = me(r);
            Object device = r.obj("device");
            if (!(device instanceof Map)) throw new Req.Fail(422, "Validation failed: Device can't be blank");
            Map<?, ?> d = (Map<?, ?>) device;
            Map<String, Object> saved = map("id", store.nextId(), "uid", d.get("uid"),
                    "device_identifier", d.get("device_identifier"), "lang", d.get("lang"), "timezone", d.get("timezone"),
                    "os", d.get("os"), "account_id", a.id, "preference", d.get("preference"));
            store.devices.put((String) saved.get("id"), saved);
            return saved;
        }
        if (r.is("DELETE", "/api/v1/devices/*")) {
            Map<String, Object> d = store.devices.get(r.arg(0));
            Req.failIf(d == null || (r.str("device[uid]") != null && !r.str("device[uid]").equals(d.get("uid"))),
                    404, "Record not found");
            store.devices.remove(r.arg(0));
            return map();
        }
        if (r.is("GET", "/api/v1/instances")) {
            Map<String, Object> self = map("id", "1", "title", "Mastodon stand-in", "description",
                    "<p>A Mastodon stand-in for tests.</p>", "image", base + "/headers/original/missing.png", "url", base,
                    "version", "2.9.0", "users_count", store.accts.size(), "statuses_count", store.statuses.size(),
                    "other_instances_count", 0);
            String q = r.str("q") != null ? r.str("q") : r.str("instance");
            List<Object> out = new ArrayList<>();
            if (q == null || Store.DOMAIN.contains(q.toLowerCase(Locale.ROOT)) || base.contains(q)) out.add(self);
            return out;
        }
        if (r.is("GET", "/api/v1/tags")) {
            String q = r.str("q") == null ? "" : r.str("q").replaceFirst("^#", "").toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            if (r.str("instance") == null || r.str("instance").equalsIgnoreCase(Store.DOMAIN)) {
                for (String name : store.allTags()) {
                    if (name.contains(q)) {
                        out.add(map("id", Store.md5(name).substring(0, 12), "name", name, "domain", Store.DOMAIN));
                    }
                }
            }
            return out;
        }
        if (r.is("POST", "/api/v1/tags")) {
            Object tag = r.obj("tag");
            Object name = tag instanceof Map ? ((Map<?, ?>) tag).get("name") : null;
            Req.failIf(!(name instanceof String) || ((String) name).isEmpty(),
                    422, "Validation failed: Name can't be blank");
            String n = ((String) name).replaceFirst("^#", "").toLowerCase(Locale.ROOT);
            store.directoryTags.put(n, Store.DOMAIN);
            return map("id", Store.md5(n).substring(0, 12), "name", n, "domain", Store.DOMAIN);
        }
        if (r.is("GET", "/api/v1/users")) {
            List<Object> out = new ArrayList<>();
            if (r.str("instance") == null || r.str("instance").equalsIgnoreCase(Store.DOMAIN)) {
                for (Acct a : findAccounts(r.str("q") == null ? "" : r.str("q"), 40)) {
                    Map<String, Object> m = store.account(a);
                    m.put("ttdn_instance", Store.DOMAIN);
                    out.add(m);
                }
            }
            return out;
        }
        if (r.is("POST", "/api/v1/statuses")) {
            Object json = ((Map<?, ?>) r.obj("status")).get("json");
            JsonObject parsed = null;
            try {
                parsed = new JsonParser().parse(String.valueOf(json)).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not a JSON object: rejected below
            }
            Req.failIf(parsed == null || !parsed.has("uri") || !parsed.get("uri").isJsonPrimitive(),
                    422, "Validation failed: Json is invalid");
            String uri = parsed.get("uri").getAsString();
            store.directory.put(Store.md5(uri), parsed);
            return map("id", Store.md5(uri), "uri", uri);
        }
        if (r.is("GET", "/api/v1/statuses")) return directoryStatuses(r);
        if (r.is("DELETE", "/api/v1/statuses/*")) {
            if (store.directory.remove(r.arg(0)) == null) throw new Req.Fail(404, "Record not found");
            return map();
        }
        return null;
    }

    /** Indexed statuses: local public ones (live) and those recorded by POST; q filters text (any of its |-separated words), category=trend ranks. */
    private List<Object> directoryStatuses(Req r) {
        List<String> q = Arrays.asList((r.str("q") == null ? "" : r.str("q").toLowerCase(Locale.ROOT)).split("\\|"));
        String instance = r.str("instance");
        List<Object> out = new ArrayList<>();
        List<String> localUris = new ArrayList<>();
        for (Status s : store.select(s -> s.reblog == null && s.visibility.equals("public") && store.shown(r.user, s))) {
            Map<String, Object> json = store.statusJson(s, r.user);
            localUris.add((String) json.get("uri"));
            if (q.stream().anyMatch(s.text.toLowerCase(Locale.ROOT)::contains) && (instance == null || instance.equalsIgnoreCase(Store.DOMAIN))) {
                json.put("ttdn_instance", Store.DOMAIN);
                out.add(json);
            }
        }
        for (JsonObject json : store.directory.values()) {
            String uri = json.get("uri").getAsString();
            String host = uri.replaceFirst("^\\w+://", "").split("[/:]")[0];
            if (!localUris.contains(uri) && !uri.startsWith(base + "/")
                    && q.stream().anyMatch(String.valueOf(json.get("content")).toLowerCase(Locale.ROOT)::contains)
                    && (instance == null || instance.equalsIgnoreCase(host))) {
                JsonObject copy = json.deepCopy();
                copy.addProperty("ttdn_instance", host);
                out.add(copy);
            }
        }
        if ("trend".equals(r.str("category"))) out.sort((a, b) -> Double.compare(score(b), score(a)));
        return new ArrayList<>(out.subList(0, Math.min(40, out.size())));
    }

    private static double score(Object o) {
        double sum = 0;
        for (String k : new String[] {"favourites_count", "reblogs_count"}) {
            Object v = o instanceof Map ? ((Map<?, ?>) o).get(k) : null;
            if (o instanceof JsonObject && ((JsonObject) o).has(k) && ((JsonObject) o).get(k).isJsonPrimitive()) {
                v = ((JsonObject) o).get(k).getAsNumber();
            }
            sum += v instanceof Number ? ((Number) v).doubleValue() : 0;
        }
        return sum;
    }

    private Object files(Req r) throws IOException {
        if (r.is("GET", "/system/media/*") || r.is("GET", "/media/*")) {
            Store.Media m = store.media.get(r.arg(0));
            if (m == null) throw new Req.Fail(404, "Record not found");
            byte[] d = m.data();
            // Serves the bytes as uploaded, with the type guessed from the first bytes (JPEG, PNG,
            // GIF, else octet-stream); a real server serves processed files and separate previews.
            String type = d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 ? "image/jpeg"
                    : d.length > 3 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G' ? "image/png"
                    : d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' ? "image/gif" : "application/octet-stream";
            return new Raw(200, type, d);
        }
        if (r.is("GET", "/avatars/original/missing.png") || r.is("GET", "/headers/original/missing.png")) {
            // Both placeholder images are a plain 32 by 32 PNG of one colour, not the real
            // server's default artwork.
            return new Raw(200, "image/png", png("#8c8dff"));
        }
        if (r.is("GET", "/system/emojis/*") && r.arg(0).endsWith(".png")
                && store.emojis.containsKey(r.arg(0).substring(0, r.arg(0).length() - 4))) {
            // A custom emoji's image is likewise a 32 by 32 PNG filled with the colour stored for
            // its shortcode.
            return new Raw(200, "image/png", png(store.emojis.get(r.arg(0).substring(0, r.arg(0).length() - 4))));
        }
        if (r.is("GET", "/")) {
            return new Raw(200, "text/plain; charset=utf-8", "Mastodon stand-in\n".getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private static byte[] png(String color) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(color.replace("#", ""), 16);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- streaming (server-sent events: "event: update" / "data: {status}" lines)

    private void stream(Req r) throws IOException {
        Stream st = new Stream();
        synchronized (store) {
            if (r.token != null) {
                if (!store.tokens.containsKey(r.token)) throw new Req.Fail(401, "The access token is invalid");
                r.user = store.accts.get(store.tokens.get(r.token));
            }
            String kind = r.path.substring("/api/v1/streaming".length()).replaceFirst("^/", "").replace('/', ':');
            if (kind.equals("health")) {
                send(r.ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
                return;
            }
            st.kind = kind.isEmpty() ? String.valueOf(r.str("stream")) : kind;
            st.viewer = r.user;
            st.param = st.kind.startsWith("hashtag") ? r.str("tag") : r.str("list");
            Req.failIf(!st.kind.matches("user|user:notification|public|public:local|hashtag|hashtag:local|list|direct"),
                    400, "Unknown stream type");
            if (st.kind.matches("user.*|list|direct")) me(r);
            if (st.kind.equals("list")) list(r.user, String.valueOf(st.param));
            Req.failIf(st.kind.startsWith("hashtag") && (st.param == null || st.param.isEmpty()),
                    400, "No tag specified");
        }
        r.ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        r.ex.getResponseHeaders().set("Cache-Control", "no-store");
        r.ex.sendResponseHeaders(200, 0);
        OutputStream out = r.ex.getResponseBody();
        streams.add(st);
        try {
            out.write(":)\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            while (!stopped) {
                String m = st.queue.poll(15, TimeUnit.SECONDS);
                if (stopped) break;
                out.write((m != null ? m : ":thump\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | InterruptedException ignored) {
            // the client went away
        } finally {
            streams.remove(st);
            r.ex.close();
        }
    }

    /** Called by the store (inside its lock) for each new status, deletion and notification. */
    private void dispatch(Object[] e) {
        String kind = (String) e[0];
        for (Stream st : streams) {
            String data = null;
            if (kind.equals("delete")) {
                data = ((Status) e[1]).id;
            } else if (kind.equals("notification")) {
                Store.Notif n = (Store.Notif) e[1];
                if (st.kind.startsWith("user") && st.viewer == n.to() && !store.has(Store.MUTE, n.to(), n.from())) {
                    data = GSON.toJson(store.notifJson(n, st.viewer));
                }
            } else if (!st.kind.equals("user:notification") && wants(st, (Status) e[1])) {
                data = GSON.toJson(store.statusJson((Status) e[1], st.viewer));
            }
            if (data != null) st.queue.add("event: " + kind + "\ndata: " + data + "\n\n");
        }
    }

    private boolean wants(Stream st, Status s) {
        switch (st.kind) {
            case "user":
                return store.inHome(st.viewer, s);
            case "list":
                Store.Lst l = store.lists.get(st.param);
                return l != null && store.inList(l, st.viewer, s);
            case "direct":
                return s.visibility.equals("direct") && (s.acct == st.viewer || s.mentions.contains(st.viewer));
            case "hashtag":
            case "hashtag:local":
                // hashtag:local takes the same statuses as hashtag, and public:local falls to the
                // default branch with public, so neither limits itself to local statuses as a real
                // server's stream does.
                return store.hasTag(s, st.param) && store.shown(st.viewer, s);
            default:
                return s.reblog == null && s.visibility.equals("public") && store.shown(st.viewer, s);
        }
    }
}
