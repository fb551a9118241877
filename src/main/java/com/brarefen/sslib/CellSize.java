package com.brarefen.sslib;

/**
 * A width and height, held as x and y like Point. The no-argument constructor leaves both at 0.
 */
public class CellSize extends Point {
    public CellSize() {
    }

    public CellSize(double width, double height) {
        super(width, height);
    }
}
