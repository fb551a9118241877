/*
 * Holds one server instance, read from a TypedMap and written back out with the same keys, so an
 * instance can round-trip through a JSON string. Reading fills the raw fields first. It then sets
 * following from whether the preferences hold a timeline for the instance host. Last, it computes
 * the derived text fields.
 */
package com.brarefen.malib.instances;

import android.net.Uri;
import android.text.Spanned;

import com.brarefen.malib.TextFormatter;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.sslib.AsyncDrawableList;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.TypedMap;
import com.brarefen.sslib.html.HtmlHelper;

public class InstanceData extends AsyncDrawableList {
	public String instanceId,title,description,imageUrl,url,version,domain;
	public int usersCount, statusesCount, otherInstancesCount;
	
	public Spanned descriptionText;
	public boolean following;

	public InstanceData(TypedMap map) {
		handleObject(map);
	}

	public String toJsonString() {
		return createObject().toJson();
	}

	@Override
	public TypedMap createObject() {
		ParamMap map = new ParamMap();
		map.putString("id", instanceId);
		map.putString("title", title);
		map.putString("description", description);
		map.putString("image", imageUrl);
		map.putString("url", url);
		map.putString("version", version);
		map.putInt("users_count", usersCount);
		map.putInt("statuses_count", statusesCount);
		map.putInt("other_instances_count", otherInstancesCount);
		return map;
	}

	@Override
	public void handleObject(TypedMap map) {
		instanceId = map.getStringOrNull("id");
		title = map.getStringOrNull("title");
		description = map.getStringOrNull("description");
		imageUrl = map.getStringOrNull("image");
		url = map.getStringOrNull("url");
		version = map.getStringOrNull("version");
		usersCount = map.getIntOrZero("users_count");
		statusesCount = map.getIntOrZero("statuses_count");
		otherInstancesCount = map.getIntOrZero("other_instances_count");

		// This must come after url is read, because getDomain derives the host from url.
		following = AppPreferences.getInstance().hasTimeline(getDomain());

		loadDerivedFields();
	}
	
	public void loadDerivedFields() {
		// The domain field gets the description as plain text, not the host; the host comes from
		// getDomain instead.
		domain = HtmlHelper.getInstance().toPlainText(description);
		descriptionText = TextFormatter.htmlToEmojiText(description, null);
	}

	public String getDomain() {
		Uri uri = Uri.parse(url);
		if (uri != null && uri.getHost() != null) {
			return uri.getHost();
		}
		return url;
	}

}
