package com.brarefen.sslib;

/**
 * Margins around a cell's parts; the same top, left, bottom, right order as Insets.
 */
public class CellMargins extends Insets {
    public CellMargins(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }
}
