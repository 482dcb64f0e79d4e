/*
 * Value holder for one point as X, height H and Y, in the order RoadSigns passes them; toString
 * gives the form seen in its log output.
 */
package com.evrevik.roadsign;

public class RoadSignsListVO {
	
	private double X, H, Y;	
	
	public RoadSignsListVO() {}
	
	public RoadSignsListVO(double X, double H, double Y){
		this.X = X;
		this.H = H;
		this.Y = Y;
	}
	
	public double getX() {
		return X;
	}
	
	public double getH() {
		return H;
	}
	
	public void setH(double H) {
		this.H = H;
	}
	public void setX(double X) {
		this.X = X;
	}
	
	public double getY() {
		return Y;
	}
	
	public void setY(double Y) {
		this.Y = Y;
	}
	
	public String toString() {
		return "X=" + X + ", H=" + H + ", Y=" + Y;
	}
	
}
