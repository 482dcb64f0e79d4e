/*
 * Shows one saved route. The title, start, end and content extras that DirectionList puts in the
 * intent fill the same resultsave layout that DirectionResultSave uses. The save button is hidden
 * here, so the fields can be looked at or edited but nothing is written back to the database.
 */
package com.evrevik.directions;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;

public class DirectionContent extends Activity {

	private EditText mTitle;
	private EditText mStartPoint;
	private EditText mEndPoint;
	private TextView mContent;

	private String title;
	private String startPoint;
	private String endPoint;
	private String content;

	private Button mDel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultsave);
		
		mTitle = (EditText) findViewById(R.id.title);
		mStartPoint = (EditText) findViewById(R.id.savestartp);
		mEndPoint = (EditText) findViewById(R.id.saveendp);
		mContent = (TextView) findViewById(R.id.content);

		title = getIntent().getStringExtra("Title");
		startPoint = getIntent().getStringExtra("startPoint");
		endPoint = getIntent().getStringExtra("endPoint");
		content = getIntent().getStringExtra("Content");
		
		mTitle.setText(title);
		mStartPoint.setText(startPoint);
		mEndPoint.setText(endPoint);
		mContent.setText(content);
		
		// The shared layout's save button is the only control that writes; hiding it with GONE
		// also removes the space it takes.
		mDel = (Button)findViewById(R.id.save);
		mDel.setVisibility(View.GONE);
		
	}
}
