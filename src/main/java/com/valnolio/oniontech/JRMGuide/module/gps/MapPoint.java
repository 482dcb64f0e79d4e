/*
 * Keeps one position on a world grid scaled from WGS84 degrees, measures meter distances from it,
 * and lists the square tiles covering a range around it. setByWGS84 must run first, or the point
 * stays at the grid origin.
 */
package com.valnolio.oniontech.JRMGuide.module.gps;

import java.util.Vector;

public class MapPoint {
	
	private static final double WORLD_PER_DEG     = 360000.0;
	
	private static final double TILESIZE         = 5000.0;

	private static final double METER_PER_WORLDX    = 0.245536;
	private static final double METER_PER_WORLDY    = 0.308667;

	private double	x = 0.0;
	private double	y = 0.0;

	public MapPoint() {};

	public void setByWGS84(double lon, double lat) {
		x = lon * WORLD_PER_DEG + 0.5;
		y = lat * WORLD_PER_DEG + 0.5;
	}

	public double calStraightDist(double lon, double lat) {

		double pt_x = lon * WORLD_PER_DEG + 0.5;
		double pt_y = lat * WORLD_PER_DEG + 0.5;

		double tempX = x - pt_x;
		double tempY = y - pt_y;
		
		// Each axis has its own meter scale: 0.001 degrees of longitude is 360 units, about 88.4
		// m.
		double dx = tempX * (double) METER_PER_WORLDX;
		double dy = tempY * (double) METER_PER_WORLDY;
		
		return Math.sqrt(dx*dx + dy*dy);
	}
	
	public Vector<Object> getNeedTile(int rangeMeter) {
		
		// The range in meters becomes world units per axis, plus 0.5. For 1000 m that is about
		// 4073.2 units in x and 3240.2 in y.
		double scrLeft = x - (rangeMeter/METER_PER_WORLDX + 0.5);
		double scrRight = x + (rangeMeter/METER_PER_WORLDX + 0.5);
		double scrTop = y + (rangeMeter/METER_PER_WORLDY + 0.5);
		double scrBottom = y - (rangeMeter/METER_PER_WORLDY + 0.5);
		
		// Casting to int gives tile indices of 5000 units each, so a world x of 45,724,000 falls
		// in tile 9144. Each tile whose index lies between low and high, inclusive, is added to
		// the list.
		int ylow =(int)( scrBottom/TILESIZE);
		int yhigh =(int)( scrTop/TILESIZE);
		int xlow = (int)(scrLeft/TILESIZE);
		int xhigh =(int)( scrRight/TILESIZE);
		
		Vector<Object> tileVector = new Vector<Object>();
		
	    for (int y=ylow;y<=yhigh;y++)
	        for (int x=xlow;x<=xhigh;x++)	        
	        {
	        	NeedTile tile = new NeedTile();
	        	tile.tileX = x;
	        	tile.tileY = y;
	        	tileVector.add(tile);
	        }
	    
	    return tileVector;
	}
	
    public static class NeedTile {
        public int tileX = 0;
        public int tileY = 0;
	}
}
