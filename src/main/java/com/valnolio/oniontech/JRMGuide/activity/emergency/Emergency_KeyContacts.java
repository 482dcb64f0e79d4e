/*
 * Lists emergency contacts grouped under headers and lets the user call a number after confirming
 * in a popup. drawWidget reads the header titles and, for each one, turns the matching string
 * array into EmergencyInfoBean rows, which makeListWidget inflates into the scroll layout. Tapping
 * a number stores its text in txtMsg and shows the single reusable dialog built in setUi. The
 * dialog's confirm button dials txtMsg, and returning from the call dismisses the dialog. Touch
 * handling only tints a number while it is pressed.
 */
package com.valnolio.oniontech.JRMGuide.activity.emergency;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.emergency.bean.EmergencyInfoBean;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;

import java.util.ArrayList;

/**
 * 긴급연락 주요 연락처 Activity
 */
public class Emergency_KeyContacts extends DefaultActivity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * These arrays are paired with emergency_header by position, so the header array may hold at
	 * most four titles; a fifth would index past this array.
	 */
	private final int[] ARRAY_IDS = { R.array.trail_park_office,
			R.array.shelter, R.array.surround_info_office,
			R.array.info_office, };
	
	private LinearLayout scrollListLayout = null;
	
	private Dialog dialog = null;
	private TextView dialogMsg = null;
	private String txtMsg = null;
	
	public Emergency_KeyContacts() {
		super(Emergency_KeyContacts.class.getSimpleName());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency_key_contacts);
		
		setUi();
		drawWidget();
	}
	
	/**
	 * Builds the confirmation popup once and keeps dialogMsg, so onClick can change the shown
	 * number without rebuilding. dialogClickListener is already non-null here because field
	 * initializers run during construction, before onCreate.
	 */
	private Dialog getDialog() {
		LinearLayout dialogLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.emergency_call_dialog_layout, null);
		dialogMsg = (TextView) dialogLayout.findViewById(R.id.telNum);
		
		Dialog m_Popup = new Dialog(this);
		m_Popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_Popup.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		m_Popup.setContentView(dialogLayout);
		
		Button call_cancel = (Button) dialogLayout.findViewById(R.id.call_cancel);
		call_cancel.setOnClickListener(dialogClickListener);
		
		Button call_confirm = (Button) dialogLayout.findViewById(R.id.call_confirm);
		call_confirm.setOnClickListener(dialogClickListener);
		
		return m_Popup;
	}
	
	private void setUi() {
		findViewById(R.id.img_title_line).setBackgroundColor(
				Color.parseColor("#88b0ff"));
		((TextView) findViewById(R.id.text_title))
				.setText(R.string.emergency_key_contacts);
		
		dialog = getDialog();
	}
	
	private void drawWidget() {
		scrollListLayout = (LinearLayout) findViewById(R.id.scrollListLayout);
		
		String[] title = getResources().getStringArray(R.array.emergency_header);
		// Index pairing: header 0 gets trail_park_office, header 1 gets shelter, and so on.
		// Headers are appended in this loop order.
		for ( int idx = 0; idx < title.length; idx++ ) {
			makeListWidget(title[idx], getEmergencyInfoList(ARRAY_IDS[idx]));
		}
	}
	
	private void makeListWidget(String headerTitle,
			ArrayList<EmergencyInfoBean> list) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowTitleLayout = inflater.inflate(R.layout.emergency_call_row_title_layout, null);
		TextView headerTitleView = (TextView) rowTitleLayout
				.findViewById(R.id.contacts_title);
		headerTitleView.setText(headerTitle);

		LinearLayout listLayout = (LinearLayout) rowTitleLayout
				.findViewById(R.id.listLayout);

		// Each number view gets both listeners. onTouch returns false, so after tinting the view
		// the click still reaches onClick.
		for ( int idx = 0; idx < list.size(); idx++ ) {
			View rowLayout = inflater.inflate(R.layout.emergency_call_row_layout, null);
			
			TextView call_Title = (TextView) rowLayout.findViewById(R.id.call_title);
			call_Title.setText(list.get(idx).getName());
			
			TextView call_telNumber = (TextView) rowLayout.findViewById(R.id.call_telNumber);
			call_telNumber.setText(list.get(idx).getTel());
			call_telNumber.setOnClickListener(this);
			call_telNumber.setOnTouchListener(this);
			listLayout.addView(rowLayout);
		}

		scrollListLayout.addView(rowTitleLayout);
		scrollListLayout.requestLayout();
	}
	
	private ArrayList<EmergencyInfoBean> getEmergencyInfoList(int arrayId) {
		ArrayList<EmergencyInfoBean> list = new ArrayList<EmergencyInfoBean>();
		String[] array = getResources().getStringArray(arrayId);

		for ( int idx = 0; idx < array.length; idx++ ) {
			// Each entry must hold at least four ';'-separated fields, or split[3] throws
			// ArrayIndexOutOfBoundsException. Latitude and longitude are stored but not used on
			// this screen.
			String[] split = array[idx].split(";"); // name, tel_number, lat, lon
			EmergencyInfoBean bean = new EmergencyInfoBean();
			bean.setName(split[0]);
			bean.setTel(split[1]);
			bean.setLatitude(split[2]);
			bean.setLongitude(split[3]);
			list.add(bean);
		}

		return list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The call is started with startActivityForResult, so coming back from it lands here and
		// closes the popup whatever the request or result code.
		dialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		TextView txt = (TextView) v;
		// txtMsg is shared with dialogClickListener, which builds the tel: URI from it, so it is
		// set here before the dialog is shown.
		txtMsg = txt.getText().toString();
		dialogMsg.setText(txtMsg);
		dialog.show();
	}
	
	View.OnClickListener dialogClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.call_cancel :
				dialog.dismiss();
				break;
			case R.id.call_confirm :
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + txtMsg));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Cancel dismisses at once; confirm leaves the popup open until onActivityResult
				// closes it.
				Emergency_KeyContacts.this.startActivityForResult(intent, 0);
				break;
			}
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		TextView txt = (TextView) v;
		// ACTION_DOWN and ACTION_MOVE apply gray at alpha 0x55, which is translucent. Release, or
		// any other action such as cancel, sets the same gray at alpha 0, which is fully
		// transparent.
		switch ( e.getAction() ) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			txt.setBackgroundColor(Color.parseColor("#55333333"));
			break;
		case MotionEvent.ACTION_UP:
			txt.setBackgroundColor(Color.parseColor("#00333333"));
			break;
		default:
			txt.setBackgroundColor(Color.parseColor("#00333333"));
			break;
		}
		return false;
	}
	
}
