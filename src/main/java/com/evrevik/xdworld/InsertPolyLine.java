/*
 * Builds a chain of line segments from successive clicks: the first click only stores a point, and
 * each later click draws a line from the stored point to the new one, then stores the new one.
 * setInsertMode resets the chain so the next click starts fresh.
 */
package com.evrevik.xdworld;

import com.evrevik.XDWORLDAPI;
import com.alrevex.engine.vector3df;

public class InsertPolyLine {
	private static boolean insertMode = false;
	private static vector3df tempPoint = null;
	
	public static void InsertPolyLineLtL(String layername, vector3df clickpoint){		
		if(insertMode){
			InsertLinePtP(layername, tempPoint, clickpoint);
			
			tempPoint = clickpoint;
		}else{
			insertMode = true;
			tempPoint = clickpoint;
		}
	}
	
	public static void setInsertMode(){
		insertMode = false;
	}
	
	/**
	 * Packs the start and then the end point as x, y, z into six doubles; every segment uses the
	 * key KEY, and the end point is returned.
	 */
	public static vector3df InsertLinePtP(String layername, vector3df sp, vector3df ep) {		
		double[] darray = new double[2*3];	
		for(int i=0; i < 2; ++i)
    	{
			darray[0] = (double)sp.x;
    		darray[1] = (double)sp.y;
    		darray[2] = (double)sp.z;
    		
    		darray[3] = (double)ep.x;
    		darray[4] = (double)ep.y;
    		darray[5] = (double)ep.z;
    	}
    	
		XDWORLDAPI.XDELayerSetVisibleState(layername, true);	
		XDWORLDAPI.XDESetRefColor(0xFF, 0x0, 0x0, 150);

    	XDWORLDAPI.XDEObjectInsertPolyline(layername, "KEY", darray, 2, 3.0f, 0);
		
		return ep; 
	}
	
}
