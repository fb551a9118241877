/*
 * Builds the bottom bar of the post composer: five tinted icon buttons for photo, visibility,
 * hashtag, mention and emoji on the left, a rounded send button on the right, and a 1dp divider
 * across the top. Taps on the photo, hashtag, mention, emoji and send buttons go straight to the
 * ToolbarListener given to the constructor. The visibility button is handled here instead, by a
 * choice dialog that updates postVisibility and its icon. onMeasure sizes the send button first
 * and shares the leftover width among the five icons. onLayout then places every child from those
 * measured sizes, so measure must run before layout.
 */
package com.brarefen.malib.postform;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.brarefen.malib.R;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.sslib.ARGBColor;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.TextUtil;

import java.util.ArrayList;

public class ComposeToolbar extends ViewGroup {

    /**
     * Values are in dp. onLayout converts each side with dpToPx and subtracts it from the usable
     * width and height. A top and bottom of 5 leave a 50dp band inside the 60dp toolbar.
     */
    public static final Insets toolbarPadding = new Insets(0, 5, 0, 5);
    public static final Insets buttonPadding = new Insets(0, 5, 0, 5);

    /**
     * Receives the taps that the toolbar does not handle itself. The visibility button has no
     * callback because its choice stays inside the toolbar.
     */
    public interface ToolbarListener {
        void onHashtagClick();
        void onMentionClick();
        void onEmojiClick();
        void onPhotoClick();
        void onSendClick();
    }

    /**
     * Each button's click handler calls this without a null check, so it must be set before any of
     * those buttons is tapped.
     */
    public ToolbarListener listener;

    /**
     * Holds one of the four ApiClient visibility constants. updateVisibilityIcon calls equals on
     * it, so it must be non-null. The dialog and setPostVisibility change it, and
     * getPostVisibility reads it.
     */
    private String postVisibility;

    public ImageButton hashtagButton;
    public ImageButton mentionButton;
    public ImageButton emojiButton;
    public ImageButton photoButton;
    public ImageButton visibilityButton;
    public View divider;
    public Button sendButton;

    public ComposeToolbar(Context context, String visibility, ToolbarListener listener) {
        super(context);

        this.listener = listener;
        this.postVisibility = visibility;

        AppearanceSettings appearance = AppearanceSettings.getCurrent();

        // Colours are read once from the current AppearanceSettings. A later appearance change
        // does not recolour these views, except through setPhotoButtonEnabled and
        // setSendButtonEnabled, which read the settings again.
        setBackgroundColor(appearance.backgroundColor.toInt());

        // Build photo button
        photoButton = new ImageButton(context);
        photoButton.setImageResource(R.drawable.icon_picture);
        // The colour filter tints the icon. setPhotoButtonEnabled swaps it between headerTextColor and
        // disabledColor.
        photoButton.setColorFilter(appearance.headerTextColor.toInt());
        photoButton.setBackgroundColor(Color.TRANSPARENT);
        photoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoClick();
            }
        });


        // Build visibility button
        visibilityButton = new ImageButton(context);
        // Placeholder icon. updateVisibilityIcon at the end of the constructor replaces it to
        // match the visibility passed in.
        visibilityButton.setImageResource(R.drawable.icon_public);
        visibilityButton.setColorFilter(appearance.headerTextColor.toInt());
        visibilityButton.setBackgroundColor(Color.TRANSPARENT);
        visibilityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showVisibilityDialog();
            }
        });

        // Build hashtag button
        hashtagButton = new ImageButton(context);
        hashtagButton.setImageResource(R.drawable.icon_hashtag);
        hashtagButton.setColorFilter(appearance.headerTextColor.toInt());
        hashtagButton.setBackgroundColor(Color.TRANSPARENT);
        hashtagButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHashtagClick();
            }
        });

        // Build mention button
        mentionButton = new ImageButton(context);
        mentionButton.setImageResource(R.drawable.icon_mention);
        mentionButton.setColorFilter(appearance.headerTextColor.toInt());
        mentionButton.setBackgroundColor(Color.TRANSPARENT);
        mentionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onMentionClick();
            }
        });

        // Build emoji button
        emojiButton = new ImageButton(context);
        emojiButton.setImageResource(R.drawable.icon_emoji);
        emojiButton.setColorFilter(appearance.headerTextColor.toInt());
        emojiButton.setBackgroundColor(Color.TRANSPARENT);
        emojiButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onEmojiClick();
            }
        });

        // Build send button
        sendButton = new Button(context);
        sendButton.setTypeface(Typeface.DEFAULT_BOLD);
        sendButton.setTextSize(16);
        sendButton.setText("TOOT!");
        sendButton.setTextColor(appearance.buttonTextColor.toInt());
        sendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSendClick();
            }
        });
        // Starts disabled: this builds the rounded background, fades the colours and turns off
        // clicks until a caller enables sending.
        setSendButtonEnabled(false);

        // Build divider
        divider = new View(context);
        // The colour comes from the background through lighten(-0.1f), so the line is a shade
        // apart from the bar.
        divider.setBackgroundColor(appearance.backgroundColor.lighten(-0.1f).toInt());

        // Add the views
        addView(photoButton);
        addView(visibilityButton);
        addView(hashtagButton);
        addView(mentionButton);
        addView(emojiButton);
        addView(sendButton);
        addView(divider);

        updateVisibilityIcon();
    }

    /**
     * Maps postVisibility to its icon. A string that matches none of the four constants leaves the
     * current icon in place.
     */
    public void updateVisibilityIcon() {
        if (postVisibility.equals(ApiClient.visibilityPublic)) {
            visibilityButton.setImageResource(R.drawable.icon_public);
        }
        else if (postVisibility.equals(ApiClient.visibilityUnlisted)) {
            visibilityButton.setImageResource(R.drawable.icon_unlisted);
        }
        else if (postVisibility.equals(ApiClient.visibilityPrivate)) {
            visibilityButton.setImageResource(R.drawable.icon_lock);
        }
        else if (postVisibility.equals(ApiClient.visibilityDirect)) {
            visibilityButton.setImageResource(R.drawable.icon_direct);
        }
    }

    /**
     * Shows a single-choice list built from two parallel lists in the same order, so index i of
     * labels matches index i of values. Both lists must change together.
     */
    public void showVisibilityDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.postform_visibility_selector_title);

        ArrayList<String> labels = new ArrayList<>();
        labels.add(TextUtil.resourceString(R.string.post_visibility_public_label));
        labels.add(TextUtil.resourceString(R.string.post_visibility_unlisted_label));
        labels.add(TextUtil.resourceString(R.string.post_visibility_private_label));
        labels.add(TextUtil.resourceString(R.string.post_visibility_direct_label));

        final ArrayList<String> values = new ArrayList<>();
        values.add(ApiClient.visibilityPublic);
        values.add(ApiClient.visibilityUnlisted);
        values.add(ApiClient.visibilityPrivate);
        values.add(ApiClient.visibilityDirect);

        // indexOf gives -1 when postVisibility is none of the four values, and a checked item of
        // -1 opens the list with nothing selected.
        int currentIndex = values.indexOf(postVisibility);

        // Add the choices
        builder.setSingleChoiceItems(labels.toArray(new String[0]), currentIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The bounds check guards values.get. Tapping item 2, for example, stores
                // ApiClient.visibilityPrivate and swaps the icon to the lock. The dialog then
                // closes, so one tap both chooses and dismisses.
                if (id >= 0 && id < values.size()) {
                    postVisibility = values.get(id);
                    updateVisibilityIcon();
                }
                dialog.cancel();
            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reports the latest choice from the dialog or setPostVisibility. ComposeView passes it on
     * through its own getPostVisibility.
     */
    public String getPostVisibility() {
        return this.postVisibility;
    }

    /**
     * Positions come from the sizes set in onMeasure. With a 60dp height and 5dp top and bottom
     * padding, height is 50dp. The 50dp icon buttons land at y=5dp and the 40dp send button at
     * y=10dp.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Measure padding
        int leftPadding = AppUtils.dpToPx(toolbarPadding.left);
        int topPadding = AppUtils.dpToPx(toolbarPadding.top);
        int rightPadding = AppUtils.dpToPx(toolbarPadding.right);
        int bottomPadding = AppUtils.dpToPx(toolbarPadding.bottom);

        // The usable area is what remains after the dp padding, converted to pixels, is removed
        // from each side.
        int width = r - l;
        int height = b - t;

        width -= (leftPadding + rightPadding);
        height -= (topPadding + bottomPadding);

        int xPos = toolbarPadding.left;
        int yPos = toolbarPadding.right;

        // Measure button padding
        int buttonLeftPad = buttonPadding.left;
        int buttonRightPad = buttonPadding.right;

        int photoButtonWidth = photoButton.getMeasuredWidth();
        int photoButtonHeight = photoButton.getMeasuredHeight();
        int photoButtonXPos = 0;
        // Each child is centred vertically in the padded band: topPadding plus half of the spare
        // height.
        int photoButtonYPos = topPadding + (height - photoButtonHeight) / 2;

        int visibilityButtonWidth = visibilityButton.getMeasuredWidth();
        int visibilityButtonHeight = visibilityButton.getMeasuredHeight();
        // Icon buttons sit edge to edge from x=0, each starting where the previous one ends. With
        // five 96px buttons the emoji button starts at x=384.
        int visibilityButtonXPos = photoButtonXPos + photoButtonWidth;
        int visibilityButtonYPos = topPadding + (height - visibilityButtonHeight) / 2;

        int hashtagButtonWidth = hashtagButton.getMeasuredWidth();
        int hashtagButtonHeight = hashtagButton.getMeasuredHeight();
        int hashtagButtonXPos = visibilityButtonXPos + visibilityButtonWidth;
        int hashtagButtonYPos = topPadding + (height - hashtagButtonHeight) / 2;

        int mentionButtonWidth = mentionButton.getMeasuredWidth();
        int mentionButtonHeight = mentionButton.getMeasuredHeight();
        int mentionButtonXPos = hashtagButtonXPos + hashtagButtonWidth;
        int mentionButtonYPos = topPadding + (height - mentionButtonHeight) / 2;

        int emojiButtonWidth = emojiButton.getMeasuredWidth();
        int emojiButtonHeight = emojiButton.getMeasuredHeight();
        int emojiButtonXPos = mentionButtonXPos + mentionButtonWidth;
        int emojiButtonYPos = topPadding + (height - emojiButtonHeight) / 2;

        int sendButtonWidth = sendButton.getMeasuredWidth();
        int sendButtonHeight = sendButton.getMeasuredHeight();
        // The send button is aligned to the right edge of the padded width. With a width of 720
        // and a send button 200 wide, it spans x=520 to 720.
        int sendButtonXPos = width - sendButtonWidth;
        int sendButtonYPos = topPadding + (height - sendButtonHeight) / 2;

        int dividerWidth = divider.getMeasuredWidth();
        int dividerHeight = divider.getMeasuredHeight();

        photoButton.layout(photoButtonXPos, photoButtonYPos, photoButtonXPos + photoButtonWidth, photoButtonYPos + photoButtonHeight);
        visibilityButton.layout(visibilityButtonXPos, visibilityButtonYPos, visibilityButtonXPos + visibilityButtonWidth, visibilityButtonYPos + visibilityButtonHeight);
        hashtagButton.layout(hashtagButtonXPos, hashtagButtonYPos, hashtagButtonXPos + hashtagButtonWidth, hashtagButtonYPos + hashtagButtonHeight);
        mentionButton.layout(mentionButtonXPos, mentionButtonYPos, mentionButtonXPos + mentionButtonWidth, mentionButtonYPos + mentionButtonHeight);
        emojiButton.layout(emojiButtonXPos, emojiButtonYPos, emojiButtonXPos + emojiButtonWidth, emojiButtonYPos + emojiButtonHeight);
        sendButton.layout(sendButtonXPos, sendButtonYPos, sendButtonXPos + sendButtonWidth, sendButtonYPos + sendButtonHeight);

        // The divider is pinned to the top-left corner at its measured full width and 1dp height.
        divider.layout(0, 0, dividerWidth, dividerHeight);

    }

    /**
     * Ignores the height the parent offers and always reports a 60dp height at the full offered
     * width. The send button is measured first, at an exact 40dp height and at most the full
     * width, so its text sets its width. The remaining width is then shared by the five icon
     * buttons, each 50dp high.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int sendButtonHeight = AppUtils.dpToPx(40);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(sendButtonHeight, MeasureSpec.EXACTLY);
        sendButton.measure(widthMeasureSpec, heightMeasureSpec);

        int sendButtonWidth = sendButton.getMeasuredWidth();
        widthSize -= sendButtonWidth;

        int idealWidth = AppUtils.dpToPx(60);
        // Each icon gets a fifth of the leftover width, capped at 60dp. Below the cap, 20dp is
        // taken from the leftover before dividing. At density 2 with 720px offered and a 200px
        // send button, 520/5=104 is under 120, so each icon gets (520-40)/5=96px. With 1440px
        // offered, 1240/5=248 is capped to 120px.
        int buttonWidth = (widthSize) / 5;
        if (buttonWidth >= idealWidth) {buttonWidth = idealWidth;} else {buttonWidth = (widthSize - AppUtils.dpToPx(20))/5;}
        int buttonHeight = AppUtils.dpToPx(50);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY);

        photoButton.measure(widthMeasureSpec, heightMeasureSpec);
        visibilityButton.measure(widthMeasureSpec, heightMeasureSpec);
        hashtagButton.measure(widthMeasureSpec, heightMeasureSpec);
        mentionButton.measure(widthMeasureSpec, heightMeasureSpec);
        emojiButton.measure(widthMeasureSpec, heightMeasureSpec);

        // The divider spans the full width, including the send button
        divider.measure(MeasureSpec.makeMeasureSpec(widthSize + sendButtonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(1), MeasureSpec.EXACTLY));

        // Adding sendButtonWidth back restores the full width the parent offered.
        setMeasuredDimension(widthSize + sendButtonWidth, AppUtils.dpToPx(60));
    }

    /**
     * Tint and enabled state change together, so a disabled button both looks greyed and stops
     * delivering onPhotoClick.
     */
    public void setPhotoButtonEnabled(boolean val) {

        if (val) {
            photoButton.setColorFilter(AppearanceSettings.getCurrent().headerTextColor.toInt());
            photoButton.setEnabled(true);
        }
        else {
            photoButton.setColorFilter(AppearanceSettings.getCurrent().disabledColor.toInt());
            photoButton.setEnabled(false);
        }

    }

    /**
     * Refreshes the icon at once. A value outside the four constants is stored but keeps the old
     * icon.
     */
    public void setPostVisibility(String postVisibility) {
        this.postVisibility = postVisibility;
        updateVisibilityIcon();
    }

    /**
     * Rebuilds the send button background on every call as a fresh ShapeDrawable with 10dp
     * corners. Enabled, it takes the button and text colours as they are. Disabled, both colours
     * are rebuilt through ARGBColor.toIntArgb with 0.7 given ahead of their red, green and blue
     * channels.
     */
    public void setSendButtonEnabled(boolean val) {

        float radius = 10;
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, and
        // all are 10dp here. The null inner rectangle makes the shape solid.
        float[] outerRadii = {AppUtils.dpToPx(radius), AppUtils.dpToPx(radius), AppUtils.dpToPx(radius), AppUtils.dpToPx(radius),AppUtils.dpToPx(radius), AppUtils.dpToPx(radius), AppUtils.dpToPx(radius), AppUtils.dpToPx(radius)};
        RoundRectShape rr = new RoundRectShape(outerRadii, null, null);

        ShapeDrawable drawable = new ShapeDrawable(rr);

        if (val) {
            drawable.getPaint().setColor(AppearanceSettings.getInstance().buttonColor.toInt());
            sendButton.setTextColor(AppearanceSettings.getInstance().buttonTextColor.toInt());
        }
        else {
            ARGBColor buttonColor = AppearanceSettings.getInstance().buttonColor;
            ARGBColor buttonTextColor = AppearanceSettings.getInstance().buttonTextColor;

            drawable.getPaint().setColor(ARGBColor.toIntArgb(0.7f, buttonColor.red, buttonColor.green, buttonColor.blue));
            sendButton.setTextColor(ARGBColor.toIntArgb(0.7f, buttonTextColor.red, buttonTextColor.green, buttonTextColor.blue));
        }
        sendButton.setBackgroundDrawable(drawable);
        // Disabling also stops onSendClick from firing.
        sendButton.setEnabled(val);
    }

    /**
     * Only the icon changes. Taps still go to onEmojiClick, and the listener decides what the next
     * tap means.
     */
    public void setShowingEmojiKeyboard(boolean showingEmojiKeyboard) {
        if (showingEmojiKeyboard) {
            emojiButton.setImageResource(R.drawable.icon_keyboard);
        }
        else {
            emojiButton.setImageResource(R.drawable.icon_emoji);
        }
    }

}
