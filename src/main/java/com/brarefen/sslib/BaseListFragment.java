/*
 * Drives a paged list fragment around a ListItemAdapter that subclasses build in
 * createListAdapter(). onCreate() installs the adapter and, if setRefreshFilter() ran first, a
 * local broadcast receiver that flags a pending reload. The first page is loaded either from
 * onStart() or from markCurrentPageOnPager(), chosen by autoRefresh. onFirstPageLoaded() then runs
 * loadData() and, once that reports back, reloadData(), whose completion in onReloadFinished()
 * sets needsReload so that neither path loads again. onStop() and adapter swaps mark the adapter
 * for reload, and a scroll listener turns movement of the top visible cell into scroll-up,
 * scroll-down and at-top callbacks.
 */
package com.brarefen.sslib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Subclasses supply the adapter through createListAdapter. A null adapter is tolerated
 * throughout and turns loads into no-ops.
 */
public abstract class BaseListFragment extends SSListFragment {
	
	private ListItemAdapter adapter;
	/**
	 * Scroll hooks for subclasses, called from the listener installed in setupScrollListener()
	 * with the pixel distance moved since the previous scroll event.
	 */
	public void onScrollUp(int amount) {}
	public void onScrollDown(int amount) {}
	public void onScrolledToTop() {}
	
	private BroadcastReceiver refreshReceiver;
	private IntentFilter refreshFilter;
	/**
	 * True once a reload completed with no error and no reload pending; while it is true,
	 * onStart() and markCurrentPageOnPager() skip loadFirstPage(). setAdapter() and
	 * onFirstPageLoaded() clear it.
	 */
	private boolean needsReload;
	/**
	 * Chooses which path loads the first page: true means markCurrentPageOnPager() and false means
	 * onStart(). It starts false, so onStart() loads unless setLoadOnStart(false) was called.
	 */
	private boolean autoRefresh;
	
	/**
	 * The cell that held the first visible item at the last scroll event, and its negated top in
	 * pixels; the next event compares against these to measure the scroll distance.
	 */
	private View anchorView;
	private int anchorOffset;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterRefreshReceiver();

		if (adapter != null) {
			adapter.requestReload();
			adapter = null;
		}
	}
	
	/**
	 * Must be set before onCreate(), because registerRefreshReceiver() only builds a receiver when
	 * this filter is non-null.
	 */
	public void setRefreshFilter(IntentFilter filter) {
		this.refreshFilter = filter;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initAdapter();
		
		registerRefreshReceiver();
	}
	
	/**
	 * The default completes at once with no result, so onFirstPageLoaded() goes straight to
	 * reloadData(); an override must call onComplete for the reload to happen.
	 */
	protected void loadData(ListItemAdapter.LoadResultListener resultListener) {
		resultListener.onComplete(null, null);
	}
	
	public void setAdapter(ListItemAdapter newAdapter) {
		// The outgoing adapter is flagged for reload before it is replaced; passing null leaves
		// the list without an adapter, and every later load becomes a no-op.
		if (adapter != null) {
			adapter.markPendingReload();
		}

		adapter = newAdapter;
		needsReload = false;
		attachAdapter();
		
		if (adapter != null) {
			adapter.startLoad();
			adapter.notifyLoaded();
		}
	}
	
	@Override
	public void onItemClicked(SSListViewCellItem item) {
		if (adapter != null) {
			adapter.removeItem(item);
		}
	}

	@Override
	protected void onReloadFinished(Throwable error) {
		super.onReloadFinished(error);

		if (adapter == null) {
			return;
		}
		
		if (!adapter.isPendingReload() && error == null) {
			// Marks the list loaded unless another reload is pending, so onStart and pager
			// selection do not load it again. Changes reload it through setPendingReload.
			needsReload = true;
		}
	}

	
	@Override
	protected void onFirstPageLoaded() {
		// needsReload is cleared first, so a reload that ends in an error leaves it false and the
		// next onStart() or pager selection tries again.
		needsReload = false;
		showLoadingOverlayIfNeeded();

		this.loadData(new ListItemAdapter.LoadResultListener() {
			@Override
			public void onComplete(Object result, Throwable error) {
				reloadData();				
			}
		});
		
		
		
	}
	
	@Override
	protected void onNextPageLoaded() {
		if (adapter == null) {
			return;
		}
		
		// Completion is handed to onNextPageLoadFinished(error) in the base class.
		adapter.loadWithListener(new ListItemAdapter.LoadListener() {
			@Override
			public void onComplete(Object object, Throwable error) {
				onNextPageLoadFinished(error);
			}
		});
	}
	
	@Override
	public boolean isLoading() {
		if (super.isLoading()) {
			return true;
		} else if (adapter != null) {
			return adapter.isLoading();
		} else {
			return false;
		}
	}
	
	@Override
	public boolean hasMorePages() {
		if (adapter != null) {
			return adapter.canLoadMore();
		} else {
			return false;
		}
	}
	
	@Override
	protected void onMemoryWarning() {
		super.onMemoryWarning();
		if (adapter != null) {
			adapter.resetCells();
		}
	}
	
	
	@Override
	public void markCurrentPageOnPager() {
		super.markCurrentPageOnPager();
		

		// With autoRefresh on, the first page loads here. onStart() covers the off case, so only one of
		// the two paths loads it.
		if (!needsReload && shouldRefreshOnResume()) {
			
			this.loadFirstPage();
			
		}
		
	}

	/**
	 * Pair each call with unregisterRefreshReceiver(); refreshReceiver holds only the receiver
	 * created most recently.
	 */
	public void registerRefreshReceiver() {
		if (refreshFilter != null) {
			refreshReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// A matching broadcast only flags a pending reload; no loading happens here.
					setPendingReload(true);
				}
			};
			
			android.support.v4.content.LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(refreshReceiver, refreshFilter);
		}
	}
	
	public void unregisterRefreshReceiver() {
		if (refreshReceiver != null) {
			android.support.v4.content.LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(refreshReceiver);
		}		
	}
	
	/**
	 * Loading on start means autoRefresh off: onStart() then loads the first page.
	 */
	public void setLoadOnStart(boolean loadOnStart) {
		autoRefresh = !loadOnStart;
	}

	public boolean shouldRefreshOnResume() {
		return autoRefresh;
	}
	
	protected void setupScrollListener() {
        // Finds the on-screen cell whose item is the adapter item at the first visible position,
        // then compares its negated top with anchorOffset. For example, with anchorOffset 20 and
        // the cell's top now at -50, offset is 50 and onScrollDown(30) runs; when offset equals
        // -paddingTop, onScrolledToTop() runs instead.
        this.getListView().addScrollListener(new ScrollListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				TrackingListView tableView = getListView();

				if (tableView.getChildCount() <= 0) {
					return;
				}

				if (getAdapter().getCount() <= 0) {
					return;
				}

				View firstItem = tableView.getChildAt(0);
				
				int firstPosition = tableView.getFirstVisiblePosition();
				
				SSListViewCell cell = null;
				
				if (firstPosition >= 0 && firstPosition < getAdapter().getCount()) {
					SSListViewCellItem item = (SSListViewCellItem)getAdapter().getItemAt(firstPosition);
					
					for (int i = 0; i < tableView.getChildCount(); i++) {
						View view = tableView.getChildAt(i);
						
						if ((view instanceof SSListViewCell) && (((SSListViewCell)view).getItem() == item)) {
							cell = (SSListViewCell)view;
							break;
						}
					}
				}
				
				
				if (cell != null) {

					// On the first event after a reset the anchor is taken from this cell, so
					// offset equals anchorOffset and no up or down callback fires.
					if (anchorView == null) {
						anchorView = cell;
						anchorOffset = -cell.getTop();
					}
					
					if (cell == anchorView) {
						float threshold = ViewUtils.dpToPx(5.0f);
						
						int offset = -cell.getTop();
						if (offset == -tableView.getPaddingTop()) {
							onScrolledToTop();
						} else if (offset < anchorOffset) {
							onScrollUp(anchorOffset - offset);
						} else if (offset > anchorOffset) {
							onScrollDown(offset - anchorOffset);
						}
	
						anchorOffset = offset;
					} else {
						// A different cell is now first, so its offset is only recorded; the tops
						// of two different cells are not compared.
						SSLog.info(BaseListFragment.this.getClass(), "Cell is different");
						
						int offset = -cell.getTop();

						anchorOffset = offset;
					}
				}				
				
				// This is null when no matching cell was found, so the next event starts a new
				// anchor.
				anchorView = cell;
			}
		});
	}
	
	public void initAdapter() {
		setAdapter(createListAdapter());
	}
	
	public ListItemAdapter getAdapter() {
		return this.adapter;
	}
	
	protected abstract ListItemAdapter createListAdapter();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        attachAdapter();
        
        setupScrollListener();
	}
	
	protected void attachAdapter() {
		// Nothing is attached while isAdded() is false; onActivityCreated() calls this again.
		if (this.isAdded()) {
			if (adapter != null) {
				adapter.setContext(this.getActivity());
			}
			setListAdapter((ListAdapter) adapter);
		}
	}
	
	/**
	 * Completion goes to onReloadFinished(error), which decides whether needsReload is set.
	 */
	protected void reloadData() {
		if (adapter == null) {
			return;
		}
		
		final BaseListFragment fragment = this;
		adapter.loadWithResultListener(new ListItemAdapter.LoadResultListener() {
			
			@Override
			public void onComplete(Object result, Throwable error) {
				fragment.onReloadFinished(error);
			}
		});
	}
	@Override
	public void onStart() {
		
		
		super.onStart();
		if (!needsReload && !shouldRefreshOnResume()) {
			this.loadFirstPage();
		}
	}
	
	@Override
	public void onStop() {
		
		
		super.onStop();
		
		if (adapter != null) {
			// Flags the adapter as pending reload, which also keeps the next onReloadFinished()
			// from setting needsReload.
			adapter.markPendingReload();
		}
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
	}
	
	@Override
	public void onResume() {
		
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		
		
		super.onPause();
	}
	
	
}
