/*
 * WebView that forwards every scroll position change to listeners registered with
 * addScrollListener.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;

public class SSWebView extends WebView {

    private ArrayList<ScrollListener> listeners;

    public SSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public SSWebView(Context context) {
        super(context);
        initListeners();
    }

    private void initListeners() {
        listeners = new ArrayList<ScrollListener>();
    }

    /**
     * Duplicates are allowed, and remove drops one occurrence at a time.
     */
    public void addScrollListener(ScrollListener listener) {
        this.listeners.add(listener);
    }

    public void removeScrollListener(ScrollListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * View passes the new horizontal and vertical scroll position, then the previous ones;
     * listeners get them in that order and are called in registration order.
     */
    @Override
    protected void onScrollChanged(int leftDelta, int topDelta, int oldLeft, int oldTop) {
        for (ScrollListener listener: this.listeners) {
            listener.onScrollChanged(leftDelta, topDelta, oldLeft, oldTop);
        }
    }

}
