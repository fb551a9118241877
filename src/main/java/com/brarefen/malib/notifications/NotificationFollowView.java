/*
 * Stacks a post-style header describing the follower above a follow button bar, both drawn on the
 * tint colour. onMeasure sizes the header to the padded width, at most 500dp tall, and the button
 * bar to at most 60dp tall. onLayout then places the two top to bottom from those measured sizes,
 * so measuring must happen before layout. setNotificationData fills the header from the
 * notification's account and passes that account's relationship to the follow button.
 */
package com.brarefen.malib.notifications;

import android.content.Context;
import android.view.ViewGroup;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.posts.Post;
import com.brarefen.malib.posts.PostCellView2;
import com.brarefen.malib.users.Relationship;
import com.brarefen.malib.users.UserActionBar;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Insets;

public class NotificationFollowView extends ViewGroup {

    final Insets padding = new Insets(AppUtils.dpToPx(8), AppUtils.dpToPx(10), AppUtils.dpToPx(8), AppUtils.dpToPx(10));

    public PostCellView2 postView;
    public UserActionBar profileView;

    public NotificationFollowView(Context context) {
        super(context, null);

        setBackgroundColor(Appearance.getInstance().tintColor.toInt());

        postView = new PostCellView2(context);
        postView.setNotificationFormat(true);

        profileView = new UserActionBar(context);
        // Hiding the avatar and the label leaves only the follow button visible in the action bar.
        profileView.avatar.setVisibility(GONE);
        profileView.label.setVisibility(GONE);
        profileView.setType(UserActionBar.UserActionType.TypeFollow);
        profileView.setBackgroundColor(Appearance.getInstance().tintColor.toInt());

        addView(postView);
        addView(profileView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int pl = padding.left;
        int pt = padding.top;

        int childWidth = postView.getMeasuredWidth();
        int childHeight = postView.getMeasuredHeight();

        // The button bar starts directly below the header, whose top is offset by the top padding.
        int top = pt + childHeight;

        int buttonWidth = profileView.getMeasuredWidth();
        int buttonHeight = profileView.getMeasuredHeight();

        postView.layout(pl, pt, pl + childWidth, pt + childHeight);
        profileView.layout(0, top, 0 + buttonWidth, top + buttonHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int childWidthMeasureSpec;
        int childHeightMeasureSpec;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        int realHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Children get the width minus the horizontal padding, for example 600 with 32 pixels of
        // left and right padding gives 568.
        int width = realWidth - (padding.left + padding.right);

        int maxImageHeight = AppUtils.dpToPx(500);

        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxImageHeight, MeasureSpec.AT_MOST);

        postView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        int buttonHeight = AppUtils.dpToPx(60);

        // AT_MOST lets the button bar take less than the full padded width, and its measured width
        // is what onLayout uses.
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.AT_MOST);

        profileView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        int h = postView.getMeasuredHeight() + profileView.getMeasuredHeight();

        // Height is the vertical padding plus both children. The incoming height and modes are
        // read but never change the result.
        setMeasuredDimension(realWidth, padding.top + padding.bottom + h);
    }

    public void setNotificationData(NotificationData notification) {

        // The header slots are repurposed: the follow icon goes in the avatar, the follower's
        // avatar in the badge, and the localized follow message in the timestamp.
        postView.headerIconType = Post.PostHeaderIconType.MAPostHeaderIconTypeFollow;
        postView.avatar.setImageDrawable(getResources().getDrawable(AppResources.DrawableResources.icon_follow));
        postView.badge.setImageURI(notification.account.avatarUrl);
        postView.title.setText(notification.account.getDisplayName());
        postView.subtitle.setText(notification.account.getFullAcct());
        postView.timestamp.setText(notification.htmlMessage);

        // The relationship is null until the loader's relationships request completes; binding
        // again afterwards passes the loaded state to the button.
        Relationship rs = notification.account.relationship;

        profileView.followButton.setRelationship(rs);
    }
}
