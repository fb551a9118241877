/*
 * Displays a follow notification in a list cell by wrapping a NotificationFollowView and centering
 * it within a width capped by the appearance's maximum cell width. update() takes the
 * NotificationData from the bound NotificationFollowItem, stores it in a field and pushes it into
 * the view. The click handlers read that field when tapped, so they act on whichever notification
 * was bound last. Taps on the follow button's label go to the listener as a user click or a user
 * long click depending on the relationship state, and taps elsewhere on the view report a profile
 * click.
 */
package com.brarefen.malib.notifications;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brarefen.malib.base.MABaseCell;
import com.brarefen.malib.users.Account;
import com.brarefen.malib.users.MAUserProfileCell;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.Point;

public class MANotificationFollowCell extends MABaseCell {

    NotificationData notification;

    NotificationFollowView followView;

    public MANotificationFollowCell(Context context, final CellEventListener listener) {
        // The listener is cast to MABaseCellListener here and to UserProfileCellListener in the
        // view's click handler, so it must implement both interfaces or the casts throw
        // ClassCastException.
        super(context, (MABaseCellListener) listener);

        setEnabled(false);

        followView = new NotificationFollowView(context);

        followView.profileView.followButton.label.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Account account = notification.account;
                // Nothing happens until a relationship is attached;
                // NotificationListLoader.fetchPage fills it in after the relationships request
                // returns.
                if ((listener == null) || (account.relationship == null)) return;
                // The two branches exclude each other: not following and no pending request sends
                // a user click, while following sends a long click. A state that is requested but
                // not following does nothing.
                if (!account.relationship.following && !account.relationship.requested)
                    ((MABaseCellListener) listener).onUserClick(MANotificationFollowCell.this, account);
                if (account.relationship.following)
                    ((MABaseCellListener) listener).onUserLongClick(MANotificationFollowCell.this, account);
            }
        });

        followView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((MAUserProfileCell.UserProfileCellListener) listener).onProfileClicked(notification.account);
            }
        });
        getContentView().addView(followView);
    }

    @Override
    public void preloadableImageCellUpdatedImage(Drawable drawable, int index) {

    }

    @Override
    protected void update() {
        super.update();

        // The field is refreshed on every update, so the click handlers created in the constructor
        // always see the currently bound notification.
        NotificationData notification = AppUtils.castIfInstance(NotificationFollowItem.class, item).notification;
        this.notification = notification;

        followView.setNotificationData(notification);
    }

    @Override
    protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Caps the content width, for example a maximum of 600 with a screen width of 1080 gives
        // 600.
        int limitWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), width);

        int childWidthMeasureSpec;
        int childHeightMeasureSpec;

        if (followView != null) {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(limitWidth, MeasureSpec.EXACTLY);
            // An unspecified height lets the follow view choose its own height, which then becomes
            // the cell's height.
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            followView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            height = followView.getMeasuredHeight();
        }

        // The cell reports the full available width even when its content is narrower; the spare
        // space is used for centering in layoutContent.
        setMeasuredDimension(width, height);

        return new Point(width, height);
    }


    @Override
    protected void layoutContent(boolean changed, int l, int t, int r, int b) {

        int width = r - l;

        int limitWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), width);

        // The margin is split evenly on both sides, for example (1080 - 600) / 2 = 240 on the
        // left.
        int x = (width - limitWidth) / 2;
        int y = 0;

        int viewWidth;
        int viewHeight;

        if (followView != null) {
            viewWidth = followView.getMeasuredWidth();
            viewHeight = followView.getMeasuredHeight();

            // Center horizontally within the available width
            followView.layout(x, y, x + viewWidth, y + viewHeight);
        }
    }
}
