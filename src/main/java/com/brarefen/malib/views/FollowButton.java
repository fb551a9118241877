/*
 * Shows a follow button: a StyledButton whose text, icon and fill follow a status value,
 * optionally with a dots-menu button and a thin divider placed inside it. Setting the status,
 * directly or from a Relationship, calls updateViews, which resets paddings and hides the menu
 * before applying that state's look. onMeasure fixes the height at 60dp and sizes the group to the
 * label, and onLayout places the menu over the label's right end.
 */
package com.brarefen.malib.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.users.Relationship;
import com.brarefen.sslib.StyledButton;
import com.brarefen.sslib.ThemeManager;
import com.brarefen.sslib.ViewUtils;

public class FollowButton extends ViewGroup
{
    public StyledButton label;
    public StyledButton dotsMenu;
    public View divider;

    /**
     * Read by updateViews; changed only through setButtonStatus.
     */
    private FollowButtonStatus status;

    public FollowButton(Context context)
    {
        this(context, false);
    }

    public FollowButton(Context context, boolean withDropDown)
    {
        super(context);

        this.label = new StyledButton(context);
        this.label.icon.setImageResource(AppResources.DrawableResources.icon_follow);
        this.label.icon.setPadding(ViewUtils.dpToPx(5), 0, 0, 0);
        this.label.label.setPadding(ViewUtils.dpToPx(10), 0, ViewUtils.dpToPx(5), 0);

        // The menu and divider are children of the label itself, not of this group, and stay
        // hidden until the Following state shows them.
        if (withDropDown)
        {
            this.dotsMenu = new StyledButton(context, ViewUtils.dpToPx(40), 0, StyledButton.ButtonStyle.NONE);
            this.label.addView(this.dotsMenu);

            this.divider = new View(context);
            this.label.addView(this.divider);

            this.dotsMenu.setVisibility(GONE);
        }

        this.addView(this.label);

        // Runs last because updateViews reads the label and, when present, dotsMenu and divider.
        this.setButtonStatus(FollowButtonStatus.kMAFollowButtonStatusFollow);
    }

    /**
     * Starts from one baseline, menu hidden and default paddings, so leaving Following undoes its
     * wider padding and visible menu.
     */
    protected void updateViews()
    {
        boolean isFilled = false;

        if (this.dotsMenu != null)
        {
            this.dotsMenu.setVisibility(GONE);
            this.divider.setVisibility(GONE);
        }

        label.icon.setPadding(ViewUtils.dpToPx(5), 0, 0, 0);
        label.label.setPadding(ViewUtils.dpToPx(10), 0, ViewUtils.dpToPx(5), 0);

        switch (this.status)
        {
            case kMAFollowButtonStatusFollow:
                this.label.label.setText(AppResources.StringResources.follow_button_follow_label);
                this.label.icon.setImageResource(AppResources.DrawableResources.icon_follow);
                isFilled = false;
                break;
            case kMAFollowButtonStatusFollowing:
                this.label.label.setText(AppResources.StringResources.follow_button_following_label);
                this.label.icon.setImageResource(AppResources.DrawableResources.icon_following);
                isFilled = true;

                // The menu shows only in Following, and only when the button was built with a
                // drop-down.
                if (this.dotsMenu != null)
                {
                    this.dotsMenu.setVisibility(VISIBLE);
                    this.divider.setVisibility(VISIBLE);
                    this.divider.setBackgroundColor(ThemeManager.getInstance().shadowColor.toInt());
                    this.dotsMenu.icon.setImageResource(AppResources.DrawableResources.icon_dots);

                    label.icon.setPadding(ViewUtils.dpToPx(5), 0, 0, 0);
                    // The right text padding grows from 5dp to 45dp so the text stays clear of the
                    // menu, which onLayout places over the label's rightmost part.
                    label.label.setPadding(ViewUtils.dpToPx(10), 0, ViewUtils.dpToPx(45), 0);
                }
                break;
            case kMAFollowButtonStatusRequested:
                this.label.label.setText(AppResources.StringResources.follow_button_requested_label);
                this.label.icon.setImageResource(AppResources.DrawableResources.icon_following);
                isFilled = true;
                break;
            case kMAFollowButtonStatusAddToHome:
                this.label.label.setText(AppResources.StringResources.follow_button_add_to_home_label);
                this.label.icon.setImageResource(AppResources.DrawableResources.icon_follow);
                isFilled = false;
                break;
            case kMAFollowButtonStatusAddedToHome:
                this.label.label.setText(AppResources.StringResources.follow_button_added_to_home_label);
                this.label.icon.setImageResource(AppResources.DrawableResources.icon_following);
                isFilled = true;
                break;
        }

        // Filled states paint the shape solid and tint text and icons with the shadow color;
        // outline states stroke the shape and use the title color, applied to the icon through a
        // MULTIPLY filter.
        if (isFilled)
        {
            this.label.shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

            this.label.setTextColor(ThemeManager.getInstance().shadowColor.toInt());
            this.label.setImageColor(ThemeManager.getInstance().shadowColor.toInt());

            if (this.dotsMenu != null)
            {
                this.dotsMenu.setImageColor(ThemeManager.getInstance().shadowColor.toInt());
            }
        }
        else
        {
            this.label.shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);

            this.label.label.setTextColor(ThemeManager.getInstance().titleColor.toInt());
            this.label.icon.setColorFilter(ThemeManager.getInstance().titleColor.toInt(), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int labelWidth = this.label.getMeasuredWidth();
        int labelHeight = this.label.getMeasuredHeight();

        // The label sits at the group's origin at its measured size, which onMeasure also gives
        // the group, so the label fills it.
        this.label.layout(0, 0, labelWidth + 0, labelHeight + 0);

        if (this.dotsMenu != null)
        {
            int menuWidth = this.dotsMenu.getMeasuredWidth();
            int menuHeight = this.dotsMenu.getMeasuredHeight();

            // Right-aligns the menu with the label, e.g. a 300px label and a 150px menu put the
            // menu at 150 to 300, with the 2dp divider starting at 150.
            int menuLeft = labelWidth - menuWidth;
            this.dotsMenu.layout(menuLeft, 0, menuLeft + menuWidth, 0 + menuHeight);

            this.divider.layout(menuLeft, 0, menuLeft + ViewUtils.dpToPx(2), 0 + menuHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The height is always 60dp whatever the parent offers; the width is the label's own,
        // capped at the available width.
        int newHeight = ViewUtils.dpToPx(60);

        int labelWidth = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST);
        int labelHeight = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        this.label.measure(labelWidth, labelHeight);

        if (this.dotsMenu != null)
        {
            // The menu is measured at exactly 50dp wide by the full button height.
            int menuWidth = MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(50), MeasureSpec.EXACTLY);
            int menuHeight = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
            this.dotsMenu.measure(menuWidth, menuHeight);
        }

        this.setMeasuredDimension(this.label.getMeasuredWidth(), this.label.getMeasuredHeight());
    }

    public void setButtonStatus(FollowButtonStatus status)
    {
        this.status = status;
        this.updateViews();
    }

    public void setRelationship(Relationship relationship)
    {
        if (relationship != null)
        {
            // Requested takes precedence over following, e.g. requested and following both true
            // give Requested, and neither gives Follow. The add-to-home states are reachable only
            // through setButtonStatus, and a null relationship leaves the status unchanged.
            FollowButtonStatus newStatus = relationship.requested ? FollowButtonStatus.kMAFollowButtonStatusRequested : (relationship.following ? FollowButtonStatus.kMAFollowButtonStatusFollowing : FollowButtonStatus.kMAFollowButtonStatusFollow);
            this.setButtonStatus(newStatus);
        }
    }

    public enum FollowButtonStatus
    {
        kMAFollowButtonStatusFollow,
        kMAFollowButtonStatusFollowing,
        kMAFollowButtonStatusRequested,
        kMAFollowButtonStatusAddToHome,
        kMAFollowButtonStatusAddedToHome
    }
}
