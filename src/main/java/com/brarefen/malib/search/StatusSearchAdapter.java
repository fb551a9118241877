/*
 * Parses status search results into post cells: getRootKey names the "items" key, and parseItem
 * turns each JSON object into a Post wrapped in a PostCellItem.
 */
package com.brarefen.malib.search;

import android.content.Context;

import com.brarefen.malib.posts.Post;
import com.brarefen.malib.posts.PostCellItem;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.FeedParser;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.TypedMap;

public class StatusSearchAdapter extends FeedParser {
    public StatusSearchAdapter(Context context, CellEventListener eventListener, HttpRequest request) {
        super(context, eventListener, request);
    }

    @Override
    public SSListViewCellItem parseItem(Object value) {
        TypedMap jsValue;

        // Any value that is not a JsonValue, or that converts to no object, yields null rather
        // than a cell.
        if (value instanceof JsonValue) {
            jsValue = ((JsonValue)value).toJsonObject();
        } else {
            return null;
        }

        if (jsValue == null) {
            return null;
        }

        // The post is built from the whole object plus its "ttdn_instance" string, which is null
        // when that key has no string value.
        Post post = new Post(jsValue, jsValue.getStringOrNull("ttdn_instance"));
        if (post == null) {
            return null;
        }
        PostCellItem item = new PostCellItem(post);

        return item;
    }

    @Override
    public String getRootKey() {
        return "items";
    }
}
