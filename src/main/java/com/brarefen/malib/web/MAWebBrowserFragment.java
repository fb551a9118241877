/*
 * Shows a URL in a web view, with a menu action that hands the current page to an outside app. The
 * URL and title travel as the "url" and "title" extras, written by putUrlAndTitle and read back in
 * handleIntent. The URL is loaded in onActivityCreated and the title applied in onResume, where a
 * non-null title replaces the base class title.
 */
package com.brarefen.malib.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brarefen.malib.R;
import com.brarefen.sslib.WebBrowserFragment;

public class MAWebBrowserFragment extends WebBrowserFragment {
    private String title;
    private String url;

    public static void putUrlAndTitle(Intent intent, Uri url, String title) {
        // url must be non-null because toString is called on it.
        intent.putExtra("url", url.toString());
        intent.putExtra("title", title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.web_browser_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu) {
            openInBrowser();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void updateTitle() {
        if (title != null) {
            setToolbarTitle(title);
        } else {
            super.updateTitle();
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        // These keys must match the ones written in putUrlAndTitle.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
    }

    public void openInBrowser() {
        // Takes the web view's current URL, so the page the user has navigated to is opened, not
        // the starting one.
        String url = getWebView().getUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the URL that handleIntent stored in the field.
        getWebView().loadUrl(this.url);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }
}
