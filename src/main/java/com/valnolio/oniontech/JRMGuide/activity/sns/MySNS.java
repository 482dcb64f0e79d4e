/*
 * Lets the user write a post and send it, with a thumbnail image, to the network named by the
 * SNS_TYPE intent extra. onCreate reads that type, and setUI builds the dialogs, the Handler and
 * the views. As the user types, a counter shows the length against 140. The commit button starts a
 * worker thread that calls SNSManager.updateMySNS with this activity as its listener. Progress
 * comes back through actionPerferemed, which posts the action code to the Handler so that the
 * progress dialog, the failure toast and the completion popup are all driven from the UI thread.
 * The thumbnail bitmap is recycled in onPause and decoded again in onResume.
 */
package com.valnolio.oniontech.JRMGuide.activity.sns;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSContext;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSManager;
import com.valnolio.oniontech.JRMGuide.resuorce.BitmapManager;

import twitter4j.TwitterException;

public class MySNS extends DefaultActivity implements TextWatcher,
		View.OnClickListener, SNSContext, SNSContext.SNSActionListener {
	private String m_strSNSType;
	private CharSequence m_text;
	private EditText m_EditText;
	private TextView m_TextNumView;
	/**
	 * Thumbnail decoded from m_strSumPath; flush sets it to null after recycling, and onResume
	 * treats null as the cue to decode it again.
	 */
	private Bitmap m_imgSmallSum;
	private String m_strSumPath;
	/**
	 * Created in setUI on the UI thread, so it is bound to the main looper and messages sent from
	 * the upload thread are handled where dialogs may be shown.
	 */
	private Handler m_Handler;

	public MySNS() {
		super(MySNS.class.getSimpleName());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_my_sns);

		// setUI calls equals on this value directly, so the SNS_TYPE extra must be present.
		m_strSNSType = getIntent().getStringExtra("SNS_TYPE");
		setUI();
	}

	private void setUI() {
		final AlertDialog popup = new AlertDialog.Builder(this)
				.setTitle("Complete")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();

							}
						}).create();

		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage("uploading...");

		m_Handler = new Handler() {
			public void handleMessage(Message msg) {
				// Start shows the progress dialog; failure hides it and shows a toast; any other
				// action code counts as success, which hides the progress and shows the popup
				// whose OK button finishes the activity.
				if (msg.what == SNS_ACTION_UPLOAD_START)
					progress.show();
				else if (msg.what == SNS_ACTION_FAIL) {
					progress.dismiss();
					Toast.makeText(MySNS.this, "upload failed",
							Toast.LENGTH_SHORT).show();
				} else {
					progress.dismiss();
					popup.show();
				}

			}
		};

		// Any type other than FACEBOOK is titled TWITTER.
		if (m_strSNSType.equals("FACEBOOK"))
			((TextView) findViewById(R.id.text_title)).setText("FACEBOOK");
		else
			((TextView) findViewById(R.id.text_title)).setText("TWITTER");

		m_strSumPath = getIntent().getStringExtra("SUM_DATA");

		ImageView view = (ImageView) findViewById(R.id.imgview_my_sns);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// Kept in a field so flush can recycle it when the activity pauses.
		m_imgSmallSum = BitmapManager.getInstance().getTempResizeBitmap(
				m_strSumPath, 106, 108);
		view.setImageBitmap(m_imgSmallSum);

		m_EditText = ((EditText) findViewById(R.id.edittext_mysns));
		m_EditText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		m_EditText.addTextChangedListener(this);

		m_TextNumView = (TextView) findViewById(R.id.text_mysns_txtnum);
		Button btn = (Button) findViewById(R.id.btn_mysns_commit);
		btn.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 * int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For example, 12 typed characters shows 12/140; the counter only reports the length and
		// does not stop longer text.
		m_TextNumView.setText(s.length() + "/140");
		m_text = s;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.btn_mysns_commit:
			// The text is read on the UI thread before the worker starts, and the upload runs off
			// the UI thread so it does not block it.
			final String text = m_EditText.getText().toString();

			new Thread() {

				public void run() {
					// Both catch blocks only print the stack trace and send no message to the
					// Handler.
					try {

						SNSManager.getInstance().updateMySNS(m_strSNSType,
								m_strSumPath, text, MySNS.this);
					} catch (TwitterException e) {
						e.printStackTrace();
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
			}.start();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the thumbnail while the activity is not visible; onResume restores it.
		flush();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (m_imgSmallSum == null) {
			m_imgSmallSum = BitmapManager.getInstance().getTempResizeBitmap(
					m_strSumPath, 106, 108);
			((ImageView) findViewById(R.id.imgview_my_sns))
					.setImageBitmap(m_imgSmallSum);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void actionPerferemed(int action, String sub) {

		// May be called from the upload thread; only the action code is forwarded and sub is
		// dropped.
		Message msg = m_Handler.obtainMessage();
		msg.what = action;
		m_Handler.sendMessage(msg);

	}

	private void flush() {
		// The ImageView is cleared before recycling so it never draws a recycled bitmap, and the
		// null field lets onResume decode it again.
		if (m_imgSmallSum != null) {
			((ImageView) findViewById(R.id.imgview_my_sns)).setImageBitmap(null);
			m_imgSmallSum.recycle();
			m_imgSmallSum = null;
		}
	}
}
