/*
 * Shows a single post. createIntent packs the post into the intent through
 * MAPostFragment.putPostExtra, and onCreate inflates the post layout once the toolbar setup has
 * run.
 */
package com.brarefen.malib.posts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MAPostActivity extends ToolbarActivity {

    public static Intent createIntent(Post post) {
        Context context = BaseApplication.getInstance().getAppContext();
        Intent intent = new Intent(context, MAPostActivity.class);
        // A null post adds no "postData" extra at all.
        MAPostFragment.putPostExtra(intent, post);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setupLayout(AppResources.LayoutResources.post_activity);
    }
}
