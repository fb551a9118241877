/*
 * Holds one registered app client for a host (name, scopes, client id and secret, redirect URI and
 * website) and converts it to and from a TypedMap under the same seven snake_case keys, so the map
 * constructor rebuilds what toParams wrote. The two static strings are the settings keys under
 * which AppClientStore keeps its client table and the current host.
 */
package com.brarefen.malib.session;

import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.TypedMap;

public class AppClient {
    String host;
    String clientName;
    String scopes;
    String clientId;
    String clientSecret;
    String redirectUri;
    String website;

    public static String APP_CLIENTS_PREF_KEY = "kWLPrefKeyAppClients";
    public static String DEFAULT_APP_CLIENT_PREF_KEY = "kWLPrefKeyDefaultAppClient";

    public AppClient(TypedMap params) {
        host = params.getStringOrNull("host");
        clientName = params.getStringOrNull("client_name");
        scopes = params.getStringOrNull("scopes");
        clientId = params.getStringOrNull("client_id");
        clientSecret = params.getStringOrNull("client_secret");
        redirectUri = params.getStringOrNull("redirect_uri");
        website = params.getStringOrNull("website");
    }

    /**
     * Argument order differs from field order: redirect URI and website come before client id and
     * secret, which is the order AppClientStore.register uses.
     */
    public AppClient(String host_, String clientName_, String scopes_, String redirectUri_, String website_, String clientId_, String clientSecret_) {
        host = host_;
        clientName = clientName_;
        scopes = scopes_;
        clientId = clientId_;
        clientSecret = clientSecret_;
        redirectUri = redirectUri_;
        website = website_;
    }

    public TypedMap toParams() {
        ParamMap params = new ParamMap();
        params.putString("host", host);
        params.putString("client_name", clientName);
        params.putString("scopes", scopes);
        params.putString("client_id", clientId);
        params.putString("client_secret", clientSecret);
        params.putString("redirect_uri", redirectUri);
        params.putString("website", website);
        return params;
    }

    public String getScopes() {
        return scopes;
    }

    public String getHost() {
        return host;
    }
    public String getHostName() {
        if (host != null) {
            if (host.startsWith("https://")) {
                return host.substring("https://".length());
            }
            else
            if (host.startsWith("http://")) {
                return host.substring("http://".length());
            }
        }
        return host;
    }

    public String getClientId() { return clientId; }
    public String getClientSecret() { return clientSecret; }
}
