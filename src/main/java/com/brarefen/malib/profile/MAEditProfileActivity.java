/*
 * Hosts the profile editor: it sets up its layout, adds an account item to the toolbar, hides the
 * title, and attaches an EditProfileFragment under the tag "MAEditProfileFragment". createIntent
 * builds an explicit intent from the application context, so callers need no Context of their own.
 */
package com.brarefen.malib.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.session.AccountItemView;
import com.brarefen.sslib.ToolbarActivity;
import com.brarefen.sslib.BaseApplication;

public class MAEditProfileActivity extends ToolbarActivity {
    EditProfileFragment profileFragment;

    public static Intent createIntent() {
        return new Intent(BaseApplication.getInstance().getAppContext(), MAEditProfileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(AppResources.LayoutResources.edit_profile_activity);
        ((Toolbar)this.findViewById(AppResources.IdResources.toolbar)).addView(new AccountItemView(this));

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Looking the fragment up by tag first means a recreated activity reuses the existing one
        // instead of adding a second copy; this tag must match the one passed to add below.
        profileFragment = (EditProfileFragment) fragmentManager.findFragmentByTag("MAEditProfileFragment");
        if (profileFragment == null) {
            profileFragment = new EditProfileFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(AppResources.IdResources.MAEditProfileFragment_container, profileFragment, "MAEditProfileFragment");
            transaction.commit();
        }
    }
}
