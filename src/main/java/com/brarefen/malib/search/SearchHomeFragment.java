/*
 * Shows the SearchHomeAdapter entries and, when one is tapped, reads the key from its SearchOption
 * and starts the matching search activity with an empty query. Taps on cells that are not search
 * home items, or that carry an unknown key, are ignored.
 */
package com.brarefen.malib.search;

import android.content.Intent;

import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewCell;
import com.brarefen.sslib.ViewUtils;

public class SearchHomeFragment extends MABaseActivity {
    @Override
    public void onCellClicked(SSListViewCell cell) {
        SearchHomeItem cellItem = ViewUtils.castIfInstance(SearchHomeItem.class, cell.item);
        if (cellItem == null) return;

        SearchOption option = ViewUtils.castIfInstance(SearchOption.class, cellItem.imageSource);
        if (option == null) return;

        Intent intent;
        if (option.key.equals("keyword_search")) {
           // "" is non-null, so putQuery stores it, and the opened screen's query becomes ""
           // rather than keeping an earlier value.
           intent = MASearchStatusActivity.createStatusIntent("");
        } else if (option.key.equals("user_search")) {
            intent = MASearchUserActivity.createUserIntent("");
        } else if (option.key.equals("instance_search")) {
            intent = MASearchInstanceActivity.createInstanceIntent("");
        } else {
            return;
        }

        this.startActivity(intent);
    }

    @Override
    protected ListItemAdapter createListAdapter() {
        return new SearchHomeAdapter(this.getActivity(), this);
    }
}
