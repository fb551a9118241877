/*
 * A fragment that pairs a pager of child fragments with a tab bar inside a TabPagerLayout;
 * subclasses supply the page count, the tab titles and the pages. onActivityCreated builds the
 * pager, then the tab bar, then selects page 0. reload drops the page fragments seen so far,
 * rebuilds the tabs and the pager, and selects page 0 again. currentPage is shared by
 * setCurrentPage, the pager's page-change listener and the tab listener, while the adapter and
 * getRealPosition reduce positions modulo the page count. Pages that are SSListFragment instances
 * are told when they become, or stop being, the current page.
 */
package com.brarefen.sslib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class TabPagerFragment extends KeyboardAwareFragment {
    /**
     * Created in onCreateView; setOverlayTabbar and the setup methods use it, so they must run
     * after that.
     */
    private TabPagerLayout layout;
    private TabPagerAdapter adapter;

    /**
     * Pager position of the selected page; it is -1 after setupPager until the first
     * setCurrentPage.
     */
    private int currentPage;
    /**
     * Last pager scroll state; 0 means idle.
     */
    private int scrollState;

    private SSViewPager viewPager;
    private TabBar tabbar;

    // -----------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new TabPagerLayout(getActivity());
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setOverlayTabbar(boolean overlay) {
        layout.setOverlayTabbar(overlay);
    }

    // -----------------------------------------------------------------------

    protected void populateTabs() {

        // Needs setupTabbar to have run, since tabbar is null before that.
        tabbar.clearTabs();

        for (int i = 0; i < getPageCount(); i++) {
            TabItem tabItem = new TabItem(getTabTitle(i));
            tabbar.addTab(tabItem);
        }

        tabbar.rebuildTabs();
    }

    // -----------------------------------------------------------------------

    public int getPageOffset() {
        // Position of the first real page. Out-of-range indices in setCurrentPage fall back to it,
        // and both the idle wrap and tab jumps add it.
        return 0;
    }

    /**
     * Asks the owner for its pages and remembers each created fragment's tag by page index, so
     * pages can be found again or removed on reload.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        private TabPagerFragment owner;
        private FragmentManager fragmentManager;
        private HashMap<Integer, String> savedTags;

        public TabPagerAdapter(FragmentManager fm, TabPagerFragment pagerOwner) {
            super(fm);
            fragmentManager = fm;
            owner = pagerOwner;
            savedTags = new HashMap<>();
        }

        @Override
        public int getCount() {
            return owner.getPageCount();
        }

        @Override
        public Fragment getItem(int position) {
            // The check avoids dividing by a zero count; for example, with 3 pages position 4 maps
            // to 1.
            final int index = owner.getPageCount() > 0 ? position % owner.getPageCount() : 0;
            return owner.createPage(index);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = owner.getPageCount() > 0 ? position % owner.getPageCount() : 0;
            // The superclass returns an existing fragment with the same item id from the fragment
            // manager when there is one; getItem runs only otherwise.
            final Fragment fragment = (Fragment)super.instantiateItem(container, index);
            // remember the tag so that the fragment can be looked up later
            savedTags.put(index, fragment.getTag());
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            final int index = owner.getPageCount() > 0 ? position % owner.getPageCount() : 0;
            super.destroyItem(container, index, object);
        }

        // for reload()
        public void removeAllFragments() {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int index : savedTags.keySet()) {
                final String tag = savedTags.get(index);
                final Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
                if (oldFragment != null) transaction.remove(oldFragment);
            }
            // commitNow removes the fragments before setupPager builds a new adapter, so pages are
            // recreated through createPage rather than found again by tag.
            transaction.commitNow();
        }

        public Fragment getCachedFragment(int position) {
            return findFragment(position);
        }

        public Fragment findFragment(int position)  {
            // Null for indices never instantiated, such as -1 before the first page is chosen.
            final String tag = savedTags.get(position);
            if (tag != null) {
                return fragmentManager.findFragmentByTag(tag);
            }
            // fail to find
            return null;
        }
    }

    // -----------------------------------------------------------------------

    public void refresh() {
        reload(-1);
    }

    protected void onPagesReset() {
        // 継承先でオーバーライドする
    }

    /**
     * The base versions of getPageCount, getTabTitle and createPage throw, so a subclass must
     * override all three before the pager is set up.
     */
    protected int getPageCount() {
        throw new UnsupportedOperationException();
    }

    public TabBar getTabbar() {
        return tabbar;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean hasTabbar() {
        return tabbar != null;
    }

    public void goBack() {
        handleBackPress();
    }

    public void handleBackPress() {
        // Back first scrolls a list page that is not at its top. Only a second press, or any press
        // on a non-list page, returns to page 0.
        Fragment currentPageFragment = getPageAt(getCurrentPage());
        boolean goFirstPage = true;

        if (currentPageFragment instanceof SSListFragment) {
            SSListFragment listFragment = (SSListFragment) currentPageFragment;
            TrackingListView listView = listFragment.getListView();
            if (!listFragment.isAtTop()) {
                // リストに行がある場合は先頭へスクロールするだけ
                listView.scrollToTop();
                goFirstPage = false;
            }
        }

        if (goFirstPage) {
            goToFirstPage();
        }
    }

    public void goToFirstPage() {
        if (getCurrentPage() != 0) {
            setCurrentPage(0);
        }
    }

    // -----------------------------------------------------------------------

    public void onResume() {
        super.onResume();
        // Lets the current list page refresh its content each time this fragment resumes.
        notifyPageVisible();
    }

    protected void notifyPageVisible() {
        Fragment page = getPageAt(getCurrentPage());
        if (page != null && page instanceof SSListFragment) {
            SSListFragment pageListFragment = (SSListFragment) page;
            pageListFragment.refreshContent();
        }
    }

    public int getRealPosition() {
        // Java's % keeps the sign, so the initial currentPage of -1 gives -1 rather than count -
        // 1.
        return getPageCount() > 0 ? currentPage % getPageCount() : 0;
    }

    // -----------------------------------------------------------------------

    protected void setupPager() {
        currentPage = -1;
        scrollState = 0;

        // A fresh adapter each time, so reload starts with empty saved tags.
        adapter = new TabPagerAdapter(getChildFragmentManager(), this);

        viewPager = new SSViewPager(getActivity());
        viewPager.setId(getPagerId());

        layout.setViewPager(this.viewPager);

        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new SSViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Ignores repeated selections, so the current page is not cleared and marked
                // again.
                if (index == currentPage) return;

                Fragment prevFragment = adapter.getCachedFragment(currentPage);
                if (prevFragment instanceof SSListFragment) {
                    SSListFragment prevListFragment = (SSListFragment) prevFragment;
                    prevListFragment.clearCurrentPageOnPager();
                }

                currentPage = index;
                SSLog.debug(TabPagerFragment.this.getClass(), String.format("onPageSelected: currentPage is %d (%d)", getRealPosition(), currentPage));

                // While the pager is dragging or settling the tab is left alone;
                // onPageScrollStateChanged selects it once the pager turns idle.
                if (scrollState == 0) { // スクロール停止中（idle）
                    if (hasTabbar()) tabbar.selectTab(getRealPosition(), false);
                }

                Fragment nextFragment = adapter.getCachedFragment(index);
                if (nextFragment instanceof SSListFragment) {
                    SSListFragment nextListFragment = (SSListFragment) nextFragment;
                    nextListFragment.markCurrentPageOnPager();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                SSLog.debug(TabPagerFragment.this.getClass(), String.format("onPageScrolled: p=%d, off=%.3f, offpix=%d", position, positionOffset, positionOffsetPixels));

                if (tabbar != null) {
                    // Lets the tab bar follow the swipe using the fractional offset.
                    tabbar.onPageScrolled(position, positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (scrollState == 0) { // idle
                    // Once idle, a position below the offset, or at twice the page count or
                    // beyond, is moved back into range; for example, with 3 pages and offset 0,
                    // position 7 goes to 7 % 3 + 0 = 1.
                    int offsetRange = getPageCount() * 2;
                    if (currentPage < getPageOffset() || currentPage >= offsetRange) {
                        int toPage = currentPage % getPageCount() + getPageOffset();
                        setCurrentPage(toPage);
                    }
                    if (hasTabbar()) {
                        tabbar.selectTab(getRealPosition(), false);
                    }
                }
                SSLog.debug(TabPagerFragment.this.getClass(), String.format("onPageScrollStateChanged:%d currentPage=%d", state, currentPage));
            }
        });

        configureOffscreenLimit();
    }

    public void configureOffscreenLimit() {
        getPageCount();
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    // -----------------------------------------------------------------------
    protected void setupTabbar() {
        tabbar = new TabBar(getActivity(), null);
        tabbar.setId(View.generateViewId());
        layout.setTabbar(tabbar);

        if (tabbar != null) {
            tabbar.setTabbarListener(new TabBar.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position) {
                    // Tapping the tab already shown scrolls a list page smoothly to row 0; any
                    // other tab jumps the pager to that tab's index plus the offset.
                    if (getRealPosition() == position) {
                        Fragment currentFragment = adapter.getCachedFragment(currentPage);
                        if (currentFragment == null || !(currentFragment instanceof SSListFragment)) return;

                        SSListFragment listFragment = (SSListFragment) currentFragment;
                        TrackingListView listView = listFragment.getListView();
                        listView.smoothScrollToPosition(0);

                    } else {
                        SSLog.debug(getClass(), String.format("Jump the page %d -> %d", currentPage, position));
                        setCurrentPage(position + getPageOffset());
                    }
                }
            });

            tabbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                // タブバー配置が終わり高さがわかってから...
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // List pages reapply their overlay padding after every tab bar layout, once
                    // the bar's height is known.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Fragment fragment = adapter.findFragment(i);
                        if (fragment != null && fragment instanceof SSListFragment) {
                            SSListFragment listFragment = (SSListFragment) fragment;
                            listFragment.applyOverlayPadding();
                        }
                    }
                }
            });

            populateTabs();
        }
    }

    // -----------------------------------------------------------------------
    // 継承先でオーバーライド

    protected int getPagerId() {
        // Used as the pager's view id; it stays NO_ID unless a subclass returns a real one.
        return View.NO_ID;
    }

    protected String getTabTitle(int position) {
        throw new UnsupportedOperationException();
    }

    protected Fragment createPage(int position) {
        throw new UnsupportedOperationException();
    }

    // -----------------------------------------------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setupPager must come first because setCurrentPage needs the adapter and pager it
        // creates. setupTabbar runs before the first selection so the tab gets highlighted.
        setupPager();
        setupTabbar();
        setCurrentPage(0); // setupPager() では行われない
    }

    // -----------------------------------------------------------------------

    protected Fragment getPageAt(int index) {
        return adapter.findFragment(index);
    }

    // -----------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
    }

    // -----------------------------------------------------------------------

    public void reload(int offset) {
        // The adapter is null only before the first setupPager.
        if (adapter != null) adapter.removeAllFragments();

        onPagesReset();

        // Tabs are rebuilt from the subclass's current titles and count before the pager is
        // replaced.
        populateTabs();

        setupPager();

        setCurrentPage(0);
    }

    // -----------------------------------------------------------------------

    public void setCurrentPage(int pageIndex) {
        int count = adapter.getCount();
        // Out-of-range requests are logged and redirected to getPageOffset(); for example, index 5
        // with 3 pages goes to page 0.
        if (pageIndex < 0 || pageIndex >= count) {
            SSLog.error(getClass(), String.format("setCurrentPage: index(%d) is out of bounds(%d)", pageIndex, count));
            pageIndex = getPageOffset();
        }

        // On the first call after setupPager, currentPage is -1, so changed is true but there is
        // no previous page to hide.
        boolean changed = currentPage != pageIndex;

        // Hide previous one
        if (changed && currentPage >= 0 && currentPage < count) {
            Fragment fragment = adapter.getCachedFragment(currentPage);
            if (fragment instanceof SSListFragment) {
                SSListFragment prevList = (SSListFragment) fragment;
                prevList.pauseIfResumed();
                prevList.clearCurrentPageOnPager();
            }
        }

        currentPage = pageIndex;
        viewPager.setOffscreenPageLimit(1);
        // Hands the adapter and the chosen position to the pager on every call, even when the page
        // did not change.
        viewPager.setAdapter(adapter, currentPage);
        configureOffscreenLimit();
        if (hasTabbar()) tabbar.selectTab(getRealPosition(), false);

        // Show current one
        if (changed) {
            // Only a page already instantiated has a saved tag; a null lookup skips resuming.
            Fragment currentFragment = adapter.getCachedFragment(currentPage);
            if (currentFragment instanceof SSListFragment) {
                SSListFragment currentList = (SSListFragment) currentFragment;
                currentList.resumeOrDefer();
                currentList.markCurrentPageOnPager();
            }
        }
    }
}
