/*
 * Builds the welcome screen from a WelcomeView and wires its controls. The instance-search and
 * sign-in buttons start their activities. Footer links whose href is "tos" or "privacy_policy"
 * open the in-app browser at the configured fallback pages with a localized title.
 * onActivityResult takes a successful REQUEST_CODE result carrying a "json" extra and passes it
 * with the current client to the user manager. When the callback reports a null error, it moves to
 * the start activity.
 */
package com.brarefen.malib.welcome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarefen.malib.AppConfig;
import com.brarefen.malib.MAStartActivity;
import com.brarefen.malib.R;
import com.brarefen.malib.search.MASearchInstanceActivity;
import com.brarefen.malib.session.AppClientStore;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.signin.MASignInActivity;
import com.brarefen.malib.web.MAWebBrowserActivity;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.KeyboardAwareFragment;
import com.brarefen.sslib.TextUtil;

public class MAWelcomeFragment extends KeyboardAwareFragment {
    /**
     * onActivityResult accepts only results with this code.
     */
    static public int REQUEST_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WelcomeView welcomeView = new WelcomeView(getContext());

        welcomeView.selectInstanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInstanceSearch();
            }
        });

        welcomeView.signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignIn();
            }
        });

        // The target is chosen from the link's href alone; the label argument is not used.
        welcomeView.listener = new WelcomeView.LinkClickListener() {
            @Override
            public void onLinkClicked(String url, Uri url2) {

                Uri uri = null;
                String title = null;

                // Compares the whole href string. Any other link leaves uri null and does nothing.
                if (url2.toString().equals("tos")) {
                    uri = Uri.parse(AppConfig.termsPageUrlFallback);
                    title = TextUtil.resourceString(R.string.welcome_tos_label);
                } else if (url2.toString().equals("privacy_policy")) {
                    uri = Uri.parse(AppConfig.privacyPageUrlFallback);
                    title = TextUtil.resourceString(R.string.welcome_privacy_policy_label);
                }

                if (uri != null) {
                    Intent intent = MAWebBrowserActivity.newIntent(uri, title);
                    startActivity(intent);
                }
            }
        };
        return welcomeView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored. On RESULT_OK, data is read
        // without a null check.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String json = data.getStringExtra("json");
            JsonValue value = new JsonValue(json);

            UserManager.getInstance().handleLoginResult(
                AppClientStore.getInstance().getCurrentClient(),
                value.toJsonObject(), null,
                new UserManager.LoginCallback() {
                    @Override
                    public void onError(Throwable error) {
                        // A null error counts as success here; a non-null error leaves the welcome
                        // screen as it is.
                        if (error == null) {
                            goToStart();
                        }
                    }
                });
        }
    }

    public void goToStart() {
        MAStartActivity.openMainClearTask(getActivity());
    }

    public void openInstanceSearch() {
        // The cast selects the String overload of createInstanceIntent for the null argument.
        Intent intent = MASearchInstanceActivity.createInstanceIntent((String)null);
        startActivity(intent);
    }

    public void openSignIn() {
        Intent intent = MASignInActivity.createDefaultIntent();
        startActivity(intent);
    }
}
