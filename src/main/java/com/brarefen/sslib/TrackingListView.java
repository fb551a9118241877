/*
 * A ListView that forwards scroll changes to registered listeners and notifies list items as they
 * scroll out of view. After each scroll it compares the new visible range, shifted by the header
 * count to adapter positions, with the range from the previous call: items that left the screen
 * get onRecycled, and items now more than ten rows beyond either edge get onDetached. Items
 * entering view get no callback.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class TrackingListView extends ListView {

	private ArrayList<ScrollListener> scrollListeners;
	
	private int lastFirstVisible;
	
	private int lastLastVisible;
	

	public TrackingListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initScrollListeners();
	}

	private void initScrollListeners() {
		this.scrollListeners = new ArrayList<ScrollListener>();
	}

	protected void updateVisibility() {

		// Subtracting headers makes the positions match getDataSource() indices.
		int firstVisible = this.getFirstVisiblePosition() - getHeaderViewsCount();
		int lastVisible = this.getLastVisiblePosition() - getHeaderViewsCount();

		ListItemAdapter dataSource = getDataSource();

		if (dataSource != null) {
			if (lastFirstVisible < firstVisible) {

				// Example: first visible moving from 15 to 18 recycles items 15, 16 and 17.
				for (int I = lastFirstVisible; I < firstVisible; I++) {

					if (I >= 0 && I < dataSource.getCount()) {
						SSListViewCellItem item = dataSource.getItemAt(I);

						item.onRecycled();
					}

					SSLog.debug(getClass(), String.format("willDisppear (%d)", I));

				}
			}

			if (lastLastVisible > lastVisible) {

				for (int I = lastVisible + 1; I <= lastLastVisible; I++) {

					if (I >= 0 && I < dataSource.getCount()) {
						SSListViewCellItem item = dataSource.getItemAt(I);

						item.onRecycled();

						SSLog.debug(getClass(), String.format("willDisppear (%d)", I));

					}
				}
			}

			final int detachCount = 10;

			// Same range shifted ten rows out: with first visible going from 15 to 18 the detach
			// bounds are 5 and 8, so items 5, 6 and 7 are detached; negative indices near the top
			// are skipped.
			int lastHalfFirstVisible = lastFirstVisible - detachCount;
			int halfFirstVisible = firstVisible - detachCount;

			if (lastHalfFirstVisible < halfFirstVisible) {

				for (int I = lastHalfFirstVisible; I < halfFirstVisible; I++) {

					if (I >= 0 && I < dataSource.getCount()) {
						SSListViewCellItem item = dataSource.getItemAt(I);

						item.onDetached();
					}

					SSLog.debug(getClass(), String.format("willBeUnused (%d)", I));
				}
			}

			int lastHalfLastVisible = lastLastVisible + detachCount;
			int halfLastVisible = lastVisible + detachCount;

			if (lastHalfLastVisible > halfLastVisible) {

				for (int I = halfLastVisible + 1; I <= lastHalfLastVisible; I++) {

					if (I >= 0 && I < dataSource.getCount()) {
						SSListViewCellItem item = dataSource.getItemAt(I);

						item.onDetached();

						SSLog.debug(getClass(), String.format("willBeUnused (%d)", I));
					}
				}
			}

		}

		// Stored even without an adapter, so the next comparison starts from the current range.
		lastFirstVisible = firstVisible;
		lastLastVisible = lastVisible;

	}

	public void addScrollListener(ScrollListener listener) {
		scrollListeners.add(listener);
	}

	public boolean isTopAtOffset(int offset) {

		boolean top = false;

		if (getChildCount() > 0) {

			getChildAt(0);

			int pos = getFirstVisiblePosition();

			// True only when the adapter's first row is showing and its top edge is at or below
			// offset.
			if (pos == 0 && (getChildAt(pos).getTop() >= offset)) {
				top = true;
			}

		}

		return top;

	}

	public void removeScrollListener(ScrollListener listener) {
		scrollListeners.remove(listener);
	}

	public boolean isAtTop() {
		return isTopAtOffset(0);
	}

	public void scrollToTop() {
		this.smoothScrollToPosition(0);
	}

	public ListItemAdapter getDataSource() {

		ListAdapter adapter = getAdapter();

		if (adapter instanceof HeaderViewListAdapter) {
			// Headers or footers wrap the adapter, so the inner one is checked for the item type.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}

		if (adapter instanceof ListItemAdapter) {
			return (ListItemAdapter) adapter;
		}

		return null;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		// Listeners are told before the item visibility pass runs.
		for (ScrollListener listener : scrollListeners) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}

		updateVisibility();
	}

}
