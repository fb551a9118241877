/*
 * Text suggestion item whose rows are drawn with SSSearchSuggestCell.
 */
package com.brarefen.sslib;

public class SearchSuggestItem extends SSTextItem {

	@Override
	public Class getCellClass() {
		return SSSearchSuggestCell.class;
	}

}
