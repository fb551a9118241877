/*
 * List item for mention, boost and favourite notifications: gives the reshaped status to the post
 * item base, keeps the NotificationData for relationship lookups and maps to
 * MANotificationPostCell.
 */
package com.brarefen.malib.notifications;

import com.brarefen.malib.posts.PostCellItem;

public class NotificationPostItem extends PostCellItem {

    public NotificationData notification;

    public NotificationPostItem(NotificationData notification) {
        super(notification.status);
        this.notification = notification;
    }

    @Override
    public Class getCellClass() {
        return MANotificationPostCell.class;
    }
}
