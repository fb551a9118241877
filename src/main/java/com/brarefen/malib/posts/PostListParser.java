/*
 * Turns the feed's JSON array, with "items" as the root key, into PostCellItem cells and may add
 * ad cells titled with adTag. parseItems passes each element through parsePost and wraps the
 * results with toCells. Each Post is built with sourceName. An element that is not a JsonValue, or
 * that fails to parse, is skipped. An exception from the array itself ends the walk, and the posts
 * gathered so far are kept. onItemsAdded then inserts up to two ad cells.
 */
package com.brarefen.malib.posts;

import android.content.Context;

import com.brarefen.sslib.FeedParser;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSLog;

import java.util.ArrayList;

public class PostListParser extends FeedParser
{
	public String sourceName;
	public boolean showFirstAd;
	public boolean showLateAd;
	public String adTag;

	public PostListParser(Context context, MAPostCell.PostCellListener listener, HttpRequest request)
	{
		super(context, listener, request);
	}

	@Override
	public String getRootKey()
	{
		return "items";
	}

	@Override
	public ArrayList<SSListViewCellItem> parseItems(JsonValue json)
	{
		ArrayList<Post> a = new ArrayList();
		try
		{
			int count = json.size();
			for (int i = 0; i < count; i++)
			{
				Object o = json.getItem(i);
				Post post = parsePost(o);
				if (post != null)
				{
					a.add(post);
				}
			}
		}
		catch (Exception e)
		{
			SSLog.debug(getClass(), e.toString());
		}
		return toCells(a);
	}

	public Post parsePost(Object o)
	{
		try
		{
			if (o instanceof JsonValue)
			{
				JsonValue jv = (JsonValue)o;
				return new Post(jv.toJsonObject(), sourceName);
			}
		}
		catch (Exception e)
		{
			SSLog.error(getClass(), e.getLocalizedMessage());
		}
		return null;
	}

	@Override
	protected void onItemsAdded(ArrayList<SSListViewCellItem> items)
	{
		super.onItemsAdded(items);

		// The first ad goes at index 1, after the first item, or at the end when the list has zero
		// or one item.
		if (showFirstAd && adTag != null)
		{
			PostAdInfo adInfo = new PostAdInfo();
			PostAdCellModel c = new PostAdCellModel(adInfo);
			c.title = adTag;
			if (items.size() > 1)
				items.add(1, c);
			else
				items.add(c);
		}
		if (showLateAd && adTag != null)
		{
			PostAdInfo lateAdInfo = new PostAdInfo();
			PostAdCellModel lateAdCell = new PostAdCellModel(lateAdInfo);
			lateAdCell.title = adTag;
			// The late ad is added only when there are more than 10 items, counting a first ad
			// already inserted, and goes before the last item; 12 items put it at index 11.
			if (items.size() > 10)
				items.add(items.size() - 1, lateAdCell);
		}
	}

	protected ArrayList<SSListViewCellItem> toCells(ArrayList<Post> posts)
	{
		ArrayList<SSListViewCellItem> a = new ArrayList(posts.size());
		for (Post p : posts)
		{
			a.add(new PostCellItem(p));
		}
		return a;
	}
}
