/*
 * Full-size overlay with the theme tint as background and a large progress bar in a vertical
 * layout, its spinner tinted by multiplying in the theme errorColor. It consumes every touch, so
 * views underneath receive none while it is shown.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class LoadingView extends LinearLayout{
    public ProgressBar progressBar;

    public LoadingView(Context context) {
        super(context);
        this.setBackgroundColor(ThemeManager.getInstance().tintColor.toInt());
        this.setOrientation(VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        progressBar.getIndeterminateDrawable().setColorFilter(ThemeManager.getInstance().errorColor.toInt(), PorterDuff.Mode.MULTIPLY);
        addView(progressBar, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consume all touch events
        return true;
    }
}
