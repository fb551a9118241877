/*
 * Builds a profile-style header for an instance: a fixed 100 dp avatar with sign-up and sign-in
 * buttons stacked under it on the left, and a right column with name, subtitle, bio, a
 * right-aligned More button, one of two action buttons and two side-by-side count labels. The
 * constructor creates every child, adds it, and sets its theme font and color. updateButtons picks
 * which action button is visible from addedToHome. onMeasure must run before onLayout, since
 * onLayout places each child only by its measured size and by the left column's edge, which comes
 * from the avatar width plus padding.
 */
package com.brarefen.malib.instances;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.malib.views.FollowButton;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.RoundedOverlayImageView;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.StyledButton;
import com.brarefen.sslib.ThemeManager;
import com.brarefen.sslib.ViewUtils;

//
// View layout:
//
// +----------------------------------------------+
// | [Avatar]  [Name]                             |
// |           [UserID]                           |
// | [SignUp]  [Bio]                              |
// | [SignIn]                              [More] |
// |           [Add to home / View instance]      |
// |           [Following][Followers]             |
// +----------------------------------------------+
//

public class InstanceView extends ViewGroup {

	/**
	 * Width and height are both measured to exactly this size, and the width of the column under
	 * the avatar is derived from it.
	 */
	public static final int avatarSize = ViewUtils.dpToPx(100f);
	/**
	 * Its top value also serves as the vertical gap between blocks in both onMeasure and onLayout,
	 * so changing it changes spacing as well as margins.
	 */
	public static final Insets contentPadding = new Insets(ViewUtils.dpToPx(20f), ViewUtils.dpToPx(20f), ViewUtils.dpToPx(20f), ViewUtils.dpToPx(20f));

	/**
	 * Read only by updateButtons. It starts false, so a new view shows the view-instance button
	 * until the field is set and updateButtons is called again.
	 */
	public boolean addedToHome;
	public RoundedOverlayImageView avatar;
	public StyledButton signUpButton;
	public StyledButton signInButton;
	public TextView nameView;
	public TextView subtitleView;
	public TextView bioView;
	public StyledButton moreButton;
	public TextView followingCountView;
	public TextView followersCountView;
	public FollowButton addToHomeButton;
	public StyledButton viewInstanceButton;

	public InstanceView(Context context) {
		super(context);
		setBackgroundColor(ThemeManager.getInstance().shadowColor.toInt());

		avatar = new RoundedOverlayImageView(context);
		avatar.setCornerRadius(ViewUtils.dpToPx(10f));
		avatar.setOverlayColor(ThemeManager.getInstance().shadowColor.toInt());

		signUpButton = new StyledButton(context, ViewUtils.dpToPx(40f), 0, StyledButton.ButtonStyle.NONE);
		signUpButton.label.setText(com.brarefen.malib.AppResources.StringResources.instance_signup_button_label);

		signInButton = new StyledButton(context, ViewUtils.dpToPx(40f), 0, StyledButton.ButtonStyle.NONE);
		signInButton.label.setText(com.brarefen.malib.AppResources.StringResources.instance_signin_button_label);

		nameView = new TextView(context);
		// Font sizes are theme values multiplied by the user's font size scale, read once here, so
		// later setting changes do not reach an existing view.
		nameView.setTextSize(ThemeManager.getInstance().getInt(AppearanceSettings.DISPLAY_NAME_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
		nameView.setTextColor(ThemeManager.getInstance().buttonTextColor.toInt());
		nameView.setTypeface(null, Typeface.BOLD);

		subtitleView = new TextView(context);
		subtitleView.setTextSize(ThemeManager.getInstance().getInt(AppearanceSettings.USERID_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
		subtitleView.setTextColor(ThemeManager.getInstance().headerTextColor.toInt());

		bioView = new TextView(context);
		bioView.setTextSize(ThemeManager.getInstance().getInt(AppearanceSettings.MESSAGE_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
		bioView.setTextColor(ThemeManager.getInstance().buttonTextColor.toInt());
		// Capping the bio at six lines bounds its measured height and so the height of the whole
		// view.
		bioView.setMaxLines(6);

		moreButton = new StyledButton(context, ViewUtils.dpToPx(40f), 0, StyledButton.ButtonStyle.NONE);
		moreButton.label.setText(com.brarefen.malib.AppResources.StringResources.instance_more_button_label);

		followingCountView = new TextView(context);
		followingCountView.setGravity(Gravity.CENTER_HORIZONTAL);
		followingCountView.setTextSize(14);
		followingCountView.setTextColor(ThemeManager.getInstance().headerTextColor.toInt());
		followingCountView.setMaxLines(2);

		followersCountView = new TextView(context);
		followersCountView.setGravity(Gravity.CENTER_HORIZONTAL);
		followersCountView.setTextSize(14);
		followersCountView.setTextColor(ThemeManager.getInstance().headerTextColor.toInt());
		followersCountView.setMaxLines(2);

		addToHomeButton = new FollowButton(context);
		addToHomeButton.setButtonStatus(FollowButton.FollowButtonStatus.kMAFollowButtonStatusAddToHome);

		viewInstanceButton = new StyledButton(context, ViewUtils.dpToPx(40f), ViewUtils.dpToPx(20f), StyledButton.ButtonStyle.BORDER);
		viewInstanceButton.label.setText(com.brarefen.malib.AppResources.StringResources.instance_view_instance_button_label);

		// Both action buttons are added and later laid out in the same slot; visibility alone
		// decides which one shows.
		addView(avatar);
		addView(signUpButton);
		addView(signInButton);
		addView(nameView);
		addView(subtitleView);
		addView(bioView);
		addView(moreButton);
		addView(addToHomeButton);
		addView(viewInstanceButton);
		addView(followingCountView);
		addView(followersCountView);

		// Applies the initial visibility from addedToHome, which is still false at this point.
		updateButtons();
	}

	/**
	 * Exactly one action button is visible: the add-to-home button when addedToHome is true, the
	 * view-instance button otherwise. Because both share one slot in onLayout, toggling swaps them
	 * in place.
	 */
	public void updateButtons() {
		if (addedToHome) {
			addToHomeButton.setVisibility(VISIBLE);
			viewInstanceButton.setVisibility(GONE);
		} else {
			addToHomeButton.setVisibility(GONE);
			viewInstanceButton.setVisibility(VISIBLE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x, y;
		int width = right - left;
		// The vertical gap equals the top padding, 20 dp.
		int itemSpacing = contentPadding.top;
		int w, h;

		x = contentPadding.left;
		y = contentPadding.top;

		// Layout Avatar
		w = avatar.getMeasuredWidth();
		h = avatar.getMeasuredHeight();
		avatar.layout(x, y, x + w, y + h);
		int avatarBottom = y + h;

		// With 20 dp padding and a 100 dp avatar, x becomes 20 + 100 + 20 = 140 dp, the start of
		// the right column. Everything to the left of it is the avatar column.
		x += w + contentPadding.left;

		// Layout Right Column
		int rightColX = x;
		int rightColWidth = width - rightColX;
		int rightY;

		// Layout SignUp Button, centered in the column below the avatar
		w = signUpButton.getMeasuredWidth();
		h = signUpButton.getMeasuredHeight();
		// Centres the button in the span from 0 to rightColX. For example, a 90 dp button in a 140
		// dp span starts at 25 dp.
		int signUpButtonX = (rightColX - w) / 2;
		// One gap below the avatar: 20 + 100 + 20 = 140 dp from the top.
		int signUpButtonY = avatarBottom + itemSpacing;
		signUpButton.layout(signUpButtonX, signUpButtonY, signUpButtonX + w, signUpButtonY + h);

		// Layout SignIn Button
		w = signInButton.getMeasuredWidth();
		h = signInButton.getMeasuredHeight();
		int signInButtonX = (rightColX - w) / 2;
		// Half a gap below sign-up, e.g. 140 + 40 + 10 = 190 dp.
		int signInButtonY = signUpButtonY + signUpButton.getMeasuredHeight() + itemSpacing / 2;
		signInButton.layout(signInButtonX, signInButtonY, signInButtonX + w, signInButtonY + h);

		// Layout Name
		w = nameView.getMeasuredWidth();
		h = nameView.getMeasuredHeight();
		// The text column starts at the top padding beside the avatar, because y was not advanced
		// past the avatar.
		nameView.layout(x, y, x + w, y + h);
		y += h;

		// Layout User ID
		w = subtitleView.getMeasuredWidth();
		h = subtitleView.getMeasuredHeight();
		subtitleView.layout(x, y, x + w, y + h);
		y += h;

		// Layout Bio
		y += itemSpacing;
		w = bioView.getMeasuredWidth();
		h = bioView.getMeasuredHeight();
		bioView.layout(x, y, x + w, y + h);
		y += h;

		// Layout More button
		w = moreButton.getMeasuredWidth();
		h = moreButton.getMeasuredHeight();
		// Flush with the view's right edge; the right padding is not applied here.
		moreButton.layout(width - w, y, width, y + h);
		y += h;

		// Layout Follow button
		rightY = y + itemSpacing;
		w = addToHomeButton.getMeasuredWidth();
		h = addToHomeButton.getMeasuredHeight();
		int addToHomeButtonX = rightColX + (rightColWidth - w) / 2;
		// Keeps the action button from starting above the sign-up button's top, so with a short
		// bio it lines up with the sign-up row instead of rising higher.
		if (rightY < signUpButtonY) {
			rightY = signUpButtonY;
		}
		addToHomeButton.layout(addToHomeButtonX, rightY, addToHomeButtonX + w, rightY + h);

		// Layout View Instance button
		w = viewInstanceButton.getMeasuredWidth();
		h = viewInstanceButton.getMeasuredHeight();
		int viewInstanceButtonX = rightColX + (rightColWidth - w) / 2;
		if (rightY < signUpButtonY) {
			rightY = signUpButtonY;
		}
		viewInstanceButton.layout(viewInstanceButtonX, rightY, viewInstanceButtonX + w, rightY + h);
		// Advances by the add-to-home button's measured height whichever button is visible.
		// onMeasure measures both buttons regardless of visibility.
		rightY += addToHomeButton.getMeasuredHeight();

		int countY = rightY;

		// Layout Following
		w = followingCountView.getMeasuredWidth();
		h = followingCountView.getMeasuredHeight();
		int followingX = x;
		// The count labels sit one gap below the action button.
		rightY = countY + itemSpacing;
		followingCountView.layout(followingX, rightY, followingX + w, rightY + h);

		// Layout Followers
		w = followersCountView.getMeasuredWidth();
		h = followersCountView.getMeasuredHeight();
		// Followers starts right where following ends. Both are measured to half the text width,
		// so together they split the text column into two equal halves.
		int followersX = followingX + followingCountView.getMeasuredWidth();
		followersCountView.layout(followersX, rightY, followersX + w, rightY + h);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int modeW = MeasureSpec.getMode(widthMeasureSpec);
		int modeH = MeasureSpec.getMode(heightMeasureSpec);
		int sizeW = MeasureSpec.getSize(widthMeasureSpec);
		int sizeH = MeasureSpec.getSize(heightMeasureSpec);
		int w, h;

		// Avatar
		w = h = avatarSize;
		int pw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int ph = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		avatar.measure(pw, ph);

		// Buttons
		h = ViewUtils.dpToPx(40f);

		// Sign-up and sign-in may be at most as wide as the avatar column, 20 + 100 + 20 = 140 dp,
		// and are exactly 40 dp tall.
		w = contentPadding.left + avatarSize + contentPadding.left;
		pw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
		ph = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

		signUpButton.measure(pw, ph);
		signInButton.measure(pw, ph);

		pw = MeasureSpec.makeMeasureSpec(sizeW, MeasureSpec.AT_MOST);
		ph = MeasureSpec.makeMeasureSpec(sizeH, MeasureSpec.AT_MOST);
		addToHomeButton.measure(pw, ph);

		pw = MeasureSpec.makeMeasureSpec(sizeW, MeasureSpec.AT_MOST);
		ph = MeasureSpec.makeMeasureSpec(sizeH, MeasureSpec.AT_MOST);
		viewInstanceButton.measure(pw, ph);

		// Name
		w = sizeW - (contentPadding.left + avatar.getMeasuredWidth() + contentPadding.right + contentPadding.right);
		pw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		ph = MeasureSpec.makeMeasureSpec(sizeH, MeasureSpec.AT_MOST);
		nameView.measure(pw, ph);

		// User ID, Bio
		pw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		ph = MeasureSpec.makeMeasureSpec(sizeH, MeasureSpec.AT_MOST);
		subtitleView.measure(pw, ph);
		bioView.measure(pw, ph);

		pw = MeasureSpec.makeMeasureSpec(sizeW, MeasureSpec.AT_MOST);
		ph = MeasureSpec.makeMeasureSpec(sizeH, MeasureSpec.AT_MOST);
		moreButton.measure(pw, ph);

		// Following, Followers
		w /= 2;
		pw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		ph = MeasureSpec.makeMeasureSpec(sizeH, MeasureSpec.AT_MOST);
		followingCountView.measure(pw, ph);
		followersCountView.measure(pw, ph);

		// Height is the taller of the text column and the avatar column
		int paddingTop = contentPadding.top;
		// Sums the right column: name, then subtitle, bio, More and the add-to-home button each
		// with one 20 dp gap, then the count labels.
		h = 0;
		h += nameView.getMeasuredHeight();
		h += subtitleView.getMeasuredHeight() + paddingTop;
		h += bioView.getMeasuredHeight() + paddingTop;
		h += moreButton.getMeasuredHeight() + paddingTop;
		h += addToHomeButton.getMeasuredHeight() + paddingTop;
		h += followingCountView.getMeasuredHeight();

		int user_stack_height = h;

		// Left column: avatar, gap, sign-up, gap, sign-in, e.g. 100 + 20 + 40 + 20 + 40 = 220 dp.
		h = avatar.getMeasuredHeight() + paddingTop;
		h += signUpButton.getMeasuredHeight() + paddingTop;
		h += signInButton.getMeasuredHeight();

		h = Math.max(user_stack_height, h);
		// Takes the taller column plus top and bottom padding. If the 220 dp avatar column is
		// taller, the result is 260 dp.
		h += contentPadding.top + contentPadding.bottom;

		// Width is always the given size, whatever the spec mode.
		setMeasuredDimension(sizeW, h);
	}
}
