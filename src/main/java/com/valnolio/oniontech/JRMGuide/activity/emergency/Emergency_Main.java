/*
 * Emergency hub screen whose buttons dial 119, call the nearest known office, text saved friends,
 * or open the friend list. onCreate starts a location request, and its callback stores the fix in
 * myLoc. The nearest-office path needs that fix. getNearCallNum loads every contact from four
 * string arrays, getEmergencyInfoList fills each contact's distance in metres from myLoc,
 * getNearTelNumber sorts with DistanceCompare and returns the closest as "name;tel", and
 * nearCallDialog splits that string to show and dial it. Both popups share the dialog field.
 */
package com.valnolio.oniontech.JRMGuide.activity.emergency;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.emergency.bean.EmergencyInfoBean;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.gps.MyLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 긴급연락 메인 Activity
 */
public class Emergency_Main extends DefaultActivity implements View.OnClickListener {
	/**
	 * Both names are passed together to SharedPreperenceUtil.getStringValue to read the stored
	 * friend numbers.
	 */
	private final String FRIEND_LIST			= "friendList";
	private final String FRIEND_NUMS		= "friendnums";
	
	private Button btn_title_phonebook	= null;
	
	private Button call119Btn						= null;
	private Button nearCallBtn					= null;
	private Button friendSMSBtn				= null;
	private Button addFriendBtn				= null;
	
	private TextView descriptionSMS		= null;

	/**
	 * Stays null until locationResult fires. onClick refuses the nearest-office request while it
	 * is null, because getDistance reads it.
	 */
	private Location myLoc		 					= null;

	public Emergency_Main() {
		super(Emergency_Main.class.getSimpleName());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency_main_layout);
		
		setUi();
		
		// GPS 정보를 얻기 위한 설정
		if ( !m_Location.getLocation(m_AppContext, locationResult) ) {
			m_Location.dispos();
		}
	}

	private void setUi() {
		findViewById(R.id.img_title_line).setBackgroundColor(
				Color.parseColor("#88b0ff"));
		((TextView) findViewById(R.id.text_title))
				.setText(R.string.emergency_title);

		btn_title_phonebook = (Button) findViewById(R.id.btn_title_phonebook);
		btn_title_phonebook.setVisibility(View.GONE);
		btn_title_phonebook.setOnClickListener(this);
		
		call119Btn = (Button) findViewById(R.id.call119Btn);
		call119Btn.setOnClickListener(this);
		
		nearCallBtn = (Button) findViewById(R.id.nearCallBtn);
		nearCallBtn.setOnClickListener(this);
		
		friendSMSBtn = (Button) findViewById(R.id.friendSMSBtn);
		friendSMSBtn.setOnClickListener(this);
		
		addFriendBtn = (Button) findViewById(R.id.addFriendBtn);
		addFriendBtn.setOnClickListener(this);
		
		descriptionSMS = (TextView) findViewById(R.id.descriptionSMS);
		descriptionSMS.setText(Html.fromHtml(getString(R.string.descriptionSMS)));
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each branch makes its own intent. nearCallBtn may end with a toast and friendSMSBtn with
		// a popup instead of starting an activity.
		switch (v.getId()) {
		case R.id.btn_title_phonebook:
			intent = new Intent().setClass(this, Emergency_KeyContacts.class);
			startActivity(intent);
			break;
		case R.id.call119Btn:
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:119"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
			startActivity(intent);
			break;
		case R.id.nearCallBtn:
			// Before the first fix there is no position to measure the offices from.
			if ( myLoc == null ) {
				Toast.makeText(this, R.string.search_my_position_gps, Toast.LENGTH_SHORT).show();
				break;
			}
			nearCallDialog();
			break;
		case R.id.friendSMSBtn:
			String telList = SharedPreperenceUtil.getInstance().getStringValue(FRIEND_LIST,FRIEND_NUMS);
			// A null string and an empty string both count as no friends saved. Otherwise the
			// whole stored string goes after smsto: unchanged, with the preset message as
			// sms_body.
			if ( telList == null || "".equals(telList) ) {
				smsNotFriendListDialog();
			} else {
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + telList));
				intent.putExtra("sms_body", getString(R.string.emergency_add_friend_sms_msg));
				startActivity(intent);
			}
			break;
		case R.id.addFriendBtn:
			intent = new Intent().setClass(this, Emergency_friendList.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 가장 가까운 번호를 알아오는 Method
	 * 
	 * @return String (이름;번호)
	 */
	private String getNearCallNum() {
		// 주요연락처 리스트를 위한 and 이동관리소를 위한 Id값
		int[] arrayIds = { R.array.trail_park_office, 
										R.array.shelter, 
										R.array.surround_info_office,
										R.array.info_office };
		
		// 가까운 번호을 알아오기위한 배열 생성
		ArrayList<EmergencyInfoBean> telList = getEmergencyInfoList(arrayIds);
		
		// Contacts from all four arrays compete, so the nearest may come from any group.
		return getNearTelNumber(telList);
	}
	
	/**
	 * 리스트를 거리 순으로 정렬
	 * 
	 * @return String(이름;번호)
	 */
	private String getNearTelNumber( ArrayList<EmergencyInfoBean> telList ) {
		// 리스트 정렬
		DistanceCompare dc = new DistanceCompare();
		// Sorts in place by ascending distance, so index 0 is the nearest. The arrays must supply
		// at least one contact, or the get(0) below throws on an empty list.
		Collections.sort(telList, dc);
		
		// 결과값 확인을 위한 출력
		for ( int idx = 0; idx < telList.size(); idx++ ) {
			// Writes each sorted entry to standard output; the returned value does not depend on
			// this loop.
			System.out.println("###############################################");
			System.out.println("##### 이름 : " + telList.get(idx).getName() );
			System.out.println("##### 거리 : " + telList.get(idx).getDistance() );
			System.out.println("##### 번호 : " + telList.get(idx).getTel() );
		}
		
		// 이름;번호 리턴
		return ( telList.get(0).getName() + ";" + telList.get(0).getTel() );
	}
	
	/**
	 * 주요 연락처를 가져오는 Method
	 * 
	 * @param arrayIds 연락처 배열 리소스 Id 목록
	 * @return 현재 위치와의 거리가 채워진 연락처 리스트
	 */
	private ArrayList<EmergencyInfoBean> getEmergencyInfoList( int[] arrayIds ) {
		ArrayList<EmergencyInfoBean> list = new ArrayList<EmergencyInfoBean>();

		// All arrays are loaded before parsing. Each entry needs four ';'-separated fields and
		// numeric latitude and longitude, or the split indexing or Double.parseDouble throws.
		String array[][] = new String[arrayIds.length][];
		for ( int idx = 0; idx < array.length; idx++ ) {
			array[idx] = getResources().getStringArray(arrayIds[idx]);
		}
		
		for ( int x = 0; x < array.length; x++ ) {
			for ( int y = 0; y < array[x].length; y++ ) {
				String[] split = array[x][y].split(";"); // name, tel_number, lat, lon
				EmergencyInfoBean bean = new EmergencyInfoBean();
				bean.setName(split[0]);
				bean.setTel(split[1]);
				bean.setLatitude(split[2]);
				bean.setLongitude(split[3]);
				
				// 거리 계산을 위해서 double 값 변환
				double latitude = Double.parseDouble(bean.getLatitude());
				double longitude = Double.parseDouble(bean.getLongitude());
				
				// 거리를 구하기 위해 사용
				bean.setDistance(getDistance(latitude, longitude));
				list.add(bean);
			}
		}
		
		
		return list;
	}
	
	/**
	 * 내 현재위치와의 거리를 구하는 Method
	 * 
	 * @param latitude 	: 위도 
	 * @param longitude : 경도
	 * @return				: 결과값
	 */
	private double getDistance( double latitude, double longitude) {
		// Location.distanceTo returns metres as a float; the constructor strings are only provider
		// labels. myLoc must be non-null here, which onClick ensures before any path reaches this
		// method.
		Location point1 = new Location("point1");
		Location point2 = new Location("point2");
		
		// 위도, 경도를 입력하여 point1 신규 개체 생성
		point1.setLatitude(myLoc.getLatitude());
		point1.setLongitude(myLoc.getLongitude());
		// 가까운 지도를 알기위한 위치 (위도, 경도)
		point2.setLatitude(latitude);
		point2.setLongitude(longitude);
		
		/* 거리 구하기 */
		double result = (double) point1.distanceTo(point2);
		
		return result;
	}

	/**
	 * GPS 위치 얻기 콜백 메서드
	 */
	MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(Location location, String provider) {

			// myLoc is set before dispos is called. The nearest-office button depends only on this
			// field being non-null.
			myLoc = location;
			
			/* GPS 정보 가져오기 Off */
			m_Location.dispos();
			Log.i("Main"," 제공자 = " + provider + "\n위도 = "	+ location.getLatitude() + "\n경도 = " + location.getLongitude());
		}
	};
	
	/**
	 * SMS Friend List 값이 없을 때 Popup호출하는 Method 
	 */
	private Dialog dialog = null;
	/**
	 * Builds a new popup on every call and stores it in dialog. The end button dismisses whichever
	 * dialog the field holds when it is tapped.
	 */
	public void smsNotFriendListDialog() {
		LinearLayout m_LinearLyt = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_nofriend, null);
		
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		// 다이얼로그에 사용할 XML 붙이기
		dialog.setContentView(m_LinearLyt);
		Button end = (Button)m_LinearLyt.findViewById(R.id.end);
		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public void nearCallDialog() {
		LinearLayout dialogLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.emergency_call_dialog_layout2, null);
		
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		// 다이얼로그에 사용할 XML 붙이기
		dialog.setContentView(dialogLayout);
		
		final TextView telTitle = (TextView) dialogLayout.findViewById(R.id.telTitle);
		final TextView telNum = (TextView) dialogLayout.findViewById(R.id.telNum);
		
		Button call_confirm = (Button)dialogLayout.findViewById(R.id.call_confirm);
		Button call_cancel = (Button)dialogLayout.findViewById(R.id.call_cancel);
		
		// Splits "name;tel" back into two parts. A name that contains ';' would shift the parts,
		// so names in the arrays must not contain one.
		final String info[] = getNearCallNum().split(";");
		telTitle.setText(info[0]);
		telNum.setText(info[1]);
		call_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials the nearest number directly. The popup is not dismissed on confirm; only
				// cancel closes it.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info[1]));
	  			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
				startActivity(intent);
			}
		});
		
		call_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * 거리를 비교하기 위함
	 */
	class DistanceCompare implements Comparator<EmergencyInfoBean> {
		
		@Override
		public int compare(EmergencyInfoBean obj1, EmergencyInfoBean obj2) {
			
			// Explicit comparisons keep fractional gaps. For example, 350.4 against 350.0 gives 1,
			// while casting their difference to int would give 0 and treat them as equal.
			// Likewise, 1200.5 against 350.0 gives 1, so the 350 m contact sorts first.
			int result;
			// 현재 위치와의 거리가 가까운 순으로 정렬되도록 비교
			if ( obj1.getDistance() > obj2.getDistance() ) result = 1;
			else if ( obj1.getDistance() < obj2.getDistance() ) result = -1;
			else result = 0;

			return result;
		}
	}
}
