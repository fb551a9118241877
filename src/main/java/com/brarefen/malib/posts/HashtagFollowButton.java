/*
 * Hosts one styled button that switches between a follow look and a following look for a single
 * hashtag. The constructor creates the button and calls setFollowing(false), so the label and
 * colors are set before the first measure pass. onMeasure gives the button its natural size, or
 * shrinks it to the width left after horizontal padding when it would overflow. onLayout then
 * centers it horizontally at the top padding. Callers change the state with setFollowing, which
 * rebuilds the label text and swaps the style and colors.
 */
package com.brarefen.malib.posts;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.ViewGroup;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.StyledButton;
import com.brarefen.sslib.TextUtil;

public class HashtagFollowButton extends ViewGroup {
    /**
     * Shared by every instance: top and bottom frame the button's height, and left and right bound
     * its width.
     */
    private static Insets padding = new Insets(AppUtils.dpToPx(15), AppUtils.dpToPx(10), AppUtils.dpToPx(5), AppUtils.dpToPx(10));

    StyledButton button;

    String hashtag;

    boolean following;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int finalWidth = this.button.getMeasuredWidth();
        int finalHeight = this.button.getMeasuredHeight();
        // Centers within the full width, independent of the side padding.
        int childLeftPos = ((right - left) - finalWidth) / 2;

        int childTopPos = padding.top;

        this.button.layout(childLeftPos, childTopPos, childLeftPos + finalWidth, childTopPos + finalHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int totalWidth = widthSize;
        int totalHeight = heightSize;

        // For a 400px width with 50px of side padding the cap is 350px, so a button that naturally
        // measures 420px is measured again at exactly 350px, keeping its first measured height.
        int maxButtonWidth = totalWidth - (padding.left + padding.right);

        int measureSpecWidth = MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.UNSPECIFIED);
        int measureSpecHeight = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.UNSPECIFIED);

        this.button.measure(measureSpecWidth, measureSpecHeight);

        if (button.getMeasuredWidth() > maxButtonWidth) {
            measureSpecWidth = MeasureSpec.makeMeasureSpec(maxButtonWidth, MeasureSpec.EXACTLY);
            measureSpecHeight = MeasureSpec.makeMeasureSpec(this.button.getMeasuredHeight(), MeasureSpec.EXACTLY);

            this.button.measure(measureSpecWidth, measureSpecHeight);
        }

        int height = padding.top + this.button.getMeasuredHeight() + padding.bottom;

        // Width always follows the parent's size; height wraps the button plus the vertical
        // padding.
        this.setMeasuredDimension(totalWidth, height);
    }

    public HashtagFollowButton(Context context, String hashtag) {
        super(context);

        // Must be set before setFollowing, which formats it into the label.
        this.hashtag = hashtag;

        button = new StyledButton(context);
        addView(button);

        setFollowing(false);
    }

    public void setFollowing(boolean following) {
        this.following = following;

        if (following) {
            String titleString = String.format(TextUtil.resourceString(AppResources.StringResources.hashtag_posts_follow_button_title_following), hashtag);
            // Bolds the first occurrence of the hashtag inside the formatted title.
            int hashtagStart = titleString.indexOf(hashtag);
            Spannable spanString = new SpannableString(titleString);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), hashtagStart, hashtagStart + hashtag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            this.button.label.setText(spanString);
            // Following: filled style with tint-colored text on the title color.
            this.button.setBackgroundStyle(StyledButton.ButtonStyle.FILL);
            this.button.setTextColor(Appearance.getInstance().tintColor.toInt());
            this.button.setBackgroundColor(Appearance.getInstance().titleColor.toInt());
        } else {
            String titleString = String.format(TextUtil.resourceString(AppResources.StringResources.hashtag_posts_follow_button_title_follow), hashtag);
            int hashtagStart = titleString.indexOf(hashtag);
            Spannable spanString = new SpannableString(titleString);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), hashtagStart, hashtagStart + hashtag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            this.button.label.setText(spanString);
            // Not following: bordered style with title-colored text.
            this.button.setBackgroundStyle(StyledButton.ButtonStyle.BORDER);
            this.button.setTextColor(Appearance.getInstance().titleColor.toInt());
            this.button.setBackgroundColor(Appearance.getInstance().subtitleColor.toInt());
        }
    }
}
