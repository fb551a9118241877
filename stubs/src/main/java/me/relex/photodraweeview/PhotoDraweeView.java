// Stand-in for PhotoDraweeView's zoomable view (me.relex:photodraweeview, not served by Maven
// Central), built on the attacher a_2 and the first-commit double-tap listener b_2.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A SimpleDraweeView whose image can be zoomed by double tap and panned by drag.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private final a_2 attacher;

    public PhotoDraweeView(Context context) {
        super(context);
        attacher = new a_2(this);
    }

    public a_2 getAttacher() {
        return attacher;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(attacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return attacher.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
