package com.brarefen.malib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.CursorView;
import com.brarefen.sslib.Rect2D;

/**
 * Draws the tab bar background as a filled shape in a color read once in the constructor.
 */
public class CursorBubbleView extends CursorView {
    private int cursorColor;

    public CursorBubbleView(Context context) {
        super(context);
        cursorColor = AppearanceSettings.getCurrent().cellTitleColor.toInt();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        int h = this.getHeight();
        int w = this.getWidth();

        p.setStyle(Paint.Style.FILL);
        p.setColor(cursorColor);

        Path path = new Path();
        Rect2D r = getCursorRect();

        // The outline runs clockwise: it starts at the top-left, goes along the top and down the
        // right side, then comes back along the bottom edge from right to left.
        path.moveTo(0,0);
        path.lineTo(w, 0);
        path.lineTo(w, h);

        // Bubble pointer below the center of the cursor
        int x1_text = (int)(r.getX() + r.size.x/2.0 + AppUtils.dpToPx(15.0f));
        int x2_text = (int)(r.getX() + r.size.x/2.0 + AppUtils.dpToPx(3.0f));
        int y1_text = h - AppUtils.dpToPx(8.0f);
        int x1 = (int)(r.getX() + r.size.x/2.0 - AppUtils.dpToPx(3.0f));
        int y1 = h - AppUtils.dpToPx(8.0f);
        int x2 = (int)(r.getX() + r.size.x/2.0 - AppUtils.dpToPx(15.0f));

        // Along the bottom, the edge rises between centre+15dp and centre−15dp. It climbs to h−8dp
        // at centre±3dp and reaches h−10dp at the midpoint, where the quad control point sits at
        // h−12dp. That 30dp-wide dip is left unfilled.
        path.lineTo(x1_text, h);
        path.cubicTo(x1_text - AppUtils.dpToPx(7.0f), h, x2_text, y1_text, x2_text, y1_text);
        path.quadTo((x2_text-x1)/2+x1, y1_text - AppUtils.dpToPx(4.0f), x1, y1);
        path.cubicTo(x1, y1, x2 + AppUtils.dpToPx(7.0f), h, x2, h);
        path.lineTo(0, h);
        path.close();

        canvas.drawPath(path, p);
    }
}
