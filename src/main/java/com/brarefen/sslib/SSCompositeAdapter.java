/*
 * Presents several child adapters as one flat list, with each child acting as a consecutive
 * section. A flat index becomes a section and row by walking the children and subtracting each
 * child's count, and indexOfItem adds the counts back up to go the other way. Reload and
 * pending-reload requests fan out to every child. Loading has two paths: the plain listener loads
 * only the last child, while the result listener loads all children and reports once, after the
 * last one finishes.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SSCompositeAdapter extends ListItemAdapter {
    /**
     * A (section, row) pair: section is the child's index and row is the position inside that
     * child.
     */
    public class SectionPosition {
        public int row;
        public int section;
        public SectionPosition(int sec, int r) {
            this.section = sec;
            this.row = r;
        }
    }

    private ArrayList<ListItemAdapter> children;
    public CellEventListener config;
    /**
     * Number of children in the current result-listener load that have not yet called back.
     */
    private int pendingCount;

    public SSCompositeAdapter(Context context, CellEventListener config) {
        super(context, config);
        this.config = config;
        this.children = new ArrayList<ListItemAdapter>();
    }

    public int getChildCount() {
        return children.size();
    }

    public void addChild(ListItemAdapter adapter) {
        children.add(adapter);
    }

    @Override
    public void removeItem(SSListViewCellItem item) {
        // An item found in no child gives -1, which sectionPositionOf maps to null, so removeAt
        // then does nothing.
        int index = indexOfItem(item);
        removeAt(index);
    }

    @Override
    public void finishWithError(Throwable error, LoadResultListener listener) {
        if (listener != null) {
            listener.onComplete(this, error);
        }
    }

    @Override
    public void finishLoad(ArrayList<SSListViewCellItem> newItems, Throwable error, LoadListener listener) {
        if (listener != null) {
            listener.onComplete(this, error);
        }
    }

    /**
     * Only the last child is loaded, matching canLoadMore, which also asks only the last child.
     */
    @Override
    public boolean loadWithListener(final LoadListener listener) {
        beginLoad();

        int count = getChildCount();
        if (count > 0) {
            ListItemAdapter adapter = children.get(count - 1);
            adapter.loadWithListener(new LoadListener() {
                @Override
                public void onComplete(Object obj, Throwable error) {
                    startLoad();
                    notifyLoaded();
                    finishLoad(null, error, listener);
                }
            });
        }
        else {
            finishLoad(null, null, listener);
        }

        return true;
    }

    @Override
    public boolean loadWithResultListener(final LoadResultListener listener) {
        final SSCompositeAdapter self = this;
        // One-element array so the anonymous callbacks can record the first error they see.
        final Throwable[] firstError = new Throwable[1];
        beginLoad();

        int count = getChildCount();

        // Set before any child starts, because a child may call back synchronously inside
        // loadWithResultListener.
        pendingCount = count;

        for (int i = 0; i < count; i++) {
            ListItemAdapter adapter = children.get(i);
            adapter.loadWithResultListener(new LoadResultListener() {
                @Override
                public void onComplete(Object obj, Throwable error) {
                    pendingCount--;
                    if (error != null && firstError[0] == null) {
                        firstError[0] = error;
                    }
                    // The combined finish runs only once no child reports loading and every
                    // callback has arrived, and it passes on the first error, not the last.
                    if (!isLoading() && pendingCount == 0) {
                        startLoad();
                        notifyLoaded();
                        self.finishWithError(firstError[0], listener);
                    }
                }
            });
        }
        return true;
    }

    /**
     * Returns the item's flat index. For example, with children of 3 and 5 items, an item at row 2
     * of the second child gives 3 + 2 = 5.
     */
    public int indexOfItem(SSListViewCellItem target) {
        int start = 0;
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ListItemAdapter adapter = children.get(i);
            int pos = adapter.getPosition(target);

            if (pos != -1) {
                return start + pos;
            }

            start += adapter.getCount();
        }
        return -1;
    }

    @Override
    public SSListViewCellItem getItemAt(int index) {
        SectionPosition pos = sectionPositionOf(index);
        if (pos != null) {
            return getItemAt(pos.section, pos.row);
        }
        return null;
    }

    public SSListViewCellItem getItemAt(int section, int row) {
        ListItemAdapter adapter = getChild(section);
        if (adapter != null) {
            return adapter.getItemAt(row);
        }
        return null;
    }

    @Override
    public boolean isLoading() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ListItemAdapter adapter = children.get(i);
            if (adapter.isLoading()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void markPendingReload() {
        super.markPendingReload();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ListItemAdapter adapter = children.get(i);
            adapter.markPendingReload();
        }

    }

    @Override
    public void removeAt(int index) {
        SectionPosition pos = sectionPositionOf(index);
        if (pos != null) {
            ListItemAdapter adapter = getChild(pos.section);
            adapter.removeAt(pos.row);
            notifyDataSetChanged();
        }
    }

    public void removeChild(int section) {
        if (section >= 0 && section < children.size()) {
            children.remove(section);
        }
    }

    @Override
    public boolean canLoadMore() {
        int count = getChildCount();
        if (count == 0) {
            return false;
        }
        ListItemAdapter adapter = children.get(count - 1);
        return adapter.canLoadMore();
    }

    /**
     * Walks the children and subtracts each count from the index. With counts 3 and 5, index 4
     * fails 4 < 3, moves to section 1 with index 1, and returns (1, 1). An index past the total
     * returns null.
     */
    public SectionPosition sectionPositionOf(int index) {
        int section = 0;
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ListItemAdapter adapter = children.get(i);
            if (index < adapter.getCount()) {
                return new SectionPosition(section, index);
            }
            section++;
            index -= adapter.getCount();
        }
        return null;
    }

    public ListItemAdapter getChild(int section) {
        if (children.size() > section) {
            return children.get(section);
        }
        return null;
    }

    @Override
    public int getCount() {
        int sum = 0;
        // children is still null if this runs during the superclass constructor, since the field
        // is assigned only after super returns.
        int count = children != null ? children.size() : 0;
        for (int i = 0; i < count; i++) {
            ListItemAdapter adapter = children.get(i);
            sum += adapter.getCount();
        }
        return sum;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getPosition(Object object) {
        return indexOfItem((SSListViewCellItem)object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SSListViewCellItem item = getItemAt(position);
        // Makes a new cell when there is nothing to reuse or the recycled view does not fit this
        // item's cell type. Otherwise the recycled view is reused and given the new item.
        if (convertView == null || (item != null && !item.matchesView(convertView))) {
            convertView = item.createCell(getContext(), config);
        }
        ((SSListViewCell)convertView).setItem(item);
        return convertView;
    }

    @Override
    public void startLoad() {
        super.startLoad();
    }

    @Override
    public void notifyLoaded() {
        super.notifyLoaded();
    }

    @Override
    public void requestReload() {
        super.requestReload();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ListItemAdapter adapter = children.get(i);
            adapter.requestReload();
        }
    }



}
