/*
 * Handles single and double taps on a photo view, drawing the view, display rectangle, current
 * scale, zoom targets and listeners from the attacher a. A tap inside the displayed rectangle goes
 * to the listener from a.g() as a fraction of the rectangle's size. Otherwise the listener from
 * a.h() gets raw coordinates. A double tap steps the zoom from a.d() to a.e() and then back to
 * a.c().
 */
package me.relex.photodraweeview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.DraweeView;

public class b_2 implements GestureDetector.OnDoubleTapListener {

    private a_2 a;

    /**
     * The attacher may later be replaced or cleared through a(attacher); every handler returns
     * false while it is null.
     */
    public b_2(a_2 attacher) {
        a(attacher);
    }

    public void a(a_2 attacher) {
        this.a = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (a == null) {
            return false;
        }

        DraweeView<com.facebook.drawee.generic.GenericDraweeHierarchy> draweeView = a.b();
        if (draweeView == null) {
            return false;
        }
        if (a.g() != null) {
            final RectF displayRect = a.j();
            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();
                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {
                    // For example, a rectangle with left 100 and width 400 tapped at x 300 gives
                    // (300 - 100) / 400 = 0.5.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();
                    a.g().a(draweeView, xResult, yResult);
                    return true;
                }
            }
        }

        // Reached when no a.g() listener is set, the rectangle is null or the tap falls outside
        // it.
        if (a.h() != null) {
            a.h().a(draweeView, e.getX(), e.getY());
            return true;
        }

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (a == null) {
            return false;
        }

        try {
            float scale = a.f();
            float x = e.getX();
            float y = e.getY();

            // Below a.d() zooms to a.d(), from a.d() up to a.e() zooms to a.e(), and at or above
            // a.e() zooms to a.c(); with 1, 1.75 and 3 for a.c(), a.d() and a.e(), a scale of 2
            // goes to 3.
            if (scale < a.d()) {
                a.a(a.d(), x, y, true);
            } else if (scale >= a.d()
                    && scale < a.e()) {
                a.a(a.e(), x, y, true);
            } else {
                a.a(a.c(), x, y, true);
            }
        } catch (Exception e2) {
            // ignored, the tap still counts as handled
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
