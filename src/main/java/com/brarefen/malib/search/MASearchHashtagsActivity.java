/*
 * Hosts the hashtag search screen: createHashtagsIntent builds an intent for this activity
 * carrying the query through the fragment's putQuery, and onCreate loads the hashtag search layout
 * after the toolbar activity's own setup.
 */
package com.brarefen.malib.search;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MASearchHashtagsActivity extends ToolbarActivity {
    //General methods
    public static Intent createHashtagsIntent(String query) {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), MASearchHashtagsActivity.class);
        MASearchHashtagsFragment.putQuery(intent, query);
        return intent;
    }

    //Initialization
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(AppResources.LayoutResources.search_hashtags_activity);
    }
}
