/*
 * List item for follow notifications: holds the NotificationData, turns swiping off and maps to
 * MANotificationFollowCell for display.
 */
package com.brarefen.malib.notifications;

import com.brarefen.sslib.SSPreloadableImageCellItem;

public class NotificationFollowItem extends SSPreloadableImageCellItem {

    public NotificationData notification;

    public NotificationFollowItem(NotificationData notification) {
        super(notification);
        this.notification = notification;
        setSwipeable(false);
    }

    @Override
    public Class getCellClass() {
        return MANotificationFollowCell.class;
    }
}
