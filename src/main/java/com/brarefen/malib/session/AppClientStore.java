/*
 * Keeps a table of registered app clients keyed by host, persists it through SettingsStore, and
 * tracks which client is current. The constructor loads the saved table before it reads the saved
 * default host, because parseClient can only resolve hosts already in that table. register sends a
 * registration request and, when the response has a non-empty client id and secret, adds the
 * client and rewrites the whole saved table. It does not make the new client current; that is left
 * to setCurrent.
 */
package com.brarefen.malib.session;

import com.brarefen.malib.api.ApiClient;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.TypedMap;
import com.brarefen.sslib.UrlBuilder;

public class AppClientStore {

    private static AppClientStore instance;
    private ParamMap clients;
    private RemoteAdContent pendingRequest;
    AppClient currentClient;

    public static AppClientStore getInstance() {
        if (instance == null) {
            instance = new AppClientStore();
        }
        return instance;
    }

    public AppClientStore() {
        clients = loadClients();
        if (clients == null) {
            clients = new ParamMap();
        }

        // Only the host is persisted as the default; if that host has no entry in the table,
        // currentClient stays null.
        String defaultClient = SettingsStore.getInstance().getString(AppClient.DEFAULT_APP_CLIENT_PREF_KEY);
        if (defaultClient != null) {
            currentClient = parseClient(defaultClient);
        }

    }

    /**
     * Returns null for a null host, an unknown host, or an entry that is not an AppClient.
     */
    public AppClient parseClient(String host) {
        if (host != null) {
            return AppUtils.castIfInstance(AppClient.class, clients.getObjectOrNull(host));
        }
        return null;
    }

    /**
     * Passing null clears the in-memory current client but leaves the saved default host in place,
     * so the next construction restores that host's client.
     */
    public void setCurrent(AppClient appClient) {
        currentClient = appClient;
        if (appClient != null) {
            SettingsStore.getInstance().putString(AppClient.DEFAULT_APP_CLIENT_PREF_KEY,
                    appClient.getHost());
        }
    }

    public interface RegisterCallback {
        public void onError(Throwable error);
    }

    /**
     * Success is reported as onError(null). A request error is passed through, and a response
     * without a non-empty client_id and client_secret yields the incomplete-operation error.
     */
    public void register(final String host, final String clientName, final String scopes_, final String website,
                         final RegisterCallback callback) {

        UrlBuilder.toUrl("mobile.example://oauth2redirect");
        final String redirectUri = "mobile.example://oauth2redirect";
        final String scopes = scopes_;
        HttpRequest request = ApiClient.registerAppRequest(
            host, clientName, scopes, website,
            redirectUri
        );

        final AppClientStore store = this;
        // Stored in pendingRequest; a second register call replaces this reference.
        pendingRequest = new RemoteAdContent(request);
        pendingRequest.load(BaseApplication.getInstance().getAppContext(), new ResultCallback() {
            @Override
            public void onResult(AdContent adContent, Object result, Throwable error) {
               if (error == null) {
                   JsonValue resp = ((RemoteAdContent)adContent).getResponse();
                   if (resp != null) {
                       String clientId = resp.getString("client_id");
                       String clientSecret = resp.getString("client_secret");
                       if (clientId != null && clientId.length() > 0 && clientSecret != null && clientSecret.length() > 0) {
                           AppClient appClient = new AppClient(host, clientName, scopes, redirectUri, website, clientId, clientSecret);
                           // Keyed by host, the same key loadClients uses when rebuilding, so
                           // re-registering a host overwrites its earlier client.
                           store.clients.putObject(host, appClient);
                           store.saveClients();
                           callback.onError(null);
                           return;
                       }
                   }
                   callback.onError(ErrorFactory.incompleteOperationError());
               }
               else {
                   callback.onError(error);
               }
            }
        });
    }

    /**
     * Loop keys are hosts; each client is serialized with toParams, and the full map replaces the
     * saved value.
     */
    public void saveClients() {
        ParamMap mapClients = new ParamMap();
        for (String clientId: clients.keySet()) {
            AppClient appClient = AppUtils.castIfInstance(AppClient.class, clients.getObjectOrNull(clientId));
            TypedMap params = appClient.toParams();
            if (params != null) {
                mapClients.putObject(clientId, params);
            }
        }
        SettingsStore.getInstance().putMap(AppClient.APP_CLIENTS_PREF_KEY, mapClients);
    }

    /**
     * Returns null when nothing was ever saved, which the constructor turns into an empty table;
     * entries that are not JSON objects are skipped.
     */
    public ParamMap loadClients() {
        JsonValue json = SettingsStore.getInstance().getJson(AppClient.APP_CLIENTS_PREF_KEY);
        if (json == null) {
            return null;
        }
        ParamMap paramMap = new ParamMap();
        for (String clientId: json.keys()) {
            JsonValue jClient = json.getObject(clientId);
            if (jClient != null) {
                AppClient appClient = new AppClient(jClient.toJsonObject());
                if (appClient != null) {
                    paramMap.putObject(appClient.getHost(), appClient);
                }
            }
        }
        return paramMap;
    }

    public AppClient getCurrentClient() { return currentClient; }
}
