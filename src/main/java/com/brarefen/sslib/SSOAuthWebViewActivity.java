/*
 * Shows the OAuth sign-in screen by setting up the toolbar activity with its own layout.
 */
package com.brarefen.sslib;

import android.os.Bundle;

public class SSOAuthWebViewActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout(ResourceIds.Layout.ss_oauth_web_view_activity);
    }
}
