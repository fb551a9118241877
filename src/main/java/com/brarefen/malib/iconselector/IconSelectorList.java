/*
 * Supplies the rows for an icon picker list. When the adapter asks for its items, it appends a
 * header, then four icon rows, each built on its own new IconNameList, then a footer cell. The
 * footer cell is kept in headerCell so it can be reached after the items are prepared.
 */
package com.brarefen.malib.iconselector;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewCellItem;

import java.util.ArrayList;

public class IconSelectorList extends ListItemAdapter {
	public Bitmap icon;
	public FooterItem headerCell;
	public ArrayList<String> names;

	public IconSelectorList(Context context, Bitmap bitmap, CellEventListener listener) {
		super(context, listener);
		icon = bitmap;
	}

	@Override
    protected void onItemsPrepared(ArrayList<SSListViewCellItem> outItems) {
        outItems.add(new HeaderItem());

        // The row count is fixed at four, and no row shares an IconNameList with another.
        for (int i = 0; i < 4; i++) {
            IconNameList nameList = new IconNameList();
            outItems.add(new IconRowItem(nameList));
        }

        headerCell = new FooterItem();
        outItems.add(headerCell);
    }
}
