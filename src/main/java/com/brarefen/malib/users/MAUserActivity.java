/*
 * Opens a user profile screen. The two factories differ only in what they attach for the fragment,
 * a serialized account or a username with domain, and onCreate inflates the user layout.
 */
package com.brarefen.malib.users;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MAUserActivity
        extends ToolbarActivity
{
    public static Intent createIntentForUser(Account profile)
    {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), MAUserActivity.class);
        // putProfile adds nothing when the profile is null, so the intent then carries no user
        // data.
        MAUserFragment.putProfile(intent, profile);
        return intent;
    }

    public static Intent createIntentForUsername(String usernameAndDomain)
    {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), MAUserActivity.class);
        MAUserFragment.putUsername(intent, usernameAndDomain);
        return intent;
    }

    //-------------activity lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupLayout(AppResources.LayoutResources.user_activity);
    }
}
