/*
 * Turns a loaded JSON page into list cells: onPageLoaded parses the text, picks the array or
 * object under getRootKey (or the whole document), and parseItems hands each entry to parseItem,
 * keeping only non-null results. parseItem, parseValue and getNestedKey return null here, so a
 * subclass must supply them before any cells or paging token appear. When wholeDocument is false,
 * the next page token is read from the top-level object after the items are added.
 */
package com.brarefen.sslib;

import android.content.Context;

import java.util.ArrayList;

public class FeedParser extends CachedListLoader {

	public String rootKey = "feed";
	
	public String itemKey = "entry";
	
	public boolean wholeDocument = true;
	
	public FeedParser(Context context, CellEventListener cellEventListener, HttpRequest request) {
		super(context, cellEventListener, request);
	}

	public SSListViewCellItem parseItem(Object json) {
		return null;
	}

	public String getRootKey() {
		return rootKey;
	}

	public String parseValue(String value) {
		return null;
	}

	/**
	 * A null argument, such as a missing root key, throws inside the try and yields an empty list;
	 * array elements that are not objects or arrays reach parseItem as null.
	 */
	public ArrayList<SSListViewCellItem> parseItems(JsonValue jsonObject) {
		
		ArrayList<SSListViewCellItem> items = new ArrayList<SSListViewCellItem>();
		
		try {
		
			if (jsonObject.isArray()) {
				int sz = jsonObject.size();
				
				for (int i = 0; i < sz; i++) {
					SSListViewCellItem cellItem = parseItem(jsonObject.getItem(i));
					
					if (cellItem != null) {
						items.add(cellItem);
					}
				}
			}
			else if (jsonObject.isObject()) {
				SSListViewCellItem cellItem = parseItem(jsonObject);
				
				if (cellItem != null) {
					items.add(cellItem);
				}
			}
		}
		catch (Exception e) {
			SSLog.debug(getClass(), e.toString());
		}
		
		return items;
	}
	
	@Override
	protected void onPageLoaded(String pageContent, ArrayList<SSListViewCellItem> items) {

		try {
			JsonValue object = new JsonValue(pageContent);
			JsonValue jsonObject = null;
			
			if (object != null) {
				if (object.isObject()) {
					if (getRootKey() != null) {
						jsonObject = object.getObject(getRootKey());
					}
					else {
						jsonObject = object;
					}
				}
				else if (object.isArray()) {
					jsonObject = object;
				}
			}
			
			ArrayList<SSListViewCellItem> newItems = parseItems(jsonObject);
			items.addAll(newItems);
			
			if (wholeDocument == false) {
				
				// Clearing first means a page without the nested key leaves nextPageToken null
				// rather than holding the previous page's value.
				nextPageToken = null;
				
				if (getNestedKey() != null && object.hasKey(getNestedKey())) {
					String value = object.getString(getNestedKey());
					
					if (value != null) {
						nextPageToken = parseValue(value);
					}
				}
			}
		}
		catch (Throwable e) {
			SSLog.debug(getClass(), e.toString());
		}
	}
	
	public String getNestedKey() {
		return null;
	}

}
