/*
 * Holds one coordinate triple, X, H and Y. The constructor takes them in X, H, Y order, which
 * RoadSigns relies on when it passes 0 for H.
 */
package com.selbetix.redEngine3D;

public class RoadSignsListVO {
	
	private double X;
	private double H;
	private double Y;

	
	public RoadSignsListVO() {
	}
	
	public RoadSignsListVO(double x, double h, double y) {
		super();
		this.X = x;
		this.H = h;
		this.Y = y;
		
	}
	

	public double getX() {
		return X;
	}

	public double getH() {
		return H;
	}
	
	public void setH(double h) {
		H = h;
	}
	public void setX(double x) {
		X = x;
	}

	public double getY() {
		return Y;
	}

	public void setY(double y) {
		Y = y;
	}
	
	


	@Override
	public String toString() {
		return "X=" + X + ", H=" + H
				+ ", Y=" + Y;
	}

	
}
