/*
 * An axis-aligned rectangle made of an origin point plus a size whose x and y act as width and
 * height.
 */
package com.brarefen.sslib;

public class Rect2D {
    public PointD origin;
    public Point size;

    public Rect2D() {
        this.origin = new PointD(0, 0);
        this.size = new Point(0, 0);
    }

    public Rect2D(double x, double y, double width, double height) {
        this.origin = new PointD(x, y);
        this.size = new Point(width, height);
    }

    public final static Rect2D ZERO = new Rect2D(0, 0, 0, 0);

    public double getX() {
        return this.origin.x;
    }

    public double getY() {
        return this.origin.y;
    }

    /**
     * Example: Rect2D(10, 20, 30, 40) has right 40 and bottom 60.
     */
    public double getRight() {
        return this.origin.x + this.size.x;
    }

    public double getBottom() {
        return this.origin.y + this.size.y;
    }

}
