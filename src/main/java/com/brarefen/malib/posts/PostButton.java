/*
 * Floating round post button: a 75dp square ViewGroup wrapping a plain Button whose background is
 * a layered bitmap with text drawn on it. attachToLayout adds it to a FrameLayout. It keeps the
 * button centered horizontally near the bottom by resetting the margins whenever that frame's
 * bounds change. A touch listener scales and fades the whole view while a finger is down inside
 * the button. showButton and hideButton slide it in and out according to scroll velocity.
 * Measuring ignores the parent's constraints, so the view and its button are always the fixed
 * size.
 */
package com.brarefen.malib.posts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.ARGBColor;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.Rect2D;

public class PostButton extends ViewGroup {

    public Button button;

	public PostButton(Context context) {
		super(context);

        button = new Button(context);

        Drawable background = createButtonBackground();

        button.setBackground(background);

        addView(button);

        // Returns false, so the Button still receives the events and handles its own clicks; the
        // listener only drives the press animation.
        button.setOnTouchListener(new OnTouchListener() {

            boolean pressed = false;
            Rect lastBounds;

            public void pressDown() {
                // The pressed flag keeps repeated MOVE events from restarting the animation each
                // time.
                if (!pressed) {
                    PostButton.this.animate().cancel();
                    PostButton.this.animate().scaleX(1.16f)
                            .scaleY(1.16f)
                            .alpha(0.8f)
                            .setDuration(100)
                            .setInterpolator(new OvershootInterpolator(5))
                            .start();
                }

                pressed = true;
            }

            public void pressUp() {
                if (pressed) {
                    PostButton.this.animate().cancel();
                    PostButton.this.animate().scaleX(1.0f)
                            .scaleY(1.0f)
                            .alpha(1.0f)
                            .setDuration(100)
                            .setInterpolator(new OvershootInterpolator(3.0f))
                            .start();
                }

                pressed = false;
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:
                        pressDown();
                        // Button bounds in parent coordinates, captured at touch-down for the MOVE
                        // hit test.
                        lastBounds = new Rect(view.getLeft(), view.getTop(),
                                view.getRight(), view.getBottom());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        pressUp();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Converts the view-local touch point to parent coordinates, then presses
                        // or releases as the finger enters or leaves the bounds captured at
                        // touch-down.
                        if (lastBounds.contains(view.getLeft() + (int) motionEvent.getX(),
                                view.getTop() + (int) motionEvent.getY())) {
                            pressDown();
                        } else {
                            pressUp();
                        }
                        break;
                }

                return false;
            }
        });
	}

    /**
     * Builds a new bitmap from the current appearance colors on each call, so only buttons created
     * afterwards pick up new colors.
     */
    public static BitmapDrawable createButtonBackground() {
        Bitmap shadow = ImageUtils.loadTintedBitmap(AppResources.DrawableResources.icon_post_button_mask_shadow, ARGBColor.fromRgb(1.0f, 1.0f, 1.0f));
        Bitmap buttonBg = ImageUtils.loadTintedBitmap(AppResources.DrawableResources.icon_post_button_mask_secondary_bg, Appearance.getInstance().buttonColor);
        Bitmap primaryBg = ImageUtils.loadTintedBitmap(AppResources.DrawableResources.icon_post_button_mask_primary_bg, Appearance.getInstance().placeholderColor);
        Bitmap footerText = ImageUtils.loadTintedBitmap(AppResources.DrawableResources.icon_post_button_mask_primary_text, Appearance.getInstance().footerTextColor);

        // Layers stack from bottom to top: white shadow, button color, placeholder color, then the
        // footer-colored mask.
        Bitmap bg = shadow;

        bg = ImageUtils.overlay(bg, buttonBg);
        bg = ImageUtils.overlay(bg, primaryBg);
        bg = ImageUtils.overlay(bg, footerText);

        int fontSize = AppUtils.dpToPx(15);

        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        Rect rect = new Rect();
        paint.getTextBounds("Toot!", 0, "Toot!".length(), rect);

        int textW = rect.width();
        int textH = rect.height();

        // The text box is centered horizontally, with its bottom 21dp above the bitmap's bottom
        // edge.
        int x = (bg.getWidth() - rect.width()) / 2;
        int y = bg.getHeight() - (rect.height() + AppUtils.dpToPx(21));

        Rect2D textRect = new Rect2D(x, y, textW, textH);
        bg = ImageUtils.drawText(bg, "Toot!", textRect, Appearance.getInstance().footerTextColor, Typeface.DEFAULT_BOLD, fontSize);

        return new BitmapDrawable(BaseApplication.getInstance().getResources(), bg);
    }

    public static PostButton attachToLayout(final FrameLayout layout) {
        final PostButton postButton = new PostButton(layout.getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The frame may not have a size yet here, so the listener below recomputes the margins
        // once it is laid out.
        int leftMargin = (layout.getWidth() - postButton.getPostButtonWidth()) / 2;
        int topMargin = 0;

        params.leftMargin = leftMargin;
        params.topMargin = topMargin;

        postButton.setLayoutParams(params);

        layout.addView(postButton);

        layout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only repositions when the frame's bounds actually changed.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    int width = postButton.getPostButtonWidth();

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    int leftMargin = (view.getWidth() - width) / 2;
                    // Uses the width as the height because the button is square. For example, at
                    // 3x density a 1080x1920 frame gives a 225px button, leftMargin 427 and
                    // topMargin 1920 - (225 + 30) = 1665, leaving 30px below it.
                    int topMargin = view.getHeight() - (width + AppUtils.dpToPx(10));

                    params.leftMargin = leftMargin;
                    params.topMargin = topMargin;

                    postButton.setLayoutParams(params);
                }
            }
        });

        return postButton;
    }

    public void showButton(int velocity) {
        // Acts only above 3dp of speed and only when the button rests exactly at the hidden
        // offset; a button in mid-animation matches neither end, so running animations are not
        // restarted.
        if (Math.abs(velocity) > AppUtils.dpToPx(3)) {
            if (PostButton.this.getTranslationY() == AppUtils.dpToPx(200)) {
                PostButton.this.animate().translationY(AppUtils.dpToPx(0)).scaleX(1.0f).scaleY(1.0f).setDuration(150).setInterpolator(new OvershootInterpolator(1.7f)).start();
            }
        }
    }

    public void hideButton(int velocity) {
        // Slides 200dp down and shrinks to 20% only from the exact resting position; showButton
        // reverses this from that exact offset.
        if (Math.abs(velocity) > AppUtils.dpToPx(3)) {
            if (PostButton.this.getTranslationY() == AppUtils.dpToPx(0)) {
                PostButton.this.animate().translationY(AppUtils.dpToPx(200)).scaleX(0.2f).scaleY(0.2f).setDuration(150).setInterpolator(new AccelerateInterpolator()).start();
            }
        }
    }

    /**
     * Height and width are both 75dp, so the button is square; onMeasure and the placement in
     * attachToLayout rely on that.
     */
    public int getPostButtonHeight() {
        return AppUtils.dpToPx(75);
    }

    public int getPostButtonWidth() {
        return AppUtils.dpToPx(75);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The button fills this view, so it sits at the origin.
        int childLeftPos = 0;
        int childTopPos = 0;
        int finalWidth = this.button.getMeasuredWidth();
        int finalHeight = this.button.getMeasuredHeight();

        this.button.layout(childLeftPos, childTopPos, childLeftPos + finalWidth, childTopPos + finalHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Parent constraints are ignored: the view is always the fixed square and the button fills
        // it exactly.
        int totalWidth = getPostButtonWidth();
        int totalHeight = getPostButtonHeight();

        int measureSpecWidth = MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY);
        int measureSpecHeight = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);

        this.button.measure(measureSpecWidth, measureSpecHeight);

        this.setMeasuredDimension(totalWidth, totalHeight);
    }
}
