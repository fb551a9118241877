/*
 * Fetches search suggestions for a query from Google's autocomplete endpoint and turns the JSON
 * reply into SearchSuggestItem rows. The constructor builds the request through buildRequest().
 * When the page arrives, onPageLoaded() parses it as a JSON array, and parseSuggestions() maps
 * each string in its second element to an item through parseItem().
 */
package com.brarefen.sslib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchSuggestLoader extends FeedParser {
	private static String searchUrlTemplate = "http://google.com/complete/search?output=firefox&q=%s&hl=%s&inputencoding=UTF-8&outputencoding=UTF-8";
	
	public String query;
	
	/**
	 * A null query is sent as empty, and the query is URL-encoded before it is substituted into
	 * the URL. The hl parameter is "ja" only when the default locale's language is Japanese;
	 * otherwise it is "en".
	 */
	private static HttpRequest buildRequest(String query) {
		if (query == null) {
			query = "";
		}
		
		String language = Locale.getDefault().getLanguage();
		if (language == null || !language.equals("ja")) {
			language = "en";
		} else {
			language = "ja";
		}
		String encodedQuery = TextUtil.urlEncode(query);
		String urlString = String.format(Locale.US, searchUrlTemplate, encodedQuery, language);
		HttpRequest request = new HttpRequest(urlString);
		request.setHeader("Accept", "application/json");
		return request;
	}
	
	public SearchSuggestLoader(Context context, CellEventListener cellEventListener, String query) {
		super(context, cellEventListener, buildRequest(query));
		this.query = query;
		this.cachePolicy = HttpRequest.CachePolicy.UseProtocolCachePolicy;
	}
	
	
	@Override
	public SSListViewCellItem parseItem(Object object) {
		if (object instanceof String) {
			String text = (String)object;
			SearchSuggestItem item = new SearchSuggestItem();
			item.setText(text);
			return item;
		}
		return null;
	}
	
	
	
	/**
	 * Expects the reply in the shape [query, [suggestion, ...]], so ["foo", ["foo bar", "food"]]
	 * yields two items. A null array, or one with fewer than two elements, yields an empty list. A
	 * JSONException is logged, and the items parsed before it are returned.
	 */
	public ArrayList<SSListViewCellItem> parseSuggestions(JSONArray suggestionsArray) {
		ArrayList<SSListViewCellItem> results = new ArrayList<>();
		try {
			if (!(suggestionsArray instanceof JSONArray)) {
	        } else if (suggestionsArray.length() >= 2){
	        	suggestionsArray = suggestionsArray.getJSONArray(1);
	        	for (int k = 0; k < suggestionsArray.length(); k++) {
	        		String s = suggestionsArray.getString(k);
	        		SSListViewCellItem item = parseItem((Object)s);
	        		if (item != null) {
	        			results.add(item);
	        		}
	        	}
	        }        
		} catch (JSONException exception) {
			SSLog.debug(this.getClass(), exception.toString());
		}

		return results;
	}

	@Override
	protected void onPageLoaded(String data, ArrayList<SSListViewCellItem> items) {
        // Malformed data is logged and leaves items unchanged; nothing is thrown to the caller.
        JSONArray suggestions = null;
        try {
	    	suggestions = new JSONArray(data);	        
	        items.addAll(parseSuggestions(suggestions));
    	} catch (Throwable exception) {
	    	SSLog.debug(this.getClass(), exception.toString());
	    }
	}

}
