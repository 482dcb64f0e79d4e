/*
 * Shows the details of one tour entry read from the local GRTOUR database, with an image gallery,
 * paging dots, previous/next stepping through an id list, scraps, sharing and calling. onCreate
 * and onNewIntent read the intent extras, setUi finds the views and builds three dialogs, and
 * setData queries the entry and up to five images, fills the text views, then hands the images to
 * pointImgGet. pointImgGet shows files already on storage at once, or starts a background download
 * whose messages reach handleMessage on the UI thread, which then fills the ViewFlipper.
 * m_ContentsId marks the current entry inside m_arrContentsIds, and m_Thread marks the one
 * download whose messages still count.
 */
package com.valnolio.oniontech.JRMGuide.activity.tourinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.download.DownloadManager;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSContext;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSManager;
import com.valnolio.oniontech.JRMGuide.resuorce.BitmapManager;

import java.io.File;
import java.io.IOException;

/**
 * Acts as its own Handler callback for download messages, its own click and touch listener for the
 * phone text view, and an SNSContext passed to SNSManager.
 */
public class Tourinfo_Detail extends DefaultActivity implements DBContext, Handler.Callback, View.OnClickListener,
		View.OnTouchListener, SNSContext
		{
	
	/**
	 * Id of the entry on screen; findNextContentsId and findPreContentsId overwrite it before
	 * setData reloads.
	 */
	private String m_ContentsId;
	/**
	 * Ids that previous/next step through; null when the screen was opened without a list, and
	 * then the previous/next buttons get no listener.
	 */
	private String[] m_arrContentsIds;
	
	private TextView text_name = null;
	private TextView text_address = null;
	private TextView text_tel = null;
	private TextView text_url = null;
	private LinearLayout layout_url = null;
	private TextView text_info = null;
	private TextView text_infodetail = null;
	private TextView text_img_name = null;
	
	private TextView text_poptitle = null;
	private TextView text_text = null;
	private TextView traffic_text = null;
	
	ViewFlipper flipper;
	private ScrollView scrollView;
	LinearLayout linear_point_page;
	/**
	 * One dot per image; index i matches flipper child i and m_arrImgName[i].
	 */
	private ImageView point_page[];
	private ProgressBar progressbar;
	/**
	 * Confirmation shown after a scrap is saved; it is not cancelable, so only its OK button
	 * closes it.
	 */
	Dialog Popup;
	/**
	 * Bottom popup with the six category buttons that open the nearby list.
	 */
	private Dialog m_Popup;
	
	/**
	 * Category ids from the intent; the popup buttons read entries 0 to 5 by position.
	 */
	private String[] m_arrCateId;
	
	/**
	 * Values of the current entry's row; setData clears them all before loading another entry.
	 */
	private String m_arrName;
	private String m_arrAddress;
	private String m_arrTel;
	private String m_arrSpecial;
	private String m_arrUrl;
	private String m_arrDetail;
	private Double m_arrLat;
	private Double m_arrLon;
	/**
	 * Image captions, URLs and file names are parallel arrays of the same length, at most five.
	 */
	private String m_arrImgName[];
	private String[] m_arrContentsImgUrls;
	private String[] m_arrContentsFileNames;
	/**
	 * Local path for every image, filled whether or not the file is already there.
	 */
	private String[] m_arrImgPath;
	private String m_arrUsetime;
	private String m_arrWorktime;
	private String m_arrOffdate;
	private String m_arrFee;
	private String m_arrFeetable;
	private String m_arrRoomSet;
	private String m_arrMenuSet;
	private String m_arrFaciality;
	private String m_arrTrafic;
	private int m_arrCateService[];
	
	private RadioGroup group1;
	private RadioGroup group2;
	
	private Handler m_Handler;
	/**
	 * Current download thread; null when no download was started for this entry, which the swipe
	 * code treats as ready.
	 */
	private Thread m_Thread;
	
	/**
	 * Touch x positions at down and up decide the swipe direction in flipperTouch; the y fields
	 * are not read here.
	 */
	float xAtDown, xAtUp;
	float yAtDown, yAtUp;
	
	/**
	 * Category id of the current entry, checked in getinfodetailtext to decide the fee note.
	 */
	private String m_currentCataId;
	
	public Tourinfo_Detail()
	{
		super(Tourinfo_Detail.class.getSimpleName());
	}
	
	/**
	 * The intent must carry extras; with none, extras is null and reading contents_Id throws.
	 * setUi has to run before setData, since setData writes into the views and handler that setUi
	 * sets up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourinfo_detail);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		m_ContentsId = extras.getString("contents_Id");
		m_arrContentsIds = extras.getStringArray("contents_Ids");
		m_arrCateId = extras.getStringArray("cate_Ids");
		
		setUi();
		setData(m_ContentsId);
	}
	
	/**
	 * Wires the title, bottom and share buttons, caches the detail views and builds the category
	 * popup, the call dialog and the scrap confirmation; it runs again on every onNewIntent.
	 */
	public void setUi()
	{
		// title 영역.
		Button btn = (Button) findViewById(R.id.btn_title_map);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(Click);
		
		View findViewById = findViewById(R.id.img_title_line);
		findViewById.setBackgroundColor(Color.parseColor("#c75117"));
		
		//최 하단 버튼들
		Button btn3 = (Button) findViewById(R.id.btn_menu3);
		btn3.setOnClickListener(Click);
		
		Button btn4 = (Button) findViewById(R.id.btn_menu4);
		btn4.setOnClickListener(Click);
		
		Button btn1;
		Button btn5;
		
		// Without an id list the previous and next buttons only get their pressed-look backgrounds
		// and no listener, so they stay inert.
		if (m_arrContentsIds != null)
		{
			btn1 = (Button) findViewById(R.id.btn_menu1);
			btn1.setOnClickListener(Click);
			
			btn5 = (Button) findViewById(R.id.btn_menu5);
			btn5.setOnClickListener(Click);
		}
		else
		{
			btn1 = (Button) findViewById(R.id.btn_menu1);
			btn1.setBackgroundResource(R.drawable.dmenu1_btn_p);
			
			btn5 = (Button) findViewById(R.id.btn_menu5);
			btn5.setBackgroundResource(R.drawable.dmenu5_btn_p);
		}
		
		Button twitter = (Button) findViewById(R.id.btn_twitter);
		twitter.setOnClickListener(Click);
		
		Button facebook = (Button) findViewById(R.id.btn_facebook);
		facebook.setOnClickListener(Click);
		
		Button mail = (Button) findViewById(R.id.btn_mail);
		mail.setOnClickListener(Click);
		
		//텍스트 뷰 선언. 
		text_name = (TextView) findViewById(R.id.text_name);
		text_address = (TextView) findViewById(R.id.text_address);
		text_tel = (TextView) findViewById(R.id.text_tell);
		text_url = (TextView) findViewById(R.id.text_url);
		layout_url = (LinearLayout) findViewById(R.id.layout_url);
		text_info = (TextView) findViewById(R.id.text_info);
		text_infodetail = (TextView) findViewById(R.id.text_detailinfo);
		text_img_name = (TextView) findViewById(R.id.text_img_name);
		text_text = (TextView) findViewById(R.id.text_text);
		traffic_text = (TextView) findViewById(R.id.traffic_text);
		
		call1330 = (Button) findViewById(R.id.call1330);
		call1330.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				actionCall1330();
			}
		});
		
		// 상세설명 이미지 표기 영역
		linear_point_page = (LinearLayout) findViewById(R.id.ll_point_page);
		
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		flipper.setOnTouchListener(flipperTouch);
		flipper.setVisibility(View.VISIBLE);
		
		progressbar = (ProgressBar) findViewById(R.id.pb_pointpage);
		
		// The handler is built on the UI thread, so handleMessage runs there even though messages
		// come from the download thread.
		m_Handler = new Handler(this);
		
		// 팝업 선언.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.tourinfo_popup, null);
		m_Popup = new Dialog(this);
		m_Popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_Popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_Popup.getWindow().setGravity(Gravity.BOTTOM);
		m_Popup.setContentView(layout);
		
		Button btn_search1 = (Button) layout.findViewById(R.id.btn_cate1);
		btn_search1.setOnClickListener(Gruop1Click);
		
		Button btn_search2 = (Button) layout.findViewById(R.id.btn_cate2);
		btn_search2.setOnClickListener(Gruop1Click);
		
		Button btn_search3 = (Button) layout.findViewById(R.id.btn_cate3);
		btn_search3.setOnClickListener(Gruop1Click);
		
		Button btn_search4 = (Button) layout.findViewById(R.id.btn_cate4);
		btn_search4.setOnClickListener(Gruop2Click);
		
		Button btn_search5 = (Button) layout.findViewById(R.id.btn_cate5);
		btn_search5.setOnClickListener(Gruop2Click);
		
		Button btn_search6 = (Button) layout.findViewById(R.id.btn_cate6);
		btn_search6.setOnClickListener(Gruop2Click);
		
		group1 = (RadioGroup) layout.findViewById(R.id.group_1);
		group2 = (RadioGroup) layout.findViewById(R.id.group_2);
		
		text_poptitle = (TextView) layout.findViewById(R.id.text_title);
		
		scrollView = (ScrollView) findViewById(R.id.layout_scr);
		
		// Dialog that shows a phone number before calling it; dialogMsg and the call buttons come
		// from getDialog.
		dialog = getDialog();
		
		LinearLayout layout_popup = (LinearLayout) inflater.inflate(R.layout.popup_1, null);
		
		if (Popup == null)
		{
			Popup = new Dialog(this);
			Popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			Popup.setContentView(layout_popup);
			
			Popup.setCancelable(false);
		}
		
		Button btn_ok = (Button) layout_popup.findViewById(R.id.popup1_ok);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Popup.dismiss();
			}
		});
		
		TextView popup1_msg = (TextView) layout_popup.findViewById(R.id.dialogMsg);
		popup1_msg.setText(getText(R.string.tour_detail_scrab));
	}
	
	// 디테일 데이터 가져옴.
	@SuppressWarnings("deprecation")
	public void setData(String contentId)
	{
		// A non-null name means an entry was loaded before, so every field of it is reset;
		// clearing m_Thread makes handleMessage ignore the old download.
		if (m_arrName != null)
		{
			m_arrName = null;
			m_arrAddress = null;
			m_arrTel = null;
			m_arrSpecial = null;
			m_arrUrl = null;
			m_arrDetail = null;
			m_arrTrafic = null;
			m_arrLon = null;
			m_arrLat = null;
			m_arrImgName = null;
			m_arrContentsImgUrls = null;
			m_arrContentsFileNames = null;
			m_arrImgPath = null;
			m_Thread = null; // a download still running for the previous content no longer counts
			m_arrUsetime = null;
			m_arrWorktime = null;
			m_arrOffdate = null;
			m_arrFee = null;
			m_arrFeetable = null;
			m_arrRoomSet = null;
			m_arrMenuSet = null;
			m_arrFaciality = null;
			m_currentCataId = null;
		}
		
		// 쿼리에 넣기 전 작은따옴표 이스케이프.
		String safeContentId = String.valueOf(contentId).replace("'", "''");
		
		// The quote doubling above turns an id a'b into a''b inside the quoted SQL literal; a null
		// id becomes the text null. Every path below closes the database before leaving.
		m_DBMgr.openDB("GRTOUR", true);
		// 콘텐츠 데이터 가져옴.
		StringBuffer sb = new StringBuffer();
		
		sb.append("SELECT \n");
		sb.append("GRTOUR_CONTENTS_NAME, GRTOUR_CONTENTS_ADDRESS, GRTOUR_CONTENTS_TEL, GRTOUR_CONTENTS_SPECIAL,"
				+ "GRTOUR_CONTENTS_URL, \n");
		sb.append(
				"GRTOUR_CONTENTS_USETIME, GRTOUR_CONTENTS_WORKTIME, GRTOUR_CONTENTS_OFFDATE, GRTOUR_CONTENTS_FEE, GRTOUR_CONTENTS_FEETABLE, \n");
		sb.append(
				"GRTOUR_CONTENTS_ROOMSET, GRTOUR_CONTENTS_MENUSET, GRTOUR_CONTENTS_FACIALITY, GRTOUR_CATEGORY_ID, \n");
		sb.append(
				"GRTOUR_CONTENTS_DETAIL, GRTOUR_CONTENTS_LONGITUDE,GRTOUR_CONTENTS_LATITUDE,GRTOUR_CONTENTS_TRAFFIC \n");
		sb.append("from GRTOUR_CONTENTS \n");
		sb.append("where GRTOUR_CONTENTS_ID = '" + safeContentId + "'  \n");
		
		Log.d("!!!!!!!!!!!!!JRM Query!!!!!!!!!!!!!!!!!", sb.toString());
		Cursor cursor = m_DBMgr.DBQuery(sb.toString());
		int contents_cnt;
		
		// With no matching row the method returns before touching any view, so the previous
		// entry's text stays on screen. With several rows the loop keeps the last one.
		if (cursor != null && cursor.moveToFirst())
		{
			contents_cnt = cursor.getCount();
			
			for (int i = 0; i < contents_cnt; i++)
			{
				m_arrName = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_NAME"));
				m_arrAddress = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_ADDRESS"));
				m_arrTel = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_TEL"));
				m_arrSpecial = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_SPECIAL"));
				m_arrUrl = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_URL"));
				m_arrDetail = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_DETAIL"));
				m_arrLon = cursor.getDouble(cursor.getColumnIndex("GRTOUR_CONTENTS_LONGITUDE"));
				m_arrLat = cursor.getDouble(cursor.getColumnIndex("GRTOUR_CONTENTS_LATITUDE"));
				m_arrUsetime = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_USETIME"));
				m_arrWorktime = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_WORKTIME"));
				m_arrOffdate = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_OFFDATE"));
				m_arrFee = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_FEE"));
				m_arrFeetable = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_FEETABLE"));
				m_arrRoomSet = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_ROOMSET"));
				m_arrMenuSet = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_MENUSET"));
				m_arrFaciality = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_FACIALITY"));
				m_currentCataId = cursor.getString(cursor.getColumnIndex("GRTOUR_CATEGORY_ID"));
				m_arrTrafic = cursor.getString(cursor.getColumnIndex("GRTOUR_CONTENTS_TRAFFIC"));
				
				cursor.moveToNext();
			}
			
			cursor.close();
		}
		else
		{
			if(cursor != null) cursor.close();
			m_DBMgr.closeDB();
			return;
		}
		
		// 이미지 데이터 가져옴.
		int img_cnt = 0;
		StringBuffer Query = new StringBuffer();
		
		Query.append("Select GRTOUR_IMAGE_NAME, GRTOUR_IMAGE_URL, GRTOUR_IMAGE_FILENAME \n");
		Query.append("from GRTOUR_IMAGE  \n");
		Query.append("where GRTOUR_CONTENTS_ID = '" + safeContentId + "'  \n");
		// Images come in GRTOUR_IMAGE_ORDER order and at most five are read.
		Query.append("order by GRTOUR_IMAGE_ORDER limit 5 \n");
		
		Log.d("!!!!!!!!!!!!!JRM Query2!!!!!!!!!!!!!!!!!", Query.toString());
		
		cursor = m_DBMgr.DBQuery(Query.toString());
		
		if (cursor != null && cursor.moveToFirst())
		{
			img_cnt = cursor.getCount();
			m_arrImgName = new String[img_cnt];
			m_arrContentsImgUrls = new String[img_cnt];
			m_arrContentsFileNames = new String[img_cnt];
			
			for (int i = 0; i < img_cnt; i++)
			{
				m_arrImgName[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_IMAGE_NAME"));
				m_arrContentsImgUrls[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_IMAGE_URL"));
				m_arrContentsFileNames[i] = cursor.getString(cursor.getColumnIndex("GRTOUR_IMAGE_FILENAME"));
				
				cursor.moveToNext();
			}
			
			cursor.close();
		}
		else
		{
			if(cursor != null) cursor.close();
			m_DBMgr.closeDB();
		}
		
		m_DBMgr.closeDB();
		
		// Order matters: the text views are filled first, then the gallery, and
		// findCurrentPosition last, so the buttons match the id set before this call.
		buttonSetting();
		setContentsUi();
		
		if (img_cnt != 0)
		{
			pointImgGet();
		}
		else
		{
			// No images: the previous content's pictures, dots and caption go.
			imageFree();
			linear_point_page.removeAllViews();
			point_page = null;
			text_img_name.setText("");
			progressbar.setVisibility(View.GONE);
		}
		
		findCurrentPosition();
	}
	
	/**
	 * The scrap button is disabled when the current id is already in the saved list, and enabled
	 * with its listener otherwise.
	 */
	public void buttonSetting()
	{
		Button btn = (Button) findViewById(R.id.btn_menu2);
		SharedPreperenceUtil sp = SharedPreperenceUtil.getInstance();
		String scrape = sp.getStringValue("myscraps_name", "myscraps_ids");
		Boolean isSet = false;
		
		if (scrape != null)
		{
			// Scraps are one string of ids joined by '|', which must be escaped as a regex.
			// Example: "A|B|C" splits to A, B, C, so id B gives the pressed, unclickable button.
			String[] pins_contentid = scrape.split("\\|");
			for (int i = 0; i < pins_contentid.length; i++)
			{
				if (m_ContentsId.equals(pins_contentid[i]))
				{
					isSet = true;
				}
			}
		}
		
		if (isSet)
		{
			btn.setBackgroundResource(R.drawable.dmenu2_btn_p);
			btn.setClickable(false);
		}
		else
		{
			btn.setBackgroundResource(R.drawable.dmenu2_btn_selector);
			btn.setClickable(true);
			btn.setOnClickListener(Click);
		}
	}
	
	/**
	 * Fills the name, title, address, phone, info, HTML detail and traffic text from the fields
	 * setData just read, then scrolls back to the top so a new entry starts there.
	 */
	public void setContentsUi()
	{
		String telNum;
		
		text_poptitle.setText(String.format(getString(R.string.tour_popup), m_arrName));
		text_name.setText(m_arrName);
		
		TextView detailTitle = (TextView) findViewById(R.id.text_title);
		detailTitle.setText(m_arrName);
		
		text_address.setText(m_arrAddress);
		
		// The phone value must not be null. Only the first 0 is replaced, so 012345 is shown as
		// +82-12345; that shown text is what the call dialog later dials.
		if (m_arrTel.startsWith("0"))
		{
			telNum = m_arrTel.replaceFirst("0", "+82-");
		}
		else
		{
			telNum = m_arrTel;
		}
		
		text_tel.setText(telNum);
		// This activity handles the phone view's clicks and touches in onClick and onTouch below.
		text_tel.setOnClickListener(this);
		text_tel.setOnTouchListener(this);
		
		text_info.setText(m_arrSpecial);
		text_infodetail.setText(this.getinfodetailtext());
		
		text_text.setText(Html.fromHtml(m_arrDetail));
		traffic_text.setText(m_arrTrafic);
		
		// The traffic block is hidden when there is no text, and shown again for a content with text.
		if (m_arrTrafic == null || "".equals(m_arrTrafic))
		{
			traffic_text.setVisibility(View.GONE);
			RelativeLayout lay = (RelativeLayout) findViewById(R.id.layout_traffic);
			lay.setVisibility(View.GONE);
		}
		else
		{
			traffic_text.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_traffic).setVisibility(View.VISIBLE);
		}
		scrollView.scrollTo(0, 0);
	}
	
	/**
	 * Android requires the CALL_PHONE permission for ACTION_CALL, which dials the fixed number
	 * straight away without the dialer screen.
	 */
	public void actionCall1330()
	{
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+82-1330"));
		startActivity(intent);
	}
	
	/**
	 * Builds one label-and-value line per non-empty field, each ending in a newline; every field
	 * must be non-null, since equals is called on it.
	 */
	public String getinfodetailtext()
	{
		StringBuffer sb = new StringBuffer();
		
		if (!m_arrUsetime.equals(""))
		{
			sb.append(getString(R.string.tour_detail_usetime) + m_arrUsetime + "\n");
		}
		
		if (!m_arrWorktime.equals(""))
		{
			sb.append(getString(R.string.tour_detail_worktime) + m_arrWorktime + "\n");
		}
		
		if (!m_arrOffdate.equals(""))
		{
			sb.append(getString(R.string.tour_detail_offdate) + m_arrOffdate + "\n");
		}
		
		if (!m_arrFee.equals(""))
		{
			sb.append(getString(R.string.tour_detail_fee) + m_arrFee + "\n");
		}
		
		if (!m_arrFeetable.equals(""))
		{
			sb.append(getString(R.string.tour_detail_feetable) + m_arrFeetable + "\n");
		}
		
		if (!m_arrRoomSet.equals(""))
		{
			sb.append(getString(R.string.tour_detail_roomset) + m_arrRoomSet + "\n");
		}
		
		if (!m_arrMenuSet.equals(""))
		{
			sb.append(getString(R.string.tour_detail_menuset) + m_arrMenuSet + "\n");
		}
		
		if (!m_arrFaciality.equals(""))
		{
			sb.append(getString(R.string.tour_detail_faciality) + m_arrFaciality + "\n");
		}
		
		// This is a substring test, not a list lookup: B0700 is found at index 6, so no fee note
		// is added, while A0100 gives -1 and the note is appended. A null category id throws here.
		String tempId = "B1000 B0700";
		if (tempId.indexOf(m_currentCataId) != -1)
		{
		}
		else
		{
			sb.append(getString(R.string.tour_detail_feeinfo) + "\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * Finds the current id in the list (the last match wins; an id not found counts as index 0)
	 * and moves one ahead, wrapping to the start. With three ids, index 1 gives index 2 and index
	 * 2 gives index 0. It also updates m_ContentsId and needs a non-null list.
	 */
	public String findNextContentsId()
	{
		String tempContentsId = null;
		
		int temp = 0;
		
		for (int i = 0; i < m_arrContentsIds.length; i++)
		{
			if (m_ContentsId.equals(m_arrContentsIds[i]))
			{
				temp = i;
			}
		}
		
		int temp1 = temp + 1;
		
		if (temp < m_arrContentsIds.length - 1)
		{
			m_ContentsId = m_arrContentsIds[temp1];
			tempContentsId = m_arrContentsIds[temp1];
		}
		else
		{
			m_ContentsId = m_arrContentsIds[0];
			tempContentsId = m_arrContentsIds[0];
		}
		
		return tempContentsId;
	}
	
	/**
	 * Mirror of findNextContentsId: steps one back and wraps to the end, so with three ids index 0
	 * gives index 2. It also updates m_ContentsId.
	 */
	public String findPreContentsId()
	{
		String tempContentsId = null;
		
		int temp = 0;
		
		for (int i = 0; i < m_arrContentsIds.length; i++)
		{
			if (m_ContentsId.equals(m_arrContentsIds[i]))
			{
				temp = i;
			}
		}
		
		int temp1 = temp - 1;
		
		if (temp > 0)
		{
			m_ContentsId = m_arrContentsIds[temp1];
			tempContentsId = m_arrContentsIds[temp1];
		}
		else
		{
			m_ContentsId = m_arrContentsIds[m_arrContentsIds.length - 1];
			tempContentsId = m_arrContentsIds[m_arrContentsIds.length - 1];
		}
		
		return tempContentsId;
	}
	
	/**
	 * Sets the previous/next buttons from the current index. With four ids: index 0 disables
	 * previous, index 3 disables next, and indexes 1 and 2 enable both. A single id disables both.
	 * Nothing happens without a list.
	 */
	public void findCurrentPosition()
	{
		if (m_arrContentsIds != null)
		{
			int temp = 0;
			
			for (int i = 0; i < m_arrContentsIds.length; i++)
			{
				if (m_ContentsId.equals(m_arrContentsIds[i]))
				{
					temp = i;
				}
			}
			
			if ((m_arrContentsIds.length == 1))
			{
				Button btn1;
				
				btn1 = (Button) findViewById(R.id.btn_menu1);
				
				btn1.setBackgroundResource(R.drawable.dmenu1_btn_p);
				btn1.setClickable(false);
				
				Button btn5;
				
				btn5 = (Button) findViewById(R.id.btn_menu5);
				
				btn5.setBackgroundResource(R.drawable.dmenu5_btn_p);
				btn5.setClickable(false);
				
				return;
			}
			
			if ((temp == 0))
			{
				Button btn1;
				
				btn1 = (Button) findViewById(R.id.btn_menu1);
				
				btn1.setBackgroundResource(R.drawable.dmenu1_btn_p);
				btn1.setClickable(false);
				
				// 다음 버튼은 다시 활성화.
				Button btn5 = (Button) findViewById(R.id.btn_menu5);
				btn5.setOnClickListener(Click);
				btn5.setClickable(true);
				btn5.setBackgroundResource(R.drawable.dmenu5_btn_selector);
				
				return;
			}
			
			if (temp == m_arrContentsIds.length - 1)
			{
				Button btn5;
				
				btn5 = (Button) findViewById(R.id.btn_menu5);
				
				btn5.setBackgroundResource(R.drawable.dmenu5_btn_p);
				btn5.setClickable(false);
				
				// 이전 버튼은 다시 활성화.
				Button btn1 = (Button) findViewById(R.id.btn_menu1);
				btn1.setOnClickListener(Click);
				btn1.setClickable(true);
				btn1.setBackgroundResource(R.drawable.dmenu1_btn_selector);
				
				return;
			}
			
			// Reaching this point means the entry is neither first nor last, so both buttons get
			// their listener and selector back.
			if (temp != (m_arrContentsIds.length - 1))
			{
				Button btn1;
				
				btn1 = (Button) findViewById(R.id.btn_menu1);
				btn1.setOnClickListener(Click);
				btn1.setClickable(true);
				btn1.setBackgroundResource(R.drawable.dmenu1_btn_selector);
				
				Button btn5;
				
				btn5 = (Button) findViewById(R.id.btn_menu5);
				btn5.setOnClickListener(Click);
				btn5.setClickable(true);
				btn5.setBackgroundResource(R.drawable.dmenu5_btn_selector);
				return;
			}
		}
	}
	
	/**
	 * Takes the new extras and runs the same setup as onCreate, so setUi finds the views and
	 * builds the dialogs again before the reload.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		Bundle extras = intent.getExtras();
		
		m_ContentsId = extras.getString("contents_Id");
		m_arrContentsIds = extras.getStringArray("contents_Ids");
		m_arrCateId = extras.getStringArray("cate_Ids");
		
		setUi();
		setData(m_ContentsId);
	}
	
	// 하단 포인트 페이지 생성.
	public void pointImgGet()
	{
		// Clears the old pictures, rebuilds the dots with the first one lit, then sorts the images
		// into present and missing files. The arrays must be non-empty, since index 0 is read
		// straight away.
		int img_cnt = 0;
		String[] imgUrl = null;
		String[] FileName = null;
		
		imageFree();
		
		text_img_name.setText(m_arrImgName[0]);
		
		img_cnt = m_arrContentsImgUrls.length;
		
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		progressbar.setVisibility(View.VISIBLE);
		
		// Old dots are removed from the layout one by one before the array is replaced.
		if (point_page != null)
		{
			for (int i = 0; i < point_page.length; i++)
			{
				linear_point_page.removeView(point_page[i]);
				point_page[i].destroyDrawingCache();
				point_page[i].getResources().flushLayoutCache();
				
				// ImageView 리소스 제거
				point_page[i].destroyDrawingCache();
				point_page[i] = null;
			}
		}
		
		point_page = null;
		linear_point_page.removeAllViews();
		
		point_page = new ImageView[img_cnt];
		point_page[0] = new ImageView(this);
		point_page[0].setLayoutParams(layoutParams);
		
		// Every dot gets a right margin of 3; the same margin object is reused for the rest.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(point_page[0].getLayoutParams());
		margin.setMargins(0, 0, 3, 0);
		point_page[0].setLayoutParams(new LinearLayout.LayoutParams(margin));
		point_page[0].setBackgroundResource(R.drawable.paging1_on);
		linear_point_page.addView(point_page[0]);
		
		if (img_cnt > 1)
		{
			for (int i = 1; i < img_cnt; i++)
			{
				point_page[i] = new ImageView(this);
				point_page[i].setLayoutParams(layoutParams);
				
				margin.setMargins(0, 0, 3, 0);
				point_page[i].setLayoutParams(new LinearLayout.LayoutParams(margin));
				point_page[i].setBackgroundResource(R.drawable.paging_off);
				linear_point_page.addView(point_page[i]);
			}
		}
		
		if (m_arrImgPath != null)
		{
			m_arrImgPath = null;
		}
		
		String temp_imgUrl[] = new String[img_cnt];
		String temp_imgFileName[] = new String[img_cnt];
		int count = 0;
		
		m_arrImgPath = new String[img_cnt];
		// Missing files are packed to the front of the temp arrays. Example: three images with
		// only the second one missing give count 1, with imgUrl holding that one URL, while
		// m_arrImgPath still lists all three paths.
		for (int i = 0; i < img_cnt; i++)
		{
			if (DownloadManager.getInstance().checkDownloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/",
					m_arrContentsFileNames[i]) == 1)
			{
				m_arrImgPath[i] = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/" + m_arrContentsFileNames[i];
			}
			else
			{
				m_arrImgPath[i] = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/" + m_arrContentsFileNames[i];
				temp_imgUrl[count] = m_arrContentsImgUrls[i];
				temp_imgFileName[count] = m_arrContentsFileNames[i];
				count = count + 1;
			}
		}
		
		imgUrl = new String[count];
		FileName = new String[count];
		
		for (int i = 0; i < count; i++)
		{
			imgUrl[i] = temp_imgUrl[i];
			FileName[i] = temp_imgFileName[i];
		}
		
		// With every file present the flipper is filled now; otherwise flipperView runs when the
		// download thread sends message 2.
		if (count == 0)
		{
			flipperView(m_arrImgPath);
		}
		else
		{
			startDownload(imgUrl, FileName);
		}
	}
	
	/**
	 * Downloads the listed files one after another on a new thread stored in m_Thread, reporting
	 * progress as message 1 and completion as message 2 through m_Handler.
	 */
	private void startDownload(final String imgUrl[], final String[] imgFileName)
	{
		m_Thread = new Thread()
		{
			@Override
			public void run()
			{
				int downSize = imgFileName.length;
				String fileName = null;
				try
				{
					for (int i = 0; i < downSize; i++)
					{
						fileName = imgFileName[i];
						
						DownloadManager.getInstance().downloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/", i,
								imgUrl[i], imgFileName[i], new DownloadManager.DownLoadActionListener()
								{
									@Override
									public void downloadAction(int type, int index, int size)
									{
										LOG.Log_DEV(TAG, "downloadAction type : " + type + ", index : " + index
												+ ", size : " + size);
										
										if (m_Handler == null)
										{
											return;
										}
										
										Message msg = m_Handler.obtainMessage();
										msg.what = 1;
										msg.arg1 = index;
										msg.arg2 = size;
										// The progress message carries the thread that called the
										// listener; handleMessage accepts it only if that is the
										// download thread itself.
										msg.obj = Thread.currentThread();
										msg.sendToTarget();
									}
								});
						Thread.sleep(10);
					}
					
					if (m_Handler == null)
					{
						return;
					}
					
					Message msg = m_Handler.obtainMessage();
					msg.what = 2;
					// this is the download thread, so message 2 matches m_Thread unless setData
					// has since replaced it.
					msg.obj = this;
					msg.sendToTarget();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					// The file being fetched when the error happened is deleted, so a partial file
					// is not taken as downloaded next time.
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/" + fileName);
					// The progress bar still stops, and the images that are there are shown.
					if (m_Handler != null)
					{
						m_Handler.obtainMessage(2, this).sendToTarget();
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					// An interrupted download also deletes its current file, but posts no message,
					// so flipperView is not called for this run.
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/" + fileName);
				}
			}
		};
		
		m_Thread.start();
	}
	
	/**
	 * Message 1 is download progress, message 2 means all files are done or one failed. Only the
	 * current download's messages count. Returning false lets the handler's own handling run as well.
	 */
	@Override
	public boolean handleMessage(Message message)
	{
		// A message whose obj is not the current download thread is dropped, so messages from the
		// download of an earlier entry never fill the current gallery.
		if (message.obj != m_Thread)
		{
			return false;
		}
		switch (message.what)
		{
		case 1:
			progressbar.setVisibility(View.VISIBLE);
			break;
		case 2:
			flipperView(m_arrImgPath);
			break;
		}
		return false;
	}
	
	// 이미지 뷰 선언.
	public void flipperView(String[] path)
	{
		// Hides the progress bar and adds one full-size image view per path, in path order, so
		// child indexes line up with the dots and captions.
		progressbar.setVisibility(View.GONE);
		
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		
		for (int i = 0; i < path.length; i++)
		{
			ImageView img = new ImageView(this);
			img.setLayoutParams(layoutParams);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			
			Bitmap bit = BitmapFactory.decodeFile(path[i]);
			
			// A path that does not decode as a bitmap is deleted, so the next visit downloads it
			// again; the view is still added to keep the indexes aligned.
			if (bit == null)
			{
				FileFilter.fileDelete(path[i]);
			}
			
			img.setImageBitmap(BitmapManager.getInstance().getSmallResizeBitmap(path[i], 2));
			flipper.addView(img);
		}
	}
	
	/**
	 * Empties the flipper so a new entry's pictures are not added after the old ones.
	 */
	public void imageFree()
	{
		flipper.removeAllViews();
		flipper.onFinishTemporaryDetach();
		flipper.invalidate();
	}
	
	// 클릭 리스너
	View.OnClickListener Click = new View.OnClickListener()
	{
		// Handles the title, bottom and share buttons; previous and next change m_ContentsId
		// before setData, so the reload and button state use the new id.
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_menu1:
				// 이전 관광지.
				setData(findPreContentsId());
				break;
			case R.id.btn_menu2:
				// 스크랩.
				SharedPreperenceUtil shr = SharedPreperenceUtil.getInstance();
				String scrape1 = shr.getStringValue("myscraps_name", "myscraps_ids");
				if (scrape1 == null)
				{
					shr.setStringValue("myscraps_name", "myscraps_ids", "" + m_ContentsId);
				}
				else
				{
					StringBuilder scrape2 = new StringBuilder(scrape1);
					scrape2.append("|" + m_ContentsId);
					shr.setStringValue("myscraps_name", "myscraps_ids", scrape2.toString());
				}
				
				Button btn = (Button) findViewById(R.id.btn_menu2);
				btn.setBackgroundResource(R.drawable.dmenu2_btn_p);
				btn.setClickable(false);
				
				Popup.show();
				break;
			case R.id.btn_menu3:
				m_Popup.show();
				break;
			case R.id.btn_menu4:
				Intent off = new Intent(Tourinfo_Detail.this, Tourinfo_AR.class);
				off.putExtra("contents_Id", m_ContentsId);
				startNewDepthPage(off);
				break;
			case R.id.btn_menu5:
				// 다음 관광지.
				setData(findNextContentsId());
				break;
			case R.id.btn_title_map:
				Intent showMap = new Intent(Tourinfo_Detail.this, Tourinfo_WebView.class);
				showMap.putExtra("contents_Id", m_ContentsId);
				startNewDepthPage(showMap);
				break;
			case R.id.btn_facebook:
			case R.id.btn_twitter:
				// Sharing needs a local image path, so it does nothing for an entry without
				// images; the first image is the one shared.
				if (m_arrImgPath != null)
				{
					String type = (v.getId() == R.id.btn_facebook) ? "FACEBOOK" : "TWITTER";
					SNSManager.getInstance().loginSNS(type, m_arrImgPath[0], Tourinfo_Detail.this);
				}
				break;
			case R.id.btn_mail:
				if (m_arrImgPath != null)
				{
					Intent email = new Intent(Intent.ACTION_SEND);
					email.setType("plain/text");
					email.putExtra(Intent.EXTRA_EMAIL, new String[]
					{ "" });
					email.putExtra(Intent.EXTRA_SUBJECT, "");
					email.putExtra(Intent.EXTRA_TEXT, "");
					email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(m_arrImgPath[0])));
					startNewDepthPage(email);
				}
				break;
			}
		}
	};
	
	/**
	 * Opens the nearby list for the first three category buttons, passing this entry's id,
	 * position and name along with the chosen category id. Both radio groups are cleared so the
	 * popup opens with nothing checked.
	 */
	View.OnClickListener Gruop1Click = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			group1.clearCheck();
			group2.clearCheck();
			
			Intent intent = new Intent(Tourinfo_Detail.this, Tourinfo_List_Near.class);
			intent.putExtra("contents_Id", m_ContentsId);
			intent.putExtra("cate_Ids", m_arrCateId);
			intent.putExtra("lat", m_arrLat);
			intent.putExtra("lon", m_arrLon);
			intent.putExtra("title", m_arrName);
			m_Popup.dismiss();
			switch (v.getId())
			{
			case R.id.btn_cate1:
				// btn_cate1 to btn_cate3 read entries 0 to 2, so m_arrCateId needs at least three
				// entries for these buttons.
				intent.putExtra("cate_Id", m_arrCateId[0]);
				startNewDepthPage(intent);
				break;
			case R.id.btn_cate2:
				intent.putExtra("cate_Id", m_arrCateId[1]);
				startNewDepthPage(intent);
				break;
			case R.id.btn_cate3:
				intent.putExtra("cate_Id", m_arrCateId[2]);
				startNewDepthPage(intent);
				break;
			}
		}
	};
	
	/**
	 * btn_cate4 to btn_cate6 pass entries 3 to 5.
	 */
	View.OnClickListener Gruop2Click = new View.OnClickListener()
	{
		// Same as Gruop1Click; m_arrCateId needs six entries for btn_cate6.
		@Override
		public void onClick(View v)
		{
			group1.clearCheck();
			group2.clearCheck();
			
			Intent intent1 = new Intent(Tourinfo_Detail.this, Tourinfo_List_Near.class);
			intent1.putExtra("contents_Id", m_ContentsId);
			intent1.putExtra("cate_Ids", m_arrCateId);
			intent1.putExtra("lat", m_arrLat);
			intent1.putExtra("lon", m_arrLon);
			intent1.putExtra("title", m_arrName);
			m_Popup.dismiss();
			
			switch (v.getId())
			{
			case R.id.btn_cate4:
				intent1.putExtra("cate_Id", m_arrCateId[3]);
				startNewDepthPage(intent1);
				break;
			case R.id.btn_cate5:
				intent1.putExtra("cate_Id", m_arrCateId[4]);
				startNewDepthPage(intent1);
				break;
			case R.id.btn_cate6:
				intent1.putExtra("cate_Id", m_arrCateId[5]);
				startNewDepthPage(intent1);
				break;
			}
		}
	};
	
	/**
	 * Swipes the gallery: a leftward swipe shows the next image, a rightward one the previous, and
	 * equal x positions do nothing. With three images on image 2, a left swipe is ignored.
	 */
	View.OnTouchListener flipperTouch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int img_cnt = (m_arrContentsImgUrls == null) ? 0 : m_arrContentsImgUrls.length;
			
			switch (v.getId())
			{
			case R.id.viewFlipper:
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// On touch-down the parent is asked not to intercept, so the scroll view does
					// not take the horizontal swipe; touch-up lets it intercept again.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					xAtDown = event.getX();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					v.getParent().requestDisallowInterceptTouchEvent(false);
					xAtUp = event.getX();
					
					int flipperid = flipper.getDisplayedChild();
					
					if (xAtUp < xAtDown)
					{
						// Swipes work only when no download was started or it has finished; while
						// a download runs they are ignored.
						if ((m_Thread != null) && (!m_Thread.isAlive()))
						{
							if (flipperid < img_cnt - 1)
							{
								flipper.setInAnimation(
										AnimationUtils.loadAnimation(Tourinfo_Detail.m_AppContext,
												R.anim.push_left_in));
								flipper.setOutAnimation(
										AnimationUtils.loadAnimation(Tourinfo_Detail.m_AppContext,
												R.anim.push_left_out));
								flipper.showNext();
								point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
								point_page[flipperid + 1].setBackgroundResource(R.drawable.paging1_on);
								text_img_name.setText(m_arrImgName[flipperid + 1]);
							}
						}
						else if (m_Thread == null)
						{
							if (flipperid < img_cnt - 1)
							{
								flipper.setInAnimation(
										AnimationUtils.loadAnimation(Tourinfo_Detail.m_AppContext,
												R.anim.push_left_in));
								flipper.setOutAnimation(
										AnimationUtils.loadAnimation(Tourinfo_Detail.m_AppContext,
												R.anim.push_left_out));
								flipper.showNext();
								point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
								point_page[flipperid + 1].setBackgroundResource(R.drawable.paging1_on);
								text_img_name.setText(m_arrImgName[flipperid + 1]);
							}
						}
					}
					else if (xAtUp > xAtDown)
					{
						if ((m_Thread != null) && (!m_Thread.isAlive()))
						{
							if (flipperid > 0)
							{
								flipper.setInAnimation(
										AnimationUtils.loadAnimation(Tourinfo_Detail.m_AppContext,
												R.anim.push_right_in));
								flipper.setOutAnimation(
										AnimationUtils.loadAnimation(Tourinfo_Detail.m_AppContext,
												R.anim.push_right_out));
								flipper.showPrevious();
								point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
								point_page[flipperid - 1].setBackgroundResource(R.drawable.paging1_on);
								text_img_name.setText(m_arrImgName[flipperid - 1]);
							}
						}
						else if (m_Thread == null)
						{
							if (flipperid > 0)
							{
								flipper.setInAnimation(
										AnimationUtils.loadAnimation(Tourinfo_Detail.m_AppContext,
												R.anim.push_right_in));
								flipper.setOutAnimation(
										AnimationUtils.loadAnimation(Tourinfo_Detail.m_AppContext,
												R.anim.push_right_out));
								flipper.showPrevious();
								point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
								point_page[flipperid - 1].setBackgroundResource(R.drawable.paging1_on);
								text_img_name.setText(m_arrImgName[flipperid - 1]);
							}
						}
					}
				}
				break;
			}
			
			// Returning true for the flipper is what makes it receive the later touch-up after
			// touch-down.
			if (v.getId() == R.id.viewFlipper)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	};
	
	/**
	 * Cancel closes the call dialog; confirm dials the number stored in txtMsg, and the dialog is
	 * dismissed in onActivityResult when the call screen returns.
	 */
	View.OnClickListener dialogClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.call_cancel:
				dialog.dismiss();
				break;
			case R.id.call_confirm:
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + txtMsg));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, 0);
				break;
			}
		}
	};
	
	/**
	 * The call dialog, its number view and the number to dial; onClick sets txtMsg and the view
	 * together.
	 */
	private Dialog dialog = null;
	private TextView dialogMsg = null;
	private String txtMsg = null;
	private Button call1330 = null;
	
	/**
	 * The local dialog shadows the field of the same name, so the category popup field is left
	 * untouched; the returned dialog goes into dialog.
	 */
	private Dialog getDialog()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.emergency_call_dialog_layout, null);
		
		dialogMsg = (TextView) layout.findViewById(R.id.telNum);
		
		Dialog m_Popup = new Dialog(this);
		m_Popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_Popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		m_Popup.setContentView(layout);
		
		Button call_cancel = (Button) layout.findViewById(R.id.call_cancel);
		call_cancel.setOnClickListener(dialogClickListener);
		
		Button call_confirm = (Button) layout.findViewById(R.id.call_confirm);
		call_confirm.setOnClickListener(dialogClickListener);
		
		return m_Popup;
	}
	
	/**
	 * Closes the call dialog after the call activity returns, whatever the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		dialog.dismiss();
	}
	
	/**
	 * The view is cast to TextView, so only text views may use this listener. The phone case shows
	 * the displayed number in the call dialog; the URL case opens the view's text as a URI.
	 */
	@Override
	public void onClick(View v)
	{
		TextView temp = (TextView) v;
		
		switch (v.getId())
		{
		case R.id.text_tell:
			txtMsg = temp.getText().toString();
			dialogMsg.setText(txtMsg);
			dialog.show();
			break;
		case R.id.text_url:
			Intent web = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(temp.getText().toString());
			web.setData(uri);
			startActivity(web);
			break;
		}
	}
	
	/**
	 * Darkens the view with a semi-transparent color while pressed or moved and clears it on
	 * release or any other action. Returning false leaves the event unhandled, so the click
	 * listener still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean flag = false;
		
		TextView temp = (TextView) v;
		
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			temp.setBackgroundColor(Color.parseColor("#55333333"));
			break;
		case MotionEvent.ACTION_UP:
			temp.setBackgroundColor(Color.parseColor("#00333333"));
			break;
		default:
			temp.setBackgroundColor(Color.parseColor("#00333333"));
			break;
		}
		
		return flag;
	}
}
