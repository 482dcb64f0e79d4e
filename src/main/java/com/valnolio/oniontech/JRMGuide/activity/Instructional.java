/*
 * Shows a fixed instruction screen. onCreate inflates the instructional layout first, because
 * setUi then looks up views in that layout to tint the title divider light blue and set the title
 * text.
 */
package com.valnolio.oniontech.JRMGuide.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;

public class Instructional extends DefaultActivity {
	
	public Instructional() {
		super(Instructional.class.getSimpleName());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructional);
		
		setUi();
	}
	
	private void setUi() {
		findViewById(R.id.img_title_line).setBackgroundColor(
				Color.parseColor("#88b0ff"));
		((TextView) findViewById(R.id.text_title))
				.setText(R.string.instructional_title);
	}
}
