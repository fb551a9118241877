/*
 * Fills the mention picker from the stored mention history, one MentionItem per entry in stored
 * order, and falls back to a single message row when there is nothing to show.
 */
package com.brarefen.malib.postform.mentions;

import android.content.Context;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.EmptyMessageCellModel;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.TextUtil;

import java.util.ArrayList;

public class MentionListAdapter extends ListItemAdapter {

    public MentionListAdapter(Context context, CellEventListener listener) {
        super(context, listener);
    }

    @Override
    protected void onItemsPrepared(ArrayList<SSListViewCellItem> items) {

        ArrayList<String> mentionHistory = AppPreferences.getInstance().getMentionHistory();
        for(String mention : mentionHistory) {
            MentionItem model = new MentionItem();
            model.mention = mention;
            items.add(model);
        }

        // The placeholder goes in only when the history produced no rows and the adapter already
        // holds none, so an empty history shows a localized message instead of a blank list.
        if(items.size() == 0 && getCount() == 0) {
            EmptyMessageCellModel model = new EmptyMessageCellModel();
            model.setText(TextUtil.resourceString(AppResources.StringResources.mentions_no_mentions_label));
            items.add(model);
        }
    }
}
