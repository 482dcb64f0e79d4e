/*
 * Mutable pair of double coordinates, passed around by simulation code.
 */
package com.valnolio.oniontech.JRMGuide.module.gps;

public class PointD {
	
	public double x = 0.0;
	public double y = 0.0;
	
	public PointD () {};
	
	public PointD (double _x, double _y) { 
		x = _x;
		y = _y;
	}
}
