/*
 * Runs the hashtag search list and adds a floating posts button over it. createListAdapter turns
 * the current query, or null when it is empty, plus the account's cached client id into a
 * tag-search request wrapped in a HashtagParser. onReloadFinished appends a no-results cell when a
 * non-empty query returned nothing. The button shows on scroll down, hides on scroll up, and
 * clears the query text when tapped. Tapping a hashtag opens the posts screen for that tag.
 */
package com.brarefen.malib.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.hashtags.Hashtag;
import com.brarefen.malib.hashtags.HashtagParser;
import com.brarefen.malib.hashtags.MAHashtagsCell;
import com.brarefen.malib.posts.MAHashtagPostsActivity;
import com.brarefen.malib.posts.PostButton;
import com.brarefen.malib.session.Account;
import com.brarefen.sslib.EmptyMessageCellModel;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.TextUtil;

public class MASearchHashtagsFragment extends MASearchFragment implements MAHashtagsCell.OnHashtagClickListener {
    //--------------------------------------------------------------------------------------------------------------
    // Properties
    //--------------------------------------------------------------------------------------------------------------

    public HashtagParser hashtagsAdapter;
    public PostButton hashtagPostsView;

    //--------------------------------------------------------------------------------------------------------------
    // Initialization
    //--------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so this value replaces anything the parent chain assigned; the
        // instance fragment sets the same flag to false.
        searchOnTextChange = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // wrap the list container in a frame so the posts button can overlay it
        ViewGroup vg = this.getListContainer();
        ViewGroup parent = (ViewGroup)vg.getParent();
        // The container has to be detached before it can be added to the new frame, because a view
        // may have only one parent. addView without an index then appends the frame at the end of
        // the parent's children, not at the container's old position.
        parent.removeView(vg);
        FrameLayout fl = new FrameLayout(vg.getContext());
        fl.addView(vg);
        parent.addView(fl);

        // Must run after the frame exists, because onScrollDown and onScrollUp use
        // hashtagPostsView and the button is placed inside that frame.
        hashtagPostsView = PostButton.attachToLayout(fl);
        hashtagPostsView.button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the query text; with an empty query createListAdapter sends null as the
                // search term.
                clearSearch();
            }
        });
    }

    @Override
    public void onHashtagClick(Hashtag hashtag) {
        // The tag name is prefixed with "#", so a tag named "android" opens the posts screen for
        // "#android".
        Intent intent = MAHashtagPostsActivity.createIntent(String.format("#%s", hashtag.tagName));
        this.startActivity(intent);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Interface handling
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void onScrollDown(int position) {
        super.onScrollDown(position);

        // The scroll position is passed through to the button, which decides how to show itself.
        hashtagPostsView.showButton(position);
    }

    @Override
    public void onScrollUp(int position) {
        super.onScrollUp(position);

        hashtagPostsView.hideButton(position);
    }

    @Override
    protected String getQueryHint() {
        return TextUtil.resourceString(AppResources.StringResources.hashtags_search_for_hashtags_hint);
    }

    public void clearSearch() {
        setQueryText("");
    }

    //------------------------------------------------------------------------------------------------------------------
    // Loader
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected ListItemAdapter createListAdapter() {
        // A null or empty query is sent as null rather than "", so the request carries no search
        // term at all.
        HttpRequest request = ApiClient.tagSearchRequest(query != null && query.length() > 0 ? query : null, Account.getCurrent().getCachedAppClientId());
        hashtagsAdapter = new HashtagParser(getActivity(), this, request);
        return hashtagsAdapter;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Error handling
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onReloadFinished(Throwable error) {
        super.onReloadFinished(error);

        // The base createListAdapter returns null, so getCount and add are only reached once a
        // real adapter exists.
        if (this.getAdapter() == null) {
            return;
        }

        // An empty list with an empty query gets no message. Only a query that found nothing shows
        // the no-results text.
        if (!TextUtil.isEmpty(query) && this.getAdapter().getCount() == 0) {
            EmptyMessageCellModel emptyStateItem = new EmptyMessageCellModel();
            emptyStateItem.setText(getNoResultsText());
            this.getAdapter().add(emptyStateItem);
        }
    }
}
