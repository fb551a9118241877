package com.brarefen.sslib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Base list screen: replaces the inflated list with a DragSortListView inside a SwipeListLayout
 * and loads content page by page. First-page and next-page loads share one loading flag, so only
 * one runs at a time. It also manages a loading footer, an optional blank footer and an optional
 * overlay.
 */
public class SSListFragment
extends android.support.v4.app.ListFragment
implements CellEventListener
{
    private Handler handler;
    private View emptyView;
    public boolean overlayEnabled;
    public boolean created;
    private boolean emptyVisible;
    private BroadcastReceiver memoryWarningReceiver;
    private boolean reloading;
    private Menu menu;

    private DragSortListView listView;
    private SwipeListLayout refreshLayout;
    private LoadingView loadingOverlay;
    private AdSpotView overlayView;
    private ListFooterView loadingFooter;
    private ListFooterView blankFooter;
    private boolean footerEnabled;
    private boolean loading;
    private boolean editMode;
    private boolean resumePending;
    private boolean currentPageOnPager;
    private boolean refreshPending;
    private boolean blankFooterEnabled;
    private boolean resumed;
    private boolean pendingReload;

    /**
     * Walks up the view hierarchy to the enclosing tab pager and returns the height of its
     * tab bar when the tab bar overlays the content, otherwise 0.
     */
    private int getOverlayTabbarHeight(ViewGroup listView) {
        ViewParent p = listView.getParent();
        
        // no parent means the view isn't attached, return 0 in this case
        if (p == null) {
            return 0;
        }
        
        // Only the nearest TabPagerLayout ancestor is consulted; once one is found, pagers higher
        // up are never reached.
        if (p instanceof TabPagerLayout) {
            TabPagerLayout pager = (TabPagerLayout)p;
            if (pager.getOverlayTabber()) {
                return pager.getTabbar().getMeasuredHeight();
            } else {
                return 0;
            }
        } else if (p instanceof ViewGroup) {
            // the pager was not a parent, try looking up the parent of this container
            return getOverlayTabbarHeight((ViewGroup)p);
        } else {
            // parent was not a view group, end of the line
            return 0;
        }
    }

    /**
     * Can be called more than once; the field is cleared, so a second call does nothing.
     */
    private void unregisterMemoryWarning() {
        if (memoryWarningReceiver != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(memoryWarningReceiver);
            memoryWarningReceiver = null;
        }
    }

    /**
     * Puts a ScrollOverlayLayout where the content container was and hands it the container and an
     * AdSpotView. The early return keeps it to one wrap while overlayView is set; onDestroyView() clears
     * overlayView, so a new view hierarchy gets wrapped again.
     */
    private void wrapWithOverlay() {
        if (overlayView != null) {
            // already wrapped
            return;
        }
        
        ViewGroup container = getContentContainer();
        ViewGroup parent = (ViewGroup)container.getParent();
        // The container is detached first because a view can have only one parent, and
        // setContentView gives it a new one.
        parent.removeView(container);

        ScrollOverlayLayout overlayContainer = new ScrollOverlayLayout(getActivity());
        parent.addView(overlayContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
         
        overlayContainer.setContentView(container);
        overlayView = new AdSpotView(getActivity(), getOverlayEmptyText());
        overlayContainer.setOverlayView(overlayView);
    }

    /**
     * Added in onCreate(Bundle) and removed in onDestroy() through unregisterMemoryWarning(). Every broadcast
     * with this action ends up in onMemoryWarning().
     */
    private void registerMemoryWarning() {
        memoryWarningReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onMemoryWarning();
            }
        };
        
        IntentFilter filter = new IntentFilter("kSSApplicationNotificationMemoryWarning");
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(memoryWarningReceiver, filter);
    }

    @Override
    public void onDestroy() {
        SSLog.debug(getClass(), String.format("%s: onDestroy:%s", System.identityHashCode(this), getLogTag()));
        
        super.onDestroy();
        unregisterMemoryWarning();
    }

    /**
     * Only calls the onReloadRequested() hook, which is empty here; it does not call
     * loadFirstPage() by itself.
     */
    public void refreshContent() {
        onReloadRequested();
    }

    public void clearCurrentPageOnPager() {
        currentPageOnPager = false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps super's view but swaps its android.R.id.list ListView for a new DragSortListView
        // with the same id and layout params, so lookups by that id find the new list. Super's
        // view must contain a list with that id, or existingList is null and this throws.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        ListView existingList = (ListView)view.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup)existingList.getParent();
        parent.removeView(existingList);
        
        refreshLayout = new SwipeListLayout(getActivity());
        
        // The SwipeListLayout is appended at the end of the parent, not at the old list's index.
        parent.addView(refreshLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        refreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
                
                // reloading is set before loadFirstPage() so showLoadingOverlayIfNeeded() skips
                // the full-screen overlay during a pull refresh; onReloadFinished() clears it.
                reloading = true;
                loadFirstPage();
            }
        });

        listView = new DragSortListView(getActivity());
        listView.setId(android.R.id.list);
        listView.setBackgroundColor(Appearance.getInstance().tintColor.toInt());
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setHeaderDividersEnabled(true);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        // The old list's layout params carry over to the new list.
        refreshLayout.addView(listView, existingList.getLayoutParams());
        
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onViewsReady() runs before onIntentReceived(); both are empty hooks here.
        onViewsReady();
        
        Intent intent = activity.getIntent();
        onIntentReceived(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SSLog.debug(getClass(), String.format("%s: onCreate:%s", System.identityHashCode(this), getLogTag()));

        // loadFirstPage() and loadNextPage() post to this handler, so calling them before this
        // point throws a NullPointerException.
        handler = new Handler();
        // Footers are on by default; nothing in this class turns them off.
        footerEnabled = true;
        created = true;
        
        registerMemoryWarning();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
    }

    @Override
    public void onButtonClicked(SSListViewButtonCell cell) { }
    /**
     * Called when a cell is selected and the cell itself did not handle the selection.
     */
    public void onCellClicked(SSListViewCell cell) { }
    @Override
    public void onCheckChanged(SSListViewCheckBoxCell check, boolean isChecked) { }
    @Override
    public void onTextChanged(SSListViewEditTextCell edit, String text) { }
    
    @Override
    public void onItemClicked(SSListViewCellItem cellItem) {
        
    }

    /**
     * Ends a first-page load: stops the refresh spinner, updates the footer, removes the loading
     * overlay, and clears reloading and loading so another load can start. With an error and isAdded()
     * true, it logs the text from ErrorMessages. That text is shown as a toast only when the
     * throwable's own getMessage() is non-null.
     */
    protected void onReloadFinished(Throwable error) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        SSLog.debug(getClass(), String.format("didFinishReloading: %s", getLogTag()));

        updateFooter();
        setLoadingOverlayVisible(false);
        reloading = false;
        loading = false;

        if (error != null) {
            if (isAdded()) {
                String n = ErrorMessages.messageFor(error);
                String message;
                
                message = error.getMessage();
                SSLog.error(getClass(), n);
                
                if (message != null) {
                    ToastUtils.showToast(getActivity(), n);
                }
            }
        }
    }

    public void setEditMode(boolean enabled) {
        setEditModeAndRefresh(enabled, false);
    }

    /**
     * animated reaches only applyEditMode(). Pull to refresh is turned off while editing. listView
     * and refreshLayout must already exist; they are used without null checks.
     */
    public void setEditModeAndRefresh(boolean enabled, boolean animated) {
        editMode = enabled;

        listView.setEditMode(enabled);

        updateEditMenuItem();
        applyEditMode(animated);
        refreshLayout.setSwipeEnabled(!enabled);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.Id.com_brarefen_sslib_action_edit) {
            toggleEditMode();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the list whether it is at the top, taking an overlaying tab bar into account.
     * Returns true when there is no list.
     */
    public boolean isAtTop() {
        TrackingListView adapter = getListView();
        
        if (adapter != null) {
            return adapter.isTopAtOffset(getOverlayTabbarHeight(adapter));
        } else {
            return true;
        }
    }

    /**
     * Scrolls the list back to the top unless isAtTop() already reports it there.
     */
    public void scrollToTopIfNeeded() {
        TrackingListView adapter = getListView();
        if (adapter == null) {
            return;
        }
        
        if (!isAtTop()) {
            adapter.scrollToTop();
        }
    }

    public TrackingListView getListView() {
        return listView;
    }

    protected String getOverlayEmptyText() {
        return null;
    }

    public ViewGroup getListContainer() {
        // This is the SwipeListLayout while the list sits in it, and null before the views are
        // created.
        if (listView != null) {
            return (ViewGroup)listView.getParent();
        } else {
            return null;
        }
    }

    /**
     * Called from refreshContent().
     */
    protected void onReloadRequested() { }

    protected void toggleEditMode() {
        if (isEditMode()) {
            setEditModeAndRefresh(false, true);
        } else {
            setEditModeAndRefresh(true, true);
        }
    }

    /**
     * menu is known only after onCreateOptionsMenu(Menu, MenuInflater) has run; before that the title is left as it
     * is.
     */
    protected void updateEditMenuItem() {
        if (menu == null) {
            return;
        }
        
        MenuItem menuItem = menu.findItem(ResourceIds.Id.com_brarefen_sslib_action_edit);
        if (menuItem != null) {
            menuItem.setTitle(isEditMode() ? ResourceIds.AlertStrings.com_brarefen_sslib_action_done : ResourceIds.AlertStrings.com_brarefen_sslib_action_edit);
        }
    }

    public boolean isReloading() {
        return reloading;
    }

    public boolean isCurrentPageOnPager() {
        return currentPageOnPager;
    }
    
    public void onPullRefresh() {

    }

    public void loadFirstPage() {
        // Cleared even when the call returns early because a load is already running.
        pendingReload = false;

        if (loading) {
            return;
        }
        
        loading = true;
        
        // The hook runs on a later pass of the handler's looper, not inside this call. If isAdded() is
        // false by then, only the loading flag is cleared and no hook runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onFirstPageLoaded();
                } else {
                    clearLoadingFlag();
                }
            }
        });
    }

    public void loadNextPage() {
        if (loading) {
            return;
        }
        
        loading = true;
        
        // Same rules as loadFirstPage(), but pendingReload is left untouched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onNextPageLoaded();
                } else {
                    clearLoadingFlag();
                }
            }
        });
    }

    /**
     * Overrides must end up calling onReloadFinished(), otherwise the loading flag stays set
     * and no further pages are loaded.
     */
    protected void onFirstPageLoaded() {
        showLoadingOverlayIfNeeded();
        onReloadFinished((Throwable) null);
    }

    /**
     * Overrides must end up calling onNextPageLoadFinished(), otherwise the loading flag stays
     * set and no further pages are loaded.
     */
    protected void onNextPageLoaded() {
        onNextPageLoadFinished((Throwable) null);
    }

    /**
     * The full overlay is skipped during a pull refresh (reloading is true) and before onCreate(Bundle)
     * has set created.
     */
    protected void showLoadingOverlayIfNeeded() {
        if (!isReloading()) {
            if (created) {
                setLoadingOverlayVisible(true);
            }
        }
    }

    protected void clearLoadingFlag() {
        loading = false;
    }

    /**
     * With the default hasMorePages() of false, this removes the loading footer.
     */
    protected void updateFooter() {
        if (!footerEnabled) {
            return;
        }
        
        setFooterVisible(hasMorePages());
    }

    ListFooterView getLoadingFooter() {
        return loadingFooter;
    }
    
    public boolean isLoading() {
        return loading;
    }

    public boolean hasMorePages() {
        return false;
    }

    protected void onMemoryWarning() { }

    /**
     * resumed is true between onResume() and onPause(). Outside that window, resumePending makes the next onResume()
     * call markVisible().
     */
    public void resumeOrDefer() {
        if (resumed) {
            markVisible();
        } else {
            resumePending = true;
        }
    }

    /**
     * Only refreshPending is cleared; a pending resume stays pending.
     */
    public void pauseIfResumed() {
        if (resumed) {
            clearPending();
        }
    }

    public void clearPending() {
        refreshPending = false;
    }

    public String getLogTag() {
        return getClass().getName();
    }

    public void markCurrentPageOnPager() {
        currentPageOnPager = true;
    }
    
    public void markVisible() {
        refreshPending = true;
        resumePending = false;
    }

    /**
     * Pull-to-refresh is on from the start; once the list is made, this turns it off or on again.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setSwipeEnabled(enabled);
        }
    }

    public SwipeListLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Example: a tab bar 120 px high and dpToPx(50f) = 150 px give top padding 120, and 120 and
     * 270 are passed on. setClipToPadding(false) lets rows scroll under the tab bar instead of
     * being cut off at the padding edge.
     */
    public void applyOverlayPadding() {
        if (listView != null) {
            int topPadding = getOverlayTabbarHeight(listView);
            listView.setPadding(0, topPadding, 0, 0);
            listView.setClipToPadding(false);
            getRefreshLayout().setProgressViewOffset(false, 
                                           topPadding, 
                                           topPadding + AppUtils.dpToPx(50f));
        }
    }

    /**
     * Receives the hosting activity's intent when the fragment is attached.
     */
    protected void onIntentReceived(Intent intent) { }

    @Override
    public void onButtonPressed(SSListViewButtonCell cell) { }

    @Override
    public void onCellTouched(SSListViewCell cell) { }

    /**
     * Overrides must end up calling this, otherwise the loading flag stays set and no further
     * pages are loaded.
     */
    protected void onNextPageLoadFinished(Throwable error) {
        SSLog.debug(getClass(), String.format("didFinishLoadingNextPage: %s", getLogTag()));

        updateFooter();
        // Clearing the flag lets the scroll listener ask for the following page.
        loading = false;
        if (reloading) {
            // A pull refresh arrived while this page was loading; start it now.
            loadFirstPage();
        }
        
        // if error, and fragment still active, then show a toast of the message
        if (error != null) {
            if (isAdded()) {
                String n = ErrorMessages.messageFor(error);
                String m;
                
                m = error.getMessage();
                SSLog.error(getClass(), n);
                
                if (m != null) {
                    ToastUtils.showToast(getActivity(), n);
                }
            }
        }
    }

    protected void onItemMoved(int source, int target) { }

    /**
     * Only child views currently attached get the new mode; rows bound later are not touched here.
     */
    protected void applyEditMode(boolean animated) {
        int count = listView.getChildCount();
        
        for (int i = 0; i < count; i++) {
            View view = listView.getChildAt(i);
            SSListViewCell cell = AppUtils.castIfInstance(SSListViewCell.class, view);
            
            if (cell != null) {
                cell.setEditMode(isEditMode(), animated);
            }
        }
    }

    /**
     * The bundle must be non-null; onActivityCreated(Bundle) calls this only when it has one.
     */
    public void restoreState(Bundle savedInstanceState) {
        currentPageOnPager = savedInstanceState.getBoolean("isCurrentPageOnPager");
    }

    @Override
    public void onButtonLongClicked(SSListViewButtonCell buttonCell) { }
    /**
     * Shows nothing when the error or its localized message is null, or when getActivity() returns null.
     */
    public void showError(Throwable error) {
        if (error == null) {
            return;
        }
        
        String s = error.getLocalizedMessage();

        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null && s != null) {
            Toast.makeText(activity, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SSListFragment fragment = this;
        
        // When a cell's onCellSelected() returns true, it has handled the tap and onCellClicked()
        // is skipped. Rows that are not SSListViewCell, such as footers, are ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                if (view instanceof SSListViewCell) {
                    SSListViewCell cell = (SSListViewCell)view;
                    if (!cell.onCellSelected(fragment)) {
                        onCellClicked(cell);
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row is on screen, footer rows included, e.g.
                // firstVisibleItem 12 + visibleItemCount 8 == totalItemCount 20. The isLoading()
                // check stops repeated scroll callbacks from stacking requests.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && hasMorePages() && !isLoading()) {
                    loadNextPage();
                }
            }
            
            @Override
            public void onScrollStateChanged(AbsListView view, int state) { }
        });
        
        listView.setDragListener(new DragSortListView.DragListener() {
            @Override
            public void onDragMove(int source, int target) {
                SSLog.info(getClass(), String.format("drag: from %d to %d. total=%d.", source, target, getListView().getCount()));
            }
        });
        
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void onDrop(int source, int target) {
                onItemMoved(source, target);
            }
        });
        
        listView.setActivity(getActivity());
        
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        
        if (footerEnabled) {
            // The loading footer is shown here before hasMorePages() is consulted; updateFooter()
            // applies that result.
            setFooterVisible(true);
        }
        
        // overlayEnabled must be set before this point; the wrap happens nowhere else.
        if (overlayEnabled) {
            wrapWithOverlay();
        }

        // Runs after the wrap, so the tab bar lookup walks the final hierarchy. The tab bar height
        // is 0 while it is still unmeasured.
        applyOverlayPadding();
    }

    @Override
    public void onStart() {
        super.onStart();
        SSLog.debug(getClass(), String.format("%s: onStart:%s", System.identityHashCode(this), getLogTag()));
        
        updateFooter();
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the key restoreState() reads.
        savedInstanceState.putBoolean("isCurrentPageOnPager", currentPageOnPager);
    }
    
    public void notifyActivity(String notification) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity instanceof ToolbarActivity) {
            ToolbarActivity toolbarActivity = (ToolbarActivity)activity;
            if (toolbarActivity.getSupportActionBar() != null) {
                toolbarActivity.getSupportActionBar().setTitle(notification);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SSLog.debug(getClass(), String.format("%s: onStop:%s", System.identityHashCode(this), getLogTag()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only references are dropped, not views, so the next view hierarchy gets new footers and
        // overlays.
        loadingFooter = null;
        blankFooter = null;
        loadingOverlay = null;
        if (overlayView != null) {
            overlayView.releaseAd();
        }
        overlayView = null;
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    /**
     * Keeps at most one loading footer and puts it before the optional blank footer, so the blank
     * row stays last. An existing blank footer is removed and added again after the new loading
     * footer.
     */
    protected void setFooterVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }

        if (visible) {
            if (loadingFooter == null) {
                if (blankFooter != null) {
                    getListView().removeFooterView(blankFooter);
                    blankFooter = null;
                }
                
                ListView lv = getListView();
                loadingFooter = new ListFooterView(getActivity(), ListFooterView.FooterType.TYPE_LOADING_INDICATOR);
                // Three quarters of the measured list height, divided first: 1000 px gives 1000 /
                // 4 * 3 = 750, and 1003 px also gives 750. An unmeasured list gives 0.
                loadingFooter.setFooterHeight(lv.getMeasuredHeight() / 4 * 3);
                // isSelectable is false, so footer rows take no clicks.
                lv.addFooterView(loadingFooter, null, false);

                if (blankFooter == null && blankFooterEnabled) {
                    blankFooter = new ListFooterView(getActivity(), ListFooterView.FooterType.TYPE_BLANK);
                    lv.addFooterView(blankFooter, null, false);
                }
            }
            
            // Passing through INVISIBLE means the final call always changes the visibility, even
            // when the footer was already VISIBLE.
            loadingFooter.setVisibility(View.INVISIBLE);
            loadingFooter.setVisibility(View.VISIBLE);
        } else {
            if (loadingFooter != null) {
                getListView().removeFooterView(loadingFooter);
                loadingFooter = null;
            }
        }
    }

    /**
     * Adds the loading view on top of the fragment's root view, or removes it again when
     * visible is false.
     */
    public void setLoadingOverlayVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }

        if (visible) {
            // A second call with true does nothing while an overlay exists.
            if (loadingOverlay == null) {
                loadingOverlay = new LoadingView(getActivity());
                // The root view must be a FrameLayout or null.
                FrameLayout container = (FrameLayout)getView();

                if (container != null && (container instanceof FrameLayout)) {
                    FrameLayout.LayoutParams params = 
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                                                     FrameLayout.LayoutParams.FILL_PARENT);

                    container.addView(loadingOverlay, params);
                }
            }
        } else {
            if (loadingOverlay != null) {
                ViewGroup parent = (ViewGroup)getView();

                if (parent != null && (parent instanceof ViewGroup)) {
                    parent.removeView(loadingOverlay);
                }
                
                loadingOverlay = null;
            }
        }
    }

    public void setEmptyViewVisible(boolean visible) {
        // The flag is stored even when there is no empty view. bringToFront() keeps the empty view
        // above its siblings.
        emptyVisible = visible;
        
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
            emptyView.bringToFront();
        }
    }

    public void onViewsReady() { }

    @Override
    public void onResume() {
        super.onResume();
        SSLog.debug(getClass(), String.format("%s: onResume:%s", System.identityHashCode(this), getLogTag()));
        
        if (pendingReload) {
            // A reload deferred with setPendingReload(true) starts here.
            loadFirstPage();
        }
        
        resumed = true;
        if (resumePending) {
            markVisible();
        }
    }

    @Override
    public void onPause() {
        if (refreshPending) {
            clearPending();
        }
        
        super.onPause();
        SSLog.debug(getClass(), String.format("%s: onPause:%s", System.identityHashCode(this), getLogTag()));
        resumed = false;
    }
    
    protected ViewGroup getContentContainer() {
        // Wrapping targets the SwipeListLayout, so the overlay covers the list and its refresh
        // spinner.
        return refreshLayout;
    }

}
