/*
 * Loads the notification feed, turns each JSON entry into a list item, and attaches relationship
 * state to accounts before the items are delivered. parseItem builds NotificationData and drops
 * types whose filter bit is off, mapping mention, reblog and favourite to NotificationPostItem and
 * follow to NotificationFollowItem. fetchPage collects the account ids of a page, requests their
 * relationships in one call, attaches each result to the matching accounts, and only then passes
 * the items to the callback. onItemsAdded appends an empty-state message when nothing has loaded.
 */
package com.brarefen.malib.notifications;

import android.content.Context;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.users.Account;
import com.brarefen.malib.users.Relationship;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.CachedListLoader;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.EmptyMessageCellModel;
import com.brarefen.sslib.FeedParser;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.RequestCallback;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.TypedMap;

import java.util.ArrayList;

public class NotificationListLoader extends FeedParser {

    /**
     * Bit flags combined with OR; FILTER_ALL is 0xF. A value of 0x2 keeps only follows.
     */
    public static int FILTER_MENTIONS = 0x1;
    public static int FILTER_FOLLOWS = 0x2;
    public static int FILTER_BOOSTS = 0x4;
    public static int FILTER_FAVOURITES = 0x8;

    public static int FILTER_ALL = FILTER_MENTIONS | FILTER_FOLLOWS | FILTER_BOOSTS | FILTER_FAVOURITES;

    public int filterFlags;

    /**
     * Replaced by each fetchPage that has ids to look up.
     */
    private RemoteAdContent lookupRequest;

    public NotificationListLoader(Context context, final CellEventListener listener, int filterFlags) {

        super(context, listener, ApiClient.newRequest(ApiClient.notificationsUrl()));

        this.filterFlags = filterFlags;
    }


    @Override
    public SSListViewCellItem parseItem(Object el) {

        if (el instanceof JsonValue) {

            TypedMap it = ((JsonValue) el).toJsonObject();

            // Entries that are not JSON objects return null, the same as filtered or unrecognized
            // types.
            if (it == null)
                return null;

            NotificationData n = new NotificationData(it);

            // Each known type is dropped when its bit is clear. For example, with filterFlags 0x1
            // a follow entry gives 0x1 & 0x2 = 0 and is dropped. Types outside the four pass this
            // check but match no branch below and return null.
            if (n.type.equals("mention") && (filterFlags & NotificationListLoader.FILTER_MENTIONS) == 0)
                n = null;
            else if (n.type.equals("reblog") && (filterFlags & NotificationListLoader.FILTER_BOOSTS) == 0)
                n = null;
            else if (n.type.equals("favourite") && (filterFlags & NotificationListLoader.FILTER_FAVOURITES) == 0)
                n = null;
            else if (n.type.equals("follow") && (filterFlags & NotificationListLoader.FILTER_FOLLOWS) == 0)
                n = null;

            if (n != null) {
                if (n.type.equals(ApiClient.mentionSegment)) {
                    return new NotificationPostItem(n);
                } else if (n.type.equals(ApiClient.reblogNotificationType)) {
                    return new NotificationPostItem(n);
                } else if (n.type.equals(ApiClient.favouriteNotificationType)) {
                    return new NotificationPostItem(n);
                } else if (n.type.equals(ApiClient.followNotificationType)) {
                    return new NotificationFollowItem(n);
                }
            }
        }

        return null;
    }


    @Override
    public String getRootKey() {
        return null;
    }

    @Override
    protected void fetchPage(final ArrayList<SSListViewCellItem> items, CachedListLoader.ResultCallback callback) {
        // Ids are collected in item order without removing duplicates, so an account behind
        // several notifications is sent more than once.
        final ArrayList<String> stateSegment = new ArrayList<>();

        // Build a list of account ids that we need to get relationships for
        for (SSListViewCellItem item : items) {
            String id = null;

            if (item instanceof NotificationPostItem) {
                NotificationData notification = ((NotificationPostItem) item).notification;
                id = notification.account.id;
            } else if (item instanceof NotificationFollowItem) {
                NotificationData notification = ((NotificationFollowItem) item).notification;
                id = notification.account.id;
            }

            if (id != null) {
                stateSegment.add(id);
            }
        }

        // A page with no ids skips the request and returns its items at once with no error.
        if (stateSegment.size() > 0) {

            lookupRequest = new RemoteAdContent(ApiClient.relationshipsRequest(stateSegment));

            lookupRequest.load(BaseApplication.getInstance(), new RequestCallback() {
                        @Override
                        public void onResult(AdContent request, Object result, Throwable error) {

                            JsonValue response = ((RemoteAdContent) request).getResponse();

                            // A missing or non-array response leaves relationships unset, but the
                            // items are still delivered along with the request's error.
                            if (response != null && response.isContainer() && response.isArray()) {
                                for (int i = 0; i < response.size(); ++i) {
                                    TypedMap data = response.getItem(i).toJsonObject();
                                    // Each returned relationship is matched by id against every
                                    // item, so each notification from the same account gets its
                                    // own Relationship built from the same data.
                                    String id = data.getStringOrNull("id");

                                    // Search for this item in the array of notifications
                                    for (SSListViewCellItem item : items) {
                                        Account account;
                                        Relationship relationship;

                                        if (item instanceof NotificationPostItem) {
                                            NotificationPostItem postItem = (NotificationPostItem) item;

                                            if (postItem.notification.account.id != null && postItem.notification.account.id.equals(id)) {
                                                account = postItem.notification.account;
                                                relationship = new Relationship(data);
                                            } else {
                                                continue;
                                            }
                                        } else if (item instanceof NotificationFollowItem) {
                                            NotificationFollowItem followItem = (NotificationFollowItem) item;

                                            if (followItem.notification.account.id != null && followItem.notification.account.id.equals(id)) {
                                                account = followItem.notification.account;
                                                relationship = new Relationship(data);
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            continue;
                                        }

                                        // Reached only when an item's account id matched; the
                                        // continue statements skip every other case.
                                        account.relationship = relationship;
                                    }
                                }
                            }
                            // Called on success and on failure alike, so the page is always
                            // delivered, with or without relationships.
                            callback.onResult(items, error);
                        }
                    }
            );
        } else {
            callback.onResult(items, null);
        }
    }

    @Override
    protected void onItemsAdded(ArrayList<SSListViewCellItem> items) {
        super.onItemsAdded(items);

        // Only when this batch is empty and the list already holds nothing. NotificationFragment
        // removes the message again once real items arrive.
        if ((items.size() == 0) && (getCount() == 0)) {
            // Show an empty message when there are no notifications available
            EmptyMessageCellModel item = new EmptyMessageCellModel();
            item.setText(TextUtil.resourceString(AppResources.StringResources.notifications_no_notifications_message));
            items.add(item);
        }
    }
}
