/*
 * Keeps one current Google account in a lazily created singleton and persists it to the settings
 * store as JSON under CURRENT_ACCOUNT_KEY. setAccount replaces the account and saves it at once,
 * and saveAccount writes a null string when no account is set. Activity results go to the result
 * handler, which also decides which request codes this manager claims. Any exception it throws is
 * shown as a long toast instead of propagating.
 */
package com.brarefen.sslib;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

public class SSAccountManager {
    private static SSAccountManager instance;
    public static String CURRENT_ACCOUNT_KEY = "SSAccountManager.currentAccount";

    public static SSAccountManager getInstance() {
        if (instance == null) {
            instance = new SSAccountManager();
        }
        return instance;
    }

    private ActivityResultHandler resultHandler;
    private GoogleAuthManager account;

    public SSAccountManager() {
        // Sets the in-memory entry under the account key to null each time a manager is built.
        SettingsStore.getInstance().putMemory(CURRENT_ACCOUNT_KEY, (Object) null);
    }

    private void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            if (resultHandler != null) {
                resultHandler.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
        catch (Exception e) {
            showToast(activity, e.getLocalizedMessage());
        }
    }

    public void setAccount(GoogleAuthManager account) {
        this.account = account;
        saveAccount();
    }

    /**
     * Returns false whenever no result handler is set, so callers pass the result elsewhere.
     */
    public boolean handleRequest(int requestCode)
    {
        if (resultHandler != null) {
            return resultHandler.canHandle(requestCode);
        }
        return false;
    }

    public GoogleAuthManager getAccount() {
        return account;
    }

    public void saveAccount() {
        if (account != null) {
            // The account is stored as the Gson JSON of its map form.
            String value = new com.google.gson.Gson().toJson(account.toMap());
            SettingsStore.getInstance().putString(CURRENT_ACCOUNT_KEY, value);
        }
        else {
            SettingsStore.getInstance().putString(CURRENT_ACCOUNT_KEY, (String) null);
        }
    }
}
