/*
 * Shows the hashtag list: createListAdapter() builds a HashtagParser over a tag search request,
 * and tapping a tag opens the posts for "#name". onActivityCreated() wraps the list's container in
 * a FrameLayout so that a floating PostButton can overlay it. The scroll callbacks show and hide
 * that button. It also adds a header whose search button opens hashtag search.
 */
package com.brarefen.malib.hashtags;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.malib.posts.MAHashtagPostsActivity;
import com.brarefen.malib.posts.PostButton;
import com.brarefen.malib.search.MASearchHashtagsActivity;
import com.brarefen.malib.session.Account;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.ListItemAdapter;

public class HashtagsFragment extends MABaseActivity implements MAHashtagsCell.OnHashtagClickListener {

    /**
     * Set only in onActivityCreated(), so the scroll callbacks that use it depend on that having
     * run.
     */
    public PostButton postsPanel;
    public HashtagParser hashtagsLoader;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public void onHashtagClick(Hashtag hashtag) {
        // A tag named "music" becomes "#music".
        String hashtagName = String.format("#%s", hashtag.tagName);
        startActivity(MAHashtagPostsActivity.createIntent(hashtagName));
    }

    @Override
    protected void onReloadFinished(Throwable error) {
        super.onReloadFinished(error);
        if (getAdapter() == null) {
            return;
        }
    }


    public void refresh() {
        showMessage("");
    }


    public void openSearch() {
        startActivity(MASearchHashtagsActivity.createHashtagsIntent(null));
    }

    @Override
    protected ListItemAdapter createListAdapter() {
        // Uses a null search term and the current account's cached client id; the parser is kept
        // in hashtagsLoader and is also returned as the adapter.
        HttpRequest hashtagsRequest = ApiClient.tagSearchRequest(null, Account.getCurrent().getCachedAppClientId());
        hashtagsLoader = new HashtagParser(getActivity(), this, hashtagsRequest);
        return hashtagsLoader;
    }

    @Override
    public void onScrollUp(int delta) {
        super.onScrollUp(delta);
        postsPanel.showButton(delta);
    }

    @Override
    public void onScrollDown(int delta) {
        super.onScrollDown(delta);
        postsPanel.hideButton(delta);
    }


    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // override floating button
        ViewGroup listParent = getContentContainer();
        // The container is taken out of its parent, placed in a new FrameLayout, and the frame is
        // added back at the end of the parent's children, so the button can sit on top of the
        // list.
        ViewGroup parent = (ViewGroup) listParent.getParent();
        parent.removeView(listParent);
        FrameLayout viewGroup = new FrameLayout(listParent.getContext());
        viewGroup.addView(listParent);
        parent.addView(viewGroup);
        postsPanel = PostButton.attachToLayout(viewGroup);
        postsPanel.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // add search button
        SearchHeader searchHeader = new SearchHeader(getContext());
        // The header goes onto getListView(), so this must run after the list view exists.
        getListView().addHeaderView(searchHeader);
        searchHeader.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

    }


}
