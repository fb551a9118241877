/*
 * Draws a small toolbar header for the current account: a round 34dp avatar beside a one-line
 * title (display name) and subtitle (instance host). onMeasure fixes the avatar size and limits
 * both text lines to the width left after the avatar and padding. onLayout then centers the whole
 * group horizontally, pulls the subtitle up so it overlaps the title by 3dp, and centers the
 * avatar vertically against the text block. The content is bound from UserManager's current user
 * when the view is built; updateFromCurrentAccount rebinds it later.
 */
package com.brarefen.malib.session;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarefen.sslib.ARGBColor;
import com.brarefen.sslib.ResourceIds;
import com.brarefen.sslib.RoundedOverlayImageView;
import com.brarefen.sslib.ThemeManager;
import com.brarefen.sslib.ViewUtils;

public class AccountItemView extends ViewGroup {
	public RoundedOverlayImageView avatar;
	public TextView titleView;
	public TextView subtitleView;

	/**
	 * Gap between the avatar and the text column; onMeasure also subtracts it from the width
	 * allowed for the text.
	 */
	static final int padding = ViewUtils.dpToPx(8.0f);

	public AccountItemView(Context context) {
		super(context);

		// Toolbar layout params with center gravity, so the view sits centered when it is added to
		// a Toolbar.
		Toolbar.LayoutParams p = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		this.setLayoutParams(p);

		this.avatar = new RoundedOverlayImageView(context);
		this.avatar.setOverlayColor(ThemeManager.getInstance().cellTitleColor.toInt());

		this.titleView = new TextView(context);
		this.titleView.setMaxLines(1);
		this.titleView.setTextColor(ARGBColor.resolveColor(ResourceIds.ColorResources.sslib_actionbar_primary_text_color));
		this.titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		this.subtitleView = new TextView(context);
		this.subtitleView.setMaxLines(1);
		this.subtitleView
				.setTextColor(ARGBColor.fromArgb(0.8f, 1.0f, 1.0f, 1.0f).toInt());

		this.addView(this.avatar);
		this.addView(this.titleView);
		this.addView(this.subtitleView);

		// bind reads user.profile directly, so a current user with a non-null profile must exist
		// when the view is constructed.
		this.updateFromCurrentAccount();
	}

	public void updateFromCurrentAccount() {
		Account account = UserManager.getInstance().getCurrentUser();
		bind(account);
	}

	public void bind(Account user) {
		titleView.setText(user.profile.getDisplayName());
		subtitleView.setText(user.profile.getInstanceHost());
		avatar.setImageURI(user.profile.avatarStaticUrl);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Stays 0, so the text block starts at the top edge and the term adds nothing to x.
		int totalHeight = 0;

		int avatarWidth = this.avatar.getMeasuredWidth();
		int avatarHeight = this.avatar.getMeasuredHeight();

		int titleWidth = this.titleView.getMeasuredWidth();
		int titleHeight = this.titleView.getMeasuredHeight();

		int subtitleWidth = this.subtitleView.getMeasuredWidth();
		int subtitleHeight = this.subtitleView.getMeasuredHeight();

		int widthE = Math.max(titleWidth, subtitleWidth);

		int containerWidth = right - left;

		// Centers the avatar, the gap and the wider text line. Example at density 1: a container
		// of 300, avatar 34, padding 8 and widest text 100 give x = (300 - 142) / 2 = 79.
		int x = (containerWidth - (totalHeight + padding + avatarWidth + widthE)) / 2;

		// the subtitle slightly overlaps the title
		int spacing = ViewUtils.dpToPx(3.0f);

		// the avatar is centered vertically against the title and subtitle block
		int avatarLeft, avatarTop, avatarRight, avatarBottom;
		avatarLeft = x;
		// Centers the avatar on the visible text height (title + subtitle - spacing). Example:
		// title 20, subtitle 16, spacing 3, avatar 34 give (33 - 34) / 2 = 0 with integer
		// division.
		avatarTop = (totalHeight + titleHeight - spacing + subtitleHeight - avatarHeight) / 2;
		avatarRight = avatarLeft + avatarWidth;
		avatarBottom = avatarTop + avatarHeight;
		this.avatar.layout(avatarLeft, avatarTop, avatarRight, avatarBottom);

		int titleLeft, titleTop, titleRight, titleBottom;
		titleLeft = x + avatarWidth + padding;
		titleTop = totalHeight;
		titleRight = titleLeft + titleWidth;
		titleBottom = titleTop + titleHeight;
		this.titleView.layout(titleLeft, titleTop, titleRight, titleBottom);

		int subtitleLeft = x + avatarWidth + padding;
		int subtitleTop = totalHeight + titleHeight - spacing;
		int subtitleRight = subtitleLeft + subtitleWidth;
		int subtitleBottom = subtitleTop + subtitleHeight;
		// These variables now hold the right and bottom edges, which is what layout expects as its
		// last two arguments.
		subtitleHeight = subtitleBottom;
		subtitleWidth = subtitleRight;
		this.subtitleView.layout(subtitleLeft, subtitleTop, subtitleWidth, subtitleHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth, measuredHeight;

		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);

		{
			int w = ViewUtils.dpToPx(34.0f);
			int h = ViewUtils.dpToPx(34.0f);
			int wSpec = View.MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
			int hSpec = View.MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
			this.avatar.measure(wSpec, hSpec);
			// A corner radius of half the width turns the square avatar into a circle.
			this.avatar.setCornerRadius(w / 2);
		}
		{
			// Each text line may use at most the width left after the 34dp avatar and the padding,
			// clamped at 0 for narrow specs; the 500dp height is only a loose cap.
			int w = Math.max(0, width - ViewUtils.dpToPx(34.0f) - padding);
			int h = ViewUtils.dpToPx(500.0f);
			int wSpec = View.MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
			int hSpec = View.MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
			this.titleView.measure(wSpec, hSpec);
		}
		{
			int w = Math.max(0, width - ViewUtils.dpToPx(34.0f) - padding);
			int h = ViewUtils.dpToPx(500.0f);
			int wSpec = View.MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
			int hSpec = View.MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
			this.subtitleView.measure(wSpec, hSpec);
		}

		// The height is the plain sum of the two text heights, while onLayout overlaps them by
		// 3dp, so the bottom 3dp stays empty; the avatar's height is not considered.
		int contentHeight = 0 + this.titleView.getMeasuredHeight() + this.subtitleView.getMeasuredHeight();

		int widthE = Math.max(this.titleView.getMeasuredWidth(),
				this.subtitleView.getMeasuredWidth());

		// The width is built from the content alone, the same sum that onLayout centers within the
		// bounds it is given.
		measuredWidth = ViewUtils.dpToPx(34.0f) + padding + widthE;
		measuredHeight = contentHeight;

		this.setMeasuredDimension(measuredWidth, measuredHeight);
	}

}
