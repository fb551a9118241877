/*
 * Hosts the timeline screen, inflating posts_activity once the toolbar base setup has run in
 * onCreate.
 */
package com.brarefen.malib.posts;

import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.ToolbarActivity;

public class MAPostsActivity extends ToolbarActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setupLayout(AppResources.LayoutResources.posts_activity);
    }
}
