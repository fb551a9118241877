/*
 * Receives scroll position changes: the new left and top, then the old ones.
 */
package com.brarefen.sslib;

public interface ScrollListener {

    public void onScrollChanged(int l, int t, int oldl, int oldt);
}
