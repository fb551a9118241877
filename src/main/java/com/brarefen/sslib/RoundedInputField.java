/*
 * A text field drawn over a rounded, flat card background. onMeasure sizes the EditText from the
 * parent's constraints and then forces the card to exactly that size. onLayout centers both in the
 * same rectangle, so the card sits behind the text. getText and setText pass through to the
 * EditText.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.view.ViewGroup;
import android.widget.EditText;

public class RoundedInputField extends ViewGroup {
    public CardView card;
    public EditText input;

    public RoundedInputField(Context context) {
        super(context);
        card = new CardView(context);
        card.setCardElevation(AppUtils.dpToPx(0));
        card.setRadius(AppUtils.dpToPx(10));
        card.setCardBackgroundColor(Appearance.getInstance().lightTextColor.toInt());
        input = new EditText(context);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(Appearance.getInstance().darkTextColor.toInt());
        input.setPadding(
                AppUtils.dpToPx(10),
                AppUtils.dpToPx(10),
                AppUtils.dpToPx(10),
                AppUtils.dpToPx(10)
        );
        // The card is added first so that it draws beneath the input.
        addView(card);
        addView(input);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = card.getMeasuredWidth();
        int h = card.getMeasuredHeight();
        // Centers the pair: in a slot 400 px wide with a 300 px card, x is 50.
        int x = (right - left - w) / 2;
        int y = (bottom - top - h) / 2;
        card.layout(x, y, w + x, h + y);
        input.layout(x, y, w + x, h + y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w, h;
        input.measure(widthMeasureSpec, heightMeasureSpec);
        w = input.getMeasuredWidth();
        h = input.getMeasuredHeight();
        // The card is measured EXACTLY to the input's size so its rounded outline matches the text
        // area.
        int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        card.measure(widthSpec, heightSpec);
        setMeasuredDimension(card.getMeasuredWidth(), card.getMeasuredHeight());
    }

    public Editable getText() {
        return input.getText();
    }

    public void setText(CharSequence text) {
        input.setText(text);
    }
}
