/*
 * Shows back and forward image buttons side by side for a web browser toolbar. The constructor
 * builds each button image by tinting a shared background bitmap with the primary color at 80%
 * alpha and overlaying an arrow icon. onMeasure fixes both buttons at 44 by 44 dp, and onLayout
 * places them from the top-left with a 16 dp gap. Callers reach the buttons through the public
 * fields.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class SSWebBrowserToolView extends ViewGroup {

    public static final int buttonWidth = ViewUtils.dpToPx(44.0f);
    public static final int buttonHeight = ViewUtils.dpToPx(44.0f);
    public static final int buttonSpacing = ViewUtils.dpToPx(16.0f);

    public ImageButton backButton;
    public ImageButton forwardButton;

    public SSWebBrowserToolView(Context context) {
        this(context, null);
    }

    public SSWebBrowserToolView(Context context, AttributeSet attrs) {
        super(context, attrs);

        backButton = new ImageButton(getContext());
        forwardButton = new ImageButton(getContext());

        ARGBColor inactiveColor = ARGBColor.fromColorResource(ResourceIds.ColorResources.sslib_primary_color);
        // fromColorResource returns a new object, so changing its alpha affects only this tint.
        inactiveColor.alpha = .8f;
        Bitmap backgroundBitmap = ImageUtils.loadTintedBitmap(ResourceIds.DrawableResources.sswebbrowser_btn_bg, inactiveColor);

        Bitmap backImage = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableResources.sswebbrowser_btn_back);
        Bitmap forwardImage = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableResources.sswebbrowser_btn_forward);

        Bitmap normalBack = ImageUtils.overlay(backgroundBitmap, backImage);
        Bitmap normalForward = ImageUtils.overlay(backgroundBitmap, forwardImage);

        backButton.setImageBitmap(normalBack);
        // A transparent background leaves only the composed bitmap visible.
        backButton.setBackgroundColor(Color.TRANSPARENT);

        forwardButton.setImageBitmap(normalForward);
        forwardButton.setBackgroundColor(Color.TRANSPARENT);

        addView(backButton);
        addView(forwardButton);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Children start at the view's own top-left, so padding is not applied.
        int x = 0, y = 0;
        int width = backButton.getMeasuredWidth(), height = backButton.getMeasuredHeight();
        backButton.layout(x, y, x + width, y + height);
        x += width + buttonSpacing;
        width = forwardButton.getMeasuredWidth();
        height = forwardButton.getMeasuredHeight();
        forwardButton.layout(x, y, x + width, y + height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's offered sizes are read but not used, and the view always asks for its fixed
        // size.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int wSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY);

        backButton.measure(wSpec, hSpec);
        forwardButton.measure(wSpec, hSpec);

        // With 88 px buttons and a 32 px gap, for instance, the view measures 208 by 88.
        int w = backButton.getMeasuredWidth() + buttonSpacing + forwardButton.getMeasuredHeight();
        int h = backButton.getMeasuredHeight();

        setMeasuredDimension(w, h);
    }


}
