/*
 * Inserts one icon with an empty label into a layer. The height comes from the caller rather than
 * from the terrain, the image comes from the POI icon subfolder, and the layer is not made
 * selectable.
 */
package com.evrevik.xdworld;

import com.evrevik.XDWORLDAPI;

import java.io.IOException;

public class InsertPointPOI 
{
	  
	
   public static void InsertPointPOI(String layername,String key, String img, float varX, float varY, float varZ){
    
	    String userLabel = "";
	    String jiconname	= "/sdcard/VITA_DATA/map3D/xdicon/POI/";
		
		
		try {	
			byte[] userLabelKor = (userLabel).getBytes("KSC5601");

			XDWORLDAPI.XDESetRefColor(0xFF, 0x00, 0x00, 0xFF);	
			XDWORLDAPI.XDEObjectInsertPOI(layername, 
            		key,
            		jiconname+img,
            		userLabelKor, 
            		varX, varY, varZ
					);

		} catch (IOException e) {
			System.err.println(e);
		}
		
   }
	
}
