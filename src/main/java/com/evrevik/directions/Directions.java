/*
 * Main route-search screen: it loads the node table and the node-name suggestions from the bundled
 * database, and the direction button runs Dijkstra.getDirection over that table and shows the
 * returned text. Dijkstra keeps the last route's coordinates, layer names and link keys in static
 * lists. The map button reads them through the getters and forwards them to DirectionsMap, so the
 * map gets the latest search. The save and list buttons open DirectionResultSave and
 * DirectionList, and onNewIntent refills the fields when the save screen returns.
 */
package com.evrevik.directions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.evrevik.directions.db.DBAccess;
import com.evrevik.directions.vo.DataVO;
import com.evrevik.directions.vo.NodeNameVO;
import com.valnolio.oniontech.JRMGuide.R;

import java.io.IOException;
import java.util.ArrayList;

public class Directions extends Activity {

	private AutoCompleteTextView startPoint;
	private AutoCompleteTextView endPoint;
	private TextView mResult;
	private Button mDirection;
	private Dijkstra mDijkstra = new Dijkstra();
	private Button mMap;
	public ArrayList<DataVO> dbList;
	public String result;
	private Button mSave;
	public String startNodeName;
	public String endNodeName;
	private Intent intent;
	private Button mList;
	private ArrayList<NodeNameVO> nodeNameList;
	public String bStartPoint;
	public String bEndPoint;
	public String bResult;
	public static DBAccess mDBAccess;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directions);

		// mDBAccess is static and used by other screens; a handle left by an earlier instance is
		// closed before it is replaced.
		if (mDBAccess != null) {
			mDBAccess.close();
		}
		mDBAccess = new DBAccess(this);

		try {
			// An IOException is only printed; openDataBase below still runs.
			mDBAccess.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mDBAccess.openDataBase();
		// dbList is loaded once and reused for every search; getDirection rebuilds its vertex
		// graph from it on each call.
		dbList = mDBAccess.getList();
		nodeNameList = mDBAccess.getNodeNameList();

		startPoint = (AutoCompleteTextView) findViewById(R.id.et_startpoint);
		endPoint = (AutoCompleteTextView) findViewById(R.id.et_endpoints);
		mResult = (TextView) findViewById(R.id.tv_result);
		
	    // One adapter over the node names feeds both autocomplete fields; ArrayAdapter shows each
	    // NodeNameVO through its toString.
	    ArrayAdapter<NodeNameVO> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, nodeNameList);
	    
		startPoint.setAdapter(adapter);
		endPoint.setAdapter(adapter);
		
		mDirection = (Button)findViewById(R.id.btn_direction);
		mMap = (Button)findViewById(R.id.btn_map);
		mSave = (Button)findViewById(R.id.btn_save);
		mList = (Button)findViewById(R.id.btn_list);
		
		mDirection.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startNodeName = startPoint.getText().toString();
				endNodeName = endPoint.getText().toString();
				
				// Names go in as typed; Dijkstra matches them to NODE_NAME with exact equals, so
				// the text must match a stored name exactly.
				result = Dijkstra.getDirection(startNodeName, endNodeName, dbList);
				mResult.setText(result);
			}
		});
		
		mMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				// The getters return Dijkstra's static lists, so this instance gives the result of
				// the last getDirection call.
				bundle.putStringArrayList("pointXY", mDijkstra.getPointXY());
				bundle.putStringArrayList("sublyName", mDijkstra.getLayerName());
				bundle.putStringArrayList("KEY", mDijkstra.getKey());
				
				intent = new Intent(Directions.this, DirectionsMap.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		mSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putString("startNodeName" , startNodeName);
				bundle.putString("endNodeName", endNodeName);
				// The shown text is sent rather than the result field, so a result restored by
				// onNewIntent is saved as well.
				bundle.putString("mResult" , mResult.getText().toString());
				
				intent = new Intent(Directions.this, DirectionResultSave.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
		mList.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				intent = new Intent(Directions.this, DirectionList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				
			}
		});
	}
	
	     @Override
	     protected void onNewIntent(Intent intent) {
	    	 
	    	 // Values sent back by DirectionResultSave refill the fields without rerunning the
	    	 // search, so Dijkstra's lists still hold the last computed route.
	    	 bStartPoint = intent.getStringExtra("startNodeName");
	    	 bEndPoint = intent.getStringExtra("endNodeName");
	    	 bResult = intent.getStringExtra("mResult");

	    	 startPoint.setText(bStartPoint);
	    	 endPoint.setText(bEndPoint);
	    	 mResult.setText(bResult);
	    	 
	         super.onNewIntent(intent);
	     }
}
