package com.evrevik.xdworld.gps;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.evrevik.XDWORLDAPI;
import com.evrevik.xdworld.UserLocation;
import com.alrevex.engine.XDWorldroidRenderer;

/**
 * GPS listener of the 3D test container: each fix inside the map re-places the single user pin
 * ("KEY" in USER_LAYER), the same way the container's "my location" dialog places it. A fix
 * outside the map is only logged.
 */
public class LocationListener implements android.location.LocationListener {

	private static final String LAYER_NAME = "USER_LAYER";

	public void onLocationChanged(Location location) {
		// WGS84 -> TMGRS80, longitude first; the result is "x,z".
		String tmgrs80 = XDWORLDAPI.XDEPRJConvertProjection(13, 17,
				location.getLongitude(), location.getLatitude());
		Log.d("MYLOG", "tmgrs80 = " + tmgrs80);
		String[] tmgrs80XY = tmgrs80.split(",");

		boolean checkGPS = XDWORLDAPI.XDEMapCheckLocationInMap(
				Double.valueOf(tmgrs80XY[0]), Double.valueOf(tmgrs80XY[1]));
		Log.d("MYLOG", "checkGPS = " + checkGPS);
		if (!checkGPS) {
			return;
		}

		// Rendering pauses while the pin is replaced; UsertLocation resumes it.
		XDWorldroidRenderer.isContinue = false;
		XDWORLDAPI.XDEObjectDelete(LAYER_NAME, "KEY");
		XDWORLDAPI.XDEMapCreateLayer(5, LAYER_NAME);
		XDWORLDAPI.XDELayerSetVisibleDistance(LAYER_NAME, 30000);
		UserLocation.UsertLocation(LAYER_NAME, tmgrs80XY[0], tmgrs80XY[1], 255, 0, 0);
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
