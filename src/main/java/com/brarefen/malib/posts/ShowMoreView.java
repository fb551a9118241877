/*
 * Tappable rounded pill whose label switches between a show-more title and a hide title. Each
 * click flips showMore through setShowMore, which swaps the text and requests layout, and then
 * reports the new value to the optional listener. The view paints its own rounded background
 * before its children. It measures the label to the full width minus padding and wraps the label's
 * height.
 */
package com.brarefen.malib.posts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.Insets;

public class ShowMoreView extends ViewGroup {

    private static final Insets padding = new Insets(
            AppUtils.dpToPx(6),
            AppUtils.dpToPx(10),
            AppUtils.dpToPx(6),
            AppUtils.dpToPx(10));

    public TextView label;

    /**
     * True while the label shows the show-more title; the constructor sets it to true.
     */
    public boolean showMore;

    private Paint backgroundPaint;

    public interface ShowMoreListener {
        void onShowMoreChanged(ShowMoreView view, boolean showMore);
    }

    /**
     * Optional; notified after each click with the value that has already been flipped.
     */
    public ShowMoreListener listener;

	public ShowMoreView(Context context) {
		super(context);

        // Transparent, so the view's own background does not cover the rounded rectangle painted
        // in draw.
        this.setBackgroundColor(Color.TRANSPARENT);

        label = new TextView(context);
        label.setTextColor(Appearance.getInstance().tintColor.toInt());
        label.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        this.addView(label);

        this.setShowMore(true);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setShowMore(!showMore);

                if (ShowMoreView.this.listener != null) {
                    ShowMoreView.this.listener.onShowMoreChanged(ShowMoreView.this, showMore);
                }
            }
        });

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Appearance.getInstance().tintColor.adjustForContrast().toInt());
	}

    @Override
    public void draw(Canvas canvas) {
        float radius = AppUtils.dpToPx(6);
        // Painted before super.draw, so the label is drawn over it.
        canvas.drawRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), radius, radius, this.backgroundPaint);

        super.draw(canvas);
    }

    public boolean getShowMore() {
        return this.showMore;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childLeftPos = padding.left;
        int childTopPos = padding.top;

        int finalWidth = this.label.getMeasuredWidth();
        int finalHeight = this.label.getMeasuredHeight();

        this.label.layout(childLeftPos, childTopPos, childLeftPos + finalWidth, childTopPos + finalHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int totalWidth = widthSize;
        int totalHeight = heightSize;

        // The label gets exactly the width minus the side padding, with any height it needs; for
        // example, 300px with 40px of padding gives a 260px label.
        int measureSpecWidth = MeasureSpec.makeMeasureSpec(totalWidth - (padding.left + padding.right), MeasureSpec.EXACTLY);
        int measureSpecHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        this.label.measure(measureSpecWidth, measureSpecHeight);

        // Height wraps the label; the parent's height spec is ignored.
        setMeasuredDimension(totalWidth, padding.top + this.label.getMeasuredHeight() + padding.bottom);
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
        this.label.setText(this.showMore ? AppResources.StringResources.post_show_more_button_title : AppResources.StringResources.post_hide_button_title);

        // Layout is requested again because the new title can wrap to a different number of lines.
        this.requestLayout();
    }
}
