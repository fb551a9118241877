/*
 * A horizontally scrollable tab bar that is 36 dp tall. Views nest as TabBar, then a
 * HorizontalScrollView, then a FrameLayout that holds an optional CursorView behind a TabStrip of
 * TabButtons. addTab only records TabItems, and rebuildTabs turns them into buttons whose clicks
 * select a tab and notify the listener. The selection state is selectedIndex: updateIndicators
 * shows the underline on the selected button, and updateCursor or moveCursor place the CursorView
 * rectangle, with moveCursor also scrolling it into view during page swipes.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class TabBar extends ViewGroup {

    private CursorView backgroundView;
    private HorizontalScrollView scrollView;
    private FrameLayout contentFrame;
    private ArrayList<TabItem> tabs;
    /**
     * Starts at 0 and is not range-checked; each use checks it against the button count first.
     */
    private int selectedIndex;
    private TabStrip tabsStrip;
    private boolean showCursor;
    private OnTabSelectedListener tabbarListener;

    public interface OnTabSelectedListener {

        void onTabSelected(int i);
    }

    public void clearTabs() {
        // Removes the buttons and the items together, so rebuildTabs afterward makes an empty
        // strip.
        tabsStrip.getTabsView().removeAllViews();
        tabs.clear();
    }

    public void onPageScrolled(int position, float positionOffset) {
        // Position and offset follow a pager's scroll callback; see moveCursor.
        moveCursor(position, positionOffset);
    }


    /**
     * Calling this with the same index twice hides then re-shows the indicator, which is how
     * setShowCursor applies a change.
     */
    protected void updateIndicators(int oldSelectedIndex, int curSelectedIndex) {

        // deselect old tab
        if (oldSelectedIndex >= 0 && oldSelectedIndex < tabsStrip.getTabsView().getChildCount()) {
            TabButton tabButton = ViewUtils.castIfInstance(TabButton.class, tabsStrip.getTabsView().getChildAt(oldSelectedIndex));
            if (tabButton != null) {
                tabButton.setShowIndicator(false);
            }
        }

        // select new tab
        if (curSelectedIndex >= 0 && curSelectedIndex < tabsStrip.getTabsView().getChildCount()) {
            TabButton tabButton = ViewUtils.castIfInstance(TabButton.class, tabsStrip.getTabsView().getChildAt(curSelectedIndex));
            if (tabButton != null && showCursor) {
                tabButton.setShowIndicator(true);
            }
        }
    }

    public void selectTab(int index, boolean animated) {
        selectTabAndNotify(index, animated, false);
    }

    /**
     * Only tab clicks pass notify as true, so selecting from code does not call the listener back.
     */
    public void selectTabAndNotify(int index, boolean animated, boolean notify) {
        int oldIdx = selectedIndex;
        selectedIndex = index;
        updateIndicators(oldIdx, selectedIndex);
        updateCursor(animated);
        if (notify && tabbarListener != null) {
            tabbarListener.onTabSelected(selectedIndex);
        }
    }

    /**
     * Scrolls the least distance that brings the rect into view. Example: with scrollX 0, width
     * 300 and a rect from 250 to 350, diff is 50 and scrollX becomes 50. A rect already visible
     * returns without scrolling, and the animated flag is not used.
     */
    protected void scrollToRect(final Rect2D frame, boolean animated) {

        int diff = 0;

        if (frame.getRight() - scrollView.getScrollX() > scrollView.getMeasuredWidth()) {
            diff = ((int) frame.getRight()) - scrollView.getScrollX() - scrollView.getMeasuredWidth();
        } else if (frame.getX() - scrollView.getScrollX() < 0) {
            diff = ((int) frame.getX()) - scrollView.getScrollX();
        } else {
            return;
        }
        int destScrollX = scrollView.getScrollX() + diff;

        scrollView.setScrollX(destScrollX);

    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar and the strip's side views share cellTitleColor, so the padding around centred
        // tabs blends with the bar.
        setBackgroundColor(Appearance.getInstance().cellTitleColor.toInt());
        tabs = new ArrayList<TabItem>();
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        contentFrame = new FrameLayout(context);
        tabsStrip = new TabStrip(context);
        contentFrame.addView(tabsStrip);
        scrollView.addView(contentFrame);
        addView(scrollView);
        showCursor = true;
    }


    public void addTab(TabItem tabItem) {
        // No button is created here; rebuildTabs must run before the tab can be shown or selected.
        tabs.add(tabItem);
    }

    protected void onTabClicked(TabButton tabButton) {
        selectTabAndNotify(tabButton.getTabIndex(), false, true);
    }

    protected void updateCursor(boolean animated) {
        if (selectedIndex >= 0 && selectedIndex < tabsStrip.getTabsView().getChildCount()) {
            TabButton tabButton = ViewUtils.castIfInstance(TabButton.class, tabsStrip.getTabsView().getChildAt(selectedIndex));
            if (tabButton != null && backgroundView != null) {
                // Uses the button's position within the tabs row, which lines up because onLayout
                // offsets the CursorView by the left spacer's width.
                Rect2D rect = new Rect2D(tabButton.getX(), tabButton.getY(), tabButton.getMeasuredWidth(), tabButton.getMeasuredHeight());
                backgroundView.setCursorRect(rect, animated);
            }
        }

    }


    /**
     * Button indexes follow list order, and each click goes through onTabClicked with that index.
     */
    public void rebuildTabs() {
        tabsStrip.getTabsView().removeAllViews();
        int index = 0;
        for (TabItem tabItem : tabs) {
            TabButton tabButton = new TabButton(getContext());
            tabButton.setTabIndex(index++);
            tabButton.getTextView().setText(tabItem.getTitle());

            tabButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked((TabButton) v);
                }
            });
            // MATCH_PARENT height makes every button as tall as the 36 dp row.
            tabsStrip.getTabsView().addView(tabButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Re-applies the indicator and cursor to the new buttons for the current selectedIndex.
        selectTab(selectedIndex, false);
    }

    /**
     * Expects buttons to exist for index, and for index + 1 in the middle case, so rebuildTabs
     * must run first.
     */
    protected void moveCursor(int index, float offset) {
        int numItems = tabs.size();
        Rect2D r;

        // Before the first tab or past the last one, the cursor sits on that single tab instead of
        // blending with a neighbour.
        if (index == 0 && offset <= 0.0) {
            TabButton tabLeft = ViewUtils.castIfInstance(TabButton.class,  tabsStrip.getTabsView().getChildAt(index));
            r = new Rect2D(tabLeft.getX(), tabLeft.getY(),
                    tabLeft.getMeasuredWidth(), tabLeft.getMeasuredHeight());
        } else if (index == numItems - 1 && offset >= 0.0) {
            TabButton tabLeft = ViewUtils.castIfInstance(TabButton.class,  tabsStrip.getTabsView().getChildAt(index));
            r = new Rect2D(tabLeft.getX(), tabLeft.getY(),
                    tabLeft.getMeasuredWidth(), tabLeft.getMeasuredHeight());
        } else {
            TabButton tabLeft = ViewUtils.castIfInstance(TabButton.class,  tabsStrip.getTabsView().getChildAt(index));
            TabButton tabRight = ViewUtils.castIfInstance(TabButton.class,  tabsStrip.getTabsView().getChildAt(index + 1));

            if (tabLeft != null && tabRight != null) {
                // Blends linearly toward the right-hand tab. Example: with left x 200 and width
                // 100, right width 140 and offset 0.25, x is 225 and width is 75 + 35 = 110.
                r = new Rect2D(tabLeft.getX() + tabLeft.getMeasuredWidth() * offset, tabLeft.getY(),
                        tabLeft.getMeasuredWidth() * (1.0 - offset) + tabRight.getMeasuredWidth() * offset, tabLeft.getMeasuredHeight());
            } else {
                r = null;
            }

        }
        if (r == null) {
            return;
        }
        if (backgroundView != null) {
            // Always immediate, because the pager sends many small offsets during a swipe.
            backgroundView.setCursorRect(r, false);
        }

        scrollToRect(r, false);
    }

    public CursorView getBackgroundView() {
        return backgroundView;
    }

    public int getNumItems() {
        return tabs.size();
    }

    public boolean getShowCursor() {
        return showCursor;
    }

    public OnTabSelectedListener getTabbarListener() {
        return tabbarListener;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        int width = right - left;
        int height = bottom - top;
        // The scroll view fills the bar; the content frame inside it is centred when narrower and
        // starts at 0 when wider.
        scrollView.layout(0, 0, width, height);
        tabsStrip.layout(0, 0, tabsStrip.getMeasuredWidth(), tabsStrip.getMeasuredHeight());
        int frameWidth = contentFrame.getMeasuredWidth();
        int frameHeight = contentFrame.getMeasuredHeight();
        int frameLeft = (width - frameWidth) / 2;
        if (frameWidth > width)
            frameLeft = 0;
        contentFrame.layout(frameLeft, 0, frameLeft + frameWidth, 0 + frameHeight);
        if (backgroundView != null) {
            // Offsets the CursorView past the left spacer so tab coordinates from the row match
            // its own.
            int x = tabsStrip.getLeftView().getMeasuredWidth();
            backgroundView.layout(x, 0, x + backgroundView.getMeasuredWidth(), backgroundView.getMeasuredHeight());
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size_w = MeasureSpec.getSize(widthMeasureSpec);
        int size_h = MeasureSpec.getSize(heightMeasureSpec);
        // Height is fixed at 36 dp; the height spec is not used for sizing.
        int heightPadding = ViewUtils.dpToPx(36.0f);
        int specWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int specHeight = MeasureSpec.makeMeasureSpec(heightPadding, MeasureSpec.EXACTLY);

        specWidth = MeasureSpec.makeMeasureSpec(size_w, MeasureSpec.EXACTLY);
        specHeight = MeasureSpec.makeMeasureSpec(heightPadding, MeasureSpec.EXACTLY);
        scrollView.measure(specWidth, specHeight);
        // The strip gets an unspecified width so it can grow wider than the bar and be scrolled.
        specWidth = MeasureSpec.makeMeasureSpec(size_w, MeasureSpec.UNSPECIFIED);
        specHeight = MeasureSpec.makeMeasureSpec(heightPadding, MeasureSpec.EXACTLY);
        tabsStrip.measure(specWidth, specHeight);
        // The content frame takes exactly the strip's measured size.
        specWidth = MeasureSpec.makeMeasureSpec(tabsStrip.getMeasuredWidth(), MeasureSpec.EXACTLY);
        specHeight = MeasureSpec.makeMeasureSpec(tabsStrip.getMeasuredHeight(), MeasureSpec.EXACTLY);
        contentFrame.measure(specWidth, specHeight);

        // The bar reports the scroll view's size, which is the full given width at 36 dp.
        setMeasuredDimension(scrollView.getMeasuredWidth(), scrollView.getMeasuredHeight());
    }

    public void setBackgroundView(CursorView backgroundView) {
        if (this.backgroundView != null) {
            contentFrame.removeView(this.backgroundView);
        }
        this.backgroundView = backgroundView;
        // Index 0 puts the cursor behind the strip so tabs draw on top of it.
        contentFrame.addView(this.backgroundView, 0);
    }

    public void setShowCursor(boolean showCursor) {
        this.showCursor = showCursor;
        updateIndicators(selectedIndex, selectedIndex);
    }

    public void setTabbarListener(OnTabSelectedListener tabbarListener) {
        this.tabbarListener = tabbarListener;
    }

}
