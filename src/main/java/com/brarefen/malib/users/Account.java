/*
 * Holds one user account parsed from a JSON map, and loads its avatar and header images as a
 * drawable list. Both constructors run init() and then populate(). populate() reads every field,
 * derives the escaped display name and the note text, and resolves root-relative image URLs
 * against the profile URL. It then calls onPopulated() and resets relationship. createObject()
 * writes back the keys populate() reads, which fetchAccount uses to copy a search result into this
 * instance. fetchAccount searches by profile URL for remote accounts and sends a direct account
 * request otherwise, while loadRelationship stores the first entry of a relationships response.
 */
package com.brarefen.malib.users;

import android.text.Spanned;

import com.brarefen.malib.TextFormatter;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.session.ErrorFactory;
import com.brarefen.malib.session.UserManager;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.AsyncDrawableList;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ImageAdContent;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.TypedMap;
import com.brarefen.sslib.UrlBuilder;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class Account extends AsyncDrawableList
{
    /**
     * A null id makes isRemote() true, and loadRelationship then reports an incomplete-operation
     * error instead of sending a request.
     */
    public String id;
    public String acct;
    public String username;
    public String displayName;      // The account's display name.
    public String instance;         // The user's instance
    public String note;             // Biography of user.
    public Spanned noteText;        // html to text with emoji
    public String escapedDisplayName;   // replace shortcodes
    public String url;              // URL of the user's profile page.
    public String avatarUrl;        // URL to the avatar image.
    public String avatarStaticUrl;  // URL to the avatar static image.
    public String headerUrl;        // URL to the header image.
    public String headerStaticUrl;  // URL to the header static image.
    public boolean locked;
    public int followingCount;     // How many accounts the user is following.
    public int followersCount;     // How many accounts follow the user.
    public int statusesCount;       // How many statuses are attached to this account.
    public Date createdAt;          // The time the account was created.

    /**
     * Kept so loadRelationship can skip a new request while this one is still loading; the
     * callback also reads its response from here.
     */
    public RemoteAdContent relationshipTask;
    /**
     * Replaced by an empty Relationship on every populate(), so repopulating drops a loaded value;
     * loadRelationship and UsersDataSource assign it.
     */
    public Relationship relationship;

    /**
     * task is null when the callback fires without starting a request, and account is null when a
     * remote search fails.
     */
    public interface AccountFetchListener
    {
        void onResult(RemoteAdContent task, Account account, Throwable error);
    }

    public interface RelationshipListener
    {
        void onResult(Relationship relationship, Throwable error);
    }

    /**
     * Same as passing a null instance, so instance comes from the map's ttdn_instance key.
     */
    public Account(TypedMap json) {
        init();
        populate(json, null);
    }

    public Account (TypedMap json, String instance)
    {
        init();
        populate(json, instance);
    }

    /**
     * Hook run by both constructors before populate(); because it runs inside the superclass
     * constructor, a subclass override runs before the subclass's own field initializers.
     */
    public void init() {}

    /**
     * Counts the non-null image URLs, from 0 to 2, matching the indices createRequest serves.
     */
    @Override
    public int getCount()
    {
        int count = 0;
        if (avatarUrl != null) count++;
        if (headerUrl != null) count++;
        return count;
    }

    @Override
    public TypedMap createObject()
    {
        // Keys mirror those read in populate(), and ttdn_instance carries the instance so that
        // populating from this map keeps it.
        ParamMap entity = new ParamMap();
        entity.putString("id", id);
        entity.putString("acct", acct);
        entity.putString("display_name", displayName);
        entity.putString("username", username);
        entity.putString("avatar", avatarUrl);
        entity.putString("avatar_static", avatarStaticUrl);
        entity.putString("header", headerUrl);
        entity.putString("header_static", headerStaticUrl);
        entity.putString("note", note);
        entity.putInt("following_count", followingCount);
        entity.putInt("followers_count", followersCount);
        entity.putInt("statuses_count", statusesCount);
        entity.putBoolean("locked", locked);
        entity.putString("url", url);
        entity.putDate("created_at", createdAt);
        entity.putString("ttdn_instance", instance);
        return entity;
    }

    /**
     * Index 0 is the avatar, or the header when there is no avatar; index 1 is the header.
     * Example: with avatar null and header set, getCount is 1 and index 0 returns the header, so
     * the header is not requested twice.
     */
    @Override
    public ImageAdContent createRequest(int n)
    {
        if (n == 0)
        {
            if (avatarUrl != null) return new ImageAdContent(avatarUrl);
            if (headerUrl != null) return new ImageAdContent(headerUrl);
        }
        if (n == 1 && headerUrl != null) return new ImageAdContent(headerUrl);

        return null;
    }

    /**
     * Not forced, so a local account answers at once from its own fields without a request.
     */
    public RemoteAdContent fetchAccount(final AccountFetchListener listener)
    {
        return fetchAccount (false, listener);
    }

    /**
     * Returns the started request, or null when the callback was already called synchronously.
     * Remote accounts (no id, or another instance) are looked up by profile URL through search.
     * Local accounts reload only when force is set.
     */
    public RemoteAdContent fetchAccount(boolean force, final AccountFetchListener callback)
    {
        if (isRemote())
        {
            // Search needs the profile URL; without it the callback gets an incomplete-operation
            // error immediately.
            if (url == null) {
                callback.onResult(null, null, ErrorFactory.incompleteOperationError());
                return null;
            }

            final RemoteAdContent fetch = new RemoteAdContent(ApiClient.searchRequest(url, true));
            fetch.load(BaseApplication.getInstance(), new ResultCallback() {
                @Override
                public void onResult(AdContent content, Object response, Throwable error) {
                    if (error == null) {
                        JsonValue json = fetch.getResponse();
                        if (json != null && json.isContainer()) {
                            JsonValue accountsArray = json.getObject("accounts");
                            if (accountsArray != null && accountsArray.isArray() && accountsArray.size() > 0) {
                                JsonValue first = accountsArray.getItem(0);
                                // Parsed into a temporary account first, so an entry without an id
                                // leaves this instance unchanged.
                                Account account = new Account(first.toJsonObject());
                                if (account.id != null) {
                                    // Copies the found account into this instance through
                                    // createObject, so callers holding this object see the fetched
                                    // values; relationship is reset as part of populate.
                                    populate(account.createObject(), null);
                                    callback.onResult(fetch, Account.this, null);
                                    return;
                                }
                            }
                        }
                        // Reached when the response lacks an accounts array, the array is empty,
                        // or its first entry has no id.
                        callback.onResult(fetch, null, ErrorFactory.incompleteOperationError());
                    }
                    else
                        callback.onResult(fetch, null, error);
                }
            });

            return fetch;
        }

        if (!force) {
            callback.onResult(null, this, null);
            return null;
        }

        // The signed-in user is fetched through ApiClient.meSegment instead of its id.
        final RemoteAdContent fetch = new RemoteAdContent(ApiClient.accountRequest(isSignedInUser() ? ApiClient.meSegment : id));
        fetch.load(BaseApplication.getInstance(), new ResultCallback()
        {
            @Override
            public void onResult (AdContent response, Object content, Throwable error)
            {
                if (error == null)
                {
                    JsonValue json = fetch.getResponse();
                    // A non-object response leaves the fields as they were, yet the callback below
                    // still reports success with this account.
                    if (json != null && json.isContainer() && json.isObject())
                        handleObject(json.toJsonObject ());

                    callback.onResult(fetch, Account.this, null);
                } else callback.onResult(fetch, Account.this, error);
            }
        });
        return fetch;
    }

    protected String resolveUrl(String avatarUrl, String instanceUrl)
    {
        if (avatarUrl != null && avatarUrl.startsWith("/") && instanceUrl != null)
        {
            URL url = UrlBuilder.toUrl(instanceUrl);
            if (url != null)
                avatarUrl = String.format("%s://%s%s", url.getProtocol(), url.getHost(), avatarUrl);
        }
        return avatarUrl;
    }

    /**
     * A call made while the previous request is still loading returns without calling the
     * listener. The relationships request takes a list, so the single id is wrapped in one.
     */
    public void loadRelationship(final RelationshipListener listener)
    {
        if (relationshipTask != null && relationshipTask.isLoading()) return;

        if (id != null)
        {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(id);

            relationshipTask = new RemoteAdContent(ApiClient.relationshipsRequest(ids));
            relationshipTask.load(BaseApplication.getInstance(), new ResultCallback()
            {
                @Override
                public void onResult (AdContent content, Object response, Throwable error)
                {
                    if (error == null)
                    {
                        JsonValue json = relationshipTask.getResponse();
                        // An error-free response that is not a non-empty array is turned into an
                        // incomplete-operation error for the listener.
                        if (json != null && json.isContainer() && json.isArray() && json.size() > 0)
                        {
                            JsonValue object = json.getItem(0);
                            if (object != null)
                            {
                                Relationship relationshipObject = new Relationship(object.toJsonObject ());
                                Account.this.relationship = relationshipObject;
                                listener.onResult(relationshipObject, null);
                                return;
                            }
                            return;
                        }
                        else error = ErrorFactory.incompleteOperationError();
                    }

                    listener.onResult(null, error);
                }
            });
        } else
        {
            listener.onResult(null, ErrorFactory.incompleteOperationError());
        }
    }

    /**
     * Used by the forced fetch; the null instance lets ttdn_instance in data decide.
     */
    @Override
    public void handleObject(TypedMap data)
    {
        populate(data, null);
    }

    /**
     * Overwrites every field from data; a non-null instance argument takes precedence over the
     * map's ttdn_instance key.
     */
    public void populate(TypedMap data, String instance)
    {
        id = data.getString("id");
        acct = data.getString("acct");

        displayName = data.getString("display_name");
        // The escaped name and the note text are derived only here, so code that sets displayName
        // or note directly must repopulate to refresh them.
        escapedDisplayName = TextUtil.replaceShortcodes(displayName, null);

        username = data.getString("username");

        avatarUrl = data.getString("avatar");
        avatarStaticUrl = data.getString("avatar_static");
        headerUrl = data.getString("header");
        headerStaticUrl = data.getString("header_static");
        note = data.getString("note");
        noteText = TextFormatter.htmlToEmojiText(TextUtil.replaceShortcodes(note, null), null);

        followingCount = data.getInt("following_count");
        followersCount = data.getInt("followers_count");
        statusesCount = data.getInt("statuses_count");
        locked = data.getBoolean("locked");
        url = data.getString("url");
        createdAt = data.getDate("created_at");
        this.instance = instance == null ? data.getString("ttdn_instance") : instance;

        // Runs after url is read because url is the base for root-relative paths; the static image
        // URLs are not resolved.
        avatarUrl = resolveUrl(avatarUrl, url);
        headerUrl = resolveUrl(headerUrl, url);

        // Subclass hook once all fields are set; the relationship reset comes after it, so any
        // relationship assigned inside onPopulated is overwritten.
        onPopulated();
        relationship = new Relationship();
    }

    protected void onPopulated() {}

    /**
     * Host of the profile URL, or an empty string when toUrl returns null.
     */
    public String getInstanceHost()
    {
        URL u = UrlBuilder.toUrl(url);
        if (u != null) return u.getHost();
        return "";
    }

    /**
     * Builds username@host from the profile URL's host rather than from the acct field; returns
     * null when username is null.
     */
    public String getFullAcct()
    {
        String username = this.username;
        String instance = getInstanceHost();
        if (username == null || instance == null) return null;
        return String.format("%s@%s", username, instance);
    }

    /**
     * Compares the signed-in user's client host with this account's profile host.
     */
    public boolean isOnCurrentInstance () {
        return UserManager.getInstance().getCurrentUser().appClient.getHostName().equals(getInstanceHost());
    }

    /**
     * True with no id, or when instance is set and differs from the current user's host; a set id
     * with a null instance counts as local.
     */
    public boolean isRemote ()
    {
        return id == null || (instance != null && !instance.equals(UserManager.getInstance().getCurrentUser().appClient.getHostName()));
    }

    public String getUsernameAtHost () {
        return String.format("%s@%s", username, getInstanceHost());
    }

    /**
     * Falls back to username when the escaped name is null or empty.
     */
    public String getDisplayName()
    {
        if (escapedDisplayName != null && escapedDisplayName.length() > 0) return escapedDisplayName;
        return username;
    }

    /**
     * Matches the current user by the username@host string from getFullAcct.
     */
    public boolean isSignedInUser()
    {
        String username = getFullAcct();
        return UserManager.getInstance().isCurrentUser(username);
    }

    public String toJsonString()
    {
        return createObject().toJson ();
    }

    /**
     * Four lines: display name, full acct, profile URL, and the note through
     * TextFormatter.toEmojiText; Java string concatenation prints null parts as "null".
     */
    public String getDetailText()
    {
        String text = getDisplayName() + "\n";
        text += getFullAcct() + "\n";
        text += url + "\n";
        text += TextFormatter.toEmojiText(note);
        return text;
    }

    public String getUrl ()
    {
        return url;
    }
}
