/*
 * Lets the user title and store a route result. Start, end and route text arrive as extras from
 * Directions, the user adds a title, and save inserts all four through the shared DBAccess. It
 * then returns to Directions, sending the original three extras back so that screen can restore
 * its fields in onNewIntent.
 */
package com.evrevik.directions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;

public class DirectionResultSave extends Activity {
	
	private EditText mTitle;
	private EditText mStartPoint;
	private EditText mEndPoint;
	private TextView mContent;
	
	private String Title;
	private String startPoint;
	private String endPoint;
	private String Content;
	
	private Button mSave;
	
	private String startNodeName;
	private String endNodeName;
	private String mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultsave);
		
		// These originals are kept separately so the same values go back to Directions even if the
		// user edits the fields.
		startNodeName = getIntent().getStringExtra("startNodeName");
		endNodeName = getIntent().getStringExtra("endNodeName");
		mResult = getIntent().getStringExtra("mResult");
	
		
		mTitle = (EditText)findViewById(R.id.title);
		mStartPoint = (EditText)findViewById(R.id.savestartp);
		mEndPoint = (EditText)findViewById(R.id.saveendp);
		mContent = (TextView)findViewById(R.id.content);
		mSave = (Button)findViewById(R.id.save);
		
		// Start and end are prefilled but editable; the insert stores whatever the fields hold
		// when save is pressed.
		mStartPoint.setText(startNodeName);
		mEndPoint.setText(endNodeName);
		mContent.setText(mResult);

		mSave.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				
				Title = mTitle.getText().toString();
				startPoint = mStartPoint.getText().toString();
				endPoint = mEndPoint.getText().toString();
				Content = mContent.getText().toString();
				
				Directions.mDBAccess.openDataBase(); // the previous save closed it
				Directions.mDBAccess.insertDirection(Title, startPoint, endPoint, Content);
				
				Bundle bundle = new Bundle();
				bundle.putString("startNodeName" , startNodeName);
				bundle.putString("endNodeName", endNodeName);
				bundle.putString("mResult" , mResult);

				// The bundle carries the values as received, not the edited field text.
				Intent main = new Intent(DirectionResultSave.this, Directions.class);
				main.putExtras(bundle);
				// With CLEAR_TOP and SINGLE_TOP the existing Directions instance comes forward,
				// this screen is removed, and the intent is delivered to onNewIntent instead of
				// onCreate.
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(main);
				
			}
		});
		
	}
}
