/*
 * Builds a post-composing form: an optional preview and label of the post being replied to, the
 * user's icon row with buttons to pick today's icon or reset it, a rounded card wrapping a
 * PostContentEditor, a grid of attached images and an NSFW switch. The images list is the data
 * behind the grid; each add, remove or clear re-syncs the grid through refreshImages and then
 * reports onPostChanged. Button taps, editor text changes and image deletions are forwarded to the
 * optional PostFormListener. onMeasure and onLayout stack the parts vertically, switching the top
 * section between reply mode and icon mode.
 */
package com.brarefen.malib.postform;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.malib.posts.Post;
import com.brarefen.malib.posts.PostCellItem;
import com.brarefen.malib.posts.PostView;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.MediaGridView;
import com.brarefen.sslib.MediaView;
import com.brarefen.sslib.RoundedOverlayImageView;
import com.brarefen.sslib.SSMediaItem;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.ThemeManager;
import com.brarefen.sslib.ViewUtils;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;

public class PostFormView extends ViewGroup {
    /**
     * Receiver for form events; every call to it is null-checked, so it may be left unset.
     */
    public interface PostFormListener {
        void onTodaysIconClick();
        void onResetIconClick();
        void onPostChanged();
    }

    /**
     * The account whose avatar is the default icon; when it or its profile is null, the default
     * icon URL is null.
     */
    Account currentUser;
    /**
     * hasUserIcon and userIconUrl describe a chosen icon that replaces the default; setUserIcon
     * sets them and resetUserIcon clears them, together with the reset button's visibility.
     */
    public boolean hasUserIcon;
    public String userIconUrl;
    /**
     * The post being answered, set by setPostDataToReply; it stays null for a new post.
     */
    public Post replyPost;
    public PostView postPreview;
    public TextView replyLabel;
    public RoundedOverlayImageView userIcon;
    public Button todaysIconButton;
    public Button resetIconButton;
    public CardView contentCard;
    public PostContentEditor contentEditor;
    public MediaGridView imageContainer;
    public Switch nsfwSwitch;
    /**
     * Attached media in display order; list indexes match grid positions, which onMainClicked and
     * onDeleteClicked rely on when they look items up.
     */
    public ArrayList<SSMediaItem> images;
    public PostFormListener listener;

    /**
     * 15dp horizontal and 10dp vertical insets; the layout uses the top value as the gap between
     * stacked parts.
     */
    public static final Insets contentPadding = new Insets(ViewUtils.dpToPx(15), ViewUtils.dpToPx(10), ViewUtils.dpToPx(15), ViewUtils.dpToPx(10));
    public static final Insets replyPadding = new Insets(ViewUtils.dpToPx(10), ViewUtils.dpToPx(10), ViewUtils.dpToPx(10), ViewUtils.dpToPx(24+12));

    public PostFormView(Context context, Account currentUser) {
        super(context);

        this.currentUser = currentUser;

        AppearanceSettings settings = AppearanceSettings.getCurrent();
        images = new ArrayList<>();

        postPreview = new PostView(context);
        postPreview.setVisibility(GONE);
        postPreview.setShowHeader(false);
        postPreview.setShowToolButtons(false);

        replyLabel = new TextView(context);
        replyLabel.setTextColor(AppearanceSettings.getCurrent().headerTextColor.toInt());

        replyLabel.setVisibility(GONE);

        userIcon = new RoundedOverlayImageView(context);
        userIcon.setOverlayColor(settings.shadowColor.toInt());
        // Starts with the account avatar, or with no image when there is no account or profile.
        userIcon.setImageURI(getDefaultUserIconUrl());

        todaysIconButton = new Button(context);
        todaysIconButton.setText(AppResources.StringResources.postform_todays_icon_button_label);
        todaysIconButton.setTextColor(settings.titleColor.toInt());
        todaysIconButton.setBackgroundColor(Color.TRANSPARENT);
        todaysIconButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null) {
                    listener.onTodaysIconClick();
                }
            }
        });

        resetIconButton = new Button(context);
        resetIconButton.setText(AppResources.StringResources.postform_reset_icon_button_title);
        resetIconButton.setTextColor(settings.headerTextColor.toInt());
        resetIconButton.setBackgroundColor(Color.TRANSPARENT);
        // Stays hidden until setUserIcon shows it.
        resetIconButton.setVisibility(INVISIBLE);
        resetIconButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the icon locally before telling the listener, so the listener already
                // sees the default restored.
                PostFormView.this.resetUserIcon();
                if(listener!=null) {
                    listener.onResetIconClick();
                }
            }
        });

        contentCard = new CardView(context);
        contentCard.setRadius(ViewUtils.dpToPx(10f));
        contentCard.setCardElevation(ViewUtils.dpToPx(0f));
        // Editor text changes are relayed as onPostChanged.
        contentEditor = new PostContentEditor(context, new PostContentEditor.ContentChangeListener() {
            @Override
            public void onContentChanged(PostContentEditor editor) {
                if(PostFormView.this.listener!=null) {
                    PostFormView.this.listener.onPostChanged();
                }
            }
        });

        imageContainer = new MediaGridView(context, 4, true);
        imageContainer.setCornerRadius(ViewUtils.dpToPx(6));
        imageContainer.setOverlayColor(settings.shadowColor.toInt());
        imageContainer.setVisibility(GONE);
        imageContainer.setImageContainerListener(new MediaGridView.MediaGridListener() {
            @Override
            public void onMainClicked(MediaGridView view, int position, MediaView child) {
                // Takes focus away from the editor before opening the viewer; the viewer gets only
                // the tapped image's URL, so it starts at index 0 and shows just that one, and an
                // item without a URL opens nothing.
                PostFormView.this.contentEditor.clearFocus();
                Uri url = PostFormView.this.images.get(position).url;
                if(url!=null) {
                    ArrayList<String> imagesForGallery = new ArrayList<>();
                    imagesForGallery.add(url.toString());
                    ImageViewer.Builder viewer = new ImageViewer.Builder<>(view.getContext(), imagesForGallery);
                    viewer.setStartPosition(0);
                    viewer.show();
                }
            }
            @Override
            public void onCenterClicked(MediaGridView view, int position, MediaView child) {

            }

            @Override
            public void onDeleteClicked(MediaGridView view, int position, MediaView child) {
                PostFormView.this.removeImage(position);
                if(PostFormView.this.listener!=null) {
                    PostFormView.this.listener.onPostChanged();
                }
            }
        });


        nsfwSwitch = new Switch(context);
        nsfwSwitch.setText(AppResources.StringResources.postform_nsfw_button_title);
        nsfwSwitch.setTextColor(ThemeManager.getInstance().buttonTextColor.toInt());
        nsfwSwitch.setVisibility(GONE);
        nsfwSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        addView(postPreview);
        addView(replyLabel);
        addView(userIcon);
        addView(todaysIconButton);
        addView(resetIconButton);
        addView(contentCard);
        // The editor is a child of the card, not of this view, so the card measures and places it
        // inside its 10dp rounded corners.
        contentCard.addView(contentEditor);
        addView(imageContainer);
        addView(nsfwSwitch);
    }
    /**
     * Returns to the default avatar: clears the chosen URL so getUserIconUrl returns null, and
     * hides the reset button again.
     */
    public void resetUserIcon() {
        hasUserIcon = false;
        userIconUrl = null;
        userIcon.setImageURI(getDefaultUserIconUrl());
        resetIconButton.setVisibility(INVISIBLE);
    }

    /**
     * position must be a valid index, or ArrayList throws; the grid is rebuilt from the shortened
     * list.
     */
    public void removeImage(int position) {
        images.remove(position);
        refreshImages();
        if(listener!=null) {
            listener.onPostChanged();
        }
    }

    public void addImage(SSMediaItem image) {
        images.add(image);
        refreshImages();
        if(listener!=null) {
            listener.onPostChanged();
        }
    }

    public void clearImages() {
        images.clear();
        refreshImages();
        if(listener!=null) {
            listener.onPostChanged();
        }
    }

    /**
     * Sets the grid's count before filling slots 0..size-1 in list order, then shows or hides the
     * grid depending on whether any image is attached; a hidden switch keeps its checked value, so
     * isNsfwEnabled can still return true.
     */
    public void refreshImages() {
        int visibility = VISIBLE;
        imageContainer.setNumImages(images.size());
        int size = images.size();
        for(int i=0; i<size;i++) {
            imageContainer.setMediaItem(i, images.get(i));
        }
        if(images.size()>0) {
            imageContainer.setVisibility(VISIBLE);
        } else {
            imageContainer.setVisibility(GONE);
            visibility = GONE;
        }
        // The NSFW switch is only offered while images are attached
        nsfwSwitch.setVisibility(visibility);
    }

    public boolean isNsfwEnabled() {
        return nsfwSwitch.isChecked();
    }

    /**
     * The current account's avatar URL, or null when there is no account or it has no profile.
     */
    public String getDefaultUserIconUrl() {
        String url = null;
        if(currentUser!=null && currentUser.profile!=null) {
            url = currentUser.profile.avatarUrl;
        }
        return url;
    }

    /**
     * Null unless a custom icon was set through setUserIcon and not reset since.
     */
    public String getUserIconUrl() {
        return userIconUrl;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions follow the same vertical stack as onMeasure; offsetY accumulates the top of
        // each part below the header section.
        int offsetY = 0;

        int postPreviewLeft = contentPadding.left;
        int postPreviewTop =  0;
        int postPreviewWidth = postPreview.getMeasuredWidth();
        int postPreviewHeight = postPreview.getMeasuredHeight();

        // The reply label sits one top inset below the preview.
        int replyLabelLeft = contentPadding.left;
        int replyLabelTop = postPreviewTop + postPreviewHeight + contentPadding.top;
        int replyLabelWidth = replyLabel.getMeasuredWidth();
        int replyLabelHeight = replyLabel.getMeasuredHeight();

        // The icon row is placed at the top even in reply mode, where the icon and today's button
        // are GONE and so not drawn.
        int userIconLeft = contentPadding.left;
        int userIconTop = offsetY + contentPadding.top;
        int userIconWidth = userIcon.getMeasuredWidth();
        int userIconHeight = userIcon.getMeasuredHeight();

        int todaysIconButtonWidth = todaysIconButton.getMeasuredWidth();
        int todaysIconButtonHeight = todaysIconButton.getMeasuredHeight();
        // The button starts one inset to the right of the icon's right edge: at 1px per dp with a
        // 40px icon, 15 + (15 + 40) = 70; the reset button follows the same pattern after it.
        int todaysIconButtonLeft = contentPadding.left + userIconLeft + userIconWidth;
        // Centred vertically on the icon, with the offset truncated toward zero; e.g. icon 40 and
        // button 48 give a top of 10 + (-8)/2 = 6.
        int todaysIconButtonTop = userIconTop+ (userIconHeight-todaysIconButtonHeight)/2;

        int resetIconButtonWidth = resetIconButton.getMeasuredWidth();
        int resetIconButtonHeight = resetIconButton.getMeasuredHeight();
        int resetIconButtonLeft = contentPadding.left + todaysIconButtonLeft + todaysIconButtonWidth;
        int resetIconButtonTop = userIconTop+ (userIconHeight-resetIconButtonHeight)/2;

        // Card top: in reply mode, preview height + inset + label height + inset; otherwise the
        // icon's bottom (inset + icon height) + inset, e.g. 10 + 40 + 10 = 60 at 1px per dp.
        offsetY += postPreviewTop + (postPreview.getVisibility() != GONE ? postPreviewHeight + contentPadding.top + replyLabelHeight : userIconTop + userIconHeight) + contentPadding.top;
        int contentCardLeft = contentPadding.left;
        int contentCardTop = offsetY;
        int contentCardWidth = contentCard.getMeasuredWidth();
        int contentCardHeight = contentCard.getMeasuredHeight();

        // The grid and switch are placed below the card, one top inset apart, whether or not they
        // are visible; onMeasure reserves their height only while the grid is shown.
        offsetY += contentCardHeight + contentPadding.top;
        int imageContainerLeft = contentPadding.left;
        int imageContainerTop = offsetY;
        int imageContainerWidth = imageContainer.getMeasuredWidth();
        int imageContainerHeight = imageContainer.getMeasuredHeight();

        offsetY += imageContainerHeight + contentPadding.top;
        int nsfwSwitchLeft = contentPadding.left;
        int nsfwSwitchTop = offsetY;
        int nsfwSwitchWidth = nsfwSwitch.getMeasuredWidth();
        int nsfwSwitchHeight = nsfwSwitch.getMeasuredHeight();

        postPreview.layout(postPreviewLeft, postPreviewTop, postPreviewLeft + postPreviewWidth, postPreviewTop+postPreviewHeight);
        replyLabel.layout(replyLabelLeft, replyLabelTop, replyLabelLeft + replyLabelWidth, replyLabelTop + replyLabelHeight);
        userIcon.layout(userIconLeft, userIconTop,userIconLeft + userIconWidth, userIconTop+userIconHeight);
        todaysIconButton.layout(todaysIconButtonLeft, todaysIconButtonTop, todaysIconButtonLeft + todaysIconButtonWidth, todaysIconButtonTop + todaysIconButtonHeight);
        resetIconButton.layout(resetIconButtonLeft, resetIconButtonTop, resetIconButtonLeft + resetIconButtonWidth, resetIconButtonTop + resetIconButtonHeight);
        contentCard.layout(contentCardLeft, contentCardTop,contentCardLeft + contentCardWidth, contentCardTop+contentCardHeight);
        imageContainer.layout(imageContainerLeft, imageContainerTop, imageContainerLeft+imageContainerWidth, imageContainerTop + imageContainerHeight);
        nsfwSwitch.layout(nsfwSwitchLeft, nsfwSwitchTop, nsfwSwitchLeft + nsfwSwitchWidth, nsfwSwitchTop + nsfwSwitchHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Every child gets the width minus 15dp on both sides.
        int offsetWidth = (contentPadding.left + contentPadding.right);

        int maxContentWidth = width - offsetWidth;

        postPreview.measure(MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        replyLabel.measure(MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The icon size comes from theme settings and is forced square; a corner radius of half
        // the size makes it round.
        int userIconSize = ThemeManager.getInstance().getInt(AppearanceSettings.USER_ICON_SIZE_KEY);
        userIcon.measure(MeasureSpec.makeMeasureSpec(userIconSize, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(userIconSize, MeasureSpec.EXACTLY));
        userIcon.setCornerRadius(userIconSize/2);

        int todaysIconButtonMaxHeight = ViewUtils.dpToPx(500);
        // The buttons wrap their text, capped at the content width and at 500dp in height.
        todaysIconButton.measure(MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(todaysIconButtonMaxHeight, MeasureSpec.AT_MOST));

        int resetIconButtonMaxHeight = ViewUtils.dpToPx(500);
        resetIconButton.measure(MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(resetIconButtonMaxHeight, MeasureSpec.AT_MOST));

        if(imageContainer.getVisibility()!=GONE) {
            contentEditor.getContentLength();
        }

        // Height left for the card under the icon row: the total minus inset, icon, inset and
        // bottom inset; it is computed from the icon height in both modes.
        int contentCardHeightSpace = height - (contentPadding.top + userIcon.getMeasuredHeight() + contentPadding.top + contentPadding.bottom);

        contentCard.measure(MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(contentCardHeightSpace, MeasureSpec.UNSPECIFIED));
        // Only with no images attached is the card stretched to fill that space; at 1px per dp,
        // height 700 and icon 40 give 700 - 70 = 630, and the reported height becomes 10 + 40 + 10
        // + 630 + 10 = 700.
        if(contentCard.getMeasuredHeight()<contentCardHeightSpace && imageContainer.getVisibility() == GONE) {
            contentCard.measure(MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentCardHeightSpace, MeasureSpec.EXACTLY));
        }

        // The grid gets the content width exactly and at most a square's height; the switch gets
        // the same bounds.
        imageContainer.measure(MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.AT_MOST));
        nsfwSwitch.measure(MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.AT_MOST));

        int offsetY = 0;
        // The header is preview + inset + label in reply mode, otherwise inset + icon.
        offsetY += (postPreview.getVisibility() != GONE ? postPreview.getMeasuredHeight() + contentPadding.top + replyLabel.getMeasuredHeight() : contentPadding.top + userIcon.getMeasuredHeight());

        offsetY += contentPadding.top + contentCard.getMeasuredHeight() + contentPadding.bottom;

        // The grid and switch heights, each with a gap, are added only while the grid is visible.
        if(imageContainer.getVisibility() != GONE) {
            offsetY += contentPadding.top + imageContainer.getMeasuredHeight() + contentPadding.top + nsfwSwitch.getMeasuredHeight() + contentPadding.top;
        }
        setMeasuredDimension(width, offsetY);
    }
    /**
     * Only stores the account; the icon on screen is not reloaded until resetUserIcon reads the
     * new avatar.
     */
    public void setCurrentUser(Account account) {
        currentUser = account;
    }

    /**
     * Sets the checked state without changing the switch's visibility.
     */
    public void setNsfwEnabled(boolean enabled) {
        nsfwSwitch.setChecked(enabled);
    }

    /**
     * Switches the form to reply mode: fills and shows the preview, formats the localised reply
     * template with the author's display name for the label, and hides the icon and today's
     * button; post and its account must be non-null.
     */
    public void setPostDataToReply(Post post) {
        replyPost = post;

        PostCellItem item = new PostCellItem(post);
        postPreview.setItem(item);
        postPreview.setVisibility(VISIBLE);

        String label = String.format(TextUtil.resourceString(AppResources.StringResources.postform_reply_label), post.account.getDisplayName());
        replyLabel.setText(label);
        replyLabel.setVisibility(VISIBLE);

        userIcon.setVisibility(GONE);
        todaysIconButton.setVisibility(GONE);
    }

    /**
     * Shows the given icon in place of the avatar, marks it as chosen and reveals the reset
     * button.
     */
    public void setUserIcon(String userIconUrl) {
        hasUserIcon = true;
        this.userIconUrl = userIconUrl;
        userIcon.setImageURI(userIconUrl);
        resetIconButton.setVisibility(VISIBLE);
    }
}
