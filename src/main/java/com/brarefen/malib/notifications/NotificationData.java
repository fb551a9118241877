/*
 * Parses one notification from a TypedMap into plain fields plus a nested Account and Post, and
 * serializes them back in createObject. For mention, reblog and favourite types, handleObject
 * reshapes the status so a post built from the original becomes its reblog, the notifying account
 * becomes its author, and a header icon and text name the action. Follow notifications instead get
 * a localized message in htmlMessage. As an AsyncDrawableList it offers the account avatar as its
 * only image.
 */
package com.brarefen.malib.notifications;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.posts.Post;
import com.brarefen.malib.users.Account;
import com.brarefen.sslib.AsyncDrawableList;
import com.brarefen.sslib.ImageAdContent;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.TypedMap;

import java.util.Date;

public class NotificationData extends AsyncDrawableList {

    public String id;
    public String type;
    public String htmlMessage;
    public String url;
    public Date createdAt;

    public Account account;
    public Post status;

    public NotificationData(TypedMap data) {
        // initialize() runs before any parsing, so a subclass can set defaults that handleObject
        // then overwrites; it is empty here.
        initialize();
        handleObject(data);
    }

    protected void initialize() {
    }


    @Override
    public TypedMap createObject() {
        ParamMap objectMap = new ParamMap();
        objectMap.putString("id", id);
        objectMap.putString("type", type);
        objectMap.putString("html_message", htmlMessage);
        objectMap.putString("url", url);

        objectMap.putDate("created_at", createdAt);

        // Nested objects are written only when present, so a round trip through handleObject
        // leaves them absent again.
        if (account != null) objectMap.putObject("account", account.createObject());
        if (status != null) objectMap.putObject("status", status.createObject());

        return objectMap;
    }

    @Override
    public ImageAdContent createRequest(int index) {
        // The index is ignored because getCount never reports more than one image.
        return new ImageAdContent(account.avatarUrl);
    }

    @Override
    public int getCount() {
        // Requires account to be set: an avatar URL gives one image and a null URL gives zero.
        if (account.avatarUrl != null)
            return 1;
        else
            return 0;
    }

    @Override
    public void handleObject(TypedMap data) {

        id = data.getStringOrNull("id");
        type = data.getStringOrNull("type");
        htmlMessage = data.getStringOrNull("html_message");
        url = data.getStringOrNull("url");
        createdAt = data.getDateOrNull("created_at");

        TypedMap map = data.getMapOrNull("account");

        // An absent account map leaves the field untouched, which after construction means null.
        if (map != null) {
            account = new Account(map);
        }

        map = data.getMapOrNull("status");
        if (map != null)
            status = new Post(map, null);

        // Requires type to be non-null, and for these three types a status must be present,
        // because it is modified directly.
        if (type.equals(ApiClient.mentionSegment)) {
            // The reblog is built from the status before its account is replaced, so it is made
            // while the status still holds the original author.
            status.reblog = new Post(status);
            status.account = account;
            status.headerIcon = Post.PostHeaderIconType.MAPostHeaderIconTypeComment;
            // A mention that replies to another post is labelled as a comment, and any other
            // mention as a mention.
            if (status.inReplyToId != null) {
                status.headerText = TextUtil.resourceString(AppResources.StringResources.notification_commented_label);
            } else {
                status.headerText = TextUtil.resourceString(AppResources.StringResources.notification_mentionsed_label);
            }
        } else if (type.equals(ApiClient.reblogNotificationType)) {
            status.reblog = new Post(status);
            status.account = account;
            status.headerIcon = Post.PostHeaderIconType.MAPostHeaderIconTypeReblog;
            status.headerText = TextUtil.resourceString(AppResources.StringResources.notification_boosted_label);
        } else if (type.equals(ApiClient.favouriteNotificationType)) {
            status.reblog = new Post(status);
            status.account = account;
            status.headerIcon = Post.PostHeaderIconType.MAPostHeaderIconTypeFavourite;
            status.headerText = TextUtil.resourceString(AppResources.StringResources.notification_favourited_label);
        } else if (type.equals(ApiClient.followNotificationType)) {
            htmlMessage = TextUtil.resourceString(AppResources.StringResources.notification_followed_label);
        }
    }
}
