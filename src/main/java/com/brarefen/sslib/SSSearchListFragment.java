/*
 * Ties a menu SearchView to two lists. Each text change builds a new suggestion loader for the
 * text and shows or hides the suggestion list; each submit loads results for the text. The first
 * query comes from the hosting activity's intent in onIntentReceived(), later ones from the
 * SearchView. onActivityCreated() creates suggestionListView, so onQueryChanged(), resetAdapter()
 * and setQueryEmpty() need it to have run; searchView exists only after onCreateOptionsMenu().
 */
package com.brarefen.sslib;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

/**
 * Search screen: the SearchView from the menu drives suggestionListView, a suggestion list added above the
 * main list. Submitting hides the suggestions and loads results through loadFirstPage().
 */
public class SSSearchListFragment
extends BaseListFragment
implements SearchView.OnQueryTextListener
{
    /**
     * Read in onCreateOptionsMenu(); onCreate() sets it true.
     */
    public boolean focusOnStart;
    /**
     * Set from the intent, on each text change and on submit; onIntentReceived() turns a missing
     * value into "".
     */
    public String query;
    /**
     * When set, each change of the text loads the results at once, not only the suggestions.
     */
    public boolean searchOnTextChange;
    /**
     * Replaced by createAdapter() on every text change.
     */
    private SearchSuggestLoader suggestionAdapter;
    private ListView suggestionListView;
    private SearchView searchView;

    /**
     * Returns early when detached; acts only when some view has focus, hiding the keyboard for
     * that view's window and then clearing its focus.
     */
    private void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
            }
            
            view.clearFocus();
        }
    }

    /**
     * Even an empty or null query builds a new loader and fetches suggestions; only the visibility
     * below depends on the text.
     */
    private void onQueryChanged(String query) {
        this.query = query;

        resetAdapter();
        fetchSuggestions();

        if (query != null && query.length() > 0) {
            // Suggestions show only for a non-empty query.
            suggestionListView.setVisibility(View.VISIBLE);
        } else {
            suggestionListView.setVisibility(View.GONE);
        }
    }

    /**
     * Results load first, then the keyboard, the suggestion list and the field's focus are put
     * away.
     */
    private void onQuerySubmitted(String query) {
        this.query = query;

        initAdapter();
        loadFirstPage();
        hideKeyboard();
        suggestionListView.setVisibility(View.GONE);
        clearSearchFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without this, onCreateOptionsMenu() is not called and searchView stays null.
        setHasOptionsMenu(true);
        overlayEnabled = false;
        focusOnStart = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(ResourceIds.Menu.ss_list_view_search_fragment, menu);
        
        MenuItem menuItem = menu.findItem(ResourceIds.Id.action_search_field);
        // The menu's action view must be an android.widget.SearchView, or this cast throws.
        SearchView searchView = (SearchView)menuItem.getActionView();
        
        searchView.setIconifiedByDefault(false);
        // The text is set before the listener is attached, so it does not reach
        // onQueryTextChange().
        searchView.setQuery(query, false);
        searchView.setQueryHint(getQueryHint());
        searchView.setOnQueryTextListener(this);
        
        this.searchView = searchView;
        
        // Focus is requested only when there is no query text yet.
        if (focusOnStart && (query == null || query.length() == 0)) {
            searchView.requestFocus();
        }
    }

    protected void fetchSuggestions() {
        // The completion callback does not act on the result or the error.
        suggestionAdapter.loadWithResultListener(new ListItemAdapter.LoadResultListener() {
            @Override
            public void onComplete(Object object, Throwable error) {
                isAdded();
            }
        });
    }

    /**
     * Subclasses override this to give a hint; the default is empty.
     */
    protected String getQueryHint() {
        return "";
    }

    protected SearchSuggestLoader createAdapter() {
        // Each call replaces suggestionAdapter with a loader bound to the current query.
        suggestionAdapter = new SearchSuggestLoader(getActivity(), null, query);
        return suggestionAdapter;
    }

    /**
     * The old loader is marked before it is replaced; suggestionListView is then pointed at the
     * new one.
     */
    protected void resetAdapter() {
        if (suggestionAdapter != null) {
            suggestionAdapter.markPendingReload();
        }

        createAdapter();
        suggestionListView.setAdapter(suggestionAdapter);
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        String action = intent.getAction();
        // ACTION_SEARCH intents carry the text under SearchManager.QUERY, others under "keyword";
        // e.g. a launch with neither extra gives null, which becomes "".
        String searchKey = Intent.ACTION_SEARCH.equals(action) ? SearchManager.QUERY : "keyword";
        query = intent.getStringExtra(searchKey);
        
        if (query == null) {
            query = "";
        }
    }

    protected void clearSearchFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    @Override
    protected ListItemAdapter createListAdapter() {
        // No adapter for the main list here; subclasses supply one.
        return null;
    }

    /**
     * Only SSSearchSuggestCell taps count; setQuery(..., true) submits, which reaches
     * onQuerySubmitted() through onQueryTextSubmit(). searchView must exist.
     */
    public void onSuggestionSelected(SSListViewCell cell) {
        if (cell instanceof SSSearchSuggestCell) {
            SearchSuggestItem item = (SearchSuggestItem)cell.getItem();
            searchView.setQuery(item.getText(), true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        final SSSearchListFragment fragment = this;
        
        createAdapter();
        suggestionListView = new ListView(getActivity());
        suggestionListView.setBackgroundColor(0xffffffff);
        suggestionListView.setAdapter(suggestionAdapter);
        suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                if (view instanceof SSListViewCell) {
                    SSListViewCell cell = (SSListViewCell)view;
                    // The result of onCellSelected() is ignored, so onSuggestionSelected() runs
                    // for every cell.
                    cell.onCellSelected(fragment);
                    onSuggestionSelected(cell);
                }
            }
        });
        
        // Stays hidden until a non-empty query arrives.
        suggestionListView.setVisibility(View.GONE);
        
        // suggestionListView is added last to the list container's parent, so it draws above the list. This
        // must follow super.onActivityCreated(Bundle), which builds that container.
        ViewGroup parent = (ViewGroup)getListContainer().getParent();
        parent.addView( suggestionListView );
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    /**
     * Puts the text in the search field, which reports it as a change.
     */
    public void setQueryText(String text) {
        // Before onCreateOptionsMenu() has set searchView, the text goes straight to
        // onQueryChanged().
        if (searchView != null) {
            searchView.setQuery(text, false);
        } else {
            onQueryChanged(text);
        }
    }

    /**
     * Suggestions show only for a non-empty query.
     */
    public void setQueryEmpty(boolean empty) {
        // Needs onActivityCreated() to have created suggestionListView.
        suggestionListView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        onQueryChanged(query);
        // With this flag, each change both rebuilds suggestions and reloads results.
        if (searchOnTextChange) {
            initAdapter();
            loadFirstPage();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        onQuerySubmitted(query);
        // Returning true tells SearchView the submit is handled, so it skips its default search
        // action.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the field gives up focus each time the screen returns.
        clearSearchFocus();
    }
}
