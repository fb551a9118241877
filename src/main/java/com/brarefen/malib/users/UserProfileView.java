/*
 * Shows an account's profile header as one custom view group: a cover image with a ringed circular
 * avatar, name, handle, bio, an edit or follow control, an optional followed-by line and three
 * count columns. bind() fills the children from a UserCellModel's account and picks the edit or
 * follow controls. updateRelationship() sets the follow status and the followed-by line, either at
 * once or after an asynchronous load. onMeasure sizes the children and sums a height that depends
 * on which controls are visible, and onLayout stacks them from those measured sizes. Taps go to
 * OnProfileActionListener, and several handlers read listener and user without checks, so set
 * listener and call bind before the user can interact.
 */
package com.brarefen.malib.users;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarefen.malib.AppResources.DrawableResources;
import com.brarefen.malib.AppResources.StringResources;
import com.brarefen.malib.views.FollowButton;
import com.brarefen.malib.views.FollowButton.FollowButtonStatus;
import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.StyledButton;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.ThemeManager;
import com.brarefen.sslib.ViewUtils;

public class UserProfileView extends ViewGroup {

    // MARK: - Listener

    public interface OnProfileActionListener {
        void onAvatarClick(UserProfileView userProfileView, MediaImageView avatar);

        /**
         * Fired through dispatchLinkClick, and only when a listener is set, with the link's
         * visible text and its parsed URL.
         */
        void onLinkClick(UserProfileView userProfileView, String linkText, Uri uri);

        void onEditProfile(UserProfileView userProfileView, Account account);

        void onFollowersClick(Account account);

        /**
         * Only the follow button label triggers onFollow and onUnfollow. onFollow needs following
         * and requested both false, and onUnfollow needs following true.
         */
        void onFollow(Account account);

        void onUnfollow(Account account);

        void onFollowingClick(Account account);

        void onDotsClick(Account account);
    }

    // MARK: - Views

    public MediaImageView avatarView;
    public MediaImageView coverImage;
    public MediaImageView lockIcon;
    /**
     * White disc behind the avatar. onLayout makes it 3 dp larger on each side so it shows as a
     * ring.
     */
    public View circleBackground;
    public TextView nameView;
    public TextView handleView;
    public TextView bioView;
    public StyledButton editButton;
    public FollowButton followButton;
    public TextView postsView;
    public TextView followersView;
    public TextView followingView;
    /**
     * Shows the mutual or followed-by text. updateRelationship shows it only when
     * relationship.followedBy is set.
     */
    public TextView followedByView;

    // MARK: - Data

    public OnProfileActionListener listener;
    /**
     * The account from the most recent bind. Click handlers and the asynchronous relationship
     * check compare against or read this field.
     */
    public Account user;

    // MARK: - Styling

    public static Insets padding = new Insets(
            ViewUtils.dpToPx(44.0F),
            ViewUtils.dpToPx(36.0F),
            ViewUtils.dpToPx(20.0F),
            ViewUtils.dpToPx(36.0F)
    );

    /**
     * smallSpacing separates only the name from the handle. Every other vertical gap, including
     * the one above the stats, uses largeSpacing. Both are static, so they are shared by every
     * instance.
     */
    public static int smallSpacing = ViewUtils.dpToPx(4.0F);
    public static int largeSpacing = ViewUtils.dpToPx(20.0F);

    // MARK: - Lifecycle

    public UserProfileView(Context context) {
        super(context, null);

        // Setup
        AppearanceSettings settings = AppearanceSettings.getCurrent();
        Appearance theme = ThemeManager.getInstance();

        setBackgroundColor(theme.shadowColor.toInt());

        // Lock icon
        lockIcon = new MediaImageView(context);
        lockIcon.setImageResource(DrawableResources.icon_lock);
        // MULTIPLY tints the lock drawable with the placeholder color while keeping its alpha
        // shape.
        lockIcon.setColorFilter(settings.placeholderColor.toInt(), PorterDuff.Mode.MULTIPLY);

        // Circle background
        circleBackground = new View(context) {
            // Created on the first draw and reused by every later onDraw.
            Paint paint;

            @Override
            protected void onDraw(Canvas canvas) {
                if (paint == null) {
                    paint = new Paint();
                    paint.setColor(0xFFFFFFFF);
                }
                // Draws the circle centered, with a radius of half the width. It fills the view
                // only because onLayout gives it square bounds, for example a 90 dp avatar plus 6
                // dp gives a 96 dp square and a 48 dp radius.
                canvas.drawCircle(
                        canvas.getWidth() / 2,
                        canvas.getHeight() / 2,
                        canvas.getWidth() / 2,
                        paint
                );
            }
        };

        // Avatar image view
        avatarView = new MediaImageView(context);
        avatarView.setClipsAsCircleEnabled(true);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so a tap before listener is set throws.
                listener.onAvatarClick(UserProfileView.this, avatarView);
            }
        });

        // Cover image
        coverImage = new MediaImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Name view
        nameView = new TextView(context);
        nameView.setTextColor(settings.buttonTextColor.toInt());
        // The stored font size is multiplied by the global font scale. setTextSize(float)
        // interprets the result in sp.
        nameView.setTextSize(settings.getInt(AppearanceSettings.DISPLAY_NAME_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        nameView.setTypeface(null, Typeface.BOLD);
        nameView.setMaxLines(1);

        // handle view
        handleView = new TextView(context);
        handleView.setTextColor(settings.headerTextColor.toInt());
        handleView.setTextSize(settings.getInt(AppearanceSettings.USERID_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        handleView.setMaxLines(1);

        // bio view
        bioView = new TextView(context);
        bioView.setTextColor(settings.buttonTextColor.toInt());
        bioView.setLineSpacing(ViewUtils.dpToPx(2.0F), 1);
        bioView.setMinLines(1);
        // A 1000-line cap means the bio effectively grows to fit its content. onMeasure passes a
        // very large AT_MOST height to allow this.
        bioView.setMaxLines(1000);
        bioView.setTextSize(settings.getInt(AppearanceSettings.MESSAGE_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        // LinkMovementMethod is what routes taps to the ClickableSpans that makeLinksClickable
        // installs. Without it, bio links would not respond.
        bioView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        bioView.setLinksClickable(true);
        bioView.setGravity(Gravity.CENTER);
        bioView.setLinkTextColor(settings.disabledColor.toInt());

        // edit button
        editButton = new StyledButton(context, StyledButton.ButtonStyle.NONE);
        editButton.label.setText(StringResources.user_profile_edit_profile_button_label);
        editButton.setTextColor(settings.disabledColor.toInt());
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound account, so this handler relies on bind having run.
                listener.onEditProfile(UserProfileView.this, user);
            }
        });

        // posts view
        postsView = new TextView(context);
        postsView.setTextColor(settings.titleColor.toInt());
        postsView.setGravity(Gravity.CENTER);

        // followers view
        followersView = new TextView(context);
        followersView.setTextColor(settings.titleColor.toInt());
        followersView.setGravity(Gravity.CENTER);
        followersView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFollowersClick(user);
            }
        });

        // following view
        followingView = new TextView(context);
        followingView.setTextColor(settings.titleColor.toInt());
        followingView.setGravity(Gravity.CENTER);
        followingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFollowingClick(user);
            }
        });

        // follow button
        followButton = new FollowButton(context, true);
        // The listener sits on the label, not the whole button, so only label taps change the
        // follow state.
        followButton.label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early without a listener or a relationship. user itself must already be
                // bound.
                if (listener != null && user.relationship != null) {
                    // At most one branch fires, because the first requires following to be false.
                    // For example, requested=true and following=false does nothing while the
                    // request is pending.
                    if (!user.relationship.following && !user.relationship.requested)
                        listener.onFollow(user);

                    if (user.relationship.following)
                        listener.onUnfollow(user);
                }
            }
        });

        followButton.dotsMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDotsClick(user);
            }
        });

        // followed by view
        followedByView = new TextView(context);
        followedByView.setTextColor(ThemeManager.getInstance().titleColor.toInt());

        // Add child views
        addView(coverImage);
        addView(lockIcon);
        addView(circleBackground);
        addView(avatarView);
        addView(nameView);
        addView(handleView);
        addView(bioView);
        addView(editButton);
        addView(followButton);
        addView(followedByView);
        addView(postsView);
        addView(followersView);
        addView(followingView);
    }

    // MARK: - View building methods

    // Builds a two-line label: a large count above its caption.
    public Spanned countLabel(int count, String label) {
        // countLabel gets the formatted count from TextUtil.formatNumber and places it above the
        // caption, separated by a newline.
        String valString = TextUtil.formatNumber((long) count);

        SpannableString valSpan = new SpannableString(valString);

        // Only the digits get the enlarged size. TextAppearanceSpan takes pixels, hence dpToPx,
        // and style 0 leaves the typeface style normal.
        valSpan.setSpan(
                new TextAppearanceSpan(null, 0, ViewUtils.dpToPx(20.0F), null, null),
                0, valString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );

        SpannableString labSpan = new SpannableString(label);

        // TextUtils.concat keeps the digits' span in the joined text. The caption keeps the view's
        // default size.
        SpannableString res = new SpannableString(TextUtils.concat(valSpan, "\n", labSpan));

        return res;
    }

    // Replaces URL spans with clickable spans that report link clicks to the listener.
    protected Spanned makeLinksClickable(Spanned stringWithoutLinks) {

        // Edits go into a copy, while positions and flags are read from the untouched input. This
        // keeps the span lookups stable during the loop.
        SpannableStringBuilder id = new SpannableStringBuilder(stringWithoutLinks);

        int len = stringWithoutLinks.length();

        // Collects every URLSpan across the whole text. With none, the copy comes back unchanged.
        URLSpan[] urls = stringWithoutLinks.getSpans(0, len, URLSpan.class);

        for (final URLSpan span : urls) {
            int start = stringWithoutLinks.getSpanStart(span);
            int end = stringWithoutLinks.getSpanEnd(span);
            int flags = stringWithoutLinks.getSpanFlags(span);

            // Captures the link text and URL per iteration so that each span's click reports its
            // own values.
            final String text = stringWithoutLinks.subSequence(start, end).toString();
            final String url = span.getURL();

            ClickableSpan myActivityLauncher = new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    dispatchLinkClick(text, Uri.parse(url));
                }
            };
            // The new span reuses the original range and flags, so text edits behave the same
            // around it.
            id.setSpan(myActivityLauncher, start, end, flags);
            // Once the URLSpan is removed, the new span is the only clickable one on that range,
            // so LinkMovementMethod calls dispatchLinkClick. The builder holds the same span
            // objects as the input, so removing this one works.
            id.removeSpan(span);
        }

        return id;
    }

    // MARK: - Update methods

    public void bind(UserCellModel model) {
        // Assigned first, because the click handlers and the stale-result check below compare
        // against this field.
        user = model.account;

        // Falls back to the username when the display name is empty.
        nameView.setText(user.getDisplayName().length() > 0 ? user.getDisplayName() : user.username);
        handleView.setText(user.getUsernameAtHost());
        // noteText must be a Spanned whose URLSpans become listener-routed links.
        bioView.setText(makeLinksClickable(user.noteText));

        // When isSignedInUser() is true, the edit button is shown instead of the follow
        // button.
        boolean self = user.isSignedInUser();

        if (!self) {
            // A missing relationship, or one without an id, counts as not yet loaded.
            if (user.relationship == null || user.relationship.id == null) {
                if (!user.isRemote()) {
                    // If bind runs again with another account before the result arrives, the
                    // result is dropped, so a stale relationship never paints over a newer
                    // profile. Errors are also dropped, leaving the button as it was.
                    final Account requestedAccount = user;
                    user.loadRelationship(new Account.RelationshipListener() {
                        @Override
                        public void onResult(Relationship relationship, Throwable error) {
                            if (error == null && user == requestedAccount)
                                updateRelationship(relationship);
                        }
                    });
                } else {
                    // Remote accounts get an all-false Relationship. That shows the plain follow
                    // status and hides the followed-by line.
                    user.relationship = new Relationship();
                    updateRelationship(user.relationship);
                }
            } else {
                updateRelationship(user.relationship);
            }

            // While an asynchronous load is pending, followedByView keeps whatever visibility the
            // previous bind left it with.
            followButton.setVisibility(VISIBLE);
            editButton.setVisibility(GONE);
        } else {
            // For the signed-in account both follow controls are hidden. onMeasure and onLayout
            // read these visibilities to decide the stacking.
            followButton.setVisibility(GONE);
            followedByView.setVisibility(GONE);
            editButton.setVisibility(VISIBLE);
        }

        lockIcon.setVisibility(user.locked ? VISIBLE : GONE);

        postsView.setVisibility(VISIBLE);
        followersView.setVisibility(VISIBLE);
        followingView.setVisibility(VISIBLE);

        // Each count becomes a two-line label from countLabel, with the caption drawn from string
        // resources.
        postsView.setText(countLabel(user.statusesCount, TextUtil.resourceString(StringResources.user_profile_n_posts)));
        followingView.setText(countLabel(user.followingCount, TextUtil.resourceString(StringResources.user_profile_n_follows)));
        followersView.setText(countLabel(user.followersCount, TextUtil.resourceString(StringResources.user_profile_n_followers)));

        avatarView.setImageURI(user.avatarUrl);
        coverImage.setImageURI(user.headerUrl);
    }

    /**
     * Requested wins over following. For example, following=true with requested=true shows the
     * Requested status.
     */
    public void updateRelationship(Relationship relationship) {
        if (relationship.requested)
            followButton.setButtonStatus(FollowButtonStatus.kMAFollowButtonStatusRequested);
        else if (relationship.following)
            followButton.setButtonStatus(FollowButtonStatus.kMAFollowButtonStatusFollowing);
        else
            followButton.setButtonStatus(FollowButtonStatus.kMAFollowButtonStatusFollow);

        // Picks the mutual label when both followedBy and following are true, and the followed-by
        // label when only followedBy is true. With followedBy false the line is hidden.
        if (relationship.followedBy) {
            followedByView.setText(
                    relationship.following ?
                            StringResources.user_profile_following_each_other_label :
                            StringResources.user_profile_followed_by_label
            );
            followedByView.setVisibility(VISIBLE);
        } else {
            followedByView.setVisibility(GONE);
        }
    }

    public void dispatchLinkClick(String text, Uri url) {
        // Link taps are silently ignored until a listener is set.
        if (listener != null)
            listener.onLinkClick(this, text, url);
    }

    // MARK: - ViewGroup

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int containerWidth = r - l;
        // The horizontal space left after the static left and right insets. The bio and the stats
        // columns are placed in it.
        int mainAreaWidth = containerWidth - (padding.left + padding.right);

        // Measured dimensions working variables
        int width;
        int height;
        int top;
        int bottom;
        int left;
        int right;

        // Layout cover image.
        width = coverImage.getMeasuredWidth();
        height = coverImage.getMeasuredHeight();
        top = 0;
        bottom = top + height;

        int coverImageBottom = bottom;

        // Layout avatar.
        width = avatarView.getMeasuredWidth();
        height = avatarView.getMeasuredHeight();
        // Centers the avatar on the cover in both directions. For example, a 470 px cover with a
        // 270 px avatar gives top = (470 - 270) / 2 = 100.
        top = (coverImageBottom - height) / 2;
        bottom = top + height;
        left = (containerWidth - width) / 2;
        right = left + width;

        int avatarLeft = left;
        int avatarRight = right;
        int avatarTop = top;
        int avatarBottom = bottom;

        // Layout circle background.
        int ringSize = ViewUtils.dpToPx(3.0F) * 2;
        width += ringSize;
        height += ringSize;
        top = (coverImageBottom - height) / 2;
        bottom = top + height;
        left = (containerWidth - width) / 2;
        right = left + width;

        int circleBackgroundRight = right;
        int circleBackgroundBottom = bottom;
        int circleBackgroundTop = top;
        int circleBackgroundLeft = left;

        // Lock icon
        width = lockIcon.getMeasuredWidth();
        height = lockIcon.getMeasuredHeight();
        // The lock icon sits at a fixed 10 dp from the view's top-left corner, over the cover.
        top = ViewUtils.dpToPx(10.0F);
        bottom = top + height;
        left = ViewUtils.dpToPx(10.0F);
        right = left + width;

        int lockIconRight = right;
        int lockIconBottom = bottom;

        // Layout name.
        width = nameView.getMeasuredWidth();
        height = nameView.getMeasuredHeight();
        // The name starts largeSpacing below the cover and is centered at its measured, wrapped
        // width.
        top = coverImageBottom + largeSpacing;
        bottom = top + height;
        left = (containerWidth - width) / 2;
        right = left + width;

        int nameRight = right;
        int nameBottom = bottom;
        int nameTop = top;
        int nameLeft = left;

        // Layout handle.
        width = handleView.getMeasuredWidth();
        height = handleView.getMeasuredHeight();
        top = nameBottom + smallSpacing;
        bottom = top + height;
        left = (containerWidth - width) / 2;
        right = left + width;

        int handleRight = right;
        int handleBottom = bottom;
        int handleTop = top;
        int handleLeft = left;

        // Layout bio.
        width = bioView.getMeasuredWidth();
        height = bioView.getMeasuredHeight();
        top = handleBottom + largeSpacing;
        bottom = top + height;
        // The bio starts at the left inset. It was measured at exactly mainAreaWidth, so its
        // centered gravity centers the text across the main area.
        left = padding.left;
        right = left + width;

        int bioRight = right;
        int bioBottom = bottom;
        int bioTop = top;
        int bioLeft = left;

        // Layout edit button.
        width = editButton.getMeasuredWidth();
        height = editButton.getMeasuredHeight();
        // The edit button's position is computed even when it is hidden. The follow button then
        // ignores it.
        top = bioBottom + largeSpacing;
        bottom = top + height;
        left = (containerWidth - width) / 2;
        right = left + width;

        int editRight = right;
        int editBottom = bottom;
        int editTop = top;
        int editLeft = left;

        // Layout follow button.
        width = followButton.getMeasuredWidth();
        height = followButton.getMeasuredHeight();
        // With the edit button gone, the follow button takes its slot directly below the bio.
        if (editButton.getVisibility() == GONE)
            top = bioBottom + largeSpacing;
        else
            top = editBottom + largeSpacing;
        bottom = top + height;
        left = (containerWidth - width) / 2;
        right = left + width;

        int followRight = right;
        int followBottom = bottom;
        int followTop = top;
        int followLeft = left;

        // Layout followed by view
        width = followedByView.getMeasuredWidth();
        height = followedByView.getMeasuredHeight();
        left = (containerWidth - width) / 2;
        right = left + width;
        // The followed-by line always sits below the follow button's slot.
        top = followBottom + largeSpacing;
        bottom = top + height;

        int followedByRight = right;
        int followedByBottom = bottom;
        int followedByTop = top;
        int followedByLeft = left;

        // Layout stats
        int padding = (mainAreaWidth / 3);

        int offsetTop;

        // In effect, when the follow button is gone the stats take its slot, followTop. Otherwise
        // they go below the followed-by line when it is visible, or below the follow button. This
        // matches the height summed in onMeasure.
        if (followedByView.getVisibility() == GONE && followButton.getVisibility() == GONE)
            offsetTop = followTop;
        else if (followedByView.getVisibility() != GONE && followButton.getVisibility() != GONE)
            offsetTop = followedByBottom + largeSpacing;
        else if (followButton.getVisibility() == GONE)
            offsetTop = followTop;
        else
            offsetTop = followBottom + largeSpacing;

        // posts view
        width = postsView.getMeasuredWidth();
        height = postsView.getMeasuredHeight();
        top = offsetTop;
        bottom = top + height;
        left = 0 + (this.padding.left);
        right = left + width;

        int postsRight = right;
        int postsBottom = bottom;
        int postsTop = top;
        int postsLeft = left;

        // Layout following view.
        width = followingView.getMeasuredWidth();
        height = followingView.getMeasuredHeight();
        top = offsetTop;
        bottom = top + height;
        // The middle column shows following, and followers comes last, on the right.
        left = 0 + (this.padding.left) + (padding * 1);
        right = left + width;

        int followingRight = right;
        int followingBottom = bottom;
        int followingTop = top;
        int followingLeft = left;

        // Layout followers view
        width = followersView.getMeasuredWidth();
        height = followersView.getMeasuredHeight();
        top = offsetTop;
        bottom = top + height;
        left = 0 + (this.padding.left) + (padding * 2);
        right = left + width;

        int followersRight = right;
        int followersBottom = bottom;
        int followersTop = top;
        int followersLeft = left;

        // Layout.
        circleBackground.layout(circleBackgroundLeft, circleBackgroundTop, circleBackgroundRight, circleBackgroundBottom);
        avatarView.layout(avatarLeft, avatarTop, avatarRight, avatarBottom);
        // Subtracting the measured size from the right and bottom edges gives back the lock icon's
        // own left and top.
        lockIcon.layout(lockIconRight - lockIcon.getMeasuredWidth(), lockIconBottom - lockIcon.getMeasuredHeight(), lockIconRight, lockIconBottom);
        // The cover spans its measured width from the top edge down to coverImageBottom.
        coverImage.layout(0, 0, coverImage.getMeasuredWidth(), coverImageBottom);
        nameView.layout(nameLeft, nameTop, nameRight, nameBottom);
        handleView.layout(handleLeft, handleTop, handleRight, handleBottom);
        bioView.layout(bioLeft, bioTop, bioRight, bioBottom);
        editButton.layout(editLeft, editTop, editRight, editBottom);
        followButton.layout(followLeft, followTop, followRight, followBottom);
        followedByView.layout(followedByLeft, followedByTop, followedByRight, followedByBottom);
        postsView.layout(postsLeft, postsTop, postsRight, postsBottom);
        followingView.layout(followingLeft, followingTop, followingRight, followingBottom);
        followersView.layout(followersLeft, followersTop, followersRight, followersBottom);
    }

    @Override
    protected void onMeasure(int wMSpec, int hMSpec) {

        // Resolve measure mode and dimensions.
        int wMode = MeasureSpec.getMode(wMSpec);
        int hMode = MeasureSpec.getMode(hMSpec);
        int wSize = MeasureSpec.getSize(wMSpec);
        int hSize = MeasureSpec.getSize(hMSpec);

        // A 10000 dp AT_MOST height serves as an effectively unbounded limit, so text views take
        // their full content height.
        int measureHeight = ViewUtils.dpToPx(10000.0F);

        // Inset sizes.
        int mainAreaWidth = wSize - (padding.left + padding.right);

        // Determines how much space is taken by the avatar image view.
        int ivDim;
        int ivWidthSpec;
        int ivHeightSpec;
        // The avatar is fixed at 90 dp square. That square shape is what keeps the ring circle and
        // the avatar clip round.
        final int IV_WIDTH = ViewUtils.dpToPx(90.0F);
        final int IV_HEIGHT = ViewUtils.dpToPx(90.0F);

        ivDim = IV_WIDTH;
        ivWidthSpec = MeasureSpec.makeMeasureSpec(ivDim, MeasureSpec.EXACTLY);
        ivHeightSpec = MeasureSpec.makeMeasureSpec(IV_HEIGHT, MeasureSpec.EXACTLY);
        avatarView.measure(ivWidthSpec, ivHeightSpec);

        // Determines how much space is taken by the lock icon.
        int lockIconWidth = ViewUtils.dpToPx(20.0F);
        int lockIconHeight = ViewUtils.dpToPx(20.0F);

        int lockIconWidthSpec = MeasureSpec.makeMeasureSpec(lockIconWidth, MeasureSpec.EXACTLY);
        int lockIconHeightSpec = MeasureSpec.makeMeasureSpec(lockIconHeight, MeasureSpec.EXACTLY);
        lockIcon.measure(lockIconWidthSpec, lockIconHeightSpec);

        // Determines how much space is taken by the header view.
        final int IMG_HEIGHT = (int) (wSize * 0.47);

        int imgWidthSpec = MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.EXACTLY);
        int imgHeightSpec = MeasureSpec.makeMeasureSpec(IMG_HEIGHT, MeasureSpec.EXACTLY);

        coverImage.measure(imgWidthSpec, imgHeightSpec);

        // Determines how much space is taken by the name label.
        int nvWidthSpec = MeasureSpec.makeMeasureSpec(mainAreaWidth, MeasureSpec.AT_MOST);
        int nvHeightSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.AT_MOST);

        nameView.measure(nvWidthSpec, nvHeightSpec);

        // Determines how much space is taken by the handle view.
        int hvWidthSpec = MeasureSpec.makeMeasureSpec(mainAreaWidth, MeasureSpec.AT_MOST);
        int hvHeightSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.AT_MOST);

        handleView.measure(hvWidthSpec, hvHeightSpec);

        // Determines how much space is taken by the bio view.
        int bvWidthSpec = MeasureSpec.makeMeasureSpec(mainAreaWidth, MeasureSpec.EXACTLY);
        int bvHeightSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.AT_MOST);

        bioView.measure(bvWidthSpec, bvHeightSpec);

        // Determines how much space is taken by the edit button.
        int eWidthSpec = MeasureSpec.makeMeasureSpec(mainAreaWidth, MeasureSpec.UNSPECIFIED);
        int eHeightSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.UNSPECIFIED);

        editButton.measure(eWidthSpec, eHeightSpec);

        // Determines how much space is taken by the follow button.
        int cvWidthSpec = MeasureSpec.makeMeasureSpec(mainAreaWidth, MeasureSpec.AT_MOST);
        int cvHeightSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.AT_MOST);

        followButton.measure(cvWidthSpec, cvHeightSpec);

        // Determines how much space is taken by the followed by view.
        int fvWidthSpec = MeasureSpec.makeMeasureSpec(mainAreaWidth, MeasureSpec.AT_MOST);
        int fvHeightSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.AT_MOST);

        followedByView.measure(fvWidthSpec, fvHeightSpec);

        // Determines how much space is taken by the stats fields.
        int padding = mainAreaWidth / 3;

        int nWidthSpec = MeasureSpec.makeMeasureSpec(padding, MeasureSpec.EXACTLY);
        int nHeightSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.AT_MOST);

        postsView.measure(nWidthSpec, nHeightSpec);

        followingView.measure(nWidthSpec, nHeightSpec);

        followersView.measure(nWidthSpec, nHeightSpec);

        // Measure height
        int height =
                coverImage.getMeasuredHeight() + largeSpacing +
                        nameView.getMeasuredHeight() + smallSpacing +
                        handleView.getMeasuredHeight() + largeSpacing +
                        bioView.getMeasuredHeight();

        if (editButton.getVisibility() != GONE) {
            height += largeSpacing + editButton.getMeasuredHeight();
        }

        // Only the posts label's height stands for the stats row, followed by the bottom inset.
        height += largeSpacing +
                postsView.getMeasuredHeight() +
                this.padding.bottom;

        // The follow and followed-by heights count only while the follow button is visible. This
        // mirrors onLayout's offsetTop choice.
        if (followButton.getVisibility() != GONE) {
            height += followButton.getMeasuredHeight() + largeSpacing;

            if (followedByView.getVisibility() != GONE)
                height += followedByView.getMeasuredHeight() + largeSpacing;
        }

        // Setting measured dimensions.
        setMeasuredDimension(wSize, height);
    }
}
