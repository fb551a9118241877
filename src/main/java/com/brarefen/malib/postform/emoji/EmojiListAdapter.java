/*
 * Turns the custom-emoji response into list rows. parseItems builds an Emoji from each array item,
 * sorts them by shortcode ignoring case, and then groupEmojisIntoRows cuts them into EmojiRowModel
 * rows of `columns` emojis each. A 404 response is turned into a single "no emojis" message cell
 * instead of an error.
 */
package com.brarefen.malib.postform.emoji;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brarefen.malib.AppResources;
import com.brarefen.sslib.EmptyMessageCellModel;
import com.brarefen.sslib.FeedParser;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EmojiListAdapter extends FeedParser {

    /**
     * Set by EmojiFragment from the container width; while it is 0, parsing yields no rows.
     */
    public int columns = 0;
    /**
     * Working list: groupEmojisIntoRows removes emojis from it as rows are built.
     */
    public ArrayList<Emoji> emojis;

    public EmojiListAdapter(Context mainActivity, MAEmojiCell.OnEmojiClickListener listener, HttpRequest clientRequest) {
        super(mainActivity, listener, clientRequest);
    }

    @Override
    public String getRootKey() {
        return "items";
    }

    @Override
    public ArrayList<SSListViewCellItem> parseItems(JsonValue jsonValue) {

        try {
            emojis = new ArrayList();

            // A non-array value leaves the list empty, so no rows are produced.
            if (jsonValue.isArray()) {

                for (int j = 0, size = jsonValue.size(); j < size; ++j) {
                    JsonValue itemValue = jsonValue.getItem(j);

                    Emoji e = new Emoji(itemValue.toJsonObject());

                    if (null != e) {
                        emojis.add(e);
                    }
                }

            }

            // Sort
            Collections.sort(emojis, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByShortcode((Emoji) lhs, (Emoji) rhs);
                }

                public int compareByShortcode(Emoji lhs, Emoji rhs) {
                    return lhs.shortcode.compareToIgnoreCase(rhs.shortcode);
                }
            });

            return groupEmojisIntoRows();

        } catch (Exception ex) {
            SSLog.debug(getClass(), ex.toString());
            return new ArrayList();
        }
    }

    @Override
    public void finishWithError(Throwable exception, LoadResultListener errorListener) {

        if (exception instanceof VolleyError) {

            VolleyError volleyError = (VolleyError) exception;

            if (volleyError.networkResponse != null) {

                switch (volleyError.networkResponse.statusCode) {

                    // The adapter is cleared and refilled with one empty-message cell, then
                    // exception is set to null so that the base is passed no error.
                    case 404:

                        exception = null; // Don't show it as an error.

                        startLoad();
                        clear();

                        ArrayList<SSListViewCellItem> items = new ArrayList();
                        EmptyMessageCellModel emptyMessageCellModel = new EmptyMessageCellModel();
                        emptyMessageCellModel.setText(TextUtil.resourceString(AppResources.StringResources.emojis_no_emojis_label));
                        items.add(emptyMessageCellModel);

                        addAll(items);

                        notifyLoaded();

                        break;

                }

            }

        }

        super.finishWithError(exception, errorListener);
    }

    /**
     * Takes `columns` emojis per row from the front of emojis and removes them, then puts any
     * remainder in a final shorter row. For 10 emojis and 4 columns, this gives rows of 4, 4 and
     * 2.
     */
    public ArrayList<SSListViewCellItem> groupEmojisIntoRows() {

        ArrayList<SSListViewCellItem> result = new ArrayList();

        if (columns == 0) {
            return result;
        }

        while (emojis.size() > 0 && emojis.size() >= columns) {
            ArrayList<Emoji> imageItems = new ArrayList<Emoji>(emojis.subList(0, columns));

            EmojiGroup imageGroup = new EmojiGroup(imageItems);

            EmojiRowModel groupModel = new EmojiRowModel(imageGroup);

            result.add(groupModel);

            emojis.removeAll(imageItems);
        }

        // Any left over emojis?
        if (emojis.size() > 0) {

            // The last row holds the emojis list itself, not a copy.
            EmojiGroup imageGroup = new EmojiGroup(emojis);

            EmojiRowModel groupModel = new EmojiRowModel(imageGroup);

            result.add(groupModel);
        }

        return result;
    }

}
