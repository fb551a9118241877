package com.brarefen.sslib;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * ViewPager that can set its adapter and the page to show in one call.
 */
public class SSViewPager extends ViewPager {
    public SSViewPager(Context context) {
        super(context);
    }

    /**
     * Sets the adapter, then jumps to page without a scroll animation.
     */
    public void setAdapter(PagerAdapter adapter, int page) {
        setAdapter(adapter);
        setCurrentItem(page, false);
    }
}
