/*
 * ArrayAdapter of SSListViewCellItem models that builds each row from its item and passes cell
 * events to a CellEventListener. A load fills a fresh list through the populateItems,
 * onItemsPrepared and onItemsAdded hooks, swaps it into the adapter and notifies; the loading and
 * pendingReload flags follow this cycle. Position reads go through toDisplayIndex, which in
 * reorder mode maps them through displayOrder, a permutation of the positions present when reorder
 * mode was turned on. Automatic notification is off, so insertItems, insertItem, removeItem,
 * removeAt and relocateItem leave the refresh to their caller.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class ListItemAdapter extends ArrayAdapter {
    private Context context;
    public CellEventListener listener;
    private boolean pendingReload;
    private boolean loading;
    private boolean reorderMode;
    /**
     * Filled with 0..n-1 when reorder mode turns on and then permuted by moveItem; null before
     * reorder mode is first entered.
     */
    private ArrayList<Integer> displayOrder;

    public interface LoadTask {
        void onComplete(Object result, Throwable error);
    }

    public interface LoadResultListener {
        void onComplete(Object result, Throwable error);
    }

    public interface LoadListener {
        void onComplete(Object result, Throwable error);
    }

    public ListItemAdapter(Context context, CellEventListener listener) {
        super(context, 0, new ArrayList());
        this.context = context;
        this.listener = listener;
        // With this off, insert, remove, clear and addAll do not refresh the list on their own.
        setNotifyOnChange(false);
        reorderMode = false;
    }

    // MARK: - Load lifecycle

    public void startLoad() {
        onLoadStarted();
    }

    protected void beginLoad() {
        loading = true;
        // A new load drops any earlier reload request; markPendingReload records one only while
        // loading is true.
        pendingReload = false;
    }

    /**
     * items is not used; the listener receives the adapter itself as its result.
     */
    public void finishLoad(ArrayList<SSListViewCellItem> items, Throwable error, LoadListener listener) {
        loading = false;

        if (listener != null) {
            listener.onComplete(this, error);
        }
    }

    public void finishWithError(Throwable error, LoadResultListener listener) {
        loading = false;

        if (listener != null) {
            listener.onComplete(this, error);
        }
    }

    public void notifyLoaded() {
        onLoadFinished();
        notifyDataSetChanged();
    }

    protected void onLoadStarted() {}

    protected void onLoadFinished() {}

    /**
     * Adds no items: it sets and clears loading, reports completion at once and returns true.
     */
    public boolean loadWithListener(LoadListener listener) {
        beginLoad();
        finishLoad(null, null, listener);
        return true;
    }

    public boolean loadWithResultListener(final LoadResultListener listener) {
        beginLoad();
        // With runTask as defined below, this callback runs before loadWithResultListener returns.
        runTask(new LoadTask() {
            @Override
            public void onComplete(Object result, Throwable error) {
                // Order: populateItems fills the list, onItemsPrepared and onItemsAdded see it
                // whole, onLoadStarted runs, the adapter is cleared and refilled, onLoadFinished
                // runs and the list is notified, and only then is loading cleared and the listener
                // told.
                ArrayList<SSListViewCellItem> items = new ArrayList<>();
                populateItems(items);
                onItemsPrepared(items);
                onItemsAdded(items);
                startLoad();
                clear();
                addAll(items);
                notifyLoaded();
                finishWithError(error, listener);
            }
        });
        return true;
    }

    /**
     * Calls the task at once on the calling thread, with null items and no error.
     */
    public void runTask(LoadTask task) {
        ArrayList<SSListViewCellItem> items = null;
        Throwable error = null;
        task.onComplete(items, error);
    }

    protected void onItemsAdded(ArrayList<SSListViewCellItem> items) {}

    protected void onItemsPrepared(ArrayList<SSListViewCellItem> items) {}

    protected void populateItems(ArrayList<SSListViewCellItem> items) {}

    public boolean isLoading() {
        return loading;
    }

    public void markPendingReload() {
        if (loading) {
            pendingReload = true;
        }
    }

    public boolean canLoadMore() {
        return false;
    }

    public boolean isPendingReload() {
        return pendingReload;
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    public void requestReload() {
        markPendingReload();
    }

    // MARK: - Inserting/removing items

    public void insertItems(ArrayList<SSListViewCellItem> newItems, int rowIndex) {
        // The index is mapped once and then incremented, so the items stay together in list order;
        // outside reorder mode, inserting [A, B] at 2 puts A at 2 and B at 3.
        int insertIndex = toDisplayIndex(rowIndex);
        for (SSListViewCellItem newItem : newItems) {
            insert(newItem, insertIndex++);
        }
    }

    public void insertItem(SSListViewCellItem item, int rowIndex) {
        int insertIndex = toDisplayIndex(rowIndex);
        insert(item, insertIndex);
    }

    public void removeItem(SSListViewCellItem item) {
        remove(item);
    }

    public void removeAt(int index) {
        // index is a display position mapped by getItemAt; remove then drops the first equal item
        // from the backing list.
        SSListViewCellItem item = getItemAt(index);
        remove(item);
    }

    // MARK: - Reordering

    public void setReorderMode(boolean reorder) {
        // Asking for the current mode neither rebuilds nor notifies.
        if (reorderMode == reorder) return;

        reorderMode = reorder;

        if (reorderMode) {
            // Leaving reorder mode keeps the old displayOrder, but toDisplayIndex no longer reads
            // it.
            buildDisplayOrder();
        }

        notifyDataSetChanged();
    }

    private void buildDisplayOrder() {
        int n = getCount();
        displayOrder = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            displayOrder.add(i);
        }
    }

    public int toDisplayIndex(int logicalIndex) {
        if (reorderMode) {
            // logicalIndex must be below the count taken when reorder mode began, or get throws
            // IndexOutOfBoundsException.
            return displayOrder.get(logicalIndex);
        }
        return logicalIndex;
    }

    /**
     * Example with [a, b, c, d]: moving 1 to 2 adds b at index 3, giving [a, b, c, b, d], then
     * removes index 1, giving [a, c, b, d]; moving 2 to 0 adds c at 0, then removes index 3,
     * giving [c, a, b, d].
     */
    public void moveItem(int from, int to) {
        if (from < 0 || from >= displayOrder.size()) return;
        if (to < 0 || to > displayOrder.size()) return;
        int item = displayOrder.get(from);

        if (to > from) {
            // Forward drag: insert after the target slot, then remove the source
            if (to + 1 >= displayOrder.size()) {
                displayOrder.add(item);
            } else {
                displayOrder.add(to + 1, item);
            }
            displayOrder.remove(from);
        } else {
            // Backward drag: insert before the target slot, then remove the (now shifted) source
            displayOrder.add(to, item);
            displayOrder.remove(from + 1);
        }

        notifyDataSetChanged();
    }

    public void relocateItem(int from, int to) {
        // Bounded only from above: from must be an item, to may be getCount(). The increment and
        // decrement cancel, so moving 1 to 3 inserts at 3 after the removal.
        if (from >= getCount()) return;
        if (to > getCount()) return;

        if (to > from) {
            to++;
        }
        // getItemAt, removeAt and insertItem each map their positions through toDisplayIndex.
        SSListViewCellItem movedItem = getItemAt(from);
        removeAt(from);
        if (to > from) {
            to--;
        }
        insertItem(movedItem, to);
    }

    // MARK: - Adapter methods

    @Override
    public boolean isEnabled(int position) {
        // The list uses this to decide whether a row can be clicked or selected.
        return getItemAt(position).isEnabled();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public SSListViewCellItem getItemAt(int position) {
        return (SSListViewCellItem) super.getItem(toDisplayIndex(position));
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * Returns the first position whose item has its separator hidden, or -1 if none does,
     * including for an empty adapter.
     */
    public int indexOfFirstSelected() {
        int c = getCount();
        for (int i=0; i<c; i++) {
            SSListViewCellItem item = getItemAt(i);
            if (item.isSeparatorHidden()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Rows are not redrawn here because nothing notifies the list.
     */
    public void resetCells() {
        int c = getCount();
        for (int i=0; i<c; i++) {
            SSListViewCellItem item = getItemAt(i);
            item.deselect();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup){
        SSListViewCellItem item = getItemAt(position);
        // A recycled view is reused only if the item accepts it through matchesView; otherwise the
        // item builds a new cell wired to the listener.
        if (convertView == null || !item.matchesView(convertView)) {
            convertView = item.createCell(getContext(), listener);
        }
        SSListViewCell cell = (SSListViewCell) convertView;
        cell.setItem(item);
        if (listener != null) {
            // Read again on each bind, so a reused cell takes the current mode; with no listener
            // it keeps its previous mode.
            cell.setEditMode(listener.isEditMode());
        }
        item.onAttached();
        prefetchNeighbors(position);

        return convertView;
    }

    /**
     * Calls select on up to four neighbors, two before and two after, skipping the position itself
     * and any index outside 0..getCount()-1; at position 0 of three items, only 1 and 2 are
     * selected.
     */
    public void prefetchNeighbors(int position) {
        int range = 2;
        for (int offset = -range; offset <= range; offset++) {
            if (offset == 0) continue;
            int neighborIndex = position + offset;
            if (neighborIndex < 0 || neighborIndex >= getCount()) continue;
            getItemAt(neighborIndex).select();
        }
    }
}
