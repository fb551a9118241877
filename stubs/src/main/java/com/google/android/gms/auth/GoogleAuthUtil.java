// Stand-in for Google Play services auth (play-services-auth-base); see GoogleAuthException.
// Tokens come from the device's AccountManager for the Google account of the given name.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

/**
 * Gets and drops OAuth tokens of Google accounts.
 */
public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * Blocks until the token for scope is known, so it must not run on the main thread.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        AccountManager accountManager = AccountManager.get(context);
        Account account = new Account(accountName, GOOGLE_ACCOUNT_TYPE);
        try {
            Bundle result = accountManager.getAuthToken(account, scope, null, false, null, null).getResult();
            String token = result.getString(AccountManager.KEY_AUTHTOKEN);
            if (token != null) return token;
            Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
            if (intent != null) throw new UserRecoverableAuthException("NeedPermission", intent);
            throw new GoogleAuthException(result.getString(AccountManager.KEY_ERROR_MESSAGE, "UNKNOWN"));
        } catch (OperationCanceledException e) {
            throw new GoogleAuthException("Canceled", e);
        } catch (AuthenticatorException e) {
            throw new GoogleAuthException("BadAuthentication", e);
        }
    }

    public static void invalidateToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
    }
}
