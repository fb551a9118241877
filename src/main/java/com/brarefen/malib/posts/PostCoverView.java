/*
 * Covers a post's content with a tinted rounded panel and a tap-to-show label until the user taps
 * it. A tap on the label area uncovers the content and shows a small button in the top-right
 * corner; tapping that button covers the content again. The shown flag decides which child is
 * visible and whether draw paints the panel.
 */
package com.brarefen.malib.posts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarefen.malib.R;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Appearance;

/**
 * Cover view that hides sensitive content until it is tapped.
 */
public class PostCoverView extends ViewGroup {

    public LinearLayout container;
    public TextView label;
    public ImageButton deleteButton;
    Paint paint;
    /**
     * True while the content is covered.
     */
    public boolean shown;

    public PostCoverView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);

        container = new LinearLayout(context);
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setGravity(Gravity.CENTER);
        addView(container);

        label = new TextView(context);
        label.setText(R.string.post_coverview_tap_to_show_label);
        label.setTextColor(Appearance.getInstance().tintColor.toInt());

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.addView(label, textLayoutParams);

        deleteButton = new ImageButton(context);
        deleteButton.setImageResource(R.drawable.icon_delete);
        deleteButton.setBackgroundColor(Color.TRANSPARENT);
        addView(deleteButton);

        // Starts covered, with the label visible and the button gone.
        setShowHide( true );

        final  PostCoverView view = this;
        container.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setShowHide( false );
            }
        } );

        deleteButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setShowHide( true );
            }
        } );

        paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setColor( Appearance.getInstance().tintColor.adjustForContrast().toInt() );
    }

    public boolean getShowHide() {
        return shown;
    }

    /**
     * True shows the label and hides the button; false hides the label and shows the button. draw
     * reads the same flag to decide whether to paint the panel.
     */
    public void setShowHide( boolean showHide )
    {
        shown = showHide;
        if( showHide ) {
            container.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
        else {
            container.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the parent's sizes as exact whatever the measure mode, so the cover fills the space it
     * is offered; the button is always 40dp square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode( widthMeasureSpec );
        int heightMode = MeasureSpec.getMode( heightMeasureSpec );

        int width = MeasureSpec.getSize( widthMeasureSpec );
        int height = MeasureSpec.getSize( heightMeasureSpec );

        int wSpec = MeasureSpec.makeMeasureSpec( width, MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec( height, MeasureSpec.EXACTLY);

        container.measure( wSpec, hSpec);

        int buttonSize = AppUtils.dpToPx(40.0f );
        int buttonWSpec = MeasureSpec.makeMeasureSpec( buttonSize, MeasureSpec.EXACTLY );
        int buttonHSpec = MeasureSpec.makeMeasureSpec( buttonSize, MeasureSpec.EXACTLY );

        deleteButton.measure( buttonWSpec, buttonHSpec );

        setMeasuredDimension( width, height);
    }

    /**
     * The container fills the bounds and the button sits 10dp from the top and right. For example,
     * with a width of 300px, a 10px margin and a 40px button, the button's left edge is 250 and
     * its top is 10.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = r-l;
        int height = b-t;

        container.layout( 0, 0, 0+width, 0+height );

        int buttonMargin = AppUtils.dpToPx(10.0f );

        int deleteButtonWidth = deleteButton.getMeasuredWidth();
        int deleteButtonHeight = deleteButton.getMeasuredHeight();

        int deleteButtonLeft = width - buttonMargin - deleteButtonWidth;
        int deleteButtonTop = buttonMargin;

        deleteButton.layout( deleteButtonLeft, deleteButtonTop, deleteButtonLeft+deleteButtonWidth, deleteButtonTop+deleteButtonHeight );
    }

    /**
     * Paints the 6dp-rounded panel before super.draw, so the children draw on top of it; nothing
     * is painted while uncovered.
     */
    @Override
    public void draw( Canvas canvas )
    {

        float cornerRadius = AppUtils.dpToPx( 6.0f );

        if( shown )
        {
            RectF bounds = new RectF( 0, 0, canvas.getWidth(), canvas.getHeight() );

            canvas.drawRoundRect( bounds, cornerRadius, cornerRadius, paint);
        }

        super.draw( canvas );
    }
}
