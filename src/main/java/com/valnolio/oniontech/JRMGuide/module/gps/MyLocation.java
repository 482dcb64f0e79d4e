/*
 * Shared location source: it registers Android LocationManager listeners and passes each fix to
 * one LocationResult callback. It also keeps the last latitude and longitude in static fields.
 * getLocation listens to both GPS and network. getOnlyGPSLocation listens to GPS only and checks
 * the first fix against the map area, using the 2D or 3D check chosen by the screen's type. Its
 * result controls whether fixes reach the callback and whether the car marker is drawn. dispos and
 * gpsOnlydispos remove the listeners that the matching request registered.
 */
package com.valnolio.oniontech.JRMGuide.module.gps;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.evrevik.XDWORLDAPI;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide2D;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D;
import com.selbetix.redEngine3D.EngineMapDisplay3D;
import com.selbetix.redEngine3D.JRM2dMap;

public class MyLocation {
	
	public final int LOCATION_MODE_GPS=1;
	public final int LOCATION_MODE_NETWORK=2;
	public final int LOCATION_MODE_ALL=0;
	
	/**
	 * Lazily created single instance. getInstance does no locking, so the first call should come
	 * from one thread.
	 */
	private static MyLocation Instance = null;
	
    LocationManager 
    lm;
    
    LocationResult
    locationResult;
    
    /**
     * Every listener overwrites these statics on each fix, whether or not the fix was inside the
     * map area.
     */
    public static double
    current_lat= 0.0;
    
    public static double
    current_lon= 0.0;
    
    Dialog
    m_Dialog;
    
    Context
    m_context;
    
    /**
     * Set to true by getOnlyGPSLocation, so only the first GPS fix after each request runs the
     * area check.
     */
    boolean
    m_isFirst = true;
    
    public static MyLocation getInstance() {
		
		if(Instance == null)
			Instance = new MyLocation();
		
		return Instance;
	}
    
    public static abstract class LocationResult{
        public abstract void gotLocation(Location location, String provider_name);
    }


    
    /**
     * Returns false when neither provider is enabled. Otherwise it returns true after registering
     * a listener for each enabled provider. Both listeners report to the same callback, with "gps"
     * or "network" as the provider name.
     */
    public boolean getLocation(Context context, LocationResult result)
    {
    	boolean bLocation = false;
    	
        //I use LocationResult callback class to pass location value from MyLocation to user code.
        locationResult=result;
        // The LocationManager comes from the context given on the first call, and later calls
        // reuse it.
        if(lm==null)
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
 
        //exceptions will be thrown if provider is not permitted.
        try{gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
        // isProviderEnabled exceptions are swallowed, so a flag then keeps its earlier value
        // rather than being reset.
        try{network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}
 
        //don't start listeners if no provider is enabled
        if(!gps_enabled && !network_enabled)
            return false;
 
        if(gps_enabled){
            // Updates arrive at most every 10000 ms and only after at least 5 m of movement.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 5, locationListenerGps);
            bLocation = true;
        }
        if(network_enabled){
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 5, locationListenerNetwork);
            bLocation = true;
        }

        return bLocation;
    
    }  
    
    JRM2dMap
    jrm2dMap = null;
    
    /**
     * Result of the first-fix area check. It stays false if the context is none of the four guide
     * screens.
     */
    boolean
    m_isIn = false;
    
    /**
     * Clears the first-fix state and builds a new JRM2dMap for this context. If GPS is off, it
     * calls notFoundGps and returns false. When position is true, the dialog from getSearchGps is
     * stored and dismissed on the next fix.
     */
    public boolean getOnlyGPSLocation(Context context, boolean position, LocationResult result)
    {
    	m_isFirst = true;
    	m_isIn = false;
    	network_enabled = false;
    	boolean bLocation = false;
    	
        //I use LocationResult callback class to pass location value from MyLocation to user code.
        locationResult=result;
        
        if(jrm2dMap != null)
        	jrm2dMap = null;
        
        jrm2dMap = new JRM2dMap(context, this);
        // A different screen drops the cached out-of-area dialog, so the next one is built for the
        // new context.
        if (context != m_context)
        	imcommingCheckDialog = null;
        
        m_context = context;
        
        if(lm==null)
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
 
        //exceptions will be thrown if provider is not permitted.
        try{gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
 
        //don't start listeners if no provider is enabled
        if(!gps_enabled)
        	jrm2dMap.notFoundGps();
 
        else
        {
        	if(position)
        		m_Dialog = jrm2dMap.getSearchGps();
        	else
        		m_Dialog = null;       	
        	
        	if(gps_enabled){
	            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 5, locationListenerOnlyGps);
	            bLocation = true;
	        }
        }
        return bLocation;
    }
     
    LocationListener 
    locationListenerOnlyGps = new LocationListener() {
        
	public void onLocationChanged(Location location) {			
			if(m_Dialog != null)
				m_Dialog.dismiss();
			
			// Screens of type Surround_Guide and Trail_Guide use the 3D map check.
			// Surround_Guide2D and Trail_Guide2D use the 2D check.
			if (m_isFirst) {
				m_isFirst = false;
				if (m_context instanceof Surround_Guide) {
					
					m_isIn = check3DIncomming(location.getLongitude(), location.getLatitude());
				}
				else if (m_context instanceof Surround_Guide2D) 
					m_isIn = check2DIncomming(location.getLongitude(), location.getLatitude());
				else if (m_context instanceof Trail_Guide) {
					
					m_isIn = check3DIncomming(location.getLongitude(), location.getLatitude());
				}
				else if (m_context instanceof Trail_Guide2D) 
					m_isIn = check2DIncomming(location.getLongitude(), location.getLatitude());
			}
			
			// Later fixes reuse the first result: inside fixes go to the callback with the car
			// drawn, and outside fixes show the dialog with the car hidden.
			if (m_isIn) {
				locationResult.gotLocation(location, "gps");		
				EngineMapDisplay3D.nativeDrawCar(true);
			}
			else {
				// The out-of-area dialog is built once per screen, reused, and shown only when it
				// is not already visible.
				if(imcommingCheckDialog == null)
					imcommingCheckDialog = jrm2dMap.checkIncomming();
				 if (!imcommingCheckDialog.isShowing()) {
						imcommingCheckDialog.show();
		        }
				EngineMapDisplay3D.nativeDrawCar(false);
			}
				
			
			current_lat=location.getLatitude();
			current_lon=location.getLongitude();
		}
		public void onProviderDisabled(String provider)
		{
		}
		public void onProviderEnabled(String provider){}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
    
    LocationListener 
    locationListenerGps = new LocationListener() {
        // The first GPS fix stops network updates, so after that only GPS feeds the callback.
        public void onLocationChanged(Location location) {			
			
			locationResult.gotLocation(location, "gps");
			if(network_enabled)
				if(locationListenerNetwork!=null)
					lm.removeUpdates(locationListenerNetwork);
			
			current_lat=location.getLatitude();
			current_lon=location.getLongitude();
		}
		@Override
		public void onProviderDisabled(String provider) 
		{
			
		}
		public void onProviderEnabled(String provider){}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
	/**
	 * Out-of-area dialog cached per screen. It is built lazily from the current JRM2dMap.
	 */
	Dialog
	imcommingCheckDialog = null;
	
	LocationListener 
	locationListenerNetwork = new LocationListener() {
	        public void onLocationChanged(Location location) {			
				
			locationResult.gotLocation(location, "network");
			current_lat=location.getLatitude();
			current_lon=location.getLongitude();
		}
		public void onProviderDisabled(String provider){}
		@Override
		public void onProviderEnabled(String provider){
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
    
    
    /**
     * Both flags record the last provider check. dispos and gpsOnlydispos use them to decide which
     * listeners to remove.
     */
    boolean
    gps_enabled=false;
 
    boolean
    network_enabled=false;
    
    /**
     * Asks the engine whether the point lies in the loaded map. It also shows or hides the car
     * marker and logs the result.
     */
    public static boolean check2DIncomming(double checkLon, double checkLat) {
    	 boolean bInside = EngineMapDisplay3D.nativeIsPointInMap(checkLon, checkLat);
         if (bInside) {
        	 EngineMapDisplay3D.nativeDrawCar(true);
        	 Log.d("redEngine3D", "현재좌표는 지리산 영역 안 입니다.");
         }
         else {        	
        	 EngineMapDisplay3D.nativeDrawCar(false);
        	 Log.d("redEngine3D", "현재좌표는 지리산 영역 밖 입니다.");  
         }
         return bInside;
		
	}
    
    /**
     * Converts the point with XDWORLDAPI into a comma-separated string. It parses the first two
     * fields as floats and asks the map whether that position lies inside. Unlike the 2D check, it
     * does not draw the car.
     */
    public static boolean check3DIncomming(double checkLon, double checkLat) {
		String tmgrs80 = XDWORLDAPI.XDEPRJConvertProjection(13, 17, checkLon, checkLat);
		Log.d("MYLOG", "tmgrs80 = " + tmgrs80);		
		String[] tmgrs80XY = tmgrs80.split(",");
		boolean checkGPS = XDWORLDAPI.XDEMapCheckLocationInMap(
				Float.valueOf(tmgrs80XY[0]), Float.valueOf(tmgrs80XY[1]));
		Log.d("MYLOG", "checkGPS = " + checkGPS);
		return checkGPS;
		
	}
    
    /**
     * Removes the listeners that getLocation may have registered, judged by the provider flags.
     */
    public void dispos() {
    	
    	if(network_enabled)
			lm.removeUpdates(locationListenerNetwork);
		if(gps_enabled)
			lm.removeUpdates(locationListenerGps);
    }
    
    /**
     * Removes the GPS-only listener, if GPS was enabled at the last check.
     */
    public void gpsOnlydispos() {
    	if(gps_enabled)
    		lm.removeUpdates(locationListenerOnlyGps);
    }
    
}
