/*
 * Opens a hashtag timeline screen. createIntent builds an explicit intent from the application
 * context and adds the hashtag extras, and onCreate inflates the hashtag posts layout once the
 * toolbar base setup has run.
 */
package com.brarefen.malib.posts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MAHashtagPostsActivity extends ToolbarActivity {
    public static Intent createIntent(String hashtag) {
        Context context = BaseApplication.getInstance().getAppContext();
        Intent intent = new Intent(context, MAHashtagPostsActivity.class);
        // The hashtag also serves as the title, so the tag "cats" gives title "cats" and hashtag
        // "cats" under the "hashtag" feed type.
        MAHashtagPostsFragment.putHashtagExtras(intent, hashtag, hashtag);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setupLayout(AppResources.LayoutResources.hashtagposts_activity);
    }
}
