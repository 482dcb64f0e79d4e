/*
 * Shows and saves user settings: three checkboxes mirror boolean preferences, two buttons log in
 * or out of Facebook and Twitter, and three edit fields hold a phone number. Checkbox state is
 * read from SharedPreperenceUtil in setUi and written back on every change, keyed by group and
 * name. The phone number is stored as one hyphen-joined string under SETTING/TELNUM;
 * addAndModifyTelNum writes it, and initTelNum splits it back into the fields and picks the edit
 * button's image. Login buttons are redrawn from SNSManager.isLogin when an SNS action callback
 * arrives.
 */
package com.valnolio.oniontech.JRMGuide.activity.mymountain;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSContext;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSManager;

public class MyMountain_Settings extends DefaultActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SNSContext, SNSContext.SNSActionListener
{
	private SNSManager m_SNSMgr;

	private CheckBox locCheckBox = null;
	private CheckBox check_facebook = null;
	private CheckBox check_twitter = null;


	private TextView locMsg1 = null;
	private TextView locMsg2 = null;

	private Button btn_facebook = null;
	private Button btn_twitter = null;
	
	private EditText num1 = null;
	private EditText num2 = null;
	private EditText num3 = null;
	private Button numEditBtn = null;
	
	private TextView telNumUseNotice = null;
	
	/**
	 * Preference store used by the phone number code; the checkbox code fetches it again through
	 * getInstance.
	 */
	private SharedPreperenceUtil shared = null;
    
	/**
	 * Parts of the last stored phone number, as split on hyphens by initTelNum.
	 */
	private String[] arrTelNum = null;

	public MyMountain_Settings()
	{
		super(MyMountain_Settings.class.getSimpleName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.mymountain_setting);
		
		m_SNSMgr = SNSManager.getInstance();
		shared = SharedPreperenceUtil.getInstance();

		setUi();
	}

	private void setUi()
	{
		((View)findViewById(R.id.img_title_line)).setBackgroundColor(Color.parseColor("#229fb4"));
		((TextView)findViewById(R.id.text_title)).setText(R.string.my_Mountain_setting_title);
		
		locCheckBox = (CheckBox)findViewById(R.id.locCheckBox);
		// Listeners are attached after setChecked, so loading the stored values doesn't write them
		// straight back.
		locCheckBox.setChecked(SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "AUTO_LOC"));	
		locCheckBox.setOnCheckedChangeListener(this);
		
		check_facebook = (CheckBox)findViewById(R.id.check_facebook);
		check_facebook.setChecked(SharedPreperenceUtil.getInstance().getBooleanValue("FACEBOOK", "AUTO_LOGIN"));	
		check_facebook.setOnCheckedChangeListener(this);

		check_twitter = (CheckBox)findViewById(R.id.check_twitter);
		check_twitter.setChecked(SharedPreperenceUtil.getInstance().getBooleanValue("TWITTER", "AUTO_LOGIN"));	
		check_twitter.setOnCheckedChangeListener(this);


		locMsg1 = (TextView)findViewById(R.id.locMsg1);
		locMsg1.setText(Html.fromHtml(getString(R.string.my_Mountain_setting_gps_description1)));
		
		locMsg2 = (TextView)findViewById(R.id.locMsg2);
		locMsg2.setText(Html.fromHtml(getString(R.string.my_Mountain_setting_gps_description2)));

		btn_facebook = (Button)findViewById(R.id.btn_facebook);
		// Login state picks the image: the logout image when logged in, the login image otherwise;
		// actionPerferemed reuses the same rule.
		btn_facebook.setBackgroundResource(m_SNSMgr.isLogin("FACEBOOK") ? R.drawable.logout_btn_selector : R.drawable.login_btn_selector);
		btn_facebook.setOnClickListener(this);

		btn_twitter = (Button)findViewById(R.id.btn_twitter);
        btn_twitter.setBackgroundResource(m_SNSMgr.isLogin("TWITTER") ? R.drawable.logout_btn_selector : R.drawable.login_btn_selector);
		btn_twitter.setOnClickListener(this);

		//전화번호를 나타낼 부분입니다.
		num1 = (EditText)findViewById(R.id.num1);
    	num2 = (EditText)findViewById(R.id.num2);
    	num3 = (EditText)findViewById(R.id.num3);
    	numEditBtn = (Button)findViewById(R.id.numEditBtn);
    	numEditBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The joined number returned here is not used; saving and redrawing both happen
				// inside the call.
				addAndModifyTelNum();
			}
		});
    	
    	telNumUseNotice = (TextView)findViewById(R.id.telNumUseNotice);
    	telNumUseNotice.setText(Html.fromHtml(getString(R.string.userTelNumNotice_setting)));
    	
    	// Fills the number fields and the edit button image from the stored value on every
    	// creation.
    	initTelNum();
	
	}

    // Joins the number parts with "-" (an empty middle part is kept when the third is set) and stores the result.
    private String addAndModifyTelNum(){
    	StringBuffer sbTelNum = new StringBuffer();
    	if(num1.getText().toString() != null && !"".equals(num1.getText().toString())){
    		sbTelNum.append(num1.getText().toString());
    	}
    	// Appending the middle part whenever the third exists keeps positions for initTelNum:
    	// "010", "", "5678" becomes "010--5678", which splits back into three parts with an empty
    	// middle.
    	if((num2.getText().toString() != null && !"".equals(num2.getText().toString())) || !"".equals(num3.getText().toString())){
    		sbTelNum.append("-"+num2.getText().toString());
    	}
    	if(num3.getText().toString() != null && !"".equals(num3.getText().toString())){
    		sbTelNum.append("-"+num3.getText().toString());
    	}
    	shared.setStringValue("SETTING", "TELNUM", sbTelNum.toString());
    	// Re-reads what was just saved so the fields and button image match the stored string.
    	initTelNum();
    	return sbTelNum.toString();
    }
    
    private void initTelNum(){
    	String telNum = shared.getStringValue("SETTING", "TELNUM");
    	if(telNum != null){
			// Split drops trailing empty parts, so "010" gives one element; the read for num2 then
			// throws, is caught, and num2 and num3 keep their current text.
			arrTelNum = telNum.split("-");
			try{
				num1.setText(arrTelNum[0]);
				num2.setText(arrTelNum[1]);		
				num3.setText(arrTelNum[2]);
			}catch(IndexOutOfBoundsException aioobe){
				
			}
			// An empty stored number gets the signup image, the same as no stored value; anything
			// else gets the modify image.
			if(telNum.equals("")){
				((Button)findViewById(R.id.numEditBtn)).setBackgroundResource(R.drawable.signup_btn_selector);
			}else{
				((Button)findViewById(R.id.numEditBtn)).setBackgroundResource(R.drawable.modify_selector);
			}
    	}else{
    		((Button)findViewById(R.id.numEditBtn)).setBackgroundResource(R.drawable.signup_btn_selector);
    	}
    }
    
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch(buttonView.getId())
		{
			case R.id.locCheckBox :
			{
				// Location uses the group "Settings", while the phone number uses "SETTING"; these
				// are separate keys.
				SharedPreperenceUtil.getInstance().setBooleanValue("Settings", "AUTO_LOC", isChecked);
				break;
			}
			case R.id.check_facebook :
			{
				SharedPreperenceUtil.getInstance().setBooleanValue("FACEBOOK", "AUTO_LOGIN", isChecked);
				break;
			}
			case R.id.check_twitter :
			{
				SharedPreperenceUtil.getInstance().setBooleanValue("TWITTER", "AUTO_LOGIN", isChecked);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) 
		{
			case R.id.btn_facebook :
				// Each button toggles: logged in means log out, otherwise log in, passing this
				// activity as both context and listener; the button image only changes in
				// actionPerferemed.
				if(m_SNSMgr.isLogin("FACEBOOK")) 
					m_SNSMgr.logoutSNS("FACEBOOK", this);
				else
					m_SNSMgr.loginSNS("FACEBOOK", this, this, false);
				break;

			case R.id.btn_twitter :
				if(m_SNSMgr.isLogin("TWITTER"))
					m_SNSMgr.logoutSNS("TWITTER", this);
				else
					m_SNSMgr.loginSNS("TWITTER", this, this, false);
				break;

		}
	}

	@Override
	public void actionPerferemed(int action, String sub) 
	{
		// Any source other than "FACEBOOK" refreshes the Twitter button.
		if(sub.equals("FACEBOOK"))
			btn_facebook.setBackgroundResource(m_SNSMgr.isLogin("FACEBOOK") ? R.drawable.logout_btn_selector : R.drawable.login_btn_selector);
		else
			btn_twitter.setBackgroundResource(m_SNSMgr.isLogin("TWITTER") ? R.drawable.logout_btn_selector : R.drawable.login_btn_selector);
	}
	
}
