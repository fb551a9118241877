/*
 * Drives sign-in to a server instance. The user types a host, the fragment reduces it to an https
 * origin, registers an app client for it, makes that client current and then starts an
 * authorization activity. The result comes back through onActivityResult, which passes an
 * authorization response to UserManager.login and opens the start screen when that succeeds.
 * setLoading keeps a single loading dialog across the register and login steps, and each callback
 * hides it before acting. The instance field's text survives recreation through the state key
 * written in onSaveInstanceState.
 */
package com.brarefen.malib.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brarefen.malib.AppConfig;
import com.brarefen.malib.AppResources;
import com.brarefen.malib.MAStartActivity;
import com.brarefen.malib.session.AppClient;
import com.brarefen.malib.session.AppClientStore;
import com.brarefen.malib.session.UserManager;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.KeyboardAwareFragment;
import com.brarefen.sslib.LoadingDialog;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.UrlBuilder;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;

import java.net.URL;

public class MASignInFragment
        extends KeyboardAwareFragment
{
    /**
     * Request code checked in onActivityResult. Results that come back with any other code are not
     * handled here.
     */
    public static int REQUEST_ACCOUNT = 1;
    SignInFormView signInView;
    LoadingDialog progressDialog;
    /**
     * Domain read from the launching intent in handleIntent. onActivityCreated writes it into the
     * field on first creation, and it is null when the intent carried none.
     */
    String domain;

    public static void putDomain(Intent intent, String domain)
    {
        intent.putExtra("domain", domain);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        signInView = new SignInFormView(getActivity());
        signInView.nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onNextClicked();
            }
        });

        return signInView;
    }

    public void startOAuthLogin()
    {
        // Builds the authorization intent from whichever client connectToInstance last made
        // current, so registration has to run first.
        Intent intent = UserManager.getInstance().buildLoginIntent(AppClientStore.getInstance().getCurrentClient());
        startActivityForResult(intent, REQUEST_ACCOUNT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_ACCOUNT) {
            // Set only for outcomes that need no login call. The login path shows its own messages
            // from its callback instead.
            Toast toast = null;

            if (resultCode == Activity.RESULT_OK) {
                // Both values are read from the same result data. A response takes precedence, and
                // an error is shown only when no response came back.
                AuthorizationResponse response = AuthorizationResponse.fromIntent(data);
                AuthorizationException ex = AuthorizationException.fromIntent(data);
                if (response != null) {
                    setLoading(true);
                    UserManager.getInstance().login(response, new UserManager.LoginCallback()
                    {
                        @Override
                        public void onError(Throwable exception)
                        {
                            setLoading(false);
                            // The login callback reports success as a null exception, so this
                            // branch is the only way to the start screen.
                            if (exception == null) {
                                openStartScreen();
                            }
                            else {
                                Toast message;
                                // Authorization errors show their own localized message. Any other
                                // failure shows the profile-fetch error string.
                                if (exception instanceof AuthorizationException) {
                                    message = Toast.makeText(BaseApplication.getInstance(), exception.getLocalizedMessage(), Toast.LENGTH_LONG);
                                }
                                else {
                                    message = Toast.makeText(BaseApplication.getInstance(), AppResources.StringResources.signin_failed_to_get_user_profile_error, Toast.LENGTH_LONG);
                                }

                                message.show();
                            }
                        }
                    });
                }
                else if (ex != null) {
                    toast = Toast.makeText(BaseApplication.getInstance(), ex.getLocalizedMessage(), Toast.LENGTH_LONG);
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled result shows the cancel message. Any other result code is ignored
                // without a toast.
                toast = Toast.makeText(BaseApplication.getInstance(), AppResources.StringResources.error_cancelled, Toast.LENGTH_LONG);
            }

            if (toast != null) {
                toast.show();
            }
        }
    }

    @Override
    protected void handleIntent(Intent intent)
    {
        domain = intent.getStringExtra("domain");
    }

    public void openStartScreen()
    {
        MAStartActivity.openMainClearTask(getActivity());
    }

    public void onNextClicked()
    {
        String name = signInView.instanceField.getText().toString();
        validateAndConnect(name);
    }

    protected void validateAndConnect(String instanceName)
    {
        // Input that TextUtil.isEmpty rejects never reaches the network. It only shows the short
        // empty-name toast.
        if (!TextUtil.isEmpty((instanceName))) {
            connectToInstance(instanceName);
        }
        else {
            int durationValue = Toast.LENGTH_SHORT;
            Toast t =  Toast.makeText(getActivity(), AppResources.StringResources.welcome_error_instance_name_is_empty, durationValue);
            t.show();
        }
    }

    public void showConnectionError(Throwable error)
    {
        int durationValue = Toast.LENGTH_LONG;
        Toast t = Toast.makeText(BaseApplication.getInstance(), AppResources.StringResources.signin_instance_connection_error, durationValue);
        t.show();
    }

    public void setLoading(boolean loading)
    {
        if (loading) {
            // Repeated loading calls show the same dialog instance. Dismissing drops the
            // reference, so the next load creates a fresh one.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog();
            }
            progressDialog.show(getActivity(), null);
        }
        else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void proceedAfterConnect()
    {
        startOAuthLogin();
    }

    public void restoreInstanceText(Bundle state)
    {
        // Reads the key that onSaveInstanceState writes.
        String text = state.getString("instanceEditText");
        signInView.instanceField.setText(text);
    }

    public void connectToInstance(String instanceName)
    {
        setLoading(true);
        final String normalizedUrl = normalizeInstanceUrl(instanceName);
        // Registration takes the normalized URL plus the app title, scopes and server URL from
        // AppConfig. Its single callback signals success with a null error.
        AppClientStore.getInstance().register(normalizedUrl, AppConfig.appTitle, AppConfig.oauthScopes, AppConfig.serverUrl, new AppClientStore.RegisterCallback()
        {
            @Override
            public void onError(Throwable error)
            {
                setLoading(false);
                if (error == null) {
                    // Reads the client stored for this URL. When none is parsed, the previous
                    // current client stays, and login still proceeds with it.
                    AppClient client = AppClientStore.getInstance().parseClient(normalizedUrl);
                    if (client != null) {
                        AppClientStore.getInstance().setCurrent(client);
                    }

                    proceedAfterConnect();
                }
                else {
                    showConnectionError(error);
                }
            }
        });
    }

    public String normalizeInstanceUrl(String url)
    {
        String text = url.trim();
        if (!text.startsWith("http://") && !text.startsWith("https://")) {
            text = String.format("https://%s", text);
        }

        URL rawUrl = UrlBuilder.toUrl(text);
        String host = rawUrl.getHost();
        host = TextUtil.urlEncode(host);
        return String.format("https://%s", host);
    }

    //-------------fragment lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * On first creation the field is prefilled from the intent's domain. After recreation the text
     * saved by onSaveInstanceState is restored instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setToolbarTitle(TextUtil.resourceString(AppResources.StringResources.signin_instance_label));
        if (savedInstanceState == null) {
            signInView.instanceField.setText(domain);
        }
        else {
            restoreInstanceText(savedInstanceState);
        }
        // Places the cursor after the last character of the prefilled or restored text.
        signInView.instanceField.input.setSelection(signInView.instanceField.getText().length());
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved under the key that restoreInstanceText reads back after recreation.
        outState.putString("instanceEditText", signInView.instanceField.getText().toString());
    }
}
