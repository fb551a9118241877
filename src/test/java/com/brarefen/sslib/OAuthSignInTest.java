package com.brarefen.sslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarefen.malib.Host;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The OAuth web sign-in screen against stand-ins of the sign-in services on this machine: its
 * authorize pages answer with the redirect a person's consent gives, its token endpoints with tokens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class OAuthSignInTest {
    private static final String CALLBACK = "http://localhost/oauth-callback";
    private HttpServer server;
    private String base;
    private String lastAuthorization;

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().add("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // OAuth 2: the consent page sends the code back; the token endpoint wants it with the secret.
        server.createContext("/authorize", ex -> {
            Uri q = Uri.parse(base + ex.getRequestURI());
            redirect(ex, q.getQueryParameter("redirect_uri") + "?code=C-" + q.getQueryParameter("client_id"));
        });
        server.createContext("/token", ex -> {
            String body = IOUtils.toString(ex.getRequestBody(), StandardCharsets.UTF_8);
            if (body.contains("code=C-client-1&") && body.contains("client_secret=secret-1&")) {
                answer(ex, 200, "{\"access_token\":\"AT-1\",\"refresh_token\":\"RT-1\",\"token_type\":\"bearer\",\"expires_in\":3600}");
            } else {
                answer(ex, 400, "{\"error\":\"invalid_grant\"}");
            }
        });
        // OAuth 1 (the twitter type): request token, consent page, access token for the verifier.
        server.createContext("/oauth/request_token", ex ->
                answer(ex, 200, "oauth_token=RQ-1&oauth_token_secret=RQS-1&oauth_callback_confirmed=true"));
        server.createContext("/oauth/authorize", ex -> redirect(ex, CALLBACK + "?oauth_token="
                + Uri.parse(base + ex.getRequestURI()).getQueryParameter("oauth_token") + "&oauth_verifier=V-1"));
        server.createContext("/oauth/access_token", ex -> {
            lastAuthorization = ex.getRequestHeaders().getFirst("Authorization") + " "
                    + IOUtils.toString(ex.getRequestBody(), StandardCharsets.UTF_8);
            answer(ex, 200, "oauth_token=4242-AT&oauth_token_secret=ATS-1&user_id=4242&screen_name=bob");
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Activity open(String type, String tokenUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SSOAuthWebViewActivity.class)
                .putExtra("authType", type).putExtra("authURL", base + "/authorize")
                .putExtra("tokenURL", tokenUrl).putExtra("consumerKey", "client-1")
                .putExtra("consumerSecretKey", "secret-1").putExtra("responseType", "code")
                .putExtra("scopes", "read").putExtra("callbackURL", CALLBACK);
        return Robolectric.buildActivity(SSOAuthWebViewActivity.class, intent).setup().get();
    }

    /** What the browser does with the page the screen loaded: the service's redirect, as the screen's web view sees it. */
    private static int follow(Activity a, String redirect) throws Exception {
        WebView web = Host.first(Host.root(a), WebView.class);
        if (redirect == null) {
            Host.waitUntil("the sign-in page", () -> shadowOf(web).getLastLoadedUrl() != null);
            HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            c.setInstanceFollowRedirects(false);
            assertEquals(302, c.getResponseCode());
            redirect = c.getHeaderField("Location");
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "http://example.com/help"));
        assertTrue(redirect, client.shouldOverrideUrlLoading(web, redirect));
        Host.waitUntil("the screen's result", a::isFinishing);
        return shadowOf(a).getResultCode();
    }

    @Test
    public void oauth2SignInReturnsTheToken() throws Exception {
        Activity a = open("general", base + "/token");
        assertEquals("http://localhost", a.getTitle().toString());
        assertEquals(Activity.RESULT_OK, follow(a, null));
        String json = shadowOf(a).getResultIntent().getStringExtra("json");
        assertEquals("AT-1", new JSONObject(json).getString("access_token"));
    }

    @Test
    public void refusalsAndFailedExchangesCancel() throws Exception {
        assertEquals(Activity.RESULT_CANCELED, follow(open("general", base + "/token"), CALLBACK + "#error=access_denied"));
        assertEquals(Activity.RESULT_CANCELED, follow(open("general", base + "/token"), CALLBACK + "?code=stolen"));
        assertEquals(Activity.RESULT_CANCELED, follow(open("google", base + "/token"), CALLBACK + "#error=access_denied"));
    }

    @Test
    public void oauth1SignInReturnsTokenSecretAndUser() throws Exception {
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
        try {
            Activity a = open("twitter", null);
            assertEquals(Activity.RESULT_OK, follow(a, null));
            Intent result = shadowOf(a).getResultIntent();
            assertEquals("4242-AT", result.getStringExtra("accessToken"));
            assertEquals("ATS-1", result.getStringExtra("accessTokenSecret"));
            assertEquals(4242L, result.getLongExtra("userId", 0));
            assertTrue(lastAuthorization, lastAuthorization.endsWith(" oauth_verifier=V-1"));
            assertTrue(lastAuthorization.contains("oauth_token=\"RQ-1\""));
        } finally {
            System.clearProperty("twitter4j.oauth.requestTokenURL");
            System.clearProperty("twitter4j.oauth.authorizationURL");
            System.clearProperty("twitter4j.oauth.accessTokenURL");
        }
    }
}
