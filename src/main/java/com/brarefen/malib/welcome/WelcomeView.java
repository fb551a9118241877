/*
 * Lays out a full-screen welcome view with a centred logo in the upper half, two stacked buttons
 * below the middle, and an HTML footer. Footer links are reported through LinkClickListener
 * instead of being opened as URLs. The constructor builds the children and converts the footer's
 * URLSpans with makeLinksClickable, and each click reaches onLinkClicked, which forwards to
 * listener when one is set. onMeasure sizes the logo as a square and lets the buttons and footer
 * take natural sizes. onLayout positions them from those measurements.
 */
package com.brarefen.malib.welcome;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarefen.malib.R;
import com.brarefen.sslib.ARGBColor;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.StyledButton;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.ViewUtils;

public class WelcomeView extends ViewGroup {
    public interface LinkClickListener {
        void onLinkClicked(String label, Uri uri);
    }

    /**
     * 50dp on every side. The top value also sets the gap between the two buttons, at half its
     * size.
     */
    static final Insets padding = new Insets(ViewUtils.dpToPx(50), ViewUtils.dpToPx(50), ViewUtils.dpToPx(50), ViewUtils.dpToPx(50));
    /**
     * May stay null, in which case link clicks are dropped.
     */
    public LinkClickListener listener;

    public MediaImageView logoView;
    public StyledButton selectInstanceButton;
    public StyledButton signInButton;
    public TextView footerText;

    public WelcomeView(Context context) {
        super(context);

        Appearance appearance = Appearance.getInstance();
        setBackgroundColor(appearance.cellTitleColor.toInt());

        logoView = new MediaImageView(context);
        logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        logoView.setImageResource(R.drawable.logo);

        selectInstanceButton = new StyledButton(context);
        selectInstanceButton.label.setText(R.string.welcome_select_instance_button_label);
        selectInstanceButton.label.setTextColor(appearance.footerTextColor.toInt());

        signInButton = new StyledButton(context);
        signInButton.label.setText(R.string.welcome_sign_in_button_label);
        signInButton.label.setTextColor(appearance.footerTextColor.toInt());

        footerText = new TextView(context);
        footerText.setTextColor(ARGBColor.fromArgb(.8f, 1, 1, 1).toInt());
        footerText.setLinkTextColor(appearance.footerTextColor.toInt());
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans.
        footerText.setMovementMethod(LinkMovementMethod.getInstance());
        footerText.setLinksClickable(true);
        // Anchors in the HTML resource become URLSpans, which makeLinksClickable then replaces.
        Spanned sp = makeLinksClickable(Html.fromHtml(TextUtil.resourceString(R.string.welcome_footer_text)));
        footerText.setText(sp);

        addView(logoView);
        addView(selectInstanceButton);
        addView(signInButton);
        addView(footerText);


    }

    /**
     * Spanned is read-only, so the text is copied into a builder. Each URLSpan gets a
     * ClickableSpan with the same range and flags, then the URLSpan is removed so a tap only calls
     * onLinkClicked. Spans are read from the original sp while only the copy changes, so removing
     * them does not disturb the loop.
     */
    protected Spanned makeLinksClickable(Spanned sp) {
        SpannableStringBuilder tx = new SpannableStringBuilder(sp);
        int length = sp.length();
        for (URLSpan currentSpan : sp.getSpans(0, length, URLSpan.class)) {
            final int spanStart = sp.getSpanStart(currentSpan);
            final int spanEnd = sp.getSpanEnd(currentSpan);
            final int spanFlags = sp.getSpanFlags(currentSpan);
            // The link text and href are captured in final locals so each ClickableSpan reports
            // its own values.
            final String text = sp.subSequence(spanStart, spanEnd).toString();

            final String url = currentSpan.getURL();

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    onLinkClicked(text, Uri.parse(url));
                }
            };

            tx.setSpan(clickableSpan, spanStart, spanEnd, spanFlags);
            tx.removeSpan(currentSpan);
        }

        return tx;
    }

    public void onLinkClicked(String label, Uri uri) {
        if (listener != null) {
            listener.onLinkClicked(label, uri);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w, h, x, y;
        int width = right - left;
        int height = bottom - top;

        // The logo is centred horizontally at the top padding.
        w = logoView.getMeasuredWidth();
        h = logoView.getMeasuredHeight();
        x = (width - w) / 2;
        y = padding.top;

        logoView.layout(x, y, x + w, y + h);

        w = selectInstanceButton.getMeasuredWidth();
        h = selectInstanceButton.getMeasuredHeight();
        x = (width - w) / 2;
        // The button area starts at the vertical midpoint of the view.
        y = (height / 2);

        int p = padding.top;

        // Center both buttons between the middle of the view and the top of the footer
        int footerTop = height - (padding.bottom + footerText.getMeasuredHeight());
        // The space between the midpoint and the footer top, less the button stack (first button,
        // half-padding gap, second button), is split evenly above and below. With height 800, a
        // 40-high footer and 50-high buttons: footerTop = 710, stack = 125, y = (710 - 400 - 125)
        // / 2 + 400 = 492.
        y = (footerTop - y - (p / 2 + h + signInButton.getMeasuredHeight())) / 2 + y;
        selectInstanceButton.layout(x, y, x + w, y + h);

        // The second button starts half the top padding (25dp) below the first.
        y += h + p / 2;
        w = signInButton.getMeasuredWidth();
        h = signInButton.getMeasuredHeight();
        x = (width - w) / 2;
        signInButton.layout(x, y, x + w, y + h);

        h = footerText.getMeasuredHeight();
        w = footerText.getMeasuredWidth();
        x = (width - w) / 2;
        // The footer's bottom sits padding.bottom above the view's bottom.
        y = (height - (h + padding.bottom));

        footerText.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int spec;

        int innerWidth = width - (padding.left + padding.right);
        // The logo side is capped by both the inner width and the upper half less top padding, so
        // it stays above the midpoint. For 400 by 800, the inner width is 300 and the half is 350,
        // so the side is 300.
        int logoSize = Math.min(innerWidth, ((height / 2) - padding.top));
        spec = MeasureSpec.makeMeasureSpec(logoSize, MeasureSpec.EXACTLY);
        logoView.measure(spec, spec);

        // UNSPECIFIED lets each button take its natural size.
        spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        selectInstanceButton.measure(spec, spec);

        spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        signInButton.measure(spec, spec);

        // The footer may wrap within the inner width, with no limit on its height.
        spec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        footerText.measure(spec, heightSpec);

        // The view takes exactly the size it is offered.
        setMeasuredDimension(width, height);
    }
}
