/*
 * List item model for an ad cell: it wraps the ad info, turns off swiping and names the cell view
 * class to create.
 */
package com.brarefen.malib.posts;

import com.brarefen.sslib.SSPreloadableImageCellItem;

public class PostAdCellModel extends SSPreloadableImageCellItem {
    public String title;

	public PostAdCellModel(PostAdInfo adInfo) {
		super(adInfo);
		setSwipeable(false);
	}

	@Override
	public Class getCellClass() {
		return MAPostAdCell.class;
	}

	@Override
	public void onAttached() {
		super.onAttached();
	}

}
