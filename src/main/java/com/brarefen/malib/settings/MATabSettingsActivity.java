/*
 * Hosts the tab settings screen by inflating the tab_settings_activity layout through setupLayout
 * once the base onCreate has run.
 */
package com.brarefen.malib.settings;

import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.DefaultActivity;

public class MATabSettingsActivity extends DefaultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(AppResources.LayoutResources.tab_settings_activity);
    }
}
