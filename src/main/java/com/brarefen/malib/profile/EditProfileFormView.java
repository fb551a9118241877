/*
 * Builds the profile edit form: four bold labels, each paired with a control (display name input,
 * description input, a round profile image and a wide cover image), all coloured from the current
 * AppearanceSettings. onMeasure sizes every child to the form width less the horizontal padding,
 * then adds the child heights and the gaps to get the form's own height, which a scrolling parent
 * can then scroll. onLayout stacks the children in one column. Taps on either image are passed to
 * the ImagePickListener in `listener`, and setUserProfileData fills the controls from an Account.
 * Edits to the description ask for a new layout, so the form grows as that field grows.
 */
package com.brarefen.malib.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.malib.users.Account;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.RoundedInputField;
import com.brarefen.sslib.RoundedOverlayImageView;
import com.brarefen.sslib.ViewUtils;

public class EditProfileFormView extends ViewGroup {
    public TextView profileImageLabel;
    public RoundedOverlayImageView profileImage;
    public TextView coverImageLabel;
    public RoundedOverlayImageView coverImage;
    public TextView displayNameLabel;
    public RoundedInputField displayNameInput;
    public TextView descriptionLabel;
    public RoundedInputField descriptionInput;

    /**
     * The left value insets every child horizontally and is also taken off the width with the
     * right value. The top value is the gap above the first child and between children. The bottom
     * value is added after the last child in onMeasure.
     */
    public static final Insets DEFAULT_PADDING = new Insets(ViewUtils.dpToPx(15), ViewUtils.dpToPx(10), ViewUtils.dpToPx(15), ViewUtils.dpToPx(10));
    public static final Insets LABEL_PADDING = new Insets(ViewUtils.dpToPx(10), ViewUtils.dpToPx(10), ViewUtils.dpToPx(10), ViewUtils.dpToPx(36));

    public EditProfileFormView(Context context) {
        super(context);

        // Colours are read once, here in the constructor; nothing else in this class reads
        // AppearanceSettings.
        AppearanceSettings appearance = AppearanceSettings.getCurrent();
        this.setBackgroundColor(appearance.backgroundColor.toInt());

        this.profileImageLabel = new TextView(context);
        this.profileImageLabel.setText(AppResources.StringResources.edit_profile_profile_image_label);
        this.profileImageLabel.setTypeface(Typeface.DEFAULT_BOLD);
        // Labels use the contrast-adjusted dark text colour, while the two inputs use the plain
        // darkTextColor.
        this.profileImageLabel.setTextColor(appearance.darkTextColor.adjustForContrast().toInt());

        this.profileImage = new RoundedOverlayImageView(context);
        // The overlay uses the form's background colour, and the image's own background uses the
        // contrast-adjusted variant of that colour.
        this.profileImage.setOverlayColor(appearance.backgroundColor.toInt());
        this.profileImage.setBackgroundColor(appearance.backgroundColor.adjustForContrast().toInt());
        this.profileImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener stays null until a host sets it, and a tap before that does nothing.
                if (listener != null) {
                    listener.pickProfileImage();
                }
            }
        });

        this.coverImageLabel = new TextView(context);
        this.coverImageLabel.setText(AppResources.StringResources.edit_profile_cover_image_label);
        this.coverImageLabel.setTypeface(Typeface.DEFAULT_BOLD);
        this.coverImageLabel.setTextColor(appearance.darkTextColor.adjustForContrast().toInt());

        this.coverImage = new RoundedOverlayImageView(context);
        this.coverImage.setOverlayColor(appearance.backgroundColor.toInt());
        this.coverImage.setBackgroundColor(appearance.backgroundColor.adjustForContrast().toInt());
        this.coverImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.pickCoverImage();
                }
            }
        });

        this.displayNameLabel = new TextView(context);
        this.displayNameLabel.setText(AppResources.StringResources.edit_profile_display_name_label);
        this.displayNameLabel.setTypeface(Typeface.DEFAULT_BOLD);
        this.displayNameLabel.setTextColor(appearance.darkTextColor.adjustForContrast().toInt());

        this.displayNameInput = new RoundedInputField(context);
        this.displayNameInput.input.setTextColor(appearance.darkTextColor.toInt());
        // The display name is capped at one line. The description has no cap and uses TOP gravity,
        // so text starts at the top of its box of at least 80 dp.
        this.displayNameInput.input.setMaxLines(1);

        this.descriptionLabel = new TextView(context);
        this.descriptionLabel.setText(AppResources.StringResources.edit_profile_profile_description_label);
        this.descriptionLabel.setTypeface(Typeface.DEFAULT_BOLD);
        this.descriptionLabel.setTextColor(appearance.darkTextColor.adjustForContrast().toInt());

        this.descriptionInput = new RoundedInputField(context);
        this.descriptionInput.input.setTextColor(appearance.darkTextColor.toInt());
        this.descriptionInput.input.setGravity(Gravity.TOP);
        // Only afterTextChanged acts. After each edit, both the field and the form request layout,
        // so onMeasure runs again, the description can grow past its 80 dp minimum, and the form's
        // total height follows.
        this.descriptionInput.input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                descriptionInput.requestLayout();
                EditProfileFormView.this.requestLayout();
            }
        });

        // This is the order the children are added in; onLayout stacks them in a different order,
        // with the two text fields first.
        this.addView(profileImageLabel);
        this.addView(profileImage);
        this.addView(coverImageLabel);
        this.addView(coverImage);
        this.addView(displayNameLabel);
        this.addView(displayNameInput);
        this.addView(descriptionLabel);
        this.addView(descriptionInput);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child starts one top gap below the previous child's bottom. With a 20 px gap, a 50
        // px label spans 20–70, and the input below it starts at 90. The bottom of the last child
        // plus the bottom padding equals the height summed in onMeasure, so a child added or moved
        // here must be counted there too.
        int currentTop = 0;
        int currentLeft = DEFAULT_PADDING.left;

        int childLeft = currentLeft;
        int childTop = currentTop + DEFAULT_PADDING.top;
        int childRight = childLeft + this.displayNameLabel.getMeasuredWidth();
        int childBottom = childTop + this.displayNameLabel.getMeasuredHeight();
        this.displayNameLabel.layout(childLeft, childTop, childRight, childBottom);

        childTop = childBottom + DEFAULT_PADDING.top;
        childRight = childLeft + this.displayNameInput.getMeasuredWidth();
        childBottom = childTop + this.displayNameInput.getMeasuredHeight();
        this.displayNameInput.layout(childLeft, childTop, childRight, childBottom);

        childTop = childBottom + DEFAULT_PADDING.top;
        childRight = childLeft + this.descriptionLabel.getMeasuredWidth();
        childBottom = childTop + this.descriptionLabel.getMeasuredHeight();
        this.descriptionLabel.layout(childLeft, childTop, childRight, childBottom);

        childTop = childBottom + DEFAULT_PADDING.top;
        childRight = childLeft + this.descriptionInput.getMeasuredWidth();
        childBottom = childTop + this.descriptionInput.getMeasuredHeight();
        this.descriptionInput.layout(childLeft, childTop, childRight, childBottom);

        childTop = childBottom + DEFAULT_PADDING.top;
        childRight = childLeft + this.profileImageLabel.getMeasuredWidth();
        childBottom = childTop + this.profileImageLabel.getMeasuredHeight();
        this.profileImageLabel.layout(childLeft, childTop, childRight, childBottom);

        childTop = childBottom + DEFAULT_PADDING.top;
        childRight = childLeft + this.profileImage.getMeasuredWidth();
        childBottom = childTop + this.profileImage.getMeasuredHeight();
        this.profileImage.layout(childLeft, childTop, childRight, childBottom);

        childTop = childBottom + DEFAULT_PADDING.top;
        childRight = childLeft + this.coverImageLabel.getMeasuredWidth();
        childBottom = childTop + this.coverImageLabel.getMeasuredHeight();
        this.coverImageLabel.layout(childLeft, childTop, childRight, childBottom);

        childTop = childBottom + DEFAULT_PADDING.top;
        childRight = childLeft + this.coverImage.getMeasuredWidth();
        childBottom = childTop + this.coverImage.getMeasuredHeight();
        this.coverImage.layout(childLeft, childTop, childRight, childBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // For example, a 1080 px width with 40 px padding on each side gives 1000 px for every
        // child.
        int labelWidth = widthSize - (DEFAULT_PADDING.left + DEFAULT_PADDING.right);
        int labelSpacing = DEFAULT_PADDING.top;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY);
        // An UNSPECIFIED height lets each label and input report its natural height for the given
        // width.
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.profileImageLabel.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        // The profile image is a fixed 60 dp square. Setting its corner radius to half the side
        // makes it a circle, and that radius comes from imageSize, not from a measured value.
        int imageSize = ViewUtils.dpToPx(60);
        int childImageWidthMeasureSpec = MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY);
        int childImageHeightMeasureSpec = MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY);
        this.profileImage.measure(childImageWidthMeasureSpec, childImageHeightMeasureSpec);
        this.profileImage.setCornerRadius((imageSize / 2));

        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.coverImageLabel.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        childImageWidthMeasureSpec = MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY);
        // The cover height is 0.47 of its width, truncated to an int: a 1000 px width gives 470
        // px.
        childImageHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(labelWidth * 0.47), MeasureSpec.EXACTLY);
        this.coverImage.measure(childImageWidthMeasureSpec, childImageHeightMeasureSpec);

        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.displayNameLabel.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.displayNameInput.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.descriptionLabel.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.descriptionInput.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        // The description is first measured at its natural height. If that is under 80 dp it is
        // measured again at exactly 80 dp, and a taller natural height is kept.
        final int defaultDescriptionHeight = ViewUtils.dpToPx(80);
        if (this.descriptionInput.getMeasuredHeight() < defaultDescriptionHeight) {
            int childDescriptionHeightMeasureSpec = MeasureSpec.makeMeasureSpec(defaultDescriptionHeight, MeasureSpec.EXACTLY);
            this.descriptionInput.measure(childWidthMeasureSpec, childDescriptionHeightMeasureSpec);
        }

        // The width is taken as given, whatever the mode. The height ignores the spec and is
        // always the sum of the content.
        int width = widthSize;
        int height = 0;

        height += DEFAULT_PADDING.top;

        height += (this.profileImageLabel.getMeasuredHeight() + labelSpacing);
        height += (this.profileImage.getMeasuredHeight() + labelSpacing);
        height += (this.coverImageLabel.getMeasuredHeight() + labelSpacing);
        height += (this.coverImage.getMeasuredHeight() + labelSpacing);

        height += (this.displayNameLabel.getMeasuredHeight() + labelSpacing);
        height += (this.displayNameInput.getMeasuredHeight() + labelSpacing);

        height += (this.descriptionLabel.getMeasuredHeight() + labelSpacing);
        // The last child gets no trailing gap; the bottom padding replaces it.
        height += this.descriptionInput.getMeasuredHeight();

        height += DEFAULT_PADDING.bottom;

        this.setMeasuredDimension(width, height);
    }

    /**
     * A null profile throws NullPointerException on its first field access.
     */
    public void setUserProfileData(Account profile) {
        profileImage.setImageURI(profile.avatarUrl);
        coverImage.setImageURI(profile.headerUrl);
        displayNameInput.setText(profile.getDisplayName());
        descriptionInput.setText(profile.noteText);

        // The cursor is put at the end of each field, using the length read back after setText.
        int textLength = displayNameInput.getText().length();
        displayNameInput.input.setSelection(textLength);

        textLength = descriptionInput.getText().length();
        descriptionInput.input.setSelection(textLength);
    }

    /**
     * A public field, null until the host assigns it. Both image click handlers check it before
     * calling it.
     */
    public EditProfileFormView.ImagePickListener listener;
    public interface ImagePickListener {
        void pickProfileImage();
        void pickCoverImage();
    }
}
