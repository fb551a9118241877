/*
 * Exercises SSOAuthWebViewActivity, the web sign-in screen, for three flows. OAuth 2 runs against
 * the Mastodon test server's authorize and token endpoints, the other two against the Google and
 * Twitter addresses, which a SignInServer started for each test answers. Before each test a client
 * app is registered on the Mastodon server, and its id and secret go into every screen's intent.
 * follow() plays the browser's part: it fetches the loaded authorize page without following
 * redirects and takes the 302 Location. It then hands that URL to the screen's WebViewClient,
 * which must finish the screen with a result.
 */
package com.brarefen.sslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarefen.malib.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.HttpURLConnection;
import java.net.URL;

import stubs.signin.SignInServer;

/**
 * The OAuth web sign-in screen against stand-ins of the sign-in services at the addresses the code
 * and twitter4j name (stubs.signin) and the Mastodon stand-in's OAuth 2: their authorize pages
 * answer with the redirect a person's consent gives, their token endpoints with tokens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class OAuthSignInTest {
    /**
     * Registered as the app's redirect URI and passed to the screen as callbackURL, so authorize
     * redirects lead back to it.
     */
    private static final String CALLBACK = "http://localhost/oauth-callback";
    private SignInServer server;
    private JSONObject app;

    @Before
    public void startServer() throws Exception {
        server = SignInServer.start();
        // The app is registered with the same callback and read scope that open() passes to the
        // screen; client_id and client_secret are taken from the reply.
        app = new JSONObject(Host.api("POST", "/api/v1/apps?client_name=sslib&redirect_uris=" + CALLBACK + "&scopes=read"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The screen for the type and authorize page, with the app registered on the Mastodon stand-in as client. */
    private Activity open(String type, String authUrl) {
        // authType picks the flow. The Mastodon token URL, the registered client and responseType
        // "code" are passed for every type, including google and twitter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SSOAuthWebViewActivity.class)
                .putExtra("authType", type).putExtra("authURL", authUrl)
                .putExtra("tokenURL", Host.server().baseUrl() + "/oauth/token").putExtra("consumerKey", app.optString("client_id"))
                .putExtra("consumerSecretKey", app.optString("client_secret")).putExtra("responseType", "code")
                .putExtra("scopes", "read").putExtra("callbackURL", CALLBACK);
        return Robolectric.buildActivity(SSOAuthWebViewActivity.class, intent).setup().get();
    }

    private Activity openMastodon() {
        return open("general", Host.server().baseUrl() + "/oauth/authorize");
    }

    private Activity openGoogle() {
        // The authorize URL carries login_hint=bob, the name the Google test expects back in the
        // result.
        return open("google", "https://accounts.google.com/o/oauth2/auth?response_type=code&scope=profile&login_hint=bob&client_id="
                + app.optString("client_id") + "&redirect_uri=" + CALLBACK);
    }

    /** What the browser does with the page the screen loaded: the service's redirect, as the screen's web view sees it. */
    private static int follow(Activity a, String redirect) throws Exception {
        WebView web = Host.first(Host.root(a), WebView.class);
        // With no redirect given, the URL the screen loaded is fetched once with redirects off.
        // The service must answer 302, and its Location is the redirect a person's consent would
        // produce.
        if (redirect == null) {
            Host.waitUntil("the sign-in page", () -> shadowOf(web).getLastLoadedUrl() != null);
            HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            c.setInstanceFollowRedirects(false);
            assertEquals(302, c.getResponseCode());
            redirect = c.getHeaderField("Location");
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An unrelated URL must not be intercepted, so ordinary links keep loading in the web
        // view. The redirect must be intercepted, and the assertion message names the redirect
        // that was not.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://example.com/help"));
        assertTrue(redirect, client.shouldOverrideUrlLoading(web, redirect));
        // The result code is read only once the screen is finishing, since the work after
        // interception completes later than shouldOverrideUrlLoading returns.
        Host.waitUntil("the screen's result", a::isFinishing);
        return shadowOf(a).getResultCode();
    }

    @Test
    public void oauth2SignInReturnsTheToken() throws Exception {
        Activity a = openMastodon();
        assertEquals("https://localhost", a.getTitle().toString());
        assertEquals(Activity.RESULT_OK, follow(a, null));
        String json = shadowOf(a).getResultIntent().getStringExtra("json");
        // The access_token from the returned JSON is tried on verify_credentials; a 200 shows it
        // is a token the server accepts.
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().baseUrl() + "/api/v1/accounts/verify_credentials").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + new JSONObject(json).getString("access_token"));
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void refusalsAndFailedExchangesCancel() throws Exception {
        // An error fragment, a code the server never issued and a Google refusal each finish with
        // RESULT_CANCELED, so a failed token exchange ends like a refusal.
        assertEquals(Activity.RESULT_CANCELED, follow(openMastodon(), CALLBACK + "#error=access_denied"));
        assertEquals(Activity.RESULT_CANCELED, follow(openMastodon(), CALLBACK + "?code=stolen"));
        assertEquals(Activity.RESULT_CANCELED, follow(openGoogle(), CALLBACK + "#error=access_denied"));
    }

    @Test
    public void googleSignInReturnsTokensAndTheUsersName() throws Exception {
        Activity a = openGoogle();
        assertEquals(Activity.RESULT_OK, follow(a, null));
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("bob", result.getStringExtra("name"));
        assertNotNull(result.getStringExtra("accessToken"));
        assertNotNull(result.getStringExtra("refreshToken"));
    }

    @Test
    public void oauth1SignInReturnsTokenSecretAndUser() throws Exception {
        Activity a = open("twitter", "https://api.twitter.com/oauth/authorize");
        assertEquals(Activity.RESULT_OK, follow(a, null));
        Intent result = shadowOf(a).getResultIntent();
        // userId must equal the id the sign-in server keeps for its default name; a missing extra
        // would read as the default 0.
        assertEquals(server.userId(SignInServer.DEFAULT_NAME), result.getLongExtra("userId", 0));
        assertNotNull(result.getStringExtra("accessToken"));
        assertNotNull(result.getStringExtra("accessTokenSecret"));
    }
}
