/*
 * Ad placement view laid out to look like a post row. The ad layout's views are aliased as avatar,
 * title, timestamp, source, body, media and footer, and the constructor styles them from the
 * appearance settings. onMeasure sizes them from top to bottom for the given width, and onLayout
 * places them in the same order, with the ad frame and rounded background stacked over the media
 * area. A progress spinner replaces the content between release and a successful loadAd. When
 * loading fails, every child is hidden and the cell shrinks to the spinner's height plus padding.
 */
package com.brarefen.malib.posts;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.sslib.AdPlacementView;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.RoundedOverlayImageView;
import com.brarefen.sslib.SettingsStore;

public class PostCellView extends AdPlacementView {

    /**
     * 10dp on every side between the cell edges and its content.
     */
    final Insets contentPadding = new Insets(
            AppUtils.dpToPx(10),
            AppUtils.dpToPx(10),
            AppUtils.dpToPx(10),
            AppUtils.dpToPx(10));

    final Insets avatarMargin = new Insets(
            AppUtils.dpToPx(6),
            0,
            0,
            AppUtils.dpToPx(10));

    final Insets textMargin = new Insets(
            0,
            0,
            AppUtils.dpToPx(10),
            AppUtils.dpToPx(6));

    /**
     * Horizontal space between the title and the timestamp, also reserved beside the source when
     * the first row's widths are split.
     */
    final int gapSmall = AppUtils.dpToPx(4);

    /**
     * Vertical gap between the title row and the body.
     */
    final int lineGap = AppUtils.dpToPx(4);
    /**
     * Extra space added at the bottom of the measured height.
     */
    final int bottomGap = AppUtils.dpToPx(2);

    final Insets headerMargin = new Insets(
            0,
            0,
            AppUtils.dpToPx(4),
            0);

    final Insets mediaMargin = new Insets(
            AppUtils.dpToPx(10),
            0,
            0,
            0);

    final Insets progressOffset = new Insets(
            AppUtils.dpToPx(0),
            AppUtils.dpToPx(-10),
            AppUtils.dpToPx(10),
            AppUtils.dpToPx(10));

    final Point progressSize = new Point(
            AppUtils.dpToPx(25) + (progressOffset.right - progressOffset.left),
            AppUtils.dpToPx(25) + (progressOffset.bottom - progressOffset.top));

    ProgressBar progressBar;

    // The ad layout's views under the names of the post rows they stand in for.
    final TextView bodyView = descriptionView;
    final TextView timestampView = promotionNameView;
    final TextView sourceView = sponsoredLabel;
    final TextView headerView = promotionUrlView;
    final TextView footerView = actionView;
    final RoundedOverlayImageView mediaView = mainImage;
    final RoundedOverlayImageView avatarView = logoImage;

	public PostCellView(Context context) {
		super(context);

        // Small indeterminate spinner tinted with the error color; shown until
        // setShowProgress(false) swaps it for the content.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.getIndeterminateDrawable().setColorFilter(Appearance.getInstance().errorColor.toInt(), PorterDuff.Mode.MULTIPLY);
        addView(progressBar);

        bodyView.setMaxLines(1);

        AppearanceSettings appearance = AppearanceSettings.getCurrent();

        this.titleView.setTextColor(appearance.titleColor.toInt());
        // Each text size is the appearance setting multiplied by the global font scale.
        this.titleView.setTextSize(appearance.getInt(AppearanceSettings.DISPLAY_NAME_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        this.titleView.setTypeface(null, Typeface.BOLD);
        this.titleView.setMaxLines(1);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);

        this.timestampView.setTextColor(appearance.subtitleColor.toInt());
        this.timestampView.setTextSize(appearance.getInt(AppearanceSettings.USERID_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());

        this.timestampView.setMaxLines(1);
        this.timestampView.setEllipsize(TextUtils.TruncateAt.END);

        this.sourceView.setTextColor(appearance.subtitleColor.toInt());
        this.sourceView.setTextSize(appearance.getInt(AppearanceSettings.DATE_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        this.sourceView.setMaxLines(1);

        this.bodyView.setTextColor(appearance.titleColor.toInt());
        this.bodyView.setLineSpacing(textMargin.left, 1f);
        this.bodyView.setMinLines(1);
        this.bodyView.setMaxLines(1);
        this.bodyView.setTextSize(appearance.getInt(AppearanceSettings.MESSAGE_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        this.bodyView.setLinkTextColor(appearance.linkColor.toInt());
        this.bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        this.bodyView.setLinksClickable(true);
        // Single line with an end ellipsis, so the body row measures one line tall.
        this.bodyView.setSingleLine(true);
        this.bodyView.setEllipsize(TextUtils.TruncateAt.END);

        this.mediaView.setCornerRadius(AppUtils.dpToPx(6));

        this.avatarView.setImageDrawable(Appearance.getInstance().backgroundDrawable);
        this.mediaView.setImageDrawable(Appearance.getInstance().backgroundDrawable);
	}

    @Override
    protected void release() {
        super.release();

        // A released cell goes back to showing only the spinner until the next load.
        this.setShowProgress(true);
    }

    @Override
    public void loadAd() {
        super.loadAd();

        // On failure the spinner is hidden too, and onMeasure then collapses the cell to padding
        // plus the spinner height.
        if (this.isLoadSucceeded()) {
            this.setShowProgress(false);
        } else {
            hideContent();
        }
    }

    /**
     * Unlike setShowProgress(false), this also hides the spinner, leaving no child visible.
     */
    public void hideContent() {
        this.progressBar.setVisibility(GONE);

        this.titleView.setVisibility(GONE);
        this.timestampView.setVisibility(GONE);
        this.sourceView.setVisibility(GONE);
        this.headerView.setVisibility(GONE);
        this.bodyView.setVisibility(GONE);
        this.mediaView.setVisibility(GONE);
        this.avatarView.setVisibility(GONE);
        this.footerView.setVisibility(GONE);
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;

        int maxCellWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), width);

        int leftPos = contentPadding.left;
        // Content starts below the top padding plus the header margin, matching the height sum in
        // onMeasure.
        int topPos = contentPadding.top + headerMargin.bottom;

        int userIconSize = Appearance.getInstance().getInt(AppearanceSettings.USER_ICON_SIZE_KEY);

        int avatarWidth = avatarView.getMeasuredWidth();
        int avatarHeight = avatarView.getMeasuredHeight();

        // Right-aligns the avatar in its icon slot: the slot ends at leftPos + avatarMargin.left +
        // userIconSize, and the avatar's width is subtracted from that. Because onMeasure gives
        // the avatar exactly userIconSize, this equals leftPos + avatarMargin.left.
        int childLeftPos = leftPos + avatarMargin.left + userIconSize + avatarMargin.right - (avatarMargin.right + avatarWidth);
        int childTopPos = topPos + avatarMargin.top;

        avatarView.layout(childLeftPos, childTopPos, childLeftPos + avatarWidth, childTopPos + avatarHeight);

        // The text column starts after the avatar and its right margin; the body and media share
        // this left edge.
        int textLeftPos = childLeftPos + avatarWidth + avatarMargin.right + textMargin.left;

        int titleWidth = titleView.getMeasuredWidth();
        int titleHeight = titleView.getMeasuredHeight();
        int timestampWidth = timestampView.getMeasuredWidth();
        int timestampHeight = timestampView.getMeasuredHeight();

        childLeftPos = textLeftPos + titleWidth + gapSmall;
        // Bottom-aligns the timestamp with the title. For example, a 60px title and a 45px
        // timestamp put the timestamp's top 15px lower.
        childTopPos = topPos + titleHeight - timestampHeight;

        titleView.layout(textLeftPos, topPos, textLeftPos + titleWidth, topPos + titleHeight);
        timestampView.layout(childLeftPos, childTopPos, childLeftPos + timestampWidth, childTopPos + timestampHeight);

        int sourceWidth = sourceView.getMeasuredWidth();
        int sourceHeight = sourceView.getMeasuredHeight();

        // The source is pinned to the right padding and is also bottom-aligned with the title.
        childLeftPos = width - (contentPadding.right + sourceWidth);
        childTopPos = topPos + titleHeight - sourceHeight;

        sourceView.layout(childLeftPos, childTopPos, childLeftPos + sourceWidth, childTopPos + sourceHeight);

        childLeftPos = textLeftPos;
        childTopPos = topPos + titleHeight + lineGap;

        // topPos now tracks the body's top, so the media is placed below it.
        topPos = childTopPos;

        int bodyWidth = bodyView.getMeasuredWidth();
        int bodyHeight = bodyView.getMeasuredHeight();

        bodyView.layout(childLeftPos, childTopPos, childLeftPos + bodyWidth, childTopPos + bodyHeight);

        childTopPos = topPos + bodyHeight + mediaMargin.top;

        int mediaWidth = mediaView.getMeasuredWidth();
        int mediaHeight = mediaView.getMeasuredHeight();

        mediaView.layout(childLeftPos, childTopPos, childLeftPos + mediaWidth, childTopPos + mediaHeight);

        // the ad frame and its background cover the media view
        frameLayout.layout(childLeftPos, childTopPos, childLeftPos + mediaWidth, childTopPos + mediaHeight);
        roundedBackground.layout(childLeftPos, childTopPos, childLeftPos + mediaWidth, childTopPos + mediaHeight);

        int progressWidth = progressBar.getMeasuredWidth();
        int progressHeight = progressBar.getMeasuredHeight();

        // The spinner is centered in the whole cell, regardless of the content layout.
        int x = (width - progressWidth) / 2;
        int y = (height - progressHeight) / 2;

        int childRight = x + progressWidth;
        int childBottom = y + progressHeight;

        progressBar.layout(x, y, childRight, childBottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The incoming height is replaced by a fixed 1000dp, used only as the AT_MOST cap for the
        // text views; the final height is computed below.
        heightSize = AppUtils.dpToPx(1000);

        int totalWidth = widthSize;
        int totalHeight = heightSize;

        int maxCellWidth = widthSize;

        totalWidth = maxCellWidth;
        totalHeight = 0;

        // Width comes entirely from the parent's size; the content width removes the horizontal
        // padding.
        int contentWidth = maxCellWidth - (contentPadding.left + contentPadding.right);

        // measure the avatar
        int userIconSize = Appearance.getInstance().getInt(AppearanceSettings.USER_ICON_SIZE_KEY);

        int measureSpecWidth = MeasureSpec.makeMeasureSpec(userIconSize, MeasureSpec.EXACTLY);
        int measureSpecHeight = MeasureSpec.makeMeasureSpec(userIconSize, MeasureSpec.EXACTLY);

        avatarView.measure(measureSpecWidth, measureSpecHeight);
        // A corner radius of half the icon size rounds the square avatar into a circle.
        avatarView.setCornerRadius(userIconSize / 2);

        // Text column width is the content width minus the avatar slot and the text margins.
        int textContentWidth = contentWidth - (avatarMargin.left + userIconSize + avatarMargin.right + textMargin.left + textMargin.right);

        // measure the source view
        measureSpecWidth = MeasureSpec.makeMeasureSpec(textContentWidth, MeasureSpec.AT_MOST);
        measureSpecHeight = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);

        // The source is measured first, so the title gets whatever remains of the first row.
        sourceView.measure(measureSpecWidth, measureSpecHeight);

        int titleContentWidth = Math.max(textContentWidth - (sourceView.getMeasuredWidth() + gapSmall), 0);

        // measure the title label
        measureSpecWidth = MeasureSpec.makeMeasureSpec(titleContentWidth, MeasureSpec.AT_MOST);
        measureSpecHeight = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);

        titleView.measure(measureSpecWidth, measureSpecHeight);

        // The timestamp gets what the title leaves. With 600px of text width, a 100px source and a
        // 12px gap, the title may take up to 488px; if it uses 300px, the timestamp may take
        // 176px. Both limits are clamped to 0 when the row is full.
        int timestampMaxWidth = Math.max(titleContentWidth - (titleView.getMeasuredWidth() + gapSmall), 0);

        measureSpecWidth = MeasureSpec.makeMeasureSpec(timestampMaxWidth, MeasureSpec.AT_MOST);
        measureSpecHeight = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);

        timestampView.measure(measureSpecWidth, measureSpecHeight);

        // measure the body view
        measureSpecWidth = MeasureSpec.makeMeasureSpec(textContentWidth, MeasureSpec.EXACTLY);
        measureSpecHeight = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);

        // The body takes the full text column width exactly, not just the width its text needs.
        bodyView.measure(measureSpecWidth, measureSpecHeight);

        // measure the media view
        int mediaWidth = textContentWidth;
        // 16:9 media box; for example, 640px wide gives 360px high.
        int mediaHeight = (int) (mediaWidth * 9.0f / 16.0f);

        measureSpecWidth = MeasureSpec.makeMeasureSpec(mediaWidth, MeasureSpec.EXACTLY);
        measureSpecHeight = MeasureSpec.makeMeasureSpec(mediaHeight, MeasureSpec.EXACTLY);

        mediaView.measure(measureSpecWidth, measureSpecHeight);

        int measuredMediaHeight = mediaView.getMeasuredHeight();

        // Only the title, body and media heights count; the avatar, timestamp and source are
        // placed in those rows and add nothing to the height.
        int cellHeight = contentPadding.top
                + contentPadding.bottom
                + headerMargin.bottom
                + titleView.getMeasuredHeight() + lineGap
                + bodyView.getMeasuredHeight()
                + mediaMargin.top + measuredMediaHeight + mediaMargin.bottom
                + bottomGap;

        int frameWidth = mediaWidth;
        int frameHeight = mediaHeight;

        int windowWidth = mediaWidth;
        int windowHeight = mediaHeight;

        measureSpecWidth = MeasureSpec.makeMeasureSpec(frameWidth, MeasureSpec.EXACTLY);
        measureSpecHeight = MeasureSpec.makeMeasureSpec(frameHeight, MeasureSpec.EXACTLY);

        // The ad frame and rounded background get the media's exact size, so onLayout can stack
        // them over it.
        frameLayout.measure(measureSpecWidth, measureSpecHeight);

        measureSpecWidth = MeasureSpec.makeMeasureSpec(windowWidth, MeasureSpec.EXACTLY);
        measureSpecHeight = MeasureSpec.makeMeasureSpec(windowHeight, MeasureSpec.EXACTLY);

        roundedBackground.measure(measureSpecWidth, measureSpecHeight);

        // Without a successful load, the spinner alone sets the height: top padding, its natural
        // height, then bottom padding.
        if (!isLoadSucceeded()) {
            measureSpecWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureSpecHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            progressBar.measure(measureSpecWidth, measureSpecHeight);

            cellHeight = contentPadding.top
                    + progressBar.getMeasuredHeight()
                    + contentPadding.bottom;
        }

        this.setMeasuredDimension(totalWidth, cellHeight);
	}

    /**
     * Shows either the spinner or the content views, never both at once.
     */
    public void setShowProgress(boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
        int vis = show ? GONE : VISIBLE;

        titleView.setVisibility(vis);
        timestampView.setVisibility(vis);
        sourceView.setVisibility(vis);
        headerView.setVisibility(vis);
        bodyView.setVisibility(vis);
        mediaView.setVisibility(vis);
        avatarView.setVisibility(vis);
        footerView.setVisibility(vis);
    }
}
