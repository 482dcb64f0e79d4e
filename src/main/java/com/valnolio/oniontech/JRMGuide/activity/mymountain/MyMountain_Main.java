/*
 * Hub screen of the personal mountain section: onClick handles all six buttons, and each opens
 * another screen. The scrap and tracking buttons both open MyMountain_List and differ only in the
 * listChoice extra, 0 or 1. The photo album, QR stamp and settings buttons each open their own
 * activity, and the community button hands a web address to whichever app handles ACTION_VIEW.
 */
package com.valnolio.oniontech.JRMGuide.activity.mymountain;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;

public class MyMountain_Main extends DefaultActivity  implements View.OnClickListener {

	//activity inform
	private Button myScrapBtn 		= null;
	private Button trackingBtn 		= null;
	private Button photoAlbumBtn	= null;
	private Button qrStampBtn		= null;
	private Button settingBtn		= null;
	private Button jirisanSnsBtn	= null;
	private TextView descriptionSNS	= null;
	private ImageView line			= null;
	public MyMountain_Main() {
		super(MyMountain_Main.class.getSimpleName());
	}
	
	/**
	 * Activity 생성 시 호출
	 * 
	 * @param savedInstanceState
	 * @return void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mymountain_main);
		
		setUi();
	}

	/**
	 * 레이아웃 화면 구성 
	 * 
	 * @return void
	 */
	private void setUi() {
		//activity title
		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#229fb4"));
		((TextView) findViewById(R.id.text_title)).setText(R.string.my_Mountain_title);
		
		//btnMyScrap
       	myScrapBtn = (Button) findViewById(R.id.myScrapBtn);
       	myScrapBtn.setOnClickListener(this);
       	
		//trackingBtn
       	trackingBtn = (Button) findViewById(R.id.trackingBtn);
       	trackingBtn.setOnClickListener(this);
		
		//btnPhotoAlbum
       	photoAlbumBtn = (Button) findViewById(R.id.photoAlbumBtn);
       	photoAlbumBtn.setOnClickListener(this);
		
		//btnQRStamp
       	qrStampBtn = (Button) findViewById(R.id.qrStampBtn);
       	qrStampBtn.setOnClickListener(this);
		
		//settingBtn
       	settingBtn = (Button) findViewById(R.id.settingBtn);
       	settingBtn.setOnClickListener(this);
       	
		//jirisanSnsBtn
       	jirisanSnsBtn = (Button) findViewById(R.id.jirisanSnsBtn);
       	jirisanSnsBtn.setOnClickListener(this);
		
		//descriptionSNS
       	descriptionSNS	= (TextView) findViewById(R.id.descriptionSNS);
       	// The string resource holds HTML markup, so it is parsed into styled text rather than
       	// shown raw.
       	descriptionSNS.setText(Html.fromHtml(getString(R.string.jirisanSNS)));
		
       	//line
       	line	= (ImageView) findViewById(R.id.row5);
       	// ImageView.setAlpha takes a value from 0 to 255, so 130 draws the divider at about 51%
       	// opacity.
       	line.setAlpha(130);
	}

	/**
	 * Button Event 
	 * 
	 * @param View v
	 * @return void
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.myScrapBtn : {
			
			Intent intent	= new Intent();
			intent.setClass(this, MyMountain_List.class);
			// MyMountain_List receives listChoice as 0 here and 1 from the tracking button.
			intent.putExtra("listChoice", 0);
			startActivity(intent);
		}
		break;
	
		case R.id.trackingBtn : {
			
			Intent intent	= new Intent();
			intent.setClass(this, MyMountain_List.class);
			intent.putExtra("listChoice", 1);
			startActivity(intent);
		}
		break;
		
		case R.id.photoAlbumBtn : {

			Intent intent	= new Intent();
			intent.setClass(this, MyMountain_MyAlbum.class);
			startActivity(intent);
		}
		break;
		
		case R.id.qrStampBtn : {
			
			Intent intent	= new Intent();
			// Opens the app's own camera QR scanner to read QR stamps.
			intent.setClass(this, MyMountain_QR.class);
			startActivity(intent);
		}
		break;
		
		case R.id.settingBtn : {
			
			Intent intent	= new Intent();
			intent.setClass(this, MyMountain_Settings.class);
			startActivity(intent);
		}
		break;
		
		case R.id.jirisanSnsBtn : {
			
			// Sends the web address as a generic view intent, so the app that handles the address
			// decides how it opens.
			Intent intent	= new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/groups/000000000000000?refid=27"));
			startActivity(intent);
		}
		break;
		}
	}
}
