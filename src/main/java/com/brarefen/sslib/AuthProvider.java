package com.brarefen.sslib;

import android.content.Intent;
import android.webkit.WebView;

/**
 * Web-view sign-in contract: load the page with loadAuthPage, then pass the redirect URL to
 * handleRedirect.
 */
public interface AuthProvider {
    /**
     * Loads the authentication page.
     * @param webView View in which to load the page.
     */
    public void loadAuthPage(WebView webView);

    /**
     * Callback used for when a request is complete
     */
    public interface AuthCallback {
        /**
         * Only one of two values will be not null: exception and data
         * @param exception Will be not null (won't contain a valid value) if the operation fails
         * @param data Will be not null if the operation succeeds
         */
        public void onResult(Throwable exception, Intent data);
    }

    /**
     * The outcome is reported through callback, possibly asynchronously.
     */
    public void handleRedirect(String url, AuthCallback callback);

    /**
     * Returns null until a sign-in has completed.
     */
    public String getAccessToken();
}
