/*
 * Runs Google's OAuth 2.0 authorization-code flow in a WebView and reports the outcome through an
 * AuthCallback. loadAuthPage opens the URL given to setAuthUrl. handleRedirect reads an error or a
 * code from the redirect URL, posts the code to the token endpoint and stores the returned tokens.
 * It then chains into fetchUserInfo, which reads the user's name with the new access token. The
 * callback receives a result Intent only after both requests succeed, or the exception from
 * whichever step fails first. setAuthUrl and setRedirectUri must be called before the flow starts,
 * since both values are read from fields.
 */
package com.brarefen.sslib;

import android.content.Intent;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class GoogleAuthProvider implements AuthProvider {

    private String clientId;
    private String clientSecret;
    private String redirectUri;
    private String authUrl;
    private String accessToken;
    private String refreshToken;
    private String tokenType;
    private Long expiresIn;
    /**
     * Token exchange still in flight, kept so a later redirect can cancel it before sending its
     * own.
     */
    private HttpRequest tokenRequest;
    /**
     * User-info request still in flight; reset to null once its listener runs.
     */
    private HttpRequest userInfoRequest;
    private String userName;

    public GoogleAuthProvider(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Request the name of the signed in user. The name is requested after
     * a successful authentication with the web page.
     */
    private void fetchUserInfo(final AuthCallback callback) {
        final String userInfoUrl = "https://www.googleapis.com/oauth2/v1/userinfo";
        // A previous user-info request that is still pending is cancelled, so only the newest one
        // is tracked.
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
        }
        userInfoRequest = new HttpRequest(userInfoUrl);
        userInfoRequest.setMethod("GET");
        // Sends the access token stored by the token exchange, so this must run only after
        // handleRedirect's success path has set it.
        userInfoRequest.setAuthToken(accessToken);
        userInfoRequest.send(new HttpRequest.RequestListener() {
            @Override
            public void onSuccess(HttpRequest request, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws when the response has no name, and that exception reaches
                    // the callback as a failure instead of a result.
                    userName = json.getString("name");

                    callback.onResult(null, buildResultIntent());
                } catch (Exception ex) {
                    SSLog.error(GoogleAuthProvider.class, ex.toString());
                    callback.onResult(ex, null);
                }
                userInfoRequest = null;
            }

            @Override
            public void onError(HttpRequest request, Throwable error) {
                SSLog.error(GoogleAuthProvider.class, error.toString());
                callback.onResult(error, null);
                userInfoRequest = null;
            }
        });
    }


    /**
     * Extract the authentication error from the URL
     *
     * @return error or null
     */
    private String extractError(String url) {
        // A fragment error is checked before a query error. Everything after the key is returned,
        // so "#error=access_denied&state=x" yields "access_denied&state=x".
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
        if (query != null) {
            return query.get("code");
        }

        return null;
    }

    /**
     * @return the refresh token or null if it wasn't set
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public void loadAuthPage(WebView webView) {
        // A null view is ignored, and authUrl stays null until setAuthUrl runs.
        if (webView != null) {
            webView.loadUrl(authUrl);
        }
    }

    public void setAuthUrl(String url) {
        this.authUrl = url;
    }

    @Override
    public void handleRedirect(String url, final AuthCallback callback) {
        final String error = extractError(url);
        // An error on the redirect ends the flow at once, and no token request is sent.
        if (error != null) {
            callback.onResult(new Exception(error), null);
            return;
        }

        final String tokenUrl = "https://accounts.google.com/o/oauth2/token";
        String code = extractCode(url);
        String params = String.format(Locale.US, "code=%s&client_id=%s&client_secret=%s&redirect_uri=%s&grant_type=%s", code, TextUtil.urlEncode(clientId), TextUtil.urlEncode(clientSecret), TextUtil.urlEncode(redirectUri), "authorization_code");
        // A token exchange still running from an earlier redirect is cancelled before it is
        // replaced.
        if (tokenRequest != null) {
            tokenRequest.cancel();
        }
        tokenRequest = new HttpRequest(tokenUrl);
        tokenRequest.setMethod("POST");
        tokenRequest.setBody(params.getBytes(), "application/x-www-form-urlencoded");
        tokenRequest.send(new HttpRequest.RequestListener() {
            @Override
            public void onSuccess (HttpRequest request, String response){
                try {
                    JSONObject json = new JSONObject(response);
                    accessToken = json.getString("access_token");
                    // Each key is required: a response without refresh_token makes getString
                    // throw, and the callback gets that exception even though an access token was
                    // already stored.
                    refreshToken = json.getString("refresh_token");
                    tokenType = json.getString("token_type");
                    expiresIn = json.getLong("expires_in");
                    // Success is not reported here; the callback fires from fetchUserInfo once the
                    // user name is known.
                    fetchUserInfo(callback);
                } catch(Exception ex){
                    SSLog.error(GoogleAuthProvider.class, ex.toString());
                    callback.onResult(ex, null);
                }
            }

            @Override
            public void onError (HttpRequest request, Throwable error){
                SSLog.error(GoogleAuthProvider.class, error.toString());
                callback.onResult(error, null);
            }
        });
    }

    /**
     * @return the access token or null if it wasn't set
     */
    @Override
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Sets the redirect URI used during authentication
     *
     * @param redirectUri
     */
    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    /**
     * Retrieves the locally cached user name.
     *
     * @return The user's name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Adds only the values already set, so before a full sign-in the Intent may hold some or none
     * of the extras name, accessToken and refreshToken.
     */
    public Intent buildResultIntent() {
        Intent result = new Intent();
        if (getUserName() != null) {
            result.putExtra("name", getUserName());
        }
        if (getAccessToken() != null) {
            result.putExtra("accessToken", getAccessToken());
        }
        if (getRefreshToken() != null) {
            result.putExtra("refreshToken", getRefreshToken());
        }
        return result;
    }
}
