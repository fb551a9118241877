/*
 * Reuses the post cell for mention, boost and favourite notifications, switching its post view's
 * header to notification format and compact mode.
 */
package com.brarefen.malib.notifications;

import android.content.Context;

import com.brarefen.malib.posts.MAPostCell;
import com.brarefen.sslib.CellEventListener;

public class MANotificationPostCell extends MAPostCell {

    public MANotificationPostCell(Context context, PostCellListener listener) {
        super(context, listener);
        postView.header.setNotificationFormat(true);
        postView.compact = true;
    }

    public MANotificationPostCell(Context context, final CellEventListener listener) {
        // The generic listener is cast, so it must implement PostCellListener.
        this(context, (PostCellListener) listener);
    }
}
