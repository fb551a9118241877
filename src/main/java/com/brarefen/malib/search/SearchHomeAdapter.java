/*
 * Fills the search home list with three fixed entries, in order: statuses, users and instances.
 * Each entry is a SearchHomeItem wrapping a SearchOption that holds a title string, a key and an
 * icon resource. SearchHomeFragment.onCellClicked matches these keys to pick the search screen.
 */
package com.brarefen.malib.search;

import android.content.Context;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.TextUtil;

import java.util.ArrayList;

public class SearchHomeAdapter extends ListItemAdapter {
    public SearchHomeAdapter(Context context, CellEventListener eventListener) {
        super(context, eventListener);
    }

    @Override
    protected void onItemsPrepared(ArrayList<SSListViewCellItem> items) {
        //adding search keyword
        SearchOption searchKeywordOption = new SearchOption();
        searchKeywordOption.title = TextUtil.resourceString(AppResources.StringResources
                .search_home_item_search_for_toots);
        // Keys must match the literals compared in SearchHomeFragment.onCellClicked; a mismatched
        // key makes the tap do nothing.
        searchKeywordOption.key = "keyword_search";
        searchKeywordOption.iconResId = AppResources.DrawableResources.ic_conversation;

        SearchHomeItem searchKeywordItem = new SearchHomeItem(searchKeywordOption);
        // Items are appended after anything already in the list, so the order of these three
        // blocks is the order they are added.
        items.add(searchKeywordItem);

        //adding user search
        SearchOption searchUserOption = new SearchOption();
        searchUserOption.title = TextUtil.resourceString(AppResources.StringResources.search_home_item_search_for_users);
        searchUserOption.key = "user_search";
        searchUserOption.iconResId = AppResources.DrawableResources.ic_user;

        SearchHomeItem searchUserItem = new SearchHomeItem(searchUserOption);
        items.add(searchUserItem);

        //adding instance search
        SearchOption searchInstanceOption = new SearchOption();
        searchInstanceOption.title = TextUtil.resourceString(AppResources.StringResources.search_home_item_search_for_instances);
        searchInstanceOption.key = "instance_search";
        searchInstanceOption.iconResId = AppResources.DrawableResources.ic_animal;

        SearchHomeItem searchInstanceItem = new SearchHomeItem(searchInstanceOption);
        items.add(searchInstanceItem);
    }
}
