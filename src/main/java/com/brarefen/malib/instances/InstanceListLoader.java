/*
 * Turns a feed response into instance rows, naming "items" as the root key of the response. Each
 * element that is a JsonValue becomes an InstanceListItem. An element of another type gives null,
 * and so does one whose conversion throws, after the error is logged.
 */
package com.brarefen.malib.instances;

import android.content.Context;

import com.brarefen.sslib.FeedParser;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSLog;

public class InstanceListLoader extends FeedParser {
	
	public InstanceListLoader(Context context, MAInstanceCell.InstanceCellListener listener, HttpRequest request) {
		super(context, listener, request);
	}

	@Override
	public String getRootKey() {
		return "items";
	}
	
	@Override
	public SSListViewCellItem parseItem(Object responseObject) {
		try {
			if (responseObject instanceof JsonValue) {
				JsonValue json = (JsonValue) responseObject;
				InstanceData instanceData = new InstanceData(json.toJsonObject());
				return new InstanceListItem(instanceData);
			}
		} catch (Exception e) {
			SSLog.error(getClass(), e.getLocalizedMessage());
		}
		return null;
	}
	
}
