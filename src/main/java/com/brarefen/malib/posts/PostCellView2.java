/*
 * Lays out a post header row with five children: avatar, round badge, title, subtitle and
 * timestamp. The notification flag chooses between two arrangements. setNotificationFormat sets
 * that flag along with fonts, colours, the avatar tint and whether the subtitle shows. onMeasure
 * reads the flag to size the badge and split the width among the texts. onLayout reads it to place
 * each child using only their measured sizes, so it depends on onMeasure having run first. Both
 * methods start the content column at the user icon size setting plus the left and right content
 * margins.
 */
package com.brarefen.malib.posts;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.RoundedOverlayImageView;
import com.brarefen.sslib.SettingsStore;

public class PostCellView2 extends ViewGroup
{
	public Post.PostHeaderIconType headerIconType;

	/**
	 * Only onMeasure reads this, taking its 16dp total off the available width; onLayout does not
	 * shift children by it.
	 */
	final Insets horizontalPadding = new Insets(AppUtils.dpToPx(8.0f), 0, AppUtils.dpToPx(8.0f), 0);
	/**
	 * Only the bottom side is nonzero, so the left and right values add nothing where they are
	 * summed into the content column offset.
	 */
	final Insets contentMargin = new Insets(0, 0, 0, AppUtils.dpToPx(10.0f));
	final Insets textMargin = new Insets(0, 0, AppUtils.dpToPx(10.0f), AppUtils.dpToPx(6.0f));
	final int iconGap = AppUtils.dpToPx(4.0f);
	final int gap = AppUtils.dpToPx(4.0f);
	final int smallGap = AppUtils.dpToPx(4.0f);

	/**
	 * The avatar is always measured exactly this size in both directions.
	 */
	final int avatarSize = AppUtils.dpToPx(20.0f);
	/**
	 * Badge size in the default format; in notification format onMeasure uses the user icon size
	 * setting instead.
	 */
	final int badgeSize = AppUtils.dpToPx(22.0f);
	/**
	 * Each text view is measured AT_MOST this height.
	 */
	final int maxTextHeight = AppUtils.dpToPx(100.0f);

	final Insets badgeMargin = new Insets(0, 0, AppUtils.dpToPx(4.0f), 0);
	final Insets timeMargin = new Insets(AppUtils.dpToPx(10.0f), 0, 0, 0);

	public boolean notification = false;

	public MediaImageView avatar;
	public TextView title;
	public TextView subtitle;
	public TextView timestamp;
	public RoundedOverlayImageView badge;

	public PostCellView2(Context context)
	{
		super(context, null);
		AppearanceSettings appearance = AppearanceSettings.getCurrent();

		avatar = new MediaImageView(context);

		title = new TextView(context);
		title.setTextColor(appearance.titleColor.toInt());
		// Title, subtitle and timestamp take the font size setting times the store's font scale,
		// and the timestamp uses one less; a setting of 14 at scale 1.0 gives 14 and 13.
		title.setTextSize(appearance.getInt(AppearanceSettings.USERID_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
		title.setMaxLines(1);
		title.setEllipsize(TextUtils.TruncateAt.END);

		subtitle = new TextView(context);
		subtitle.setTextColor(appearance.titleColor.toInt());
		subtitle.setTextSize(appearance.getInt(AppearanceSettings.USERID_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
		subtitle.setMaxLines(1);
		subtitle.setEllipsize(TextUtils.TruncateAt.END);

		timestamp = new TextView(context);
		timestamp.setTextColor(appearance.titleColor.toInt());
		timestamp.setTextSize((appearance.getInt(AppearanceSettings.USERID_FONT_SIZE_KEY) - 1) * SettingsStore.getInstance().getFontSizeScale());
		timestamp.setMaxLines(1);
		timestamp.setEllipsize(TextUtils.TruncateAt.END);

		badge = new RoundedOverlayImageView(context);
		badge.setOverlayColor(Appearance.getInstance().tintColor.toInt());

		addView(avatar);
		addView(badge);
		addView(title);
		addView(subtitle);
		addView(timestamp);

		// Applies the default format, which replaces the title colour set above with the header
		// text colour and hides the subtitle.
		setNotificationFormat(false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int contentLeft = Appearance.getInstance().getInt(AppearanceSettings.USER_ICON_SIZE_KEY) + contentMargin.left + contentMargin.right;
		// In the default format the avatar ends iconGap to the left of the content column; a 60 px
		// icon setting, a 40 px avatar and an 8 px gap give 60 - 48 = 12.
		int avatarX = contentLeft - (avatar.getMeasuredWidth() + iconGap);
		int avatarY = 0;
		int avatarW = avatar.getMeasuredWidth();
		int avatarH = avatar.getMeasuredHeight();
		int badgeX = contentLeft;
		int iconW = badge.getMeasuredWidth();
		int iconH = badge.getMeasuredHeight();
		// The title follows the badge and a gap on the same row.
		int titleX = contentLeft + iconW + gap;
		// Centres the title vertically on the badge, or on itself when it is taller than the badge.
		int titleY = (Math.max(iconH, title.getMeasuredHeight()) - title.getMeasuredHeight()) / 2;
		int titleW = title.getMeasuredWidth();
		int titleH = title.getMeasuredHeight();
		int subtitleX = titleX + titleW + gap;
		int subtitleY = 0;
		int subtitleW = subtitle.getMeasuredWidth();
		int subtitleH = subtitle.getMeasuredHeight();
		// The timestamp starts right where the title ends, and its bottom lines up with the
		// title's bottom.
		int timeX = titleX + titleW;
		int timeY = titleY + titleH - timestamp.getMeasuredHeight();
		int timeW = timestamp.getMeasuredWidth();
		int timeH = timestamp.getMeasuredHeight();

		if (notification)
		{
			// Notification format: the title row sits on top, avatar and timestamp below it
			badgeX = contentMargin.left;
			iconW = badge.getMeasuredWidth();
			iconH = badge.getMeasuredHeight();
			titleW = title.getMeasuredWidth();
			titleH = title.getMeasuredHeight();
			subtitleW = subtitle.getMeasuredWidth();
			subtitleH = subtitle.getMeasuredHeight();
			titleX = contentLeft;
			titleY = 0;
			subtitleX = titleX + titleW + gap;
			avatarX = contentLeft;
			avatarY = titleH;
			// avatarY equals titleH, so this lines the subtitle's bottom up with the title's
			// bottom.
			subtitleY = avatarY - subtitleH;
			avatarW = avatar.getMeasuredWidth();
			avatarH = avatar.getMeasuredHeight();
			timeW = timestamp.getMeasuredWidth();
			timeH = timestamp.getMeasuredHeight();
			timeX = contentLeft + avatarW + iconGap;
			// This centres the timestamp on the avatar row; a 50 px title, a 40 px avatar and a 30
			// px timestamp give (40 - 30) / 2 + 50 = 55.
			timeY = (avatarH - timeH) / 2 + avatarY;
		}

		avatar.layout(avatarX, avatarY, avatarX + avatarW, avatarY + avatarH);
		title.layout(titleX, titleY, titleX + titleW, titleY + titleH);
		subtitle.layout(subtitleX, subtitleY, subtitleX + subtitleW, subtitleY + subtitleH);
		timestamp.layout(timeX, timeY, timeX + timeW, timeY + timeH);
		// The badge is top-aligned at y = 0 in both formats.
		badge.layout(badgeX, 0, badgeX + iconW, 0 + iconH);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int hmode = MeasureSpec.getMode(heightMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

		// With a 1080 px spec, 32 px of padding and a 120 px icon setting, contentWidth is 928.
		int contentWidth = maxWidth - (horizontalPadding.left + horizontalPadding.right) -
				(Appearance.getInstance().getInt(AppearanceSettings.USER_ICON_SIZE_KEY) + contentMargin.left + contentMargin.right);

		int mw = MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY);
		int mh = MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY);
		avatar.measure(mw, mh);

		int iconSize = badgeSize;
		if (notification)
			iconSize = AppearanceSettings.getCurrent().getInt(AppearanceSettings.USER_ICON_SIZE_KEY);
		mw = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
		mh = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
		badge.measure(mw, mh);
		// A radius of half the side rounds the square badge into a circle.
		badge.setCornerRadius(iconSize / 2);

		int availWidth = contentWidth;
		// In the default format the title shares its row with the badge, so the badge width and
		// the gap come off first; 928 - (44 + 8) leaves 876.
		if (!notification)
			availWidth -= badge.getMeasuredWidth() + gap;

		mw = MeasureSpec.makeMeasureSpec(availWidth, MeasureSpec.AT_MOST);
		mh = MeasureSpec.makeMeasureSpec(maxTextHeight, MeasureSpec.AT_MOST);
		title.measure(mw, mh);

		// The subtitle is offered only the width the title did not use.
		availWidth -= title.getMeasuredWidth();

		mw = MeasureSpec.makeMeasureSpec(availWidth, MeasureSpec.AT_MOST);
		mh = MeasureSpec.makeMeasureSpec(maxTextHeight, MeasureSpec.AT_MOST);
		subtitle.measure(mw, mh);

		// In notification format the timestamp sits on its own row below the title, so it gets the
		// content width again, less the avatar and its gap.
		if (notification)
			availWidth = contentWidth - (avatar.getMeasuredWidth() + iconGap);

		// EXACTLY makes the timestamp fill the remaining width; in the default example, a 300 px
		// title leaves 876 - 300 = 576 for it.
		mw = MeasureSpec.makeMeasureSpec(availWidth, MeasureSpec.EXACTLY);
		mh = MeasureSpec.makeMeasureSpec(maxTextHeight, MeasureSpec.AT_MOST);
		timestamp.measure(mw, mh);

		int badgeHeight = badge.getMeasuredHeight();
		int contentHeight;
		// Notification format stacks the title above the timestamp row, so their heights add; the
		// default puts them side by side, so the taller one counts.
		if (notification)
			contentHeight = title.getMeasuredHeight() + timestamp.getMeasuredHeight();
		else
			contentHeight = Math.max(title.getMeasuredHeight(), timestamp.getMeasuredHeight());

		// The width is always the spec size whatever its mode, and the height is never less than
		// the badge's; the height spec is not consulted.
		setMeasuredDimension(maxWidth, Math.max(badgeHeight, contentHeight));
	}

	/**
	 * Only styles, colours, the avatar tint and subtitle visibility change here; sizes and
	 * positions follow from the flag when onMeasure and onLayout next run.
	 */
	public void setNotificationFormat(boolean notification)
	{
		this.notification = notification;
		if (notification)
		{
			title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			title.setTextColor(Appearance.getInstance().buttonTextColor.toInt());
			subtitle.setVisibility(VISIBLE);
			// The MULTIPLY filter tints the avatar with the placeholder colour here and with the
			// header text colour in the default format.
			avatar.setColorFilter(Appearance.getInstance().placeholderColor.toInt(), PorterDuff.Mode.MULTIPLY);
			timestamp.setTextColor(Appearance.getInstance().placeholderColor.toInt());
		}
		else
		{
			title.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			title.setTextColor(Appearance.getInstance().headerTextColor.toInt());
			subtitle.setVisibility(GONE);
			avatar.setColorFilter(Appearance.getInstance().headerTextColor.toInt(), PorterDuff.Mode.MULTIPLY);
			timestamp.setTextColor(Appearance.getInstance().headerTextColor.toInt());
		}
	}
}
