/*
 * Confirmation popup for starting a story. Each intent it receives, at creation or through
 * onNewIntent, vibrates for 500 ms, reads the point id, the point-id and spot-title arrays, the
 * spot title and a tour flag, sets the title and pauses the shared SoundManager. Confirm stops the
 * sound, opens Tour_Storytelling when the flag is set and Story_Storytelling otherwise, forwards
 * the ids and titles, then closes. Cancel and back restart the sound and close.
 */
package com.valnolio.oniontech.JRMGuide.activity.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.resuorce.SoundManager;

public class Story_Popup extends DefaultActivity {
	private String m_Pointid;
	private String m_SpotName;
	/**
	 * Set from the call_activity extra, and false when that extra is absent; on confirm it chooses
	 * the tour or the plain storytelling screen.
	 */
	private Boolean b_isTour = false;
	private String[] m_arrPointIds;
	private String[] m_arrSpotName;
	private SoundManager soundMng;

	public Story_Popup() {
		super(Story_Popup.class.getSimpleName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.story_popup);

		callPopup(getIntent());

	}

	public void callPopup(Intent intent) {
		Vibrator vibrator = (Vibrator) this
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500); // Vibrate for 500 milliseconds.

		// The result is used without a null check, so the intent must carry extras.
		Bundle extras = intent.getExtras();
		m_Pointid = extras.getString("point_id");
		m_arrPointIds = extras.getStringArray("point_ids");
		m_arrSpotName = extras.getStringArray("spot_titles");
		m_SpotName = extras.getString("spot_title");
		b_isTour = extras.getBoolean("call_activity", false);

		setUi();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		callPopup(intent);

	}

	void setUi() {

		Button btn = (Button) findViewById(R.id.confirm);
		btn.setOnClickListener(click);

		Button btn1 = (Button) findViewById(R.id.cancel);
		btn1.setOnClickListener(click);

		TextView text_title = (TextView) findViewById(R.id.title);
		text_title.setText(m_SpotName + " "
				+ getString(R.string.storytellong_title_2_msg));

		soundMng = SoundManager.getInstance();

		// Paused here and resumed by cancel or back, so those paths rely on setUi having set
		// soundMng.
		soundMng.pauseSound();

	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:

				soundMng.startSound();
				finish();
				break;
			case R.id.confirm:
				Intent intent = null;

				soundMng.stopSound();
				if (b_isTour) {
					intent = new Intent(m_AppContext, Tour_Storytelling.class);

					intent.putExtra("point_id", m_Pointid);
					intent.putExtra("point_ids", m_arrPointIds);
					intent.putExtra("spot_titles", m_arrSpotName);

					// With SINGLE_TOP, an instance already at the top of the stack receives this
					// intent through onNewIntent instead of a new copy being created.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					startNewDepthPage(intent);
				}

				else {
					intent = new Intent(m_AppContext, Story_Storytelling.class);

					intent.putExtra("point_id", m_Pointid);
					intent.putExtra("point_ids", m_arrPointIds);
					intent.putExtra("spot_titles", m_arrSpotName);

					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					startNewDepthPage(intent);
				}
				// The popup closes after starting either screen.
				finish();

				break;

			default:
				break;
			}
		}

	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		soundMng.startSound();
		finish();
	}

}
