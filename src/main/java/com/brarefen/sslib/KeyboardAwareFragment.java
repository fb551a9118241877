/*
 * Fragment base that detects the soft keyboard appearing and disappearing and calls overridable
 * hooks on each change. A global layout listener is registered in onActivityCreated and removed in
 * onDestroyView. It compares the root view's height with the window's visible frame. onAttach also
 * runs onPrepare and then handleIntent with the host activity's intent.
 */
package com.brarefen.sslib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardAwareFragment extends android.support.v4.app.Fragment {

    /**
     * Remembers the last reported state, so each hook fires only on a change and not on every
     * layout pass.
     */
    private boolean keyboardVisible;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    private void watchKeyboard(final View view) {

        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();

                // Height of the root view not covered by the visible frame, e.g. hidden by the soft keyboard.
                int keypadHeight = screenHeight - (r.bottom - r.top);

                // Gaps of 300 dp or more count as a keyboard, while smaller gaps such as system
                // bars do not. For example, a root of 1920 px with a visible frame of 1000 px
                // gives 920 px, which is compared against 300 dp converted to pixels.
                if (keypadHeight >= AppUtils.dpToPx(300)) {
                    if (!keyboardVisible) {
                        SSLog.debug(SSListFragment.class, "keyboard appeared.");
                        keyboardVisible = true;
                        onKeyboardShown();
                    }
                } else {
                    if (keyboardVisible) {
                        SSLog.debug(SSListFragment.class, "keyboard disappeared.");
                        keyboardVisible = false;
                        onKeyboardHidden();
                    }
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    public void onDestroyView() {
        if (keyboardListener != null && getView() != null) {
            // Removed before super.onDestroyView, while getView still returns the view the
            // listener was added to.
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
        keyboardListener = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onPrepare runs before handleIntent, so subclass setup is in place when the intent is
        // read.
        onPrepare();
        handleIntent(activity.getIntent());
    }

    protected void onKeyboardShown() {

    }

    protected void onPrepare() {

    }

    protected void onKeyboardHidden() {

    }

    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        watchKeyboard(getView());
    }

    public void setToolbarTitle(String title) {
        // Does nothing unless the host is a ToolbarActivity that has a support action bar.
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity instanceof ToolbarActivity) {
            ToolbarActivity toolbarActivity = (ToolbarActivity) activity;
            if (toolbarActivity.getSupportActionBar() != null) {
                toolbarActivity.getSupportActionBar().setTitle(title);
            }
        }
    }
}
