/*
 * Settings screen that inflates the settings layout on top of the base DefaultActivity setup.
 */
package com.brarefen.malib.settings;

import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.DefaultActivity;

public class MASettingsActivity extends DefaultActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout(AppResources.LayoutResources.settings_activity);
    }
}
