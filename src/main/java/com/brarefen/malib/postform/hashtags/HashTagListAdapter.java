/*
 * Fills the hashtag picker from the stored hashtag history, one HashTagItem per entry in stored
 * order, and falls back to a single message row when there is nothing to show.
 */
package com.brarefen.malib.postform.hashtags;

import android.content.Context;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.EmptyMessageCellModel;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.TextUtil;

import java.util.ArrayList;

public class HashTagListAdapter extends ListItemAdapter {

    public HashTagListAdapter(Context context, CellEventListener listener) {
        super(context, listener);
    }

    @Override
    protected void onItemsPrepared(ArrayList<SSListViewCellItem> items) {

        ArrayList<String> hashTagHistory = AppPreferences.getInstance().getHashTagHistory();
        for(String tag : hashTagHistory) {
            HashTagItem model = new HashTagItem();
            model.tag = tag;
            items.add(model);
        }

        // The placeholder goes in only when the history produced no rows and the adapter already
        // holds none, so an empty history shows a localized message instead of a blank list.
        if(items.size() == 0 && getCount() == 0) {
            EmptyMessageCellModel model = new EmptyMessageCellModel();
            model.setText(TextUtil.resourceString(AppResources.StringResources.hashtags_no_hashtags_label));
            items.add(model);
        }
    }
}
