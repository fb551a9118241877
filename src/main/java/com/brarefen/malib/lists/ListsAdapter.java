/*
 * Parses each JSON value under the "items" root key into a ListCellItem. An item is marked
 * selected when its list id is in selectedIds. Input that is not a JsonValue gives null, and so
 * does a parse that throws, after its message is logged.
 */
package com.brarefen.malib.lists;

import android.content.Context;

import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.FeedParser;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSLog;

import java.util.HashSet;

public class ListsAdapter extends FeedParser {

    public ListsAdapter(Context context,
                       CellEventListener cellEventListener, HttpRequest request) {
        super(context, cellEventListener, request);
    }

    /**
     * Ids of the lists that count as selected. When it is null, every parsed item starts
     * unselected. parseItem reads it once per item, so later changes leave rows already built
     * unchanged.
     */
    public HashSet<String> selectedIds;

    @Override
    public SSListViewCellItem parseItem(Object oItem)
    {
        try {
            // parse values from rawValue
            if (oItem instanceof JsonValue) {
                JsonValue rawValue = (JsonValue) oItem;
                ListInfo info = new ListInfo(rawValue.toJsonObject());
                ListCellItem item = new ListCellItem(info);
                item.selected = (selectedIds != null ? selectedIds.contains(info.listId) : false);
                return item;
            }
        } catch (Exception e) {
            SSLog.error(getClass(), e.getLocalizedMessage());
        }

        return null;
    }

    @Override
    public String getRootKey() {
        return "items";
    }

}
