/*
 * Hosts the 3D map view and highlights a computed route on it. The three parallel lists built by
 * Dijkstra arrive as extras. Pressing the overlaid test button moves the camera to a fixed
 * position and selects each route link by layer name and key. onPause and onResume are passed on
 * to the map view so it follows the activity lifecycle.
 */
package com.evrevik.directions;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrevik.XDWORLDAPI;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.AndroidContainer_map3D;
import com.alrevex.engine.XDWorldroidView;

import java.util.ArrayList;

public class DirectionsMap extends Activity {

	private XDWorldroidView xdworldroidView;
	private ArrayList<String> sublyName;
	private ArrayList<String> pointXY;
	private ArrayList<String> KEY;
	private View mTest;
	public static boolean layer = false;
	
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(v.getId() == R.id.test){
				
				// Each link's layer name is this prefix followed by the matching sublyName entry.
				String jlyrname = "LINKSHAPE_";

				AndroidContainer_map3D.layer = true;
				Log.d("MYLOG", "layer 상태 : " + layer);
				
				
				// The camera goes to these literal coordinates; pointXY is only logged and is
				// never used for positioning.
				double x= 243793.453125;
				double y= 0;
				double z= 312065.1875;
				
				MotionEvent event = null;
				xdworldroidView.touchesEnded(event);
				XDWORLDAPI.XDECamMovePositionByDistNAngle(x, y, z, (float)15000, (float)35);
	
				// 경로 구간 링크 선택
				for (int i = 0; KEY != null && sublyName != null && i < KEY.size(); i++) {					
					// KEY and sublyName are parallel, so entry i names the same segment in both;
					// the null checks skip the loop when either extra was missing.
					XDWORLDAPI.XDEObjectKeySelect(jlyrname+sublyName.get(i), KEY.get(i));
					String lyrname = sublyName.get(i);
					String keyName = KEY.get(i);
				}
				xdworldroidView.touchesEnded(event);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		xdworldroidView = new XDWorldroidView(this);
		setContentView(xdworldroidView);
		
		sublyName = getIntent().getStringArrayListExtra("sublyName");
		KEY = getIntent().getStringArrayListExtra("KEY");
		pointXY = getIntent().getStringArrayListExtra("pointXY");
		
		Log.d("MYLOG", "탐색 경로의 노드들의 좌표 : " + pointXY);
		Log.d("MYLOG", "레이어명 : " + sublyName);
		Log.d("MYLOG", "키값 : " + KEY);
		
		LayoutInflater inflater = LayoutInflater.from(this);
	    LinearLayout layout_test = (LinearLayout) inflater.inflate(R.layout.test, null);
	    // The button layout is added over the full-screen map view rather than replacing it.
	    addContentView(layout_test, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		mTest = findViewById(R.id.test);
		mTest.setOnClickListener(mClickListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The map view gets the pause after the activity's own.
		xdworldroidView.onPause();
		}

	@Override
	protected void onResume() {
		super.onResume();
		xdworldroidView.onResume();
	}
	
}
