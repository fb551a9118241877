/*
 * Wraps a Post as a list cell item drawn by MAPostCell, with swiping turned off. It keeps the post
 * in postData, ignores select on an item that is already selected, and clears the selection
 * whenever the item is detached.
 */
package com.brarefen.malib.posts;

import android.view.View;

import com.brarefen.sslib.SSPreloadableImageCellItem;

public class PostCellItem extends SSPreloadableImageCellItem
{
	public Post postData;

	public PostCellItem(Post postData)
	{
		super(postData);
		applyDefaults();
		this.postData = postData;
	}

	private void applyDefaults()
	{
		setSwipeable(false);
	}

	@Override
	public Class getCellClass()
	{
		return MAPostCell.class;
	}

	@Override
	public boolean matchesView(View view)
	{
		return super.matchesView(view);
	}

	@Override
	public void select()
	{
		if (this.isSelected())
			return;
		super.select();
	}

	@Override
	public void deselect()
	{
		super.deselect();
	}

	@Override
	public void onDetached()
	{
		super.onDetached();
		// Runs after the superclass detach handling, so an item that leaves the list is no longer
		// selected.
		this.deselect();
	}
}
