/*
 * A row item that is neither enabled nor swipeable, drawn by MAIconRowHeaderCell.
 */
package com.brarefen.malib.iconselector;

import com.brarefen.sslib.ListItem;

public class HeaderItem extends ListItem {
	public HeaderItem() {
		setEnabled(false);
		setSwipeable(false);
	}
	@Override
	public Class getCellClass() {
		return MAIconRowHeaderCell.class;
	}
}
