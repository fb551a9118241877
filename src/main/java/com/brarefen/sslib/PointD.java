/*
 * A mutable point with double coordinates, plus a shared ZERO instance.
 */
package com.brarefen.sslib;

public class PointD  {
    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final static PointD ZERO = new PointD(0, 0);
}
