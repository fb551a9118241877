/*
 * Draws nothing of its own here, but holds the rectangle a TabBar uses as its selection cursor and
 * repaints when that rectangle changes. A new rectangle is applied either at once or through a
 * ValueAnimator that moves only the horizontal origin.
 */
package com.brarefen.sslib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

public class CursorView extends View {

    /**
     * Starts as an empty Rect2D, so an animated move from the first selection starts from this
     * rect's x.
     */
    private Rect2D cursorRect = new Rect2D();

    private ValueAnimator cursorAnimator;

    public CursorView(Context context) {
        super(context);
    }

    public void setCursorRect(Rect2D r, boolean animated) {
        if (!animated) {
            // The caller's object is kept rather than copied, so later animated moves change that
            // same object's origin.x.
            cursorRect = r;
            invalidate();
            return;
        }
        if (cursorAnimator != null) {
            // Cancels a running animation so two animators don't write origin.x at the same time.
            cursorAnimator.cancel();
        }
        // Only x is animated, from the current x to r's x over 3000 ms; r's y, width and height
        // are not applied on this path.
        ValueAnimator animator = ValueAnimator.ofFloat((float) cursorRect.origin.x, (float) r.origin.x);
        cursorAnimator = animator;
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (Float) animation.getAnimatedValue();

                cursorRect.origin.x = value;
                invalidate();

            }
        });

        animator.start();
    }

    public Rect2D getCursorRect() {
        return cursorRect;
    }

}
