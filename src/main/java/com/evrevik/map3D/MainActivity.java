/*
 * Start screen with two buttons: one opens the MapUnZip extraction screen, the other opens the 3D
 * map container activity.
 */
package com.evrevik.map3D;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evrevik.map.unzip.MapUnZip;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.AndroidContainer_map3D;

public class MainActivity extends Activity implements View.OnClickListener{

	Button mUnZipTest, mMapLoad;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);

        mUnZipTest = (Button) findViewById(R.id.unzip);
        mMapLoad = (Button) findViewById(R.id.mapload);
        
        mUnZipTest.setOnClickListener(this);
        mMapLoad.setOnClickListener(this);
    }

	/**
	 * Both buttons share this listener and are told apart by view id; a click on any other view
	 * does nothing.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.unzip)
		{
			Intent intent = new Intent(this, MapUnZip.class);
			startActivity(intent);
		}
		else if(v.getId() == R.id.mapload)
		{
			Intent intent = new Intent(this, AndroidContainer_map3D.class);
			startActivity(intent);
		}
	}
}
