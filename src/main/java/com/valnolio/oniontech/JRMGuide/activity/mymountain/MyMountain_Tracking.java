/*
 * Shows one saved tracking record. The record arrives as JSON in the intent's "json" extra and is
 * parsed with Gson into a TrackingInfoBean, whose date, distance and times fill the title and info
 * row. The route is drawn by a JRM2dMap web view placed inside the trackingMap frame. Share
 * buttons run an AsyncTask that captures trackingMap through TrackingManager off the UI thread,
 * then starts the SNS share on the UI thread. The delete button hands the record id to the map's
 * delete dialog.
 */
package com.valnolio.oniontech.JRMGuide.activity.mymountain;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.oniontech.JRMGuide.JRMBean.tracking.TrackingInfoBean;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.tracking.TrackingManager;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSContext;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSManager;
import com.google.gson.Gson;
import com.selbetix.redEngine3D.JRM2dMap;

public class MyMountain_Tracking extends DefaultActivity implements SNSContext, SNSContext.SNSActionListener{
	private String jsonMsg = null;
	private JRM2dMap map2D = null;
	private TrackingManager tm = null;
	private TrackingInfoBean trackingInfoBean = null;
	
	private FrameLayout trackingMap;
	
	public MyMountain_Tracking() {
		super(MyMountain_Tracking.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mymountain_tracking);

		// Parsing must happen before setUi, which reads every displayed value from the bean.
		jsonMsg = getIntent().getStringExtra("json");
		
		trackingInfoBean = getTrackingInfo();
		tm = new TrackingManager();
		setUi();
	}

	private TrackingInfoBean getTrackingInfo() {
		Gson gson =  new Gson();
		return (TrackingInfoBean) (gson.fromJson(jsonMsg, TrackingInfoBean.class));	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Both state hooks are empty and skip super, so this activity saves and restores no instance
	 * state.
	 */
	@Override
	public void onRestoreInstanceState(Bundle outState) {
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	private void setUi() {
		((View)findViewById(R.id.img_title_line)).setBackgroundColor(Color.parseColor("#229fb4"));
		
		// The bracketed date is used twice: formatted into the screen title and shown alone in the
		// info row.
		String date = "[" + trackingInfoBean.getDate() + "]";
		String title = String.format(getString(R.string.my_Mountain_tracking_add_date), date);
		
		((TextView)findViewById(R.id.text_title)).setText(title);
		
		trackingMap = (FrameLayout)findViewById(R.id.trackingMap);
		map2dUiInit();
		
		View trackingRowBar = findViewById(R.id.info_tracking);
		trackingRowBar.setBackgroundColor(Color.parseColor("#ffffff"));
		
		((TextView)(trackingRowBar.findViewById(R.id.text_title))).setText(date);
		((TextView)(trackingRowBar.findViewById(R.id.text_distance))).setText(trackingInfoBean.getMovedDistance());
		((TextView)(trackingRowBar.findViewById(R.id.text_time))).setText(trackingInfoBean.getStartTime() + " ~ " + trackingInfoBean.getFinishTime());
		
		View tabMenuLayout = findViewById(R.id.tabMenuLayout);
		Button facebookBtn = (Button)tabMenuLayout.findViewById(R.id.facebookBtn);
		facebookBtn.setOnClickListener(trackingTabMenuClickListener);
		Button twitterBtn = (Button)tabMenuLayout.findViewById(R.id.twitterBtn);
		twitterBtn.setOnClickListener(trackingTabMenuClickListener);
		Button deleteBtn = (Button)tabMenuLayout.findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(trackingTabMenuClickListener);
	}

	private void map2dUiInit(){
		map2D = new JRM2dMap(this);
		// The map view is built from the whole bean and is the only child this code adds to
		// trackingMap, which is also the view captured for sharing.
		trackingMap.addView(map2D.getTrackingMapWebView(trackingInfoBean));
	}
	
	// Takes a screenshot of the tracking map, then shares it on the chosen SNS.
	private class UploadTackingMapImg extends AsyncTask<String, Integer, String>{
		private int id;
		public UploadTackingMapImg(int id){
			this.id = id;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; the result string is always null and unused.
			tm.getScreenShot(trackingMap);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try 
			{
				// Runs on the UI thread after the capture; the Facebook button id selects
				// "FACEBOOK", any other id selects "TWITTER", and a fixed image path is passed
				// along.
				SNSManager.getInstance().loginSNS(id == R.id.facebookBtn ?
						"FACEBOOK" : "TWITTER", "/sdcard/.com.valnolio.oniontech.JRMGuide/sns_img/sns_img.jpg", MyMountain_Tracking.this);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// Any exception from starting the share is reported to the user as a short toast.
				Toast.makeText(MyMountain_Tracking.this, "Sharing failed. Please try again.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private View.OnClickListener trackingTabMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.facebookBtn:
				// Each click makes a new task, since an AsyncTask instance can execute only once.
				new UploadTackingMapImg(v.getId()).execute("");
				break;
			case R.id.twitterBtn:
				new UploadTackingMapImg(v.getId()).execute("");
				break;
			case R.id.deleteBtn:
				String position = trackingInfoBean.getId(); 
				System.out.println("===========> Tacking ID : "+trackingInfoBean.getId());
				// Deletion is handed to the map's dialog with the record id; nothing here closes
				// the screen.
				map2D.deleteContentDialog(position);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * SNS callbacks are accepted but ignored on this screen.
	 */
	@Override
	public void actionPerferemed(int actionType, String socialType) {
		
	}
}
