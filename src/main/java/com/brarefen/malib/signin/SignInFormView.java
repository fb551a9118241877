/*
 * Lays out the sign-in form as a custom ViewGroup: a single-line URI text field above a styled
 * next button. Both children are measured at the offered width minus the side margins and are
 * centred horizontally. onLayout reads each child's measured size, so measuring has to happen
 * first. The view itself takes the sizes given in its measure specs.
 */
package com.brarefen.malib.signin;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.RoundedInputField;
import com.brarefen.sslib.StyledButton;

public class SignInFormView
        extends ViewGroup
{
    /**
     * Equal margin on all four sides. Measuring uses the left and right values, and layout uses
     * only the top value, for both the field's offset and the gap between the field and the
     * button.
     */
    static final Insets MARGIN = new Insets(AppUtils.dpToPx(30), AppUtils.dpToPx(30), AppUtils.dpToPx(30), AppUtils.dpToPx(30));

    /**
     * Package-visible so the fragment can set and read the text and attach the button's click
     * listener.
     */
    RoundedInputField instanceField;
    StyledButton nextButton;

    public SignInFormView(Context context)
    {
        super(context);
        Appearance appearance = Appearance.getInstance();
        setBackgroundColor(appearance.cellTitleColor.toInt());

        instanceField = new RoundedInputField(context);
        instanceField.input.setMaxLines(1);
        // Plain text with the URI variation, which suits typing a host name.
        instanceField.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        instanceField.input.setHint(AppResources.StringResources.signin_instance_name_hint);

        nextButton = new StyledButton(context);
        nextButton.label.setText(AppResources.StringResources.signin_next_button_label);
        nextButton.setTextColor(appearance.footerTextColor.toInt());
        nextButton.setBackgroundColor(appearance.footerTextColor.toInt());

        addView(instanceField);
        addView(nextButton);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int totalWidth = right - left;
        int y = MARGIN.top;

        int w = instanceField.getMeasuredWidth();
        int h = instanceField.getMeasuredHeight();
        // Centres the child. With a width of 1000 and margins of 30 on each side, the child is 940
        // wide, so x = 30.
        int x = (totalWidth - w)/2;
        instanceField.layout(x, y, x + w, y + h);
        // The button starts one top margin below the bottom of the field.
        y += h + MARGIN.top;

        w = nextButton.getMeasuredWidth();
        h = nextButton.getMeasuredHeight();
        x = (totalWidth - w)/2;
        nextButton.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = MeasureSpec.getMode(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec);

        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = MeasureSpec.getSize(heightMeasureSpec);

        int maxWidth = totalWidth - (MARGIN.left + MARGIN.right);
        int wSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        // The height is left unspecified, so each child chooses its own natural height.
        int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        instanceField.measure(wSpec, hSpec);

        wSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        nextButton.measure(wSpec, hSpec);

        setMeasuredDimension(totalWidth, totalHeight);
    }
}
