/*
 * Places icon markers on the XDWORLD 3D map. Each insert method samples the terrain height at the
 * given x/z, sets the reference colour, inserts an icon with a KSC5601-encoded label into a named
 * layer and marks that layer selectable; most also set the icon position to 7. The POI_LAYER,
 * COURSE_LAYER and SIGN_LAYER inserts first check that the point lies inside the map and skip it
 * otherwise. setWarnningPoi draws three markers for each warning entry stored as JSON in shared
 * preferences. MoveMyPOI relocates the marker that InsertMyPOI creates, so it must be called after
 * it.
 */
package com.evrevik.xdworld;

import android.util.Log;

import com.evrevik.XDWORLDAPI;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertPOI {
	
	public static void InsertPOI(String layername, float varX, float varZ){
		float varY = XDWORLDAPI.XDEGetTerrainHeight(varX, varZ);
		String lgtype 	= "/sdcard/VITA_DATA/map3D/xdicon/";
		
		try {	
			
			
			// getBytes with a named charset can throw UnsupportedEncodingException, a kind of
			// IOException, which is why every insert catches IOException; the error is only
			// printed and nothing is inserted.
			byte[] userLabelKor = ("POI테스트").getBytes("KSC5601");

			XDWORLDAPI.XDESetRefColor(0xFF, 0xFF, 0x00, 0xFF);	
				
			XDWORLDAPI.XDEObjectInsertPOI(layername, 
					"KEY",
					lgtype +"94.tga",
					userLabelKor, 
					varX, varY, varZ
					);
			
			XDWORLDAPI.XDELayerSetSelectableState(layername, true);
			
		} catch (IOException e) {
			System.err.println(e);
		}
	}
	
	/**
	 * Thin wrapper around the engine's in-map test; the keyed inserts use it as their gate, and
	 * points outside the map are dropped silently.
	 */
	public static Boolean MapCheckLocationInMap(float grslon, float grslat)
	{
		return XDWORLDAPI.XDEMapCheckLocationInMap(grslon, grslat);
	}
	
	
	public static void InsertPOI(String userLabel, String key, float varX, float varZ, int iconNum){
		Boolean flagMap = MapCheckLocationInMap(varX,varZ);
		if(flagMap)
		{
			float varY = XDWORLDAPI.XDEGetTerrainHeight(varX, varZ);
			String layername = "POI_LAYER";
			String lgtype 	= "/sdcard/VITA_DATA/map3D/xdicon/";
			try {		
				   XDWORLDAPI.XDESetRefColor(0xFF, 0xFF, 0x00, 0xFF);	
					// The icon file is chosen by number: iconNum 3 gives pin3.tga in the icon
					// folder.
					XDWORLDAPI.XDEObjectInsertPOI(layername, 
							key,
							lgtype +"pin"+iconNum+".tga",
							userLabel.getBytes("KSC5601"), 
							varX, varY, varZ		
							);
					XDWORLDAPI.XDELayerSetSelectableState(layername, true);
					XDWORLDAPI.XDEObjectSetIconPos(layername, key, 7);	
			} catch (IOException e) {
				System.err.println(e);
			}
			
		}
		
	}
	
	public static void InsertDefaultPOI(String userLabel, String key, float varX, float varZ){
		Boolean flagMap = MapCheckLocationInMap(varX,varZ);
		if(flagMap)
		{
			float varY = XDWORLDAPI.XDEGetTerrainHeight(varX, varZ);
			String layername = "COURSE_LAYER";
			String lgtype 	= "/sdcard/VITA_DATA/map3D/xdicon/";
			try {		
				   XDWORLDAPI.XDESetRefColor(0xFF, 0xFF, 0x00, 0xFF);	
					XDWORLDAPI.XDEObjectInsertPOI(layername, 
							key,
							lgtype +"course_img.tga",
							userLabel.getBytes("KSC5601"), 
							varX, varY, varZ		
							);
					XDWORLDAPI.XDELayerSetSelectableState(layername, true);
					XDWORLDAPI.XDEObjectSetIconPos(layername, key, 7);	
			} catch (IOException e) {
				System.err.println(e);
			}
			
		}
		
	}
	
	public static void InsertSignPOI(String userLabel, float varX, float varZ){
		Boolean flagMap = MapCheckLocationInMap(varX,varZ);
		if(flagMap)
		{
			float varY = XDWORLDAPI.XDEGetTerrainHeight(varX, varZ);
			String layername = "SIGN_LAYER";
			String lgtype 	= "/sdcard/VITA_DATA/map3D/xdicon/";
			try {		
				   XDWORLDAPI.XDESetRefColor(0xFF, 0xFF, 0x00, 0xFF);	
					// The layer name doubles as the object key, so every sign in SIGN_LAYER uses
					// the same key.
					XDWORLDAPI.XDEObjectInsertPOI(layername, 
							layername,
							lgtype +"pin10.tga",
							userLabel.getBytes("KSC5601"), 
							varX, varY, varZ		
							);
					XDWORLDAPI.XDELayerSetSelectableState(layername, true);
					XDWORLDAPI.XDEObjectSetIconPos(layername, layername, 7);	
			} catch (IOException e) {
				System.err.println(e);
			}
			
		}
		
	}
	
	public void setWarnningPoi()
	{
		ArrayList<String[]> list_warnningData = new ArrayList<String[]>();
		
		list_warnningData = getWarnningData();
		
		// If nothing is stored, the JSON fails or the result is empty, the map is left untouched,
		// so the layer is created only when there is something to draw.
		if(list_warnningData == null) return;
		if(list_warnningData.isEmpty()) return;
		String layername = "WARNNING_LAYER";
		XDWORLDAPI.XDEMapCreateLayer(5, layername);
		XDWORLDAPI.XDELayerSetVisibleDistance(layername, 100000.0f);
		
		for(int i=0 ; i<list_warnningData.size() ; i++)
		{
			// left, center and right points of each warning entry
			for(int j=0;j<3;j++)
			{
				// Entry fields 2..7 hold the left, centre and right x/y, so j*2+2 and j*2+3 pick
				// 2/3, 4/5 and 6/7; the converted result is read as an "x,y" string.
				String[] coorTemp = XDWORLDAPI.XDEPRJConvertProjection(13, 17, Double.parseDouble(list_warnningData.get(i)[j*2+2]), Double.parseDouble(list_warnningData.get(i)[j*2+3])).split(",");
				Log.i(i+"POIID = 돌발 좌표"+"++ 변환좌표!!!!!!!!!!!!!!!!!!!!!!", coorTemp[0] +"  " + coorTemp[1]);
				
				float varX = Float.parseFloat(coorTemp[0]);
				float varZ = Float.parseFloat(coorTemp[1]);
				float varY = XDWORLDAPI.XDEGetTerrainHeight(varX, varZ);
				String lgtype 	= "/sdcard/VITA_DATA/map3D/xdicon/";
				

					try {

							byte[] userLabelKor = ("위험지역").getBytes("KSC5601");
							   
							   XDWORLDAPI.XDESetRefColor(0xFF, 0xFF, 0x00, 0xFF);	
							    // Keys run 20000 + i*3 + j, so entry 0 gets 20000..20002 and entry
							    // 1 gets 20003..20005, one key per point.
							    XDWORLDAPI.XDEObjectInsertPOI(layername, 
							    		Integer.toString(20000+i*3+j),
							    		lgtype+"pin6.tga",
							    		userLabelKor,
							    		varX, varY, varZ
							    		);
							    
							    XDWORLDAPI.XDELayerSetSelectableState(layername, true);
							    XDWORLDAPI.XDEObjectSetIconPos(layername, Integer.toString(20000+i*3+j), 7);
						} catch (IOException e) {
							System.err.println(e);
						}
		   

				
			}
		}
	
	}
	
	private ArrayList<String[]> getWarnningData()
	{
		
		
		// Reads the saved JSON text, which must hold a result array whose objects carry the eight
		// string fields below, stored in this order.
		String m_strNoitJason = SharedPreperenceUtil.getInstance().getStringValue("POI", "POI");
		String[] data;
		ArrayList<String[]> list_warnningData = new ArrayList<String[]>();
		list_warnningData.clear();
		
		
		try {
			
			if(m_strNoitJason != null){
				
				
				JSONObject Info = new JSONObject(m_strNoitJason);
				JSONArray ja_rainfall = Info.getJSONArray("result");
				

				for (int i = 0; i < ja_rainfall.length(); i++) {
					data = new String[8];
					Info = ja_rainfall.getJSONObject(i);
					data[0] = Info.getString("course");
					data[1] = Info.getString("desc");
					data[2] = Info.getString("left_map_x");
					data[3] = Info.getString("left_map_y");
					data[4] = Info.getString("map_x");
					data[5] = Info.getString("map_y");
					data[6] = Info.getString("right_map_x");
					data[7] = Info.getString("right_map_y");

					list_warnningData.add(data);
				}
					
				return list_warnningData;
	        }
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached when nothing is stored or any object lacks a field: one bad entry throws
		// JSONException and throws away the entries already read.
		return null;
	}


	public static void InsertMyPOI(float varX, float varZ){
		
		float varY = XDWORLDAPI.XDEGetTerrainHeight(varX, varZ);
		String layername = "MY_POI";
		String lgtype 	= "/sdcard/VITA_DATA/map3D/xdicon/";
		try {
			
					byte[] userLabelKor = ("").getBytes("KSC5601");

					XDWORLDAPI.XDESetRefColor(0xFF, 0xFF, 0x00, 0xFF);	
					XDWORLDAPI.XDEObjectInsertPOI(layername, 
							layername,
							lgtype + "position_img.tga",
							userLabelKor, 
							
							varX, varY, varZ
							);
					
					XDWORLDAPI.XDELayerSetSelectableState(layername, true);
					XDWORLDAPI.XDEObjectSetIconPos(layername, layername, 7);
		} catch (IOException e) {
			System.err.println(e);
		}
	
	}
	public static void MoveMyPOI(float varX, float varZ){
		
		float varY = XDWORLDAPI.XDEGetTerrainHeight(varX, varZ);
		String layername = "MY_POI";
		
		// Moves the object keyed MY_POI in layer MY_POI, which InsertMyPOI creates, with the
		// height sampled again at the new x/z.
		XDWORLDAPI.XDEObjectMoveTo(layername, layername, varX,  varY,  varZ);

		XDWORLDAPI.XDEObjectSetIconPos(layername, layername, 7);
	
	}
	
	public static void moveInsertPOI(String layername, String key,
			float varX, float varZ, String name) {
		
		float varY = XDWORLDAPI.XDEGetTerrainHeight(varX, varZ);
		String lgtype = "/sdcard/VITA_DATA/map3D/xdicon/";
		try {
			
				byte[] userLabelKor = (name).getBytes("KSC5601");

				XDWORLDAPI.XDESetRefColor(0xFF, 0xFF, 0x00, 0xFF);	
				
				XDWORLDAPI.XDEObjectInsertPOI(layername, 
						key,
						
						lgtype +"92.tga",
						userLabelKor, 
						varX, varY , varZ	
						);
				
				XDWORLDAPI.XDELayerSetSelectableState(layername, true);
			// The flag is cleared only after the insert succeeds; an encoding failure leaves it
			// set.
			ToolTipView.movePOI = false;
		} catch (IOException e) {
			System.err.println(e);
		}
		
	}
}
