/*
 * Draws a 2000-by-2000 square whose upper corner is the given point, then logs whether a fixed
 * converted point falls inside it.
 */
package com.evrevik.xdworld;

import android.util.Log;

import com.evrevik.XDWORLDAPI;

public class InsertPolyGon {
	
	public static void InsertPolyGon(String layername, float varX, float varY){
		// Only the first ten slots are filled, as five x/y pairs, with the fifth repeating the
		// first; the insert call is given 4 points.
		double[] darray = new double[30 * 10];
		
		int nidx = 0;
			
	    darray[nidx*2 + 0] = varX;
	    darray[nidx*2 + 1] = varY;
	    nidx++;
	    	
	    darray[nidx*2 + 0] = varX - 2000;
	    darray[nidx*2 + 1] = varY;
	    nidx++;
	    
	    darray[nidx*2 + 0] = varX - 2000;
	    darray[nidx*2 + 1] = varY - 2000;
	    nidx++;
	    
	    darray[nidx*2 + 0] = varX;
	    darray[nidx*2 + 1] = varY - 2000;
	    nidx++;
		
		// closing point, back at the start
		darray[nidx*2 + 0] = varX;
		darray[nidx*2 + 1] = varY;		
			
		XDWORLDAPI.XDESetRefColor(0xFF, 0x00, 0x00, 100);
		Log.d("MYLOG", "darray 값 : " + darray[0] + ", " + darray[1] + ", " + darray[2] + ", " + darray[3] + ", " + darray[4] + ", " + darray[5] + ", " + darray[6] + ", " + darray[7] + ", " + darray[8] + ", " + darray[9]);
		XDWORLDAPI.XDEObjectInsert2DPolygon(layername, "KEY",  darray, 4, 0);			
		
		checkPolyGon(darray);
	}
	
	public static void checkPolyGon(double[] polyGonCheckXY)
	{
		double varX = 127.449603;
		double varY = 35.396963;
		String[] tmgrs80XY = XDWORLDAPI.XDEPRJConvertProjection(13, 17, varX, varY).split(",");
		double x_TM = Double.parseDouble(tmgrs80XY[0]);
		double z_TM = Double.parseDouble(tmgrs80XY[1]);
		
		Log.d("MYLOG", "지도 좌표값 : "+ x_TM + ", " + z_TM);
		// A bounds check that relies on InsertPolyGon's layout: [2] is min x, [0] max x, [5] min
		// y, [3] max y. For varX 5000 and varY 3000 the box is x 3000..5000, y 1000..3000. The
		// result is only logged.
		if(x_TM >= polyGonCheckXY[2] && x_TM <= polyGonCheckXY[0]
			&& z_TM >= polyGonCheckXY[5] && z_TM <= polyGonCheckXY[3])
		{
			Log.d("MYLOG", "폴리곤 영역에 포함됨");
		}
		else
		{
			Log.d("MYLOG", "폴리곤 영역에 포함안됨");
		}
		
	}
	
	
}
