/*
 * Mutable 2D point with public double coordinates and a shared (0, 0) constant.
 */
package com.brarefen.sslib;

public class Point {
	public static final Point ORIGIN = new Point(0, 0);
	
	public double x;
	
	public double y;

	public Point() {
	}
	
	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	
	
}
