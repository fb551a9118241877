/*
 * Builds a horizontal bar with a round avatar at the left, a text label beside it and action
 * buttons at the right, and setType picks which of those buttons are visible. onMeasure sizes the
 * avatar to a fixed square and measures every button. It then gives the label the width left after
 * the avatar, the visible buttons and padding. onLayout places each child from those measured
 * sizes. The bar's height is always the icon size plus top and bottom padding, so the avatar fills
 * it vertically. Visibility set by setType only reaches the label width on the next measure pass.
 */
package com.brarefen.malib.users;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarefen.malib.R;
import com.brarefen.malib.views.FollowButton;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.RoundedOverlayImageView;
import com.brarefen.sslib.StyledButton;
import com.brarefen.sslib.ViewUtils;

public class UserActionBar extends ViewGroup {
    /**
     * Padding is 10dp on every side. It also serves as the gap between avatar and label and
     * between the accept and reject buttons.
     */
    public static final Insets padding = new Insets(ViewUtils.dpToPx(10), ViewUtils.dpToPx(10), ViewUtils.dpToPx(10), ViewUtils.dpToPx(10));
    /**
     * Side of the square avatar in pixels (40dp). onMeasure also uses it to fix the bar's own
     * height.
     */
    public static final int iconSize = ViewUtils.dpToPx(40);

    /**
     * TypeBlock and TypeMute show the same single button in setType.
     */
    public static enum UserActionType {
        TypeFollow,
        TypeFollowRequest,
        TypeBlock,
        TypeMute,
        TypeList
    }

    public RoundedOverlayImageView avatar;
    public TextView label;
    public FollowButton followButton;
    public StyledButton blockButton;
    public StyledButton acceptButton;
    public StyledButton rejectButton;
    public StyledButton listFollowButton;


    public UserActionBar(Context context) {
        super(context);

        setBackgroundColor(Appearance.getInstance().shadowColor.toInt());

        avatar = new RoundedOverlayImageView(context);
        avatar.setOverlayColor(Appearance.getInstance().shadowColor.toInt());

        label = new TextView(context);
        label.setTextColor(Appearance.getInstance().buttonTextColor.toInt());

        followButton = new FollowButton(context);

        blockButton = new StyledButton(context);
        // blockButton and rejectButton use the same icon resource and differ only in where they
        // are placed.
        blockButton.icon.setImageResource(R.drawable.icon_reject);

        acceptButton = new StyledButton(context);
        acceptButton.icon.setImageResource(R.drawable.icon_authorize);

        rejectButton = new StyledButton(context);
        rejectButton.icon.setImageResource(R.drawable.icon_reject);

        listFollowButton = new StyledButton(context);
        listFollowButton.icon.setImageResource(R.drawable.icon_follow);

        // Every button is laid out at the right edge, so several share one spot, and visibility
        // from setType decides which actually appear.
        addView(avatar);
        addView(label);
        addView(followButton);
        addView(blockButton);
        addView(acceptButton);
        addView(rejectButton);
        addView(listFollowButton);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;

        int x, y, w, h;

        // Avatar
        w = avatar.getMeasuredWidth();
        h = avatar.getMeasuredHeight();
        // The avatar's measured height equals iconSize and the bar is iconSize plus vertical
        // padding tall, so placing it at the top padding also centres it vertically.
        x = padding.left;
        y = padding.top;
        avatar.layout(x, y, x + w, y + h);

        // Label
        x += w + padding.left;
        // x now lies one padding past the avatar's right edge: 10 + 40 + 10 = 60dp from the left.
        w = label.getMeasuredWidth();
        h = label.getMeasuredHeight();
        // Centres the child vertically; with a 60dp bar and a 20dp-high label, y = 20dp.
        y = (height - h) / 2;
        label.layout(x, y, x + w, y + h);

        // Follow
        w = followButton.getMeasuredWidth();
        h = followButton.getMeasuredHeight();
        // Right-aligns the button one padding from the right edge; block, reject and list-follow
        // use the same formula and share this spot.
        x = width - (padding.right + w);
        y = (height - h) / 2;
        followButton.layout(x, y, x + w, y + h);

        // Block
        w = blockButton.getMeasuredWidth();
        h = blockButton.getMeasuredHeight();
        x = width - (padding.right + w);
        y = (height - h) / 2;
        blockButton.layout(x, y, x + w, y + h);

        // Reject
        w = rejectButton.getMeasuredWidth();
        h = rejectButton.getMeasuredHeight();
        x = width - (padding.right + w);
        y = (height - h) / 2;
        rejectButton.layout(x, y, x + w, y + h);

        // Accept
        w = acceptButton.getMeasuredWidth();
        h = acceptButton.getMeasuredHeight();
        // Accept starts from reject's left edge rather than from width, so it sits one padding to
        // reject's left. With width 400 and both 50 wide, reject x = 340 and accept x = 340 - 60 =
        // 280.
        x = x - (padding.right + w);
        y = (height - h) / 2;
        acceptButton.layout(x, y, x + w, y + h);

        // List Follow
        w = listFollowButton.getMeasuredWidth();
        h = listFollowButton.getMeasuredHeight();
        x = width - (padding.right + w);
        y = (height - h) / 2;
        listFollowButton.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);

        // The sizes are taken whatever the spec mode, so the bar fills the width it is offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int spec;
        int usedWidth = 0;

        // Avatar
        spec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
        avatar.measure(spec, spec);
        avatar.setCornerRadius(iconSize / 2);

        // Follow
        int followButtonWidth = 0;
        // Each button may be as wide as the whole bar. All buttons are measured even when GONE, so
        // onLayout always has sizes for them.
        spec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        followButton.measure(spec, heightSpec);

        // Block
        spec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        blockButton.measure(spec, heightSpec);

        // Accept
        spec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        acceptButton.measure(spec, heightSpec);

        // Reject
        spec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        rejectButton.measure(spec, heightSpec);

        // List Follow
        spec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        listFollowButton.measure(spec, heightSpec);

        // Calculate used width
        if (followButton.getVisibility() != GONE) {
            followButtonWidth = (followButton.getMeasuredWidth());
        }
        usedWidth += followButtonWidth;

        if (blockButton.getVisibility() != GONE) {
            usedWidth = (blockButton.getMeasuredWidth());
        }

        if (rejectButton.getVisibility() != GONE) {
            // In TypeFollowRequest, reject and accept sit side by side with one padding between
            // them, so all three widths are reserved.
            usedWidth = (rejectButton.getMeasuredWidth() + padding.right + acceptButton.getMeasuredWidth());
        }

        if (listFollowButton.getVisibility() != GONE) {
            usedWidth = (listFollowButton.getMeasuredWidth());
        }

        // Label
        spec = MeasureSpec.makeMeasureSpec(width - (avatar.getMeasuredWidth() + padding.left + padding.right + usedWidth + padding.right), MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        label.measure(spec, heightSpec);

        // The bar's height ignores the height spec and always fits the avatar plus vertical
        // padding.
        setMeasuredDimension(width, iconSize + padding.top + padding.bottom);
    }

    /**
     * When true, the button is filled with the following icon tinted in the shadow colour. When
     * false, it is bordered with the follow icon tinted in the title colour.
     */
    public void setInList(boolean inList) {
        if (inList) {
            listFollowButton.icon.setImageResource(R.drawable.icon_following);
            listFollowButton.setImageColor(Appearance.getInstance().shadowColor.toInt());
            listFollowButton.setBackgroundStyle(StyledButton.ButtonStyle.FILL);
        } else {
            listFollowButton.icon.setImageResource(R.drawable.icon_follow);
            listFollowButton.setImageColor(Appearance.getInstance().titleColor.toInt());
            listFollowButton.setBackgroundStyle(StyledButton.ButtonStyle.BORDER);
        }
    }

    /**
     * Each case sets all five buttons, so the result never depends on the type set before.
     */
    public void setType(UserActionType type) {
        switch (type) {
            case TypeFollow:
                this.followButton.setVisibility(View.VISIBLE);
                this.blockButton.setVisibility(View.GONE);
                this.acceptButton.setVisibility(View.GONE);
                this.rejectButton.setVisibility(View.GONE);
                this.listFollowButton.setVisibility(View.GONE);
                break;
            case TypeFollowRequest:
                this.followButton.setVisibility(View.GONE);
                this.blockButton.setVisibility(View.GONE);
                this.acceptButton.setVisibility(View.VISIBLE);
                this.rejectButton.setVisibility(View.VISIBLE);
                this.listFollowButton.setVisibility(View.GONE);
                break;
            case TypeBlock:
            case TypeMute:
                this.followButton.setVisibility(View.GONE);
                this.blockButton.setVisibility(View.VISIBLE);
                this.acceptButton.setVisibility(View.GONE);
                this.rejectButton.setVisibility(View.GONE);
                this.listFollowButton.setVisibility(View.GONE);
                break;
            case TypeList:
                this.followButton.setVisibility(View.GONE);
                this.blockButton.setVisibility(View.GONE);
                this.acceptButton.setVisibility(View.GONE);
                this.rejectButton.setVisibility(View.GONE);
                this.listFollowButton.setVisibility(View.VISIBLE);
                break;
        }
    }

}
