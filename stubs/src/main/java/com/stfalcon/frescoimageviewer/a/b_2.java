// Stand-in for FrescoImageViewer's view holder (com.stfalcon:frescoimageviewer, not served by
// Maven Central). Written from the first-commit pager adapter a_2, which calls it under these
// shrunk names: b is the item view, c whether it is attached, d its position.
package com.stfalcon.frescoimageviewer.a;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one page view of a_2; a_2 attaches it to a position and detaches it for reuse.
 */
public class b_2 {

    private static final String STATE_KEY = "viewState";

    public final View b;
    boolean c;
    int d;

    public b_2(View itemView) {
        this.b = itemView;
    }

    /**
     * Adds the view to parent for position.
     */
    void a(ViewGroup parent, int position) {
        c = true;
        d = position;
        parent.addView(b);
    }

    /**
     * Removes the view from parent, freeing this holder for another position.
     */
    void a(ViewGroup parent) {
        parent.removeView(b);
        c = false;
    }

    /**
     * The saved state of the view and its children that have IDs.
     */
    Parcelable b() {
        SparseArray<Parcelable> viewStates = new SparseArray<>();
        b.saveHierarchyState(viewStates);
        Bundle state = new Bundle();
        state.putSparseParcelableArray(STATE_KEY, viewStates);
        return state;
    }

    /**
     * Restores a state from b(); null leaves the view as it is.
     */
    void a(Parcelable state) {
        if (!(state instanceof Bundle)) return;
        SparseArray<Parcelable> viewStates = ((Bundle) state).getSparseParcelableArray(STATE_KEY);
        if (viewStates != null) b.restoreHierarchyState(viewStates);
    }
}
