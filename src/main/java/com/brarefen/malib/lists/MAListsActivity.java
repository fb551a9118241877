/*
 * A toolbar activity that shows the lists layout. createIntent builds its launch intent from the
 * app context and stores the given profile as an extra for MAListsFragment.
 */
package com.brarefen.malib.lists;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources.LayoutResources;
import com.brarefen.malib.users.Account;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MAListsActivity extends ToolbarActivity {

    public static Intent createIntent(Account currentProfile) {
        Intent i = new Intent(BaseApplication.getInstance().getAppContext(), MAListsActivity.class);
        MAListsFragment.putProfileExtra(i, currentProfile);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(LayoutResources.lists_activity);
    }
}
