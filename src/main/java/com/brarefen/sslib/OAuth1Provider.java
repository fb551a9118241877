/*
 * Runs an OAuth 1.0a sign-in through twitter4j in a WebView. loadAuthPage builds a service from
 * the consumer key and secret, fetches a request token in a BackgroundTask, and on success loads
 * the authorization URL into the view. handleRedirect reads oauth_verifier from the redirect URL
 * and exchanges it, together with the stored request token, for an access token in a second task.
 * Both steps share oauthService and requestToken, so loadAuthPage must finish before
 * handleRedirect. The result Intent carries the token, its secret and the user id.
 */
package com.brarefen.sslib;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

public class OAuth1Provider implements AuthProvider {

    private String consumerKey; //An identifier used to identify the application with the service.
    private String consumerSecret;
    private String callbackUrl;
    /**
     * Set by the first task and read again when the verifier is exchanged.
     */
    private twitter4j.auth.RequestToken requestToken;
    private twitter4j.auth.AccessToken accessToken;
    private twitter4j.Twitter oauthService;

    public OAuth1Provider(String consumerKey, String consumerSecret, String callbackUrl) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.callbackUrl = callbackUrl;
    }

    /**
     * @return access token secret or null if it wasn't set
     */
    public String getTokenSecret() {
        if (accessToken != null) {
            return accessToken.getTokenSecret();
        }
        return null;
    }

    @Override
    public void loadAuthPage(final WebView webView) {
        twitter4j.conf.ConfigurationBuilder builder = new twitter4j.conf.ConfigurationBuilder();
        builder.setOAuthConsumerKey(consumerKey);
        builder.setOAuthConsumerSecret(consumerSecret);
        twitter4j.conf.Configuration apiConfig = builder.build();

        // Replaced on each call, so every page load starts with a fresh service and request token.
        oauthService = new twitter4j.TwitterFactory(apiConfig).getInstance();

        BackgroundTask<Object> createService = new BackgroundTask<Object>();
        createService.execute(new TaskCallback<Object>() {
            @Override
            public void onFailure(Throwable exception) {
                // Failures and cancellation here are only logged; the page stays unloaded, and
                // this method has no callback to report them.
                SSLog.error(SSOAuthWebViewFragment.class, exception.toString());
            }

            @Override
            public void onCancelled() {
                SSLog.error(SSOAuthWebViewFragment.class, "Cancelled");
            }

            @Override
            public Object compute() {
                try {
                    requestToken = oauthService.getOAuthRequestToken(callbackUrl);
                    return requestToken;
                } catch (Throwable thrown) {
                    throw OAuth1Provider.<RuntimeException>rethrow(thrown);
                }
            }

            @Override
            public void onSuccess(Object res) {
                // Reads the field that compute has just set, rather than res.
                final String autorizeUrl = requestToken.getAuthorizationURL();
                webView.loadUrl(autorizeUrl);
            }
        });
    }

    /**
     * Requires a completed loadAuthPage, because oauthService and requestToken are used here. The
     * callback is called on success and on failure; cancellation is only logged.
     */
    @Override
    public void handleRedirect(String url, final AuthCallback callback) {
        try {
            final Uri uri = Uri.parse(url);
            // Uri.getQueryParameter returns null when the parameter is absent, and that null is
            // passed on as the verifier.
            String oauthVerifier = uri.getQueryParameter("oauth_verifier");
            final String verifier = oauthVerifier;
            BackgroundTask<Object> createService = new BackgroundTask<Object>();
            createService.execute(new TaskCallback<Object>() {
                @Override
                public void onFailure(Throwable exception) {
                    SSLog.error(SSOAuthWebViewFragment.class, exception.toString());
                    // Wraps the failure in a new Exception, so callers find the original as its
                    // cause.
                    callback.onResult(new Exception(exception), null);
                }

                @Override
                public void onCancelled () {
                    SSLog.error(SSOAuthWebViewFragment.class, "Cancelled");
                }

                @Override
                public Object compute () {
                    try {
                        accessToken = oauthService.getOAuthAccessToken(requestToken, verifier);
                        return accessToken;
                    } catch (Throwable thrown) {
                        throw OAuth1Provider.<RuntimeException>rethrow(thrown);
                    }
                }

                @Override
                public void onSuccess (Object res){
                    callback.onResult(null, buildResultIntent());
                }
            });
        } catch (Exception ex) {
            // Errors while parsing the URL or starting the task are only logged; the callback is
            // not called for them.
            SSLog.error(getClass(), ex.toString());
        }
    }

    @Override
    public String getAccessToken() {
        if (accessToken != null) {
            return accessToken.getToken();
        }
        return null;
    }

    public Intent buildResultIntent() {
        Intent result = new Intent();
        if (getAccessToken() != null) {
            result.putExtra("accessToken", getAccessToken());
        }
        if (getTokenSecret() != null) {
            result.putExtra("accessTokenSecret", getTokenSecret());
        }
        // userId is added only when a token exists, because it is read straight from accessToken.
        if (accessToken != null) {
            result.putExtra("userId", accessToken.getUserId());
        }
        return result;
    }

    /**
     * Rethrows any throwable unchanged without declaring it, so checked
     * exceptions of the service reach the background task.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
