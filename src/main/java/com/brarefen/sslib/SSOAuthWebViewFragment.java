/*
 * Runs an OAuth sign-in inside a web view and returns the outcome to the hosting activity.
 * handleIntent copies the provider settings from intent extras, and onCreate titles the activity
 * with the auth URL's scheme and host. onCreateView wipes web history, cache and cookies, then
 * installs a client that watches for the callback URL. onActivityCreated picks a provider from
 * authType and loads its login page. When the web view navigates to a URL starting with
 * callbackUrl, the provider handles the redirect, and the activity finishes with RESULT_OK and the
 * returned data, or with RESULT_CANCELED on error or missing data.
 */
package com.brarefen.sslib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

public class SSOAuthWebViewFragment extends WebBrowserFragment {

    public String authType;
    public String authUrl;
    public String tokenUrl;
    public String consumerKey;
    public String consumerSecretKey;
    public String responseType;
    public String scopes;
    public String callbackUrl;

    /**
     * Set only by initAuthenticator, and only when authType matches one of the values it checks.
     */
    private AuthProvider authenticator;

    /**
     * Removes all cookies.
     *
     * @param context Context to access cookies.
     */
    public static void clearCookies(Context context) {
        // From API 22 the CookieManager calls act directly. Older versions route the removal
        // through CookieSyncManager, which is started before and synced after so the change is
        // written out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();

            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    private void requestToken(String url) {
        try {
            authenticator.handleRedirect(url, new AuthProvider.AuthCallback() {
                @Override
                public void onResult(Throwable e, Intent data) {
                    String accessToken = authenticator.getAccessToken();
                    // Logs only whether a token exists, never its value.
                    SSLog.info(SSOAuthWebViewFragment.class, "AccessToken=" + (accessToken != null ? "<redacted>" : "null"));

                    // login credentials are provided, send data back to the parent activity
                    Activity activity = SSOAuthWebViewFragment.this.getActivity();
                    // Success needs no error, an attached activity and non-null result data; any
                    // other outcome with an attached activity still finishes it, as cancelled.
                    if (e == null && activity != null && data != null) {
                        activity.setResult(Activity.RESULT_OK, data);
                    } else if (activity != null) {
                        activity.setResult(Activity.RESULT_CANCELED);
                    } else {
                        // With no attached activity there is nothing to report to, so the callback
                        // returns without finishing anything.
                        return;
                    }
                    activity.finish();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the redirect handling are only logged, so this path
            // neither sets a result nor finishes the activity.
            SSLog.error(getClass(), e.toString());
        }
    }

    private void initAuthenticator() {
        // No provider is created when the intent carried no authType.
        if (authType == null) {
            return;
        }

        AuthProvider authenticator = null;

        // Each recognised authType maps to one provider class; an unmatched value leaves the local
        // null, and the method returns below.
        if (authType.equals("general")) {
            authenticator = new OAuth2Provider(authUrl, tokenUrl, consumerKey, consumerSecretKey, responseType, scopes, callbackUrl);
        } else if (authType.equals("twitter")) {
            authenticator = new OAuth1Provider(consumerKey, consumerSecretKey, callbackUrl);
        } else if (authType.equals("google")) {
            GoogleAuthProvider googleAuthenticator = new GoogleAuthProvider(consumerKey, consumerSecretKey);
            googleAuthenticator.setAuthUrl(authUrl);
            googleAuthenticator.setRedirectUri(callbackUrl);
            authenticator = googleAuthenticator;
        }

        if (authenticator == null) {
            return;
        }

        // The field is assigned before the page loads, so it is already set by the time a redirect
        // reaches requestToken.
        this.authenticator = authenticator;
        authenticator.loadAuthPage(getWebView());
    }

    public class AuthWebViewClient extends WebBrowserFragment.PageEventClient {

        public AuthWebViewClient(WebBrowserFragment delegate) {
            super(delegate);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // intercept the callback from the auth provider
            if (url.startsWith(callbackUrl)) {
                requestToken(url);
                // we need to return true so the overridden behavior is kept
                return true;
            } else {
                // Returning false lets the web view load every other URL itself.
                return false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        WebView webView = getWebView();
        // History, cache and cookies are cleared each time the view is built, so the provider
        // cannot reuse an earlier session and shows a fresh login.
        webView.clearHistory();
        webView.clearCache(true);
        SSOAuthWebViewFragment.clearCookies(getActivity());
        webView.setWebViewClient(new AuthWebViewClient(this));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title;
        // The title keeps only the scheme and host, joined by ://, and drops the path and query;
        // with no auth URL, the localized sign-in string is used.
        Uri uri = authUrl != null ? Uri.parse(authUrl) : null;
        if (uri != null) {
            String host = uri.getHost();
            String scheme = uri.getScheme();
            title = String.format("%s://%s", scheme, host);
        } else {
            title = TextUtil.resourceString(ResourceIds.AlertStrings.action_signin);
        }
        getActivity().setTitle(title);
    }

    @Override protected void handleIntent(Intent intent) {
        // The extra keys spell URL in capitals, unlike the field names; a missing extra leaves its
        // field null.
        authType = intent.getStringExtra("authType");
        authUrl = intent.getStringExtra("authURL");
        tokenUrl = intent.getStringExtra("tokenURL");
        consumerKey = intent.getStringExtra("consumerKey");
        consumerSecretKey = intent.getStringExtra("consumerSecretKey");
        responseType = intent.getStringExtra("responseType");
        scopes = intent.getStringExtra("scopes");
        callbackUrl = intent.getStringExtra("callbackURL");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the provider loads its page into the web view
        // configured there.
        initAuthenticator();
    }
}
