/*
 * Hosts the full-screen media view in its own layout. createIntent stores the URL and size through
 * SSMediaViewFragment.putMediaExtras, so the launching intent and the fragment use the same extra
 * keys.
 */
package com.brarefen.sslib;

import android.content.Intent;
import android.os.Bundle;

public class SSMediaViewActivity extends ToolbarActivity {

    public static Intent createIntent(String url, int width, int height) {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), SSMediaViewActivity.class);
        SSMediaViewFragment.putMediaExtras(intent, url, width, height);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.ss_media_view_activity);
    }
}
