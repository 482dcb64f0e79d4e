/*
 * Displays one image, chosen by the "page" integer extra of the intent that launched the screen.
 * onCreate sets the layout before calling setUi, which looks up the image view in it.
 */
package com.valnolio.oniontech.JRMGuide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;

public class Test_Page extends DefaultActivity {
	
	public Test_Page() {
		super(Test_Page.class.getSimpleName());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.test_page);
		
		setUi();
	}
	
	public void setUi() {
		// Intent Set
		Intent intent = getIntent();
		int page = intent.getExtras().getInt("page");
		
		ImageView img = (ImageView) findViewById(R.id.img_test);
		
		// Values 1 to 4 select test3, test2, test1 and test4, in that order. Any other value
		// leaves the image background unchanged, including the 0 that Bundle.getInt returns when
		// the key is absent.
		switch (page) {
		case 1:
			
			img.setBackgroundResource(R.drawable.test3);
			break;
		case 2:
			img.setBackgroundResource(R.drawable.test2);
			break;
		case 3:
			img.setBackgroundResource(R.drawable.test1);
			break;
		case 4:
			img.setBackgroundResource(R.drawable.test4);
			break;
		}
		
	}
}
