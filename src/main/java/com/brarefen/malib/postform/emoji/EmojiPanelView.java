/*
 * Shows and hides the emoji panel in place of the soft keyboard. Showing hides the soft input and
 * makes the panel visible after 300 ms; hiding makes it gone at once and asks for the soft input
 * on the focused view. panelOpen and transitioning make repeated calls, or calls during the 300
 * ms, do nothing.
 */
package com.brarefen.malib.postform.emoji;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class EmojiPanelView extends FrameLayout {

    boolean panelOpen = false;
    boolean transitioning = false;

    public EmojiPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVisibility(View.GONE);
    }

    /**
     * With no property set on the animator, it only delays the end action by 300 ms. Until then,
     * transitioning blocks both show and hide.
     */
    public void showEmojiPanel(final Activity activityContext) {
        if (panelOpen)
            return;

        if (transitioning)
            return;

        panelOpen = true;
        transitioning = true;

        View activityFocus = activityContext.getCurrentFocus();
        if (activityFocus != null) {
            InputMethodManager imm = (InputMethodManager)
                    activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Soft input is hidden first, so the panel takes the keyboard's place.
            imm.hideSoftInputFromWindow(activityFocus.getWindowToken(), 0);
        }

        // Animate it
        animate()
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.VISIBLE);
                        transitioning = false;
                    }
                })
                .start();

    }

    public boolean isPanelOpen() {

        return panelOpen;
    }

    // set gone, and display keyboard
    public void hideEmojiPanel(final Activity activityContext) {
        if (!panelOpen)
            return;

        if (transitioning)
            return;

        panelOpen = false;

        setVisibility(View.GONE);

        View activityFocus = activityContext.getCurrentFocus();
        if (activityFocus != null) {
            InputMethodManager imm = (InputMethodManager)
                    activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activityFocus, InputMethodManager.SHOW_IMPLICIT);
        }

    }

}
