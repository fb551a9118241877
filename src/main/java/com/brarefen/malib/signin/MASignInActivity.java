/*
 * Opens the sign-in screen. Both factories build intents aimed at this activity, and onCreate only
 * inflates the sign-in layout that hosts the form.
 */
package com.brarefen.malib.signin;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MASignInActivity
        extends ToolbarActivity
{
    public static Intent createIntent(String domain)
    {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), MASignInActivity.class);
        // Stores the domain under the key that the fragment's handleIntent reads back, so the form
        // opens prefilled with it.
        MASignInFragment.putDomain(intent, domain);
        return intent;
    }

    public static Intent createDefaultIntent()
    {
        return new Intent(BaseApplication.getInstance().getAppContext(), MASignInActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupLayout(AppResources.LayoutResources.signin_activity);
    }
}
