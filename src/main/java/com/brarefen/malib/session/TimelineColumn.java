/*
 * Describes one timeline column: a system feed (home, local, public, trend), a custom keyword
 * feed, a hashtag, an instance's local timeline or a list. Each setXxxColumn method gives the
 * column a fresh UUID identifier, its type and its type-specific fields, and enables it. toJson
 * writes the column as a flat map with the keywords joined by commas; applyJson reads it back, and
 * copyFrom makes a round trip through that string. createFragment turns the type and category into
 * an MAPostsFragment, reusing tagged fragments for system columns. Static helpers validate titles
 * and names and cut them to 15 characters.
 */
package com.brarefen.malib.session;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.brarefen.malib.AppResources.StringResources;
import com.brarefen.malib.instances.InstanceData;
import com.brarefen.malib.posts.MAPostsFragment;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.TypedMap;
import com.brarefen.sslib.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class TimelineColumn {

	/**
	 * Outcomes of validateLength and validateName.
	 */
	public enum ValidationResult {
		OK, EMPTY, TOO_SHORT, TOO_LONG, INVALID_CHARACTER,
	}

	private String identifier;
	protected String categoryIdentifier;
	protected String title;

	// e.g. `hashtag`
	protected String type;
	protected String icon;

	protected String instanceDomain;
	protected String hashtag;
	protected ArrayList<String> keywords;
	protected String url;
	protected String listId;
	protected String listUsernameAndDomain;
	protected boolean enabled;

	private static HashSet<String> reservedNames = null;

	public TimelineColumn() {
	}

	/**
	 * Lets callers build lists from factories that may return null, skipping the null entries.
	 */
	public static void addIfNotNull(TimelineColumn col, ArrayList<TimelineColumn> list) {
		if (col != null) {
			list.add(col);
		}
	}

	/**
	 * type must be non-null, because equals is called on it.
	 */
	public static boolean isCustom(String type) {
		return type.equals(COLUMN_TYPE_CUSTOM);
	}

	/**
	 * Null and empty input both give EMPTY; more than 15 characters gives TOO_LONG. Unlike
	 * validateName, commas are not checked.
	 */
	public static ValidationResult validateLength(String s) {
		if (s == null || s.length() == 0) {
			return ValidationResult.EMPTY;
		}
		if (s.length() == 0) {
			return ValidationResult.TOO_SHORT;
		}
		if (s.length() > 15) {
			return ValidationResult.TOO_LONG;
		}
		return ValidationResult.OK;
	}

	/**
	 * Keeps the first 15 characters, e.g. a 17-character "abcdefghijklmnopq" becomes
	 * "abcdefghijklmno".
	 */
	public static String truncateTitle(String s) {
		if (s == null) {
			return null;
		}
		if (s.length() > 15) {
			return s.substring(0, 15);
		}
		return s;
	}

	/**
	 * Null gives EMPTY, empty gives TOO_SHORT, and more than 15 characters gives TOO_LONG. A comma
	 * is rejected because keywords are joined with commas in getKeywordsString and split on commas
	 * in applyJson, so one keyword containing a comma would come back as two.
	 */
	public static ValidationResult validateName(String s) {
		if (s == null) {
			return ValidationResult.EMPTY;
		}
		if (s.length() == 0) {
			return ValidationResult.TOO_SHORT;
		}
		if (s.length() > 15) {
			return ValidationResult.TOO_LONG;
		}
		if (s.indexOf(",") != -1) {
			return ValidationResult.INVALID_CHARACTER;
		}
		return ValidationResult.OK;
	}

	/**
	 * The same 15-character cut used for keyword entries; it does not remove commas.
	 */
	public static String truncateName(String s) {
		if (s == null) {
			return null;
		}
		if (s.length() > 15) {
			return s.substring(0, 15);
		}
		return s;
	}

	public static final String ID_HOME = "home";
	public static final String ID_LOCAL = "local";
	public static final String ID_PUBLIC = "public";
	public static final String ID_TREND = "trend";

	public static final String COLUMN_TYPE_SYSTEM = "system";
	public static final String COLUMN_TYPE_CUSTOM = "custom";
	public static final String COLUMN_TYPE_HASHTAG = "hashtag";
	public static final String COLUMN_TYPE_INSTANCE_LTL = "instance_ltl";
	public static final String COLUMN_TYPE_LIST = "list";

	public String getCategoryIdentifier() {
		return categoryIdentifier;
	}

	public String getType() {
		return type;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public ArrayList<String> getKeywords() {
		return keywords;
	}

	public String getHashtag() {
		return hashtag;
	}

	public String getListId() {
		return listId;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getInstanceDomain() {
		return instanceDomain;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getListUsernameAndDomain() {
		return listUsernameAndDomain;
	}

	/**
	 * System columns look up an attached fragment by the same string as their category ID and
	 * return it unchanged, without calling openFeed again. That reuse works only if the caller
	 * adds new fragments under that tag. The result is null for an unknown type or for a system
	 * category outside the four IDs; getType must be non-null.
	 */
	public Fragment createFragment(FragmentManager fm) {
		if (getType().equals(COLUMN_TYPE_SYSTEM)) {
			// system columns reuse an already attached fragment with the same tag
			if (getCategoryIdentifier().equals(ID_HOME)) {
				Fragment existing = fm.findFragmentByTag("home");
				if (existing != null) {
					return existing;
				}
				MAPostsFragment fragment = new MAPostsFragment();
				fragment.openFeed(MAPostsFragment.homeFeedType, TextUtil.resourceString(StringResources.home_timeline_home_title));
				return fragment;
			} else if (getCategoryIdentifier().equals(ID_LOCAL)) {
				Fragment existing = fm.findFragmentByTag("local");
				if (existing != null) {
					return existing;
				}
				MAPostsFragment fragment = new MAPostsFragment();
				fragment.openFeed(MAPostsFragment.publicLocalFeedType, TextUtil.resourceString(StringResources.home_timeline_local_title));
				return fragment;
			} else if (getCategoryIdentifier().equals(ID_PUBLIC)) {
				Fragment existing = fm.findFragmentByTag("public");
				if (existing != null) {
					return existing;
				}
				MAPostsFragment fragment = new MAPostsFragment();
				fragment.openFeed(MAPostsFragment.publicFeedType, TextUtil.resourceString(StringResources.home_timeline_federation_title));
				return fragment;
			} else if (getCategoryIdentifier().equals(ID_TREND)) {
				Fragment existing = fm.findFragmentByTag("trend");
				if (existing != null) {
					return existing;
				}
				MAPostsFragment fragment = new MAPostsFragment();
				fragment.openFeed(MAPostsFragment.trendsFeedType, TextUtil.resourceString(StringResources.home_timeline_trends_title));
				return fragment;
			}
		} else if (getType().equals(COLUMN_TYPE_CUSTOM)) {
			MAPostsFragment fragment = new MAPostsFragment();
			fragment.openKeywordFeed(getTitle(), getKeywords());
			return fragment;
		} else if (getType().equals(COLUMN_TYPE_INSTANCE_LTL)) {
			MAPostsFragment fragment = new MAPostsFragment();
			fragment.openInstanceFeed(getTitle(), getInstanceDomain());
			return fragment;
		} else if (getType().equals(COLUMN_TYPE_HASHTAG)) {
			MAPostsFragment fragment = new MAPostsFragment();
			fragment.openHashtagFeed(getTitle(), getHashtag());
			return fragment;
		} else if (getType().equals(COLUMN_TYPE_LIST)) {
			MAPostsFragment fragment = new MAPostsFragment();
			fragment.openListFeed(getTitle(), getListId());
			return fragment;
		}
		return null;
	}

	/**
	 * Returns a new list with each entry cut to 15 characters and null entries dropped; the input
	 * list is not changed.
	 */
	protected ArrayList<String> truncateEntries(ArrayList<String> entries) {
		if (entries == null) {
			return null;
		}
		ArrayList<String> result = new ArrayList<>(entries.size());
		for (int i = 0; i < entries.size(); ++i) {
			String entry = entries.get(i);
			entry = TimelineColumn.truncateName(entry);
			if (entry != null) {
				result.add(entry);
			}
		}
		return result;
	}

	public void setCategoryIdentifier(String id) {
		categoryIdentifier = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Every title set through here, including those from the setXxxColumn methods, is cut to 15
	 * characters.
	 */
	public void setTitle(String title) {
		this.title = TimelineColumn.truncateTitle(title);
	}

	/**
	 * An unknown category leaves the title unchanged; categoryIdentifier must be non-null.
	 */
	protected void applyDefaultTitle() {
		int resourceId;
		if (categoryIdentifier.equals(ID_HOME)) {
			resourceId = StringResources.home_timeline_home_title;
		} else if (categoryIdentifier.equals(ID_LOCAL)) {
			resourceId = StringResources.home_timeline_local_title;
		} else if (categoryIdentifier.equals(ID_PUBLIC)) {
			resourceId = StringResources.home_timeline_federation_title;
		} else if (categoryIdentifier.equals(ID_TREND))
			resourceId = StringResources.home_timeline_trends_title;
		else {
			return;
		}
		setTitle(TextUtil.resourceString(resourceId));
	}

	public void setKeywords(ArrayList<String> keywords) {
		this.keywords = truncateEntries(keywords);
	}

	public void setInstanceDomain(String domain) {
		instanceDomain = domain;
	}

	public void setHashtag(String hashtag) {
		this.hashtag = hashtag;
	}

	public void setListId(String id) {
		listId = id;
	}

	/**
	 * categoryIdentifier is not set here, and each call replaces the identifier with a new UUID.
	 */
	public void setListColumn(String title, String listId, String listUsername) {
		identifier = ViewUtils.generateUuid();
		setType(COLUMN_TYPE_LIST);
		setTitle(title);
		setListId(listId);
		setListUsernameAndDomain(listUsername);
		setEnabled(true);
	}

	public void setCustomColumn(String keyword, ArrayList<String> keywords) {
		identifier = ViewUtils.generateUuid();
		setType(COLUMN_TYPE_CUSTOM);
		setTitle(keyword);
		setKeywords(keywords);
		setEnabled(true);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setSystemColumn(String id) {
		identifier = ViewUtils.generateUuid();
		setCategoryIdentifier(id);
		setType(COLUMN_TYPE_SYSTEM);
		setEnabled(true);
		applyDefaultTitle();
	}

	/**
	 * The title is cut to 15 characters, but the hashtag used for the feed is stored in full.
	 */
	public void setHashtagColumn(String hashtag) {
		identifier = ViewUtils.generateUuid();
		setType(COLUMN_TYPE_HASHTAG);
		setTitle(hashtag);
		setHashtag(hashtag);
		setEnabled(true);
	}

	/**
	 * Round-trips through the JSON string, so the copy takes col's identifier instead of a new
	 * one. icon and url are not copied, because applyJson reads neither key.
	 */
	public void copyFrom(TimelineColumn col) {
		String json = col.toJsonString();
		JsonValue value = new JsonValue(json);
		applyJson(value);
	}

	public void setFromInstance(InstanceData inst) {
		identifier = ViewUtils.generateUuid();
		setType(COLUMN_TYPE_INSTANCE_LTL);
		setTitle(inst.title);
		setInstanceDomain(inst.getDomain());
		setEnabled(true);
	}

	/**
	 * Keys match those read by applyJson; keywords are stored as one comma-joined string.
	 */
	public TypedMap toJson() {
		ParamMap m = new ParamMap();
		m.putString("identifier", getIdentifier());
		m.putString("categoryIdentifier", getCategoryIdentifier());
		m.putString("type", getType());
		m.putString("icon", getIcon());
		m.putString("title", getTitle());
		m.putString("url", getUrl());
		m.putString("keywords", getKeywordsString());
		m.putString("instanceDomain", getInstanceDomain());
		m.putString("hashtag", getHashtag());
		m.putBoolean("enabled", isEnabled());
		m.putString("listId", getListId());
		m.putString("listUsernameAndDomain", getListUsernameAndDomain());
		return m;
	}

	public String toJsonString() {
		TypedMap m = toJson();
		return m.toJson();
	}

	/**
	 * StringUtils.join returns null for a null list, e.g. ["cat", "dog"] becomes "cat,dog".
	 */
	public String getKeywordsString() {
		return org.apache.commons.lang.StringUtils.join(getKeywords(), ",");
	}

	public boolean isSystem() {
		return getType().equals(COLUMN_TYPE_SYSTEM);
	}

	public boolean isCustomType() {
		return isCustom(getType());
	}

	public boolean isHashtag() {
		return getType().equals(COLUMN_TYPE_HASHTAG);
	}

	public boolean isInstanceLtl() {
		return getType().equals(COLUMN_TYPE_INSTANCE_LTL);
	}

	public boolean isList() {
		return getType().equals(COLUMN_TYPE_LIST);
	}

	/**
	 * True for every non-system column type defined above.
	 */
	public boolean isSourceType() {
		return isCustomType() || isInstanceLtl() || isHashtag() || isList();
	}

	public void setListUsernameAndDomain(String listUsernameAndDomain) {
		this.listUsernameAndDomain = listUsernameAndDomain;
	}

	/**
	 * The identifier is kept, not regenerated. For system columns the stored title and the other
	 * fields are ignored and the title is derived again from the category. A missing "keywords"
	 * key leaves the current keywords as they are.
	 */
	public void applyJson(JsonValue value) {
		this.identifier = value.getString("identifier");
		this.setCategoryIdentifier(value.getString("categoryIdentifier"));
		this.setType(value.getString("type"));
		this.setEnabled(value.getBoolean("enabled"));
		if (isSystem()) {
			this.applyDefaultTitle();
		} else {
			this.setTitle(value.getString("title"));
			String words = value.getString("keywords");
			if (words != null) {
				// String.split drops trailing empty parts, so "cat,,dog," gives ["cat", "",
				// "dog"]; each part is then cut to 15 characters by setKeywords.
				this.setKeywords(new ArrayList<String>(Arrays.asList(words.split(","))));
			}
			this.setInstanceDomain(value.getString("instanceDomain"));
			this.setHashtag(value.getString("hashtag"));
			this.setListId(value.getString("listId"));
			this.setListUsernameAndDomain(value.getString("listUsernameAndDomain"));
		}
	}

}
