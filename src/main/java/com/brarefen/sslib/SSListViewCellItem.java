/*
 * Holds the per-row flags and key of a list row, and builds the row's view by reflection.
 * getCellClass() names the view class, matchesView() tests whether an existing view is of that
 * class, and createCell() calls that class's (Context, CellEventListener) constructor. Subclasses
 * override getCellClass() to get another cell type. Besides enabled and swipeable, the flags only
 * store what their setters and select()/deselect() put in them.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.view.View;

public class SSListViewCellItem {

    private boolean clickable;
    private boolean enabled;
    private boolean editable;
    private boolean swipeable;
    private boolean selected;
    private boolean separatorHidden;
    private String key;

    /**
     * New items start enabled and swipeable; clickable, editable, selected and separatorHidden
     * start false, and key starts null.
     */
    public SSListViewCellItem() {
        enabled = true;
        swipeable = true;
    }

    public Class getCellClass() {
        return SSListViewCell.class;
    }

    public void setEditable(boolean value) {
        this.editable = value;
    }

    /**
     * Class.isInstance also accepts subclasses of the cell class, and returns false for a null
     * view.
     */
    public boolean matchesView(View view) {
        return getCellClass().isInstance(view);
    }

    /**
     * getCellClass() must have a public (Context, CellEventListener) constructor; any reflective
     * failure is logged with its message and gives null, so callers must handle a null cell.
     */
    public SSListViewCell createCell(Context context, CellEventListener listener) {
        try {
            return (SSListViewCell) getCellClass().getConstructor(Context.class, CellEventListener.class)
                    .newInstance(context, listener);
        } catch (Exception e) {
            SSLog.error(getClass(), e.getMessage());
            return null;
        }
    }

    public void onAttached() {

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void select() {
        this.selected = true;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSeparatorHidden(boolean separatorHidden) {
        this.separatorHidden = separatorHidden;
    }

    public void deselect() {
        this.selected = false;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void onDetached() {

    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public boolean isEditable() {
        return editable;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSeparatorHidden() {
        return separatorHidden;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isSwipeable() {
        return swipeable;
    }

    /**
     * Autoboxed from the primitive field, so the result is never null.
     */
    public Boolean isSelected() {
        return selected;
    }

    public void onRecycled() {

    }
    
}
