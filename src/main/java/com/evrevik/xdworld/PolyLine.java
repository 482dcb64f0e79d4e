/*
 * Draws a polyline on a named layer one segment at a time from successive click points, and can
 * clear the layer's objects. InsertPolyLineLtL keeps the previous click in shared static state and
 * hands each pair of points to InsertLinePtP. setInsertMode clears that state so the next click
 * starts a new line.
 */
package com.evrevik.xdworld;

import android.util.Log;

import com.evrevik.XDWORLDAPI;
import com.alrevex.engine.vector3df;

public class PolyLine {

	private static boolean insertMode = false;
	private static vector3df tempPoint = null;
	
	/**
	 * The first click after a reset only stores its point. Each later click draws from the stored
	 * point to itself, so clicks A, B, C give segments A-B and B-C.
	 */
	public static void InsertPolyLineLtL(String layername, vector3df clickpoint)
	{
		if(insertMode){
			InsertLinePtP(layername,tempPoint,clickpoint);
			tempPoint = clickpoint;	
		}else{
			insertMode = true;	
			tempPoint = clickpoint;
		}
	}
	public static void setInsertMode(){
		insertMode = false;
	}
	
	public static vector3df InsertLinePtP(String layername,vector3df sp,vector3df ep)
	{
		int PointCount = 2;
		// The flat array holds start x, y, z followed by end x, y, z, which is the layout the
		// insert call reads with PointCount 2.
		double[] darray=new  double[PointCount*3];
		for(int i=0; i<PointCount; i++)
		{
			darray[0]=sp.x;
			darray[1]=sp.y;
			darray[2]=sp.z;
			darray[3]=ep.x;
			darray[4]=ep.y;
			darray[5]=ep.z;
			
			Log.d("MYLOG","y값 : " + sp.y +", " + ep.y);	
		}                                                               
		XDWORLDAPI.XDELayerSetVisibleState(layername, true);
		XDWORLDAPI.XDESetRefColor(255, 227, 24, 150); //노란색 선 만들기
		XDWORLDAPI.XDEObjectInsertPolyline(layername,"KEY",darray,PointCount, 1.0f , 0);
		
		return ep;
	}
	
	
	public static void deletePolyLine(String layername)
	{
		int nCount = XDWORLDAPI.XDELayerGetObjectCount(layername);
		// Counts down from the last index to 0, reading each key just before deleting it. A count
		// of 0 skips the loop.
		for(int i=nCount-1; i >= 0; i--)
		{
			String objKey = XDWORLDAPI.XDELayerGetObjectKey(layername, i);
			XDWORLDAPI.XDEObjectDelete(layername, objKey);
		}
	}
}
