/*
 * Runs a generic OAuth 2.0 authorization-code flow against the endpoints passed to the
 * constructor. loadAuthPage opens an authorization URL built from the response type, client id,
 * redirect URI and scope. handleRedirect takes an error or a code from the redirect, posts the
 * code with the client credentials to the token endpoint and stores the returned tokens. The
 * callback gets either an exception or an Intent whose "json" extra holds the access token as JSON
 * text.
 */
package com.brarefen.sslib;

import android.content.Intent;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Locale;

public class OAuth2Provider implements AuthProvider {

    private String authEndpoint;
    private String tokenEndpoint;
    private String clientId;
    private String clientSecret;
    private String responseType;
    private String scope;
    private String redirectUri;

    private String accessToken;
    private String refreshToken;
    private String tokenType;
    private Long expiresIn;
    /**
     * Token exchange still in flight; a later redirect cancels it before sending its own.
     */
    private HttpRequest tokenRequest;

    public OAuth2Provider(String authEndpoint, String tokenEndpoint, String clientId, String clientSecret, String responseType, String scope, String redirectUri) {
        this.authEndpoint = authEndpoint;
        this.tokenEndpoint = tokenEndpoint;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.responseType = responseType;
        this.scope = scope;
        this.redirectUri = redirectUri;
    }

    /**
     * Extract the authentication error from the URL
     *
     * @return error or null
     */
    private String extractError(String url) {
        // Fragment errors are checked first and everything after the key is taken, so
        // "#error=denied&state=1" yields "denied&state=1"; otherwise the query's error parameter
        // is used.
        final String fragErrKey = "#error=";
        final int fragErrBegin = url.indexOf(fragErrKey);

        if (fragErrBegin == -1) {
            final HashMap<String, String> query = new UrlBuilder(url).getQueryParams();
            return query != null ? query.get("error") : null;
        }

        return url.substring(fragErrBegin + fragErrKey.length());
    }

    /**
     * Extract the authentication code from the URL
     * Returns null if no code is present
     *
     * @return code or null
     */
    private String extractCode(String redirectUrl) {
        final UrlBuilder urlBuilder = new UrlBuilder(redirectUrl);
        final HashMap<String, String> query = urlBuilder.getQueryParams();
        // getQueryParams may return null, which is treated the same as a query without a code.
        if (query != null) {
            return query.get("code");
        }

        return null;
    }

    public String buildAuthUrl() {
        ParamMap params = new ParamMap();
        params.putString("response_type", responseType);
        params.putString("client_id", clientId);
        params.putString("redirect_uri", redirectUri);
        // Only scope is encoded here; the other values are handed to UrlBuilder as they are.
        params.putString("scope", TextUtil.urlEncode(scope));
        return UrlBuilder.appendParams(UrlBuilder.toUrl(authEndpoint), params).toString();
    }

    @Override
    public void loadAuthPage(WebView webView) {
        if (webView != null) {
            webView.loadUrl(buildAuthUrl());
        }
    }

    @Override
    public void handleRedirect(String url, final AuthCallback callback) {
        final String error = extractError(url);
        // An error ends the flow before any request is sent.
        if (error != null) {
            callback.onResult(new Exception(error), null);
            return;
        }

        final String tokenUrl = tokenEndpoint;
        String code = extractCode(url);
        // Locale.US keeps the body independent of the device locale. A missing code is formatted
        // as the text "null". The code is left as the redirect's raw query holds it, already encoded.
        String params = String.format(Locale.US, "code=%s&client_id=%s&client_secret=%s&redirect_uri=%s&grant_type=%s", code, TextUtil.urlEncode(clientId), TextUtil.urlEncode(clientSecret), TextUtil.urlEncode(redirectUri), "authorization_code");
        if (tokenRequest != null) {
            tokenRequest.cancel();
        }
        tokenRequest = new HttpRequest(tokenUrl);
        tokenRequest.setMethod("POST");
        tokenRequest.setBody(params.getBytes(), "application/x-www-form-urlencoded");
        tokenRequest.send(new HttpRequest.RequestListener() {
            @Override
            public void onSuccess(HttpRequest request, String response) {
                try {
                    JsonValue json = new JsonValue(response);
                    // An exception from parsing or from any of these four reads skips the success
                    // callback and reports that exception instead.
                    accessToken = json.getString("access_token");
                    refreshToken = json.getString("refresh_token");
                    tokenType = json.getString("token_type");
                    expiresIn = json.getLong("expires_in");

                    callback.onResult(null, buildResultIntent());
                } catch (Exception ex) {
                    SSLog.error(GoogleAuthProvider.class, ex.toString());
                    callback.onResult(ex, null);
                }
            }

            @Override
            public void onError(HttpRequest request, Throwable error) {
                SSLog.error(GoogleAuthProvider.class, error.toString());
                callback.onResult(error, null);
            }
        });
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Only the access token goes into the result, as JSON under the single extra "json"; the
     * refresh token and expiry stay in this object.
     */
    public Intent buildResultIntent() {
        Intent result = new Intent();
        ParamMap params = new ParamMap();
        params.putString("access_token", getAccessToken());
        JsonValue json = new JsonValue(params);
        result.putExtra("json", json.toString());
        return result;
    }

}
