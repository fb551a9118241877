/*
 * Screen that hosts the tab editing form: newIntent stores the column to edit in the launch
 * intent, and onCreate inflates the edit layout.
 */
package com.brarefen.malib.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.sslib.ToolbarActivity;

public class MAEditTabSettingsActivity extends ToolbarActivity {



    /**
     * A null item adds no extra, which leaves the fragment with no tab JSON to read.
     */
    public static Intent newIntent(Context context, TimelineColumn item) {
        Intent intent = new Intent(context, MAEditTabSettingsActivity.class);
        MAEditTabSettingsFragment.putTabItem(intent, item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(AppResources.LayoutResources.edit_tab_settings_activity);
    }

}
