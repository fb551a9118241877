/*
 * Callback contract through which list cells report clicks, presses, long clicks, check and text
 * changes, item clicks and touches, and ask the host whether edit mode is on.
 */
package com.brarefen.sslib;

public interface CellEventListener {
    public void onButtonClicked(SSListViewButtonCell cell);
    public void onCheckChanged(SSListViewCheckBoxCell cell, boolean checkStatus);
    public void onTextChanged(SSListViewEditTextCell cell, String text);
    public void onItemClicked(SSListViewCellItem item);
    public void onButtonPressed(SSListViewButtonCell cell);
    public void onCellTouched(SSListViewCell cell);
    public void onButtonLongClicked(SSListViewButtonCell cell);
    public boolean isEditMode();
}
