// Stand-in for PhotoDraweeView's attacher (me.relex:photodraweeview, not served by Maven
// Central). Written from the first-commit double-tap listener b_2, which calls it under these
// shrunk names: b the view, c/d/e the minimum/medium/maximum scale, f the current scale, g/h the
// photo/view tap listeners, j the displayed image rect, a(scale, x, y, animate) to zoom.
package me.relex.photodraweeview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

import java.lang.ref.WeakReference;

/**
 * Zooms and pans a DraweeView through a matrix that the view draws with: a double tap steps the
 * zoom through b_2, a drag pans the zoomed image, which is kept covering the view.
 */
public class a_2 {

    /**
     * Tap on the image, at x and y as fractions of the displayed image.
     */
    public interface OnPhotoTapListener {
        void a(View view, float x, float y);
    }

    /**
     * Tap on the view, at x and y in view pixels.
     */
    public interface OnViewTapListener {
        void a(View view, float x, float y);
    }

    private final WeakReference<DraweeView<GenericDraweeHierarchy>> draweeView;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private float minScale = 1.0f;
    private float mediumScale = 1.75f;
    private float maxScale = 3.0f;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public a_2(DraweeView<GenericDraweeHierarchy> view) {
        draweeView = new WeakReference<>(view);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (f() <= minScale) return false;
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        gestureDetector.setOnDoubleTapListener(new b_2(this));
    }

    public DraweeView<GenericDraweeHierarchy> b() {
        return draweeView.get();
    }

    public float c() {
        return minScale;
    }

    public float d() {
        return mediumScale;
    }

    public float e() {
        return maxScale;
    }

    public float f() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public OnPhotoTapListener g() {
        return photoTapListener;
    }

    public OnViewTapListener h() {
        return viewTapListener;
    }

    /**
     * The image's rect on screen after zoom and pan, or null before the view or image has a size.
     */
    public RectF j() {
        DraweeView<GenericDraweeHierarchy> view = b();
        if (view == null || !view.hasHierarchy()) return null;
        RectF rect = new RectF();
        view.getHierarchy().getActualImageBounds(rect);
        if (rect.isEmpty()) return null;
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Zooms to scale around x and y, over a short animation when animate is set.
     */
    public void a(float scale, final float x, final float y, boolean animate) {
        if (!animate) {
            scaleTo(scale, x, y);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(f(), scale);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleTo((Float) animation.getAnimatedValue(), x, y);
            }
        });
        animator.start();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public Matrix getDrawMatrix() {
        return matrix;
    }

    /**
     * Back to the unzoomed image, as for a new picture.
     */
    public void reset() {
        matrix.reset();
        applyMatrix();
    }

    /**
     * Feeds a touch to the gestures. While zoomed, the parent may not take the touch, so a drag
     * pans instead of, say, paging.
     */
    public boolean onTouchEvent(MotionEvent event) {
        View view = b();
        if (view != null && view.getParent() != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            view.getParent().requestDisallowInterceptTouchEvent(f() > minScale);
        }
        return gestureDetector.onTouchEvent(event);
    }

    private void scaleTo(float scale, float x, float y) {
        float factor = scale / f();
        matrix.postScale(factor, factor, x, y);
        applyMatrix();
    }

    /**
     * Keeps the image centred where it is smaller than the view and its edges on the view's edges
     * where it is larger, then redraws.
     */
    private void applyMatrix() {
        DraweeView<GenericDraweeHierarchy> view = b();
        if (view == null) return;
        RectF rect = j();
        if (rect != null) {
            matrix.postTranslate(offset(rect.left, rect.right, view.getWidth()),
                    offset(rect.top, rect.bottom, view.getHeight()));
        }
        view.invalidate();
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}
