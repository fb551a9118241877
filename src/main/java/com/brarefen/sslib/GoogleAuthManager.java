/*
 * Obtains a Google OAuth access token for the stored account name and scope on a background task,
 * and keeps the session in SSAccountManager in step with it. signIn runs fetchToken inside
 * BackgroundTask; a returned token is stored through setAccessToken, which saves the account, and
 * then a signed-in broadcast goes out. Failures either open a Play Services dialog or consent
 * screen, whose answer comes back through onActivityResult, or go to showError, which signs out on
 * the main thread and may show a toast. signOut clears the shared session only when this manager
 * is its current account, and only then broadcasts the sign-out.
 */
package com.brarefen.sslib;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.HashMap;

public class GoogleAuthManager {
    private Context context = BaseApplication.getInstance().getAppContext();
    private SSAccountManager sessionHolder = SSAccountManager.getInstance();
    /**
     * Bound to the main looper, so dialogs, toasts and the sign-out posted from fetchToken's
     * background path run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String refreshToken;
    private String accountName;
    private String accountType;
    private String scope;
    private String accessToken;

    /**
     * Blocking token request that returns the token, or null after a caught failure has been
     * logged and its dialog, consent screen or error scheduled.
     */
    private String fetchToken(Activity activity, String name, String scope) {
        try {
            return GoogleAuthUtil.getToken(context, name, scope);
        } catch (GooglePlayServicesAvailabilityException availabilityException) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the same request code, 34825, as the consent intent below.
                    Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(availabilityException.getConnectionStatusCode(), activity, 34825);
                    errorDialog.show();
                }
            });

            SSLog.error(getClass(), "GooglePlayServicesAvailabilityException error " + availabilityException.getMessage());
        } catch (UserRecoverableAuthException recoverableException) {
            // With an activity, the consent screen is launched and its result goes to that
            // activity; without one, the failure is handled as an error, which signs out.
            if (activity != null) {
                Intent recoverableIntent = recoverableException.getIntent();
                activity.startActivityForResult(recoverableIntent, 34825);
            } else {
                // Prefers the localized message and falls back to the plain one; if both are null,
                // showError still signs out but shows no toast.
                String errorMessage = recoverableException.getLocalizedMessage() != null ? recoverableException.getLocalizedMessage() : recoverableException.getMessage();
                showError(errorMessage);
            }
            SSLog.error(getClass(), "UserRecoverableAuthException error " + recoverableException.getMessage());
        } catch (GoogleAuthException authException) {
            String errorMessage = authException.getLocalizedMessage() != null ? authException.getLocalizedMessage() : authException.getMessage();
            showError(errorMessage);
            SSLog.error(getClass(), "GoogleAuthException error " + authException.getMessage());
        } catch (IOException ioException) {
            String errorMessage = ioException.getLocalizedMessage() != null ? ioException.getLocalizedMessage() : ioException.getMessage();
            showError(errorMessage);
            SSLog.error(getClass(), "IOException error " + ioException.getMessage());
        }

        return null;
    }

    /**
     * Called again from onActivityResult once consent is granted; compute returns fetchToken's
     * result, which onSuccess then receives.
     */
    private void signIn(final Activity activity) {

        BackgroundTask<String> backgroundTask = new BackgroundTask<>();

        backgroundTask.execute(new TaskCallback<String>() {

            public String fetchToken() {
                return GoogleAuthManager.this.fetchToken(activity, getAccountName(), getScope());
            }

            @Override
            public void onSuccess(String output) {
                if (output == null) {
                    // fetchToken has already scheduled the error or consent response.
                    return;
                }
                // Storing the token saves the account through notifySessionChanged before the
                // signed-in broadcast is sent.
                GoogleAuthManager.this.setAccessToken(output);

                SSLog.info(getClass(), "Signed in.");

                broadcastSignedIn();
            }

            @Override
            public void onFailure(Throwable error) {
                SSLog.error(getClass(), "onFailure" + error.toString());
                showError(error.getLocalizedMessage());
            }

            @Override
            public void onCancelled() {
                SSLog.error(getClass(), "onCancelled");
                // A null message still signs out but skips the toast.
                showError(null);
            }

            @Override
            public String compute() {
                return fetchToken();
            }
        });
    }

    /**
     * Shared error path: on the main thread it invalidates the token, clears the session if this
     * is the current account, and then shows a long toast only for a non-null message.
     */
    private void showError(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                signOut();
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Any type other than "SSAccountTypeGoogleOAuth", null included, counts as non-Google.
     */
    private boolean isNonGoogleAccount() {
        String accountType = getAccountType();
        boolean isOAuthSignIn = "SSAccountTypeGoogleOAuth".equals(accountType);
        return !isOAuthSignIn;
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * OK repeats the whole sign-in; CANCELED and any other code sign out with a localized message.
     */
    public void onActivityResult(Activity activity, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                SSLog.debug(getClass(), "Retrying getting an access token.");
                signIn(activity);
                break;
            case Activity.RESULT_CANCELED:
                showError(activity.getString(ResourceIds.AlertStrings.error_cancelled));
                SSLog.warn(getClass(), "User rejected authorization.");
                break;
            default:
                showError(activity.getString(ResourceIds.AlertStrings.error_unknown));
                SSLog.error(getClass(), "Unknown Error");
                break;
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        notifySessionChanged();
    }

    public String getAccountType() {
        return accountType;
    }

    public String getScope() {
        return scope;
    }

    public void signOut() {
        invalidateToken();

        // Identity check, so signing out a manager that is not the current account leaves the
        // session unchanged and sends no broadcast.
        if (sessionHolder.getAccount() == this) {
            sessionHolder.setAccount(null);
            broadcastSignedOut();
        }
    }

    public void invalidateToken() {
        // Acts only when the type is not SSAccountTypeGoogleOAuth and a token is held; the token
        // is removed from both GoogleAuthUtil and AccountManager, and clearing it saves the
        // account again.
        if (isNonGoogleAccount() && accessToken != null) {
            GoogleAuthUtil.invalidateToken(context, accessToken);

            AccountManager accountManager = AccountManager.get(context);
            accountManager.invalidateAuthToken(accountType, accessToken);

            setAccessToken((String) null);
        }
    }

    /**
     * Holds only the non-null fields, so an instance with nothing set yields an empty map.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> dict = new HashMap<>();

        if (accountName != null){
            dict.put("name", accountName);
        }

        if (accountType != null){
            dict.put("type", accountType);
        }

        if (accessToken != null){
            dict.put("accessToken", accessToken);
        }

        if (refreshToken != null){
            dict.put("refreshToken", refreshToken);
        }

        if (scope != null){
            dict.put("scope", scope);
        }

        return dict;
    }

    public void notifySessionChanged() {
        sessionHolder.saveAccount();
    }

    public void broadcastSignedIn() {
        // Local in-process broadcast whose "name" extra carries the account name, which may be
        // null.
        Intent intent = new Intent("SSAccount.INTENT_ACCOUNT_SIGNED_IN");
        intent.putExtra("name", accountName);
        LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext()).sendBroadcast(intent);
    }

    public void broadcastSignedOut() {
        Intent intent = new Intent("SSAccount.INTENT_ACCOUNT_SIGNED_OUT");
        intent.putExtra("name", accountName);
        LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext()).sendBroadcast(intent);
    }
}
