/*
 * Hosts the status search screen: createStatusIntent puts the query on an intent for this activity
 * through the fragment's putQuery, and onCreate loads the status search layout.
 */
package com.brarefen.malib.search;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MASearchStatusActivity extends ToolbarActivity {
    //General methods
    public static Intent createStatusIntent(String query) {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), MASearchStatusActivity.class);
        MASearchStatusFragment.putQuery(intent, query);
        return intent;
    }

    //Initialization
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(AppResources.LayoutResources.search_status_activity);
    }
}
