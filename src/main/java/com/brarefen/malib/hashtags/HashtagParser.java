/*
 * Turns a JSON array of tags into a single list item: every container entry becomes a Hashtag, and
 * all of them are wrapped in one HashtagsItem so they render together in one cell.
 */
package com.brarefen.malib.hashtags;

import android.content.Context;

import com.brarefen.sslib.FeedParser;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSLog;

import java.util.ArrayList;

public class HashtagParser extends FeedParser {

    public HashtagParser(Context context, MAHashtagsCell.OnHashtagClickListener clickListener, HttpRequest request) {
        super(context, clickListener, request);
    }

    @Override
    public String getRootKey() {
        return "items";
    }

    @Override
    public ArrayList<SSListViewCellItem> parseItems(JsonValue jTagList) {
        ArrayList<SSListViewCellItem> object_items = new ArrayList<SSListViewCellItem>();
        try {
            if (jTagList.isArray()) {
                ArrayList<Hashtag> hashtags = new ArrayList<Hashtag>();
                int size = jTagList.size();
                for (int i = 0; i < size; i++) {
                    JsonValue jTag = jTagList.getItem(i);
                    if (jTag.isContainer()) {
                        Hashtag hashtag = new Hashtag(jTag.toJsonObject());
                        if (hashtag != null) {
                            hashtags.add(hashtag);
                        }
                    }
                }
                if (hashtags.size() > 0) {
                    HashtagList hashtagList = new HashtagList(hashtags);
                    HashtagsItem item = new HashtagsItem(hashtagList);
                    object_items.add(item);

                }

            }
        } catch (Exception ex) {
            SSLog.debug(getClass(), ex.toString());
        }
        return object_items;
    }


}
