package com.brarefen.malib.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.base.MABaseFragment;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.SSListViewButtonCell;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.TextUtil;

/**
 * Base for the search screens. Subclasses supply the adapter, the search hint and the handling of
 * finished loads, and read the query from query.
 */
public class MASearchFragment extends MABaseFragment {
    //------------------------------------------------------------------------------------------------------------------
    // Miscellaneous
    //------------------------------------------------------------------------------------------------------------------

    /**
     * A null query adds no "q" extra. onIntentReceived then finds nothing and keeps the query it
     * already had. The key must match the one read in
     * onIntentReceived.
     */
    public static void putQuery(Intent intent, String query) {
        if (query != null) {
            intent.putExtra("q", query);
        }
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        String q = intent.getStringExtra("q");

        // A missing extra leaves query unchanged rather than clearing it.
        if (q != null) {
            query = q;
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Initialization
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActivity().setTitle("");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerForContextMenu(getListView());
        // Cancels and drops any loader still held before the list starts loading.
        releaseLoader();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Interface handling
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean onQueryTextChange(String newText) {
        super.onQueryTextChange(newText);
        // Refreshes the empty-query flag after the base class has handled the new text. Returning
        // true reports the change as handled.
        updateQueryEmpty();
        return true;
    }

    protected void updateQueryEmpty() {
        // A null query and a zero-length query both count as empty.
        this.setQueryEmpty(query == null || query.length() <= 0);
    }

    @Override
    public void onButtonClicked(SSListViewButtonCell cell) {
        onSearchButtonClicked();
    }

    /**
     * Empty hook, called from onButtonClicked. Subclasses may override either one.
     */
    protected void onSearchButtonClicked() {
    }

    //------------------------------------------------------------------------------------------------------------------
    // Loader
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected ListItemAdapter createListAdapter() { return null; }

    private RemoteAdContent loader;

    protected void releaseLoader() {
        // Does nothing when no loader is held, so repeated calls are harmless. The loader is
        // cancelled before the reference is dropped.
        if (loader != null) {
            loader.cancel();
            this.loader = null;
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Error handling
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onReloadFinished(Throwable error) {
        super.onReloadFinished(error);
    }

    protected String getNoResultsText() {
        // Message for the placeholder cell that subclasses add when a non-empty query returns no
        // items.
        return TextUtil.resourceString(AppResources.StringResources.search_no_results_label);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Interface handling
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
    }
}
