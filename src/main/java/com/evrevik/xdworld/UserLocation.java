/*
 * Places a "USER" label POI at a ground point given as x and z strings, colours it, and moves the
 * camera to that point.
 */
package com.evrevik.xdworld;

import com.evrevik.XDWORLDAPI;
import com.alrevex.engine.XDWorldroidRenderer;

import java.io.IOException;

public class UserLocation {
	
	private static int alpha = 255;
	
	public static void UsertLocation(String layerName ,String x ,String z,int r,int g,int b)
	{
		try 
		{
			String text = "USER";
			// The height comes from the terrain at x, z. It is turned into a string and parsed
			// back for the insert.
			float y = XDWORLDAPI.XDEGetTerrainHeight(Float.valueOf(x), Float.valueOf(z));
			String h =String.valueOf(y);
			
			byte[] strArray = text.getBytes("KSC5601");
			XDWORLDAPI.XDESetRefColor(r, g, b, alpha); 
			XDWORLDAPI.XDEObjectInsertPOI(layerName, "KEY", "/sdcard/VITA_DATA/map3D/xdicon/my.tga", strArray, Float.parseFloat(x), Float.parseFloat(h),Float.parseFloat(z));
			XDWORLDAPI.XDESetIconColor(layerName,"KEY", r, g, b, alpha );
			// The camera call uses y itself, not the parsed h.
			XDWORLDAPI.XDECamMovePositionByDistNAngle(Double.valueOf(x), Double.valueOf(y), Double.valueOf(z), 3000, 35) ;
			XDWorldroidRenderer.isContinue = true;

		}catch(IOException e)									
		{
			// Only the IOException from getBytes is caught. A non-numeric x or z raises
			// NumberFormatException, which this catch does not handle.
			System.err.println(e);
		}
	}

}
