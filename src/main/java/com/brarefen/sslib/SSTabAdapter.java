/*
 * An adapter whose every result load clears its contents and adds back the one tab item built at
 * construction, then finishes with no error. Null insets become zero padding, replacing the item's
 * default padding, and any tab names are appended to its titles.
 */
package com.brarefen.sslib;

import android.content.Context;

import java.util.ArrayList;

public class SSTabAdapter extends ListItemAdapter {
    private SSTabItem tab;

    public SSTabAdapter(Context context, TabSelector selector, ArrayList<String> tabNames, Insets insets) {
        super(context, selector);
        tab = new SSTabItem();

        tab.padding = insets;
        if (insets == null) {
            tab.padding = new Insets(0,0,0,0);
        }

        if (tabNames != null && tabNames.size() > 0) {
            tab.titles.addAll(tabNames);
        }
    }

    @Override
    public boolean loadWithResultListener(LoadResultListener listener) {
        beginLoad();

        clear();
        add(tab);
        notifyDataSetChanged();
        finishWithError(null, listener);
        return true;
    }
}
