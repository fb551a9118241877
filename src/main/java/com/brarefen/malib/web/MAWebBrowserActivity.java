/*
 * Hosts the in-app web browser screen. Each newIntent builds an explicit intent and stores the URL
 * and an optional title as extras through MAWebBrowserFragment.putUrlAndTitle, and onCreate
 * installs the layout that holds the browser.
 */
package com.brarefen.malib.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brarefen.malib.R;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MAWebBrowserActivity extends ToolbarActivity {
    public static Intent newIntent(Uri url) {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), MAWebBrowserActivity.class);
        // A null title lets the fragment fall back to the base class title.
        MAWebBrowserFragment.putUrlAndTitle(intent, url, null);
        return intent;
    }

    public static Intent newIntent(Uri url, String title) {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), MAWebBrowserActivity.class);
        MAWebBrowserFragment.putUrlAndTitle(intent, url, title);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.web_browser_activity);
    }
}
