/*
 * Displays one post as a custom ViewGroup: a header row for boosts and favourites, avatar, display
 * name, handle and relative time, an optional spoiler text with a show-more toggle, the main text,
 * a media grid with a sensitive-content cover, and a row of tool buttons with counts. Every child
 * view is built and styled once in the constructor. setItem stores the item and refresh binds its
 * data. onMeasure sizes every child and sums the height, and onLayout places the children from
 * those measured sizes, so layout depends on a measure pass having run. Taps reach the caller
 * through PostViewListener, and most of them first check that a user is signed in.
 */
package com.brarefen.malib.posts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.AppResources.DrawableResources;
import com.brarefen.malib.AppResources.StringResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.users.Account;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.CellMargins;
import com.brarefen.sslib.CellSize;
import com.brarefen.sslib.DateUtils;
import com.brarefen.sslib.DrawableLoader;
import com.brarefen.sslib.MediaGridView;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.MediaView;
import com.brarefen.sslib.RoundedOverlayImageView;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.SSMediaItem;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.ThemeManager;
import com.brarefen.sslib.ViewUtils;

/**
 * Measuring and placing are done by hand in onMeasure and onLayout rather than by child
 * LayoutParams; the two must agree on which children take space and in what order, or rows will
 * overlap or leave gaps.
 */
public class PostView extends ViewGroup
{
    /**
     * Stays null until setItem is called; refresh, onImageLoaded, setShowToolButtons' count checks
     * and every click handler that calls getItem read through it, so it must be set before any of
     * them run.
     */
    protected PostCellItem item;
    /**
     * Built by the first call to createPlayButtonDrawable and returned by every later call.
     */
    private Drawable playButtonDrawable;
    /**
     * May be null, including when the one-argument constructor is used; every callback site checks
     * for null before calling.
     */
    public PostViewListener listener;

    /**
     * Apart from postViewOnLink and postViewOnTapBackground, each callback receives data from the
     * original post returned by getOriginal(). The only exception is a header tap, which sends the
     * account of the wrapping post rather than the original's.
     */
    public interface PostViewListener
    {
        void postViewOnLink(PostView postView, String tag, Uri uri);
        void postViewOnUsername(PostView postView, Account user);
        void postViewOnTapImage(PostView postView, Post post, int imageIndex, MediaImageView view);
        void postViewOnTapBackground(PostView postView);
        void postViewOnComment(PostView postView, Post post);
        void postViewOnShare(PostView postView, Post post);
        void postViewOnShareCount(PostView postView, Post post);
        void postViewOnLike(PostView postView, Post post);
        void postViewOnLikeCount(PostView postView, Post post);
        void postViewOnAction(PostView postView, Post post);
    }

    public static final int spacingSmall = ViewUtils.dpToPx(4);
    public static final int lineSpacing = ViewUtils.dpToPx(2);
    /**
     * Height of one line of contentView at its configured text size and spacing, taken by
     * measureLineHeight; onMeasure uses it as the minimum height of the content text.
     */
    private int singleLineHeight;


    /**
     * Read by refresh, setShowHeader and the header visibility it sets; refresh shows the header
     * only when this is true and the post also has a header icon.
     */
    public boolean showHeader;
    /**
     * Controls the tool button visibility set in setShowToolButtons and whether onMeasure adds the
     * button row to the total height.
     */
    public boolean showToolButtons;
    /**
     * In compact mode the avatar shrinks to 22dp, media height drops to a third of the content
     * width, the header icon is not tinted, and boost or favourite posts cap the content at two
     * lines.
     */
    public boolean compact;

    public PostCellView2 header;
    public RoundedOverlayImageView avatar;

    public TextView displayNameView;
    public TextView handleView;
    public TextView timeView;

    public TextView bodyView;
    public ShowMoreView showMoreView;

    public TextView contentView;
    public MediaGridView mediaView;
    public PostCoverView footerView;

    public ImageButton commentButton;
    public ImageButton shareButton;
    public TextView shareCountView;

    public ImageButton likeButton;
    public TextView likeCountView;

    public ImageButton actionButton;

    /**
     * Outer padding of the whole cell: onMeasure subtracts its left and right values from the
     * width and adds its top and bottom values to the height, and onLayout offsets the first row
     * and the text column by its left value.
     */
    final CellMargins contentPadding = new CellMargins(
            ViewUtils.dpToPx(10),
            ViewUtils.dpToPx(10),
            ViewUtils.dpToPx(10),
            ViewUtils.dpToPx(10));

    final CellMargins avatarMargin = new CellMargins(
        ViewUtils.dpToPx(6),
        0,
        0,
        ViewUtils.dpToPx(10));

    final CellMargins usernameMargin = new CellMargins(
            0,
            0,
            ViewUtils.dpToPx(10),
            ViewUtils.dpToPx(6));
    /**
     * Gaps in pixels: nameSpacing separates the name from the handle and the time, bodySpacing
     * sits below the name row, and footerSpacing sits above the button row.
     */
    final int nameSpacing = ViewUtils.dpToPx(4);
    final int handleSpacing = ViewUtils.dpToPx(4);
    final int bodySpacing = ViewUtils.dpToPx(4);
    final int footerSpacing = ViewUtils.dpToPx(2);

    final CellMargins headerInsets = new CellMargins(
            0,
            0,
            ViewUtils.dpToPx(4),
            0);

    final CellMargins mediaMargin = new CellMargins(
            ViewUtils.dpToPx(10),
            0,
            0,
            0
    );

    final CellMargins iconInsets = new CellMargins(
        ViewUtils.dpToPx(0),
        ViewUtils.dpToPx(-10),
        ViewUtils.dpToPx(10),
        ViewUtils.dpToPx(10));

    /**
     * Each side of a tool button is 25dp plus the spread between two of the iconInsets values on
     * that axis; onMeasure uses this both for the button size and for the height of the button
     * row.
     */
    final CellSize toolIconSize = new CellSize(
            ViewUtils.dpToPx(25) + (iconInsets.right - iconInsets.left),
            ViewUtils.dpToPx(25) + (iconInsets.bottom - iconInsets.top));

    final CellSize imageSize = new CellSize(
            ViewUtils.dpToPx(160) / 2,
            toolIconSize.y);

    public PostView(Context context) {
        this(context, null);
    }

    /**
     * Builds every child in a fixed order and attaches all click handlers, but binds no post data;
     * setItem must be called before the view shows anything or receives taps.
     */
    public PostView(Context context, PostViewListener listener ) {
        super(context, /*attrs*/ null);
        final PostView postView = this;
        setBackgroundColor(ThemeManager.getInstance().backgroundColor.toInt());
        this.listener = listener;

        showHeader = true;
        showToolButtons = true;
        compact = false;

        // Appearance colors and font sizes are read once here, with each font size multiplied by
        // the global scale, so settings changed later do not reach an existing view.
        AppearanceSettings appearance = AppearanceSettings.getCurrent();

        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        header = new PostCellView2(context);
        addView(header);
        // A header tap reports the account of the wrapping post (item.postData.account), not the
        // original's, so a boost header opens the booster's profile.
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().hasNoCurrentUser()) {
                    showSignInRequired();
                    return;
                }
                if (listener != null) {
                    listener.postViewOnUsername(postView, item.postData.account);
                }
            }
        });

        avatar = new RoundedOverlayImageView(context);
        avatar.setOverlayColor(ThemeManager.getInstance().shadowColor.toInt());
        // Inserted at child index 0, so the avatar is drawn before and beneath every other child.
        addView(avatar, 0);

        displayNameView = new TextView(context);
        displayNameView.setTextColor(appearance.titleColor.toInt());
        displayNameView.setTextSize(appearance.getInt(AppearanceSettings.DISPLAY_NAME_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        displayNameView.setTypeface(null, Typeface.BOLD);
        displayNameView.setMaxLines(1);
        displayNameView.setEllipsize(TextUtils.TruncateAt.END);
        addView(displayNameView);

        handleView = new TextView(context);
        handleView.setTextColor(appearance.subtitleColor.toInt());
        handleView.setTextSize(appearance.getInt(AppearanceSettings.USERID_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        handleView.setMaxLines(1);
        handleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(handleView);

        timeView = new TextView(context);
        timeView.setTextColor(appearance.subtitleColor.toInt());
        timeView.setTextSize(appearance.getInt(AppearanceSettings.DATE_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        timeView.setMaxLines(1);
        addView(timeView);

        bodyView = new TextView(context);
        bodyView.setTextColor(appearance.titleColor.toInt());
        bodyView.setLineSpacing(lineSpacing, 1.0f);
        bodyView.setTextSize(appearance.getInt(AppearanceSettings.MESSAGE_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        bodyView.setLinkTextColor(appearance.linkColor.toInt());
        // LinkMovementMethod is what delivers taps to the ClickableSpans installed by
        // makeLinksClickable; without it links would render but not respond.
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyView.setLinksClickable(true);
        // A tap outside a link is reported as a background tap; unlike the name and button taps,
        // it needs no signed-in user.
        bodyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null)
                    listener.postViewOnTapBackground(postView);
            }
        });
        addView(bodyView);

        showMoreView = new ShowMoreView(context);
        showMoreView.setVisibility(View.GONE);
        addView(showMoreView);
        // The toggle state is stored on the original post's hasSpoiler, so it survives rebinding;
        // refresh then feeds that value back to showMoreView through bindContent, and onMeasure
        // and onLayout collapse the content and media while getShowMore() is true.
        showMoreView.listener = new ShowMoreView.ShowMoreListener() {
            @Override
            public void onShowMoreChanged(ShowMoreView view, boolean value) {
                item.postData.getOriginal().hasSpoiler = value;
                refresh();
            }
        };

        contentView = new TextView(context);
        contentView.setTextColor(appearance.titleColor.toInt());
        contentView.setLineSpacing(lineSpacing, 1.0f);
        contentView.setMinLines(1);
        contentView.setMaxLines(1000);
        contentView.setTextSize(appearance.getInt(AppearanceSettings.MESSAGE_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        contentView.setLinkTextColor(appearance.linkColor.toInt());
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setLinksClickable(true);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null) {
                    listener.postViewOnTapBackground(postView);
                }
            }
        });
        addView(contentView);
        // Must run after contentView's text size and line spacing are set, because it measures
        // with them; it leaves contentView with no text.
        measureLineHeight();

        mediaView = new MediaGridView(context, 4);
        // All posts drawn by this view share the one cached play button drawable.
        mediaView.setPlayButtonDrawable(createPlayButtonDrawable());
        mediaView.setImageContainerListener(new MediaGridView.MediaGridListener() {
            @Override
            public void onMainClicked(MediaGridView mediaGridView, int i, MediaView imageContainer) {
                // The index and image view come from the grid, and the post passed on is the
                // original, so a tapped boost reports the boosted post's media.
                if (listener!=null) {
                    listener.postViewOnTapImage(
                            postView,
                            item.postData.getOriginal(),
                            i, imageContainer.mainImage);
                }
            }

            // A center tap reports the same event as a plain tap.
            @Override
            public void onCenterClicked(MediaGridView mediaGridView, int i, MediaView mediaView) {
                if (listener!=null) {
                    listener.postViewOnTapImage(
                        postView,
                        item.postData.getOriginal(),
                        i, mediaView.mainImage);
                }
            }

            @Override
            public void onDeleteClicked(MediaGridView mediaGridView, int i, MediaView imageContainer) {
            }
        });
        addView(mediaView);
        mediaView.setOverlayColor(appearance.shadowColor.toInt());
        mediaView.setCornerRadius(ViewUtils.dpToPx(6));

        // Stays hidden until refresh finds a sensitive original post; it is then measured and
        // placed to exactly cover the media grid.
        footerView =  new PostCoverView(context);
        footerView.setVisibility(View.GONE);
        addView(footerView);

        commentButton = new ImageButton(context);
        commentButton.setImageResource(AppResources.DrawableResources.icon_comment);
        commentButton.setColorFilter(appearance.headerTextColor.toInt(), PorterDuff.Mode.MULTIPLY);
        commentButton.setScaleType(ImageView.ScaleType.CENTER);
        // A fully transparent background leaves only the tinted icon visible.
        commentButton.setBackgroundColor(0x00000000);
        addView(commentButton);

        shareButton = new ImageButton(context);
        shareButton.setImageResource(AppResources.DrawableResources.icon_share);
        shareButton.setScaleType(ImageView.ScaleType.CENTER);
        shareButton.setColorFilter(appearance.headerTextColor.toInt(), PorterDuff.Mode.MULTIPLY);
        shareButton.setBackgroundColor(0x00000000);
        addView(shareButton);

        // Count views centre their text vertically so that, measured to the button height, the
        // number lines up with the icon beside it.
        shareCountView = new TextView(context);
        shareCountView.setTextColor(appearance.headerTextColor.toInt());
        shareCountView.setGravity(Gravity.CENTER_VERTICAL);
        addView(shareCountView);

        likeButton = new ImageButton(context);
        likeButton.setImageResource(AppResources.DrawableResources.icon_like);
        likeButton.setScaleType(ImageView.ScaleType.CENTER);
        likeButton.setColorFilter(appearance.headerTextColor.toInt(), PorterDuff.Mode.MULTIPLY);
        likeButton.setBackgroundColor(0x00000000);
        addView(likeButton);

        likeCountView = new TextView(context);
        likeCountView.setTextColor(appearance.headerTextColor.toInt());
        likeCountView.setGravity(Gravity.CENTER_VERTICAL);
        addView(likeCountView);

        actionButton = new ImageButton(context);
        actionButton.setImageResource(AppResources.DrawableResources.icon_dots);
        actionButton.setScaleType(ImageView.ScaleType.CENTER);
        actionButton.setColorFilter(appearance.headerTextColor.toInt(), PorterDuff.Mode.MULTIPLY);
        actionButton.setBackgroundColor(0x00000000);
        addView(actionButton);


        // The avatar, handle and display name all report the original post's account, after the
        // same sign-in check as the header.
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().hasNoCurrentUser()) {
                    showSignInRequired();
                    return;
                }
                if (listener!=null)
                    listener.postViewOnUsername(postView, getItem().postData.getOriginal().account);
            }
        });

        handleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().hasNoCurrentUser()) {
                    showSignInRequired();
                    return;
                }
                if (listener!=null)
                    listener.postViewOnUsername(postView, getItem().postData.getOriginal().account);
            }
        });

        displayNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().hasNoCurrentUser()) {
                    showSignInRequired();
                    return;
                }
                if (listener!=null)
                    listener.postViewOnUsername(postView, getItem().postData.getOriginal().account);
            }
        });

    // The comment, share, share count, like, like count and action handlers follow one pattern:
    // with no current user a toast is shown and nothing is reported; otherwise the original post
    // goes to the matching listener method.
    commentButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (UserManager.getInstance().hasNoCurrentUser()) {
                showSignInRequired();
                return;
            }
            if (listener!=null) {
                listener.postViewOnComment(postView, getItem().postData.getOriginal());
            }
        }
    });

    shareButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (UserManager.getInstance().hasNoCurrentUser()) {
                showSignInRequired();
                return;
            }
            if (listener!=null)
                listener.postViewOnShare(postView, getItem().postData.getOriginal());
        }
    });

    shareCountView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (UserManager.getInstance().hasNoCurrentUser()) {
                showSignInRequired();
                return;
            }
            if (listener!=null)
                listener.postViewOnShareCount(postView, getItem().postData.getOriginal());
        }
    });

    likeButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (UserManager.getInstance().hasNoCurrentUser()) {
                showSignInRequired();
                return;
            }
            if (listener!=null)
                listener.postViewOnLike(postView, getItem().postData.getOriginal());
        }
    });

    likeCountView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (UserManager.getInstance().hasNoCurrentUser()) {
                showSignInRequired();
                return;
            }
            if (listener!=null)
                listener.postViewOnLikeCount(postView, getItem().postData.getOriginal());
        }
    });

    actionButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (UserManager.getInstance().hasNoCurrentUser()) {
                showSignInRequired();
                return;
            }
            if (listener!=null)
                listener.postViewOnAction(postView, getItem().postData.getOriginal());
        }
    });
    }

    /**
     * Maps a header icon type to its drawable; MAPostHeaderIconTypeNone and any type not listed
     * give null, which leaves the header icon empty.
     */
    public Drawable getIconDrawable(Post.PostHeaderIconType type) {
        switch (type)
        {
            case MAPostHeaderIconTypeFavourite:
                return getResources().getDrawable(AppResources.DrawableResources.icon_like);
            case MAPostHeaderIconTypeReblog:
                return getResources().getDrawable(AppResources.DrawableResources.icon_share);
            case MAPostHeaderIconTypeComment:
                return getResources().getDrawable(AppResources.DrawableResources.icon_comment);
            case MAPostHeaderIconTypeNone:
            default:
                return null;
        }
    }

    /**
     * Returns a copy of the text in which each URLSpan is replaced by a ClickableSpan over the
     * same range with the same flags, so a tap goes to onLinkClick and the listener instead of the
     * URLSpan's own handling.
     */
    protected Spanned makeLinksClickable(Spanned spanned) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        int length = spanned.length();
        // The spans are read from the source text while edits go to the copy, so removing spans
        // does not disturb this loop; text with no URLSpans is returned as an unchanged copy.
        for (final URLSpan span : spanned.getSpans(0, length, URLSpan.class)) {
            int start = spanned.getSpanStart(span);
            int end = spanned.getSpanEnd(span);
            int flags = spanned.getSpanFlags(span);
            // The visible link text and the URL are captured once here, so each new span reports
            // the values it was built with.
            final String linkText = spanned.subSequence(start, end).toString();
            final String url = span.getURL();
            ClickableSpan newSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    onLinkClick(linkText, Uri.parse(url));
                }
            };
            ssb.setSpan(newSpan, start, end, flags);
            ssb.removeSpan(span);
        }
        return ssb;
    }

    /**
     * Measures the one-character string "a" with at most 100px of width and unlimited height; the
     * result is the height of a single line at the current font settings, and the text is then
     * cleared again.
     */
    public void measureLineHeight() {
        final int maxWidth = 100;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.setText("a");
        contentView.measure(widthSpec, heightSpec);
        singleLineHeight = contentView.getMeasuredHeight();
        contentView.setText(null);
    }

    /**
     * Rebuilds the post's emoji spans and rebinds only the text, leaving the media and buttons
     * untouched; the drawable and id passed in are not used, and item must already be set.
     */
    public void onImageLoaded(Drawable drawable, int rid) {
        item.postData.updateEmojiSpans();
        bindContent(item.postData);
    }

    /**
     * The spoiler text is taken from the post passed in, while the show-more state comes from its
     * original. Example: a boost whose original has hasSpoiler true shows the spoiler with the
     * toggle set.
     */
    protected void bindContent(Post post) {
        Post original = post.getOriginal();

        // Compose spans
        if (!TextUtil.isEmpty(post.spoilerSpanned)) {
            // With spoiler text present, the body and toggle become visible; otherwise both are
            // GONE, which makes onMeasure skip them and onLayout give them zero size.
            Spanned spanned = makeLinksClickable(post.spoilerSpanned);
            bodyView.setText(spanned);
            bodyView.setVisibility(View.VISIBLE);
            showMoreView.setVisibility(View.VISIBLE);
            showMoreView.setShowMore(original.hasSpoiler);
        }
        else {
            bodyView.setText(null);
            bodyView.setVisibility(View.GONE);
            showMoreView.setVisibility(View.GONE);
            showMoreView.setShowMore(false);
        }

        // Content
        Spanned spanned = makeLinksClickable(post.contentSpanned);
        // The main text is always set, even while hidden behind the toggle; collapsing is decided
        // in layout from showMoreView's state.
        contentView.setText(spanned);
    }

    /**
     * Both the link text and the parsed URI go to the listener; with no listener the tap does
     * nothing.
     */
    public void onLinkClick(String tag, Uri url) {
        if (listener!=null)
            listener.postViewOnLink(this, tag, url);
    }

    /**
     * Binds all post data to the children. It runs on setItem and after a show-more toggle and
     * expects item to be non-null.
     */
    public void refresh() {
        Post post = item.postData;

        // The header is shown only when the post has a header icon
        header.headerIconType = post.headerIcon;
        // Header fields come from the wrapping post: its account's avatar goes to the badge, its
        // display name and full acct go to the timestamp and subtitle views, and its headerText
        // goes to the title.
        if (post.headerIcon != Post.PostHeaderIconType.MAPostHeaderIconTypeNone) {
            header.avatar.setImageDrawable(getIconDrawable(post.headerIcon));
            // The icon is tinted with the subtitle color only outside compact mode.
            if (!compact)
                header.avatar.setColorFilter(AppearanceSettings.getCurrent().subtitleColor.toInt(), PorterDuff.Mode.MULTIPLY);
            header.badge.setImageURI(post.account.avatarUrl);
            header.timestamp.setText(post.account.getDisplayName());
            header.subtitle.setText(post.account.getFullAcct());
            header.title.setText(post.headerText);
            header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        }
        else {
            header.setVisibility(View.GONE);
        }

        // Content and media
        int maxLines = 1000;
        // Compact boost or favourite posts cap the content at 2 lines; every other case keeps
        // 1000, the same limit the constructor sets.
        if (compact) {
            switch (post.headerIcon) {
                case MAPostHeaderIconTypeFavourite:
                case MAPostHeaderIconTypeReblog:
                    maxLines = 2;
                    break;
            }
        }
        contentView.setMaxLines(maxLines);
        bindContent(post);

        // Names, time, avatar, media and button state all come from the original post, so a boost
        // shows the boosted author and content under its own header.
        Post original = post.getOriginal();
        displayNameView.setText(original.account.getDisplayName());
        handleView.setText(original.account.getFullAcct());
        timeView.setText(DateUtils.formatRelative(original.createdAt));
        avatar.setImageURI(original.account.avatarUrl);


        // Media slots are sized first, then filled by index; a null item is logged and its slot
        // left unfilled rather than stopping the loop.
        int numImages = original.getMediaCount();
        if (numImages > 0) {
            mediaView.setVisibility(View.VISIBLE);
            mediaView.setNumImages(numImages);
            for (int i = 0 ; i < numImages ; i++) {
                SSMediaItem media = original.getMedia(i);
                if (media != null)
                    mediaView.setMediaItem(i, media);
                else
                    SSLog.error(getClass(), "mediaItem is null");
            }
        } else {
            mediaView.setVisibility(View.GONE);
            mediaView.setNumImages(0);
        }

        // Sensitive posts show the cover; onMeasure and onLayout then size and place it over the
        // media grid.
        if (original.sensitive) {
            footerView.setVisibility(View.VISIBLE);
        }
        else {
            footerView.setVisibility(View.GONE);
        }

        // Icon priority: direct visibility, then private, then already boosted, else the plain
        // share icon. Example: a private post that was boosted shows the lock icon.
        if (original.visibility.equals(ApiClient.visibilityDirect))
            shareButton.setImageResource(DrawableResources.icon_direct);
        else if (original.visibility.equals(ApiClient.visibilityPrivate))
            shareButton.setImageResource(DrawableResources.icon_lock);
        else if (original.reblogged)
            shareButton.setImageResource(DrawableResources.icon_share_filled);
        else
            shareButton.setImageResource(DrawableResources.icon_share);

        // A zero or negative count becomes INVISIBLE rather than GONE, so the view keeps its
        // measured width.
        if (original.reblogCount > 0) {
            shareCountView.setText(String.valueOf(original.reblogCount));
            shareCountView.setVisibility(View.VISIBLE);
        }
        else {
            shareCountView.setVisibility(View.INVISIBLE);
        }

        if (original.favourited) {
            likeButton.setImageResource(DrawableResources.icon_like_filled);
        }
        else {
            likeButton.setImageResource(DrawableResources.icon_like);
        }

        if (original.favouriteCount > 0) {
            likeCountView.setText(String.valueOf(original.favouriteCount));
            likeCountView.setVisibility(View.VISIBLE);
        }
        else {
            likeCountView.setVisibility(View.INVISIBLE);
        }

        // Hidden posts use the theme background adjusted for contrast; the same color goes to the
        // badge overlay, the avatar overlay and this view's background so they match.
        Integer color = original.hidden ? ThemeManager.getInstance().backgroundColor.adjustForContrast().toInt() : ThemeManager.getInstance().backgroundColor.toInt();
        header.badge.setOverlayColor(color);
        avatar.setOverlayColor(color);
        setBackgroundColor(color);
    }

    public void onRecycle() {
    }

    /**
     * The toast uses the application context, so it does not depend on this view still being
     * attached.
     */
    public void showSignInRequired() {
        Toast.makeText(BaseApplication.getInstance(),
                StringResources.posts_require_signin_message,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Lazily builds and caches the play button: three mask bitmaps are loaded, each tinted with
     * its own theme color, and composited in order background, foreground, foreground text.
     */
    public Drawable createPlayButtonDrawable() {
        if (playButtonDrawable == null) {
            Bitmap bgBitmap = DrawableLoader.loadResourceBitmap(
                    DrawableResources.icon_play_button_mask_bg,
                    ThemeManager.getInstance().playButtonBackgroundColor);
            Bitmap fgBitmap = DrawableLoader.loadResourceBitmap(
                    DrawableResources.icon_play_button_mask_fg,
                ThemeManager.getInstance().playButtonForegroundColor);
            Bitmap fgtextBitmap = DrawableLoader.loadResourceBitmap(
                DrawableResources.icon_play_button_mask_fg_text,
                    ThemeManager.getInstance().playButtonTextColor);
            Bitmap tempBitmap = DrawableLoader.combine(bgBitmap, fgBitmap);
            tempBitmap = DrawableLoader.combine(tempBitmap, fgtextBitmap);
            playButtonDrawable = DrawableLoader.toDrawable(tempBitmap);
        }
        return playButtonDrawable;
    }

    public PostCellItem getItem() { return item; }

    /**
     * Places children using only sizes set in onMeasure: the header on top, then the avatar and
     * name row, then the spoiler block, content, media and cover in one text column, and finally
     * four evenly spaced tool buttons.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are relative to this view, so the width alone is needed and the right edge is
        // totalWidth.
        int totalWidth = r - l;

        // The maximum cell width is queried but not applied to the layout
        int maxWidth = ThemeManager.getInstance().getInt(ThemeManager.MAX_CELL_WIDTH_KEY);
        Math.min(maxWidth, totalWidth);

        int accX;
        int accY;
        int accW;
        int accH;

        // Header
        accX = contentPadding.left + headerInsets.left;
        accY = contentPadding.top + headerInsets.top;
        accW = 0;
        accH = 0;
        // A GONE header gets a zero-size frame, and the next row then starts at the top padding
        // plus the header insets.
        if (header.getVisibility() != View.GONE) {
            accW = header.getMeasuredWidth();
            accH = header.getMeasuredHeight();
        }
        header.layout(accX, accY, accX + accW, accY + accH);
        accY = accY + accH + headerInsets.bottom;

        // User icon
        int userIconSize = ThemeManager.getInstance().getInt(AppearanceSettings.USER_ICON_SIZE_KEY);
        // This simplifies to the left padding plus avatarMargin.left plus the theme icon size
        // minus the avatar's width, so the avatar is right-aligned in the icon column. Example:
        // icon size 120px and a compact avatar of 55px place it 65px to the right of the start of
        // that column.
        accX = contentPadding.left + avatarMargin.left + userIconSize + avatarMargin.right - (avatarMargin.right + avatar.getMeasuredWidth());
        accY = accY + avatarMargin.top;
        accW = avatar.getMeasuredWidth();
        accH = avatar.getMeasuredHeight();
        avatar.layout(accX, accY, accX + accW, accY + accH);

        // Display name
        accX = accX + accW + avatarMargin.right + usernameMargin.left;
        // The avatar's right edge always equals the icon column's right edge, so the name's x
        // matches the text column used below; y steps back up by avatarMargin.top so the name sits
        // on the row top.
        accY = accY - avatarMargin.top;
        accW = displayNameView.getMeasuredWidth();
        accH = displayNameView.getMeasuredHeight();
        displayNameView.layout(accX, accY, accX + accW, accY + accH);
        int nameBottom = accY + accH;

        // Handle
        accX = accX + accW + nameSpacing;
        // The handle's bottom is aligned with the display name's bottom, so text of a smaller size
        // shares the name's baseline area.
        accY = accY + accH - handleView.getMeasuredHeight();
        accW = handleView.getMeasuredWidth();
        accH = handleView.getMeasuredHeight();
        handleView.layout(accX, accY, accX + accW, accY+ accH);

        // Time
        accX = totalWidth - (contentPadding.right + timeView.getMeasuredWidth());
        // The time is pinned to the right padding edge with its bottom on nameBottom; the y it
        // leaves behind is what the body uses next.
        accY = nameBottom - timeView.getMeasuredHeight();
        accW = timeView.getMeasuredWidth();
        accH = timeView.getMeasuredHeight();
        timeView.layout(accX, accY, accX + accW, accY+ accH);

        // Body view
        accX = contentPadding.left + avatarMargin.left + userIconSize + avatarMargin.right + usernameMargin.left;
        // Here accY + accH equals nameBottom, so the body starts at nameBottom + bodySpacing.
        // Example: with nameBottom 150 and bodySpacing 10, the body starts at y 160.
        accY = accY + accH + bodySpacing;
        accW = 0;
        accH = 0;
        // The spoiler body and toggle are stacked with lineSpacing between them and after them,
        // matching the height onMeasure adds for this block.
        if (bodyView.getVisibility() != View.GONE) {
            accW = bodyView.getMeasuredWidth();
            accH = bodyView.getMeasuredHeight();
            bodyView.layout(accX, accY, accX + accW, accY + accH);

            accY = accY + accH + lineSpacing;
            accW = showMoreView.getMeasuredWidth();
            accH = showMoreView.getMeasuredHeight();
            showMoreView.layout(accX, accY, accX + accW, accY + accH);

            accY = accY + accH + lineSpacing;
        }
        else {
            // A hidden body and toggle get zero-size frames and accY is left unchanged.
            bodyView.layout(accX, nameBottom, accX, nameBottom);
            showMoreView.layout(accX, nameBottom, accX, nameBottom);
        }

        // Main text
        accX = contentPadding.left + avatarMargin.left + userIconSize + avatarMargin.right + usernameMargin.left;
        // While the spoiler toggle reports show-more, the content, media and cover get empty
        // frames at the origin and accY stays below the spoiler block.
        if (!showMoreView.getShowMore()) {
            accW = contentView.getMeasuredWidth();
            accH = contentView.getMeasuredHeight();
            contentView.layout(accX, accY, accX + accW, accY + accH);
            accY = accY + accH;

            // Media
            int mediaY = accY;
            int mediaW = 0;
            int mediaH = 0;
            // Hidden media gets a zero-size frame at accY with no margin, so the buttons follow
            // the text directly.
            if (mediaView.getVisibility() != View.GONE) {
                mediaY = accY + mediaMargin.top;
                mediaW = mediaView.getMeasuredWidth();
                mediaH = mediaView.getMeasuredHeight();
            }
            mediaView.layout(accX, mediaY, accX + mediaW, mediaY + mediaH);
            accY = mediaY + mediaH;

            // Cover, placed over the media
            if (footerView.getVisibility() != View.GONE) {
                // The cover uses the media's exact frame so it lies over the grid; because addView
                // ran later for the cover, it is drawn on top.
                footerView.layout(accX, mediaY, accX + mediaW, mediaY + mediaH);
            }
            else {
                footerView.layout(0, 0, 0, 0);
            }
        }
        else {
            contentView.layout(0, 0, 0, 0);
            mediaView.layout(0, 0, 0, 0);
            footerView.layout(0, 0, 0, 0);
        }

        // Buttons always get frames, even when hidden; only the height added in onMeasure depends
        // on showToolButtons.
        accY = accY + footerSpacing;

        int buttonsX = accX;
        // The width from the text column to the right edge is split into four equal steps.
        // Example: totalWidth 1080 and buttonsX 200 give a step of 220, placing the buttons at
        // 200, 420, 640 and 860.
        int btnStep = (totalWidth - buttonsX) / 4;

        // Comment button
        accW = commentButton.getMeasuredWidth();
        accH = commentButton.getMeasuredHeight();
        commentButton.layout(accX, accY, accX + accW, accY + accH);

        // Share button
        accX = buttonsX + btnStep * 1;
        accW = shareButton.getMeasuredWidth();
        accH = shareButton.getMeasuredHeight();
        shareButton.layout(accX, accY, accX + accW, accY + accH);

        // Share count view
        accX = accX + accW;
        // Each count view sits right after its own button, at the same y.
        accW = shareCountView.getMeasuredWidth();
        accH = shareCountView.getMeasuredHeight();
        shareCountView.layout(accX, accY, accX + accW, accY + accH);

        // Like button
        accX = buttonsX + btnStep * 2;
        accW = likeButton.getMeasuredWidth();
        accH = likeButton.getMeasuredHeight();
        likeButton.layout(accX, accY, accX + accW, accY + accH);

        // Like count view
        accX = accX + accW;
        accW = likeCountView.getMeasuredWidth();
        accH = likeCountView.getMeasuredHeight();
        likeCountView.layout(accX, accY, accX + accW, accY + accH);

        // Action button
        accX = buttonsX + btnStep * 3;
        accW = actionButton.getMeasuredWidth();
        accH = actionButton.getMeasuredHeight();
        actionButton.layout(accX, accY, accX + accW, accY + accH);
    }

    /**
     * Sizes every child and reports the full given width with a height summed from the rows; the
     * mode of the width spec is not checked.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        int maxHeight = ViewUtils.dpToPx(1000);
        // The width inside the padding; it is narrowed again below to the text column width.
        int contentWidth = width - (contentPadding.left + contentPadding.right);

        //-- Header --
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY);
        // The header fills the padded width exactly and may be at most 100px tall.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST);
        // A GONE header is still measured, at 0x0, so onLayout reads a zero size for it.
        if (header.getVisibility() != View.GONE)
            header.measure(widthMeasureSpec, heightMeasureSpec);
        else
            header.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));

        int userIconSize = ThemeManager.getInstance().getInt(AppearanceSettings.USER_ICON_SIZE_KEY);
        // The text column stays offset by the theme icon size even in compact mode, so the text
        // does not shift left when the avatar shrinks.
        int displayNameSize = userIconSize;

        if (compact) {
            userIconSize = ViewUtils.dpToPx(22);
        }

        //-- Avatar --
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(userIconSize, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(userIconSize, View.MeasureSpec.EXACTLY);
        avatar.measure(widthMeasureSpec, heightMeasureSpec);
        avatar.setCornerRadius(userIconSize / 2);

        // From here contentWidth is the text column: the padded width minus avatar margins, the
        // icon column and the username margins.
        contentWidth = contentWidth - (avatarMargin.left + displayNameSize + avatarMargin.right + usernameMargin.left + usernameMargin.right);

        //-- Time --
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        timeView.measure(widthMeasureSpec, heightMeasureSpec);

        //-- Display name --
        int nameWidth = contentWidth - (nameSpacing + timeView.getMeasuredWidth());
        // The time is measured first, and the name gets what is left after the time and
        // nameSpacing, floored at 0. Example: with a column of 600, a time of 80 and a spacing of
        // 8, the name may use up to 512.
        nameWidth = Math.max(nameWidth, 0);
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(nameWidth, View.MeasureSpec.AT_MOST);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        displayNameView.measure(widthMeasureSpec, heightMeasureSpec);

        //-- Handle view --
        int handleWidth = nameWidth - (displayNameView.getMeasuredWidth() + nameSpacing);
        // The handle gets whatever the name did not use. Example: a name of 300 out of 512 leaves
        // 512 - 308 = 204, floored at 0 when the name fills the space.
        handleWidth = Math.max(handleWidth, 0);
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(handleWidth, View.MeasureSpec.AT_MOST);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        handleView.measure(widthMeasureSpec, heightMeasureSpec);

        //-- Body --
        if (bodyView.getVisibility() != View.GONE) {
            // The spoiler text and toggle fill the column width exactly; the toggle picks its own
            // height.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            bodyView.measure(widthMeasureSpec, heightMeasureSpec);

            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            showMoreView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        //-- Content --
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        contentView.measure(widthMeasureSpec, heightMeasureSpec);
        // Text that measures shorter than one line, such as empty content, is remeasured to
        // exactly singleLineHeight, so the content always reserves at least one line.
        if (contentView.getMeasuredHeight() < singleLineHeight) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(singleLineHeight, View.MeasureSpec.EXACTLY);
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        //-- Media view and Footer --
        int mediaHeight = 0;
        if (mediaView.getVisibility() != View.GONE) {
            // The media grid is square at the column width. Example: a column of 600 gives a
            // 600x600 grid, or 600x200 in compact mode.
            int mediaMaxHeight = contentWidth;
            if (compact) {
                mediaMaxHeight /= 3;
            }

            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mediaMaxHeight, View.MeasureSpec.EXACTLY);
            mediaView.measure(widthMeasureSpec, heightMeasureSpec);
            mediaHeight = mediaView.getMeasuredHeight();

            // The cover is measured only when media is visible and then matches the grid's
            // measured size; with no media, onLayout gives it a zero-size frame.
            if (footerView.getVisibility() != View.GONE) {
                int footerWidth = mediaView.getMeasuredWidth();
                int footerHeight = mediaView.getMeasuredHeight();
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(footerWidth, View.MeasureSpec.EXACTLY);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(footerHeight, View.MeasureSpec.EXACTLY);
                footerView.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        //-- Comment button --
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) toolIconSize.x, View.MeasureSpec.EXACTLY);
        // Each icon button is measured to exactly toolIconSize.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) toolIconSize.y, View.MeasureSpec.EXACTLY);
        commentButton.measure(widthMeasureSpec, heightMeasureSpec);

        //-- Share button --
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) toolIconSize.x, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) toolIconSize.y, View.MeasureSpec.EXACTLY);
        shareButton.measure(widthMeasureSpec, heightMeasureSpec);

        //-- Share count view --
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) toolIconSize.y, View.MeasureSpec.EXACTLY);
        shareCountView.measure(widthMeasureSpec, heightMeasureSpec);
        // Count views first measure at their natural width and are widened to exactly 40dp when
        // narrower, so a single digit still has a tappable area of that width.
        if (shareCountView.getMeasuredWidth() < ViewUtils.dpToPx(40)) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(40), View.MeasureSpec.EXACTLY);
            shareCountView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        //-- Like button --
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) toolIconSize.x, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) toolIconSize.y, View.MeasureSpec.EXACTLY);
        likeButton.measure(widthMeasureSpec, heightMeasureSpec);

        //-- Like count view --
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) toolIconSize.y, View.MeasureSpec.EXACTLY);
        likeCountView.measure(widthMeasureSpec, heightMeasureSpec);
        if (likeCountView.getMeasuredWidth() < ViewUtils.dpToPx(40)) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(40), View.MeasureSpec.EXACTLY);
            likeCountView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        //-- Action button --
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) toolIconSize.x, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) toolIconSize.y, View.MeasureSpec.EXACTLY);
        actionButton.measure(widthMeasureSpec, heightMeasureSpec);

        // The total is built from the padding, the visible header, the name row plus bodySpacing,
        // the spoiler block, and the content and media unless collapsed; the avatar's own height
        // is not counted.
        int totalHeight = contentPadding.top + contentPadding.bottom;
        if (header.getVisibility() != View.GONE)
            totalHeight += header.getMeasuredHeight();
        // The name row counts only displayNameView's height, so the row height follows the name's
        // font size.
        totalHeight += displayNameView.getMeasuredHeight() + bodySpacing;
        if (bodyView.getVisibility() != View.GONE)
            totalHeight += bodyView.getMeasuredHeight() + lineSpacing + showMoreView.getMeasuredHeight() + lineSpacing;

        // Collapsed content adds nothing, matching the empty frames onLayout gives the content,
        // media and cover.
        if (!showMoreView.getShowMore()) {
            totalHeight += contentView.getMeasuredHeight();
            if (mediaView.getVisibility() != View.GONE) {
                totalHeight += mediaMargin.top + mediaHeight;
                totalHeight += mediaMargin.bottom;
            }
        }

        // Tool button frame
        if (showToolButtons)
            totalHeight += footerSpacing + toolIconSize.y;

        // The reported width is the spec's size as given; the height is the sum built above.
        setMeasuredDimension(width, totalHeight);
    }

    /**
     * Stores the item and rebinds right away; the item must have postData with an original post,
     * because refresh reads through both.
     */
    public void setItem(PostCellItem item)
    {
        this.item = item;
        this.refresh();
    }

    /**
     * Sets the header's visibility right away; the next refresh sets it again from the flag and
     * keeps it GONE for posts with no header icon.
     */
    public void setShowHeader(boolean visible) {
        showHeader = visible;
        final int visibility = showHeader ? View.VISIBLE : View.GONE;
        header.setVisibility(visibility);
    }

    /**
     * Applies the flag to all six tool views; a count that is zero or less stays INVISIBLE while
     * tools are shown, and with no item set both counts simply follow the flag.
     */
    public void setShowToolButtons(boolean visible) {
        showToolButtons = visible;
        final int visibility = showToolButtons ? View.VISIBLE : View.GONE;
        commentButton.setVisibility(visibility);
        shareButton.setVisibility(visibility);
        shareCountView.setVisibility(showToolButtons && item != null && item.postData.getOriginal().reblogCount <= 0 ? View.INVISIBLE : visibility);
        likeButton.setVisibility(visibility);
        likeCountView.setVisibility(showToolButtons && item != null && item.postData.getOriginal().favouriteCount <= 0 ? View.INVISIBLE : visibility);
        actionButton.setVisibility(visibility);
    }
}
