/*
 * Runs a guided-tour screen for one point of a tour: its text, a swipeable image carousel with
 * page dots, and its voice track with a seek bar and elapsed and total times. onCreate reads the
 * point id, the ordered point ids and the spot titles from the intent, then calls setUi, setData
 * and initUI in that order: setData fills the text, voice and image fields from the GRTOUR
 * database, and initUI renders them and starts the audio. Images missing from storage are fetched
 * on a background thread that reports back through messages 1 and 2 to handleMessage. Audio goes
 * through the shared SoundManager singleton, from a local file, a copied asset or a stream loaded
 * by LoadMediaAsync. Prev, next and onNewIntent abandon any running download and repeat the
 * setData then initUI pair for another point.
 */
package com.valnolio.oniontech.JRMGuide.activity.story;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.module.download.DownloadManager;
import com.valnolio.oniontech.JRMGuide.resuorce.SoundManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as its own touch listener for the flipper and the text scroll view, and as the
 * Handler.Callback behind m_Handler, which receives the download thread's messages.
 */
public class Tour_Storytelling extends DefaultActivity implements
		DBContext, View.OnTouchListener, android.os.Handler.Callback {

	public Context context;
	/**
	 * Singleton shared with other screens, so a player may already exist or be playing when this
	 * activity starts; initUI checks for that before loading a new voice.
	 */
	private SoundManager soundMng;
	private MyPhoneStateListener m_PhoneListener;


	/**
	 * Index into m_arrPointid and m_arrSpotTitles. setData's lookup sets it, and the prev and next
	 * buttons step it.
	 */
	int current_Point;

	private TextView text_img_title;
	/**
	 * One dot per image of the current point, in the same order as the flipper's children and
	 * m_arrImgFileTile, so a child index also selects its dot and caption.
	 */
	ImageView[] point_page;
	LinearLayout linear_point_page;

	ViewFlipper flipper;
	String m_Pointid;
	protected String m_Title;
	protected String m_Text;
	protected String m_VoiceURL;
	protected String m_VoiceFilename;
	/**
	 * m_arrImgURL, m_arrImgFilename and m_arrImgFileTile are parallel arrays of length img_cnt,
	 * filled in GRS_POI_IMAGE_ORDER; they are null when the point has no images.
	 */
	protected String[] m_arrImgURL;
	protected String[] m_arrImgFilename;
	protected String[] m_arrImgFileTile;
	/**
	 * Ordered point ids from the "point_ids" extra; prev and next move through it without wrapping
	 * at either end.
	 */
	String[] m_arrPointid;
	String[] m_arrSpotTitles;
	/**
	 * Local path for every image of the point, whether or not it is already on disk, so
	 * flipperView can run once all missing files have arrived.
	 */
	private String[] m_arrImgPath;
	/** Where the point images are cached: download/image/surround/ here, download/story/ for GRSTORY. */
	protected String m_strImgDir = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/surround/";
	/**
	 * Image download thread. It stays null when every image was already cached, and onTouch allows
	 * swiping only while it is null or no longer alive.
	 */
	private Thread m_Thread;
	/**
	 * Set to null by dispose and onBackPressed; the download thread checks for null before
	 * posting, so nothing is delivered after leaving.
	 */
	private Handler m_Handler;

	TextView startText;
	TextView remainText;

	SeekBar mProgress;
	Button mPlayBtn;
	int img_cnt;

	ScrollView scr_text;
	private RelativeLayout layout_img_name;
	LinearLayout relative_media;

	String strBookMarks;

	boolean wasPlaying;

	/**
	 * Toggles play and pause on the existing player and swaps the button art. With no player yet,
	 * it loads the current point's voice through mediaPlay.
	 */
	View.OnClickListener mClickPlay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (soundMng.getMedia() != null) {
				if (!soundMng.checkPlaying()) {
					iscomplete = 0;
					soundMng.startSound();
					mPlayBtn.setBackgroundResource(R.drawable.stop_btn_selector);
				} else {
					soundMng.pauseSound();
					mPlayBtn.setBackgroundResource(R.drawable.play_btn_selector);
				}
			} else {
				mediaPlay(m_VoiceFilename);
			}
		}
	};

	private Button text_tap;
	/**
	 * Passes the simple class name to DefaultActivity as the tag used by LOG calls.
	 */
	public Tour_Storytelling() {
		super(Tour_Storytelling.class.getSimpleName());
	}

	/** For Story_Storytelling, which reads its points from GRSTORY. */
	protected Tour_Storytelling(String tag) {
		super(tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_storytelling);
		this.context = this;
		soundMng = SoundManager.getInstance();
		// This starts a once-a-second loop that reschedules itself until onDestroy removes
		// it. It touches mProgress only while audio is playing, and mProgress is assigned later
		// in initUI.
		mProgressHandler.sendEmptyMessageDelayed(0, (long) 1000);
		// Built with this as the callback, so the download thread's messages reach handleMessage
		// on the main thread.
		m_Handler = new Handler(this);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// The three extras are expected to exist. point_ids and spot_titles are parallel arrays
		// indexed by current_Point.
		m_Pointid = extras.getString("point_id");
		m_arrPointid = extras.getStringArray("point_ids");
		m_arrSpotTitles = extras.getStringArray("spot_titles");

		// PhoneState Listener 등록
		m_PhoneListener = new MyPhoneStateListener();
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// 리스너 등록
		telephonyManager.listen(m_PhoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// setUi must run first, since initUI uses the views it looks up, and setData must come
		// before initUI, which reads the fields it fills.
		setUi();
		setData(m_Pointid);
		initUI();

	}

	/**
	 * Looks up and wires the views. The image side starts visible and the text scroll view starts
	 * hidden; prev, next and text_tap share the mClick listener.
	 */
	public void setUi() {
		findViewById(R.id.img_title_line).setBackgroundColor(
				Color.parseColor("#dd8d03"));

		startText = (TextView) findViewById(R.id.starttime);
		remainText = (TextView) findViewById(R.id.remaintime);

		mPlayBtn = (Button) findViewById(R.id.play);

		text_tap = (Button) findViewById(R.id.text_tap);

		layout_img_name = (RelativeLayout) findViewById(R.id.layout_img_name);

		relative_media = (LinearLayout) findViewById(R.id.rl_mediaplay);

		scr_text = (ScrollView) findViewById(R.id.scrollview_main_text);
		scr_text.setVisibility(View.INVISIBLE);
		scr_text.setOnTouchListener(this);

		flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		flipper.setOnTouchListener(this);
		flipper.setVisibility(View.VISIBLE);

		linear_point_page = (LinearLayout) findViewById(R.id.ll_point_page);
		linear_point_page.setVisibility(View.VISIBLE);

		mPlayBtn.setOnClickListener(mClickPlay);

		((Button) findViewById(R.id.prev)).setBackgroundResource(R.drawable.reverse_btn_p);
		((Button) findViewById(R.id.next)).setBackgroundResource(R.drawable.forward_btn_p);

		text_tap.setOnClickListener(mClick);
		findViewById(R.id.prev).setOnClickListener(mClick);
		findViewById(R.id.next).setOnClickListener(mClick);

		text_img_title = (TextView) findViewById(R.id.text_img_name);
	}

	View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.prev:
				int min = 0;
				int sec = 0;
				if (soundMng.getMedia() != null) {
					// Position is turned into minutes and seconds. For example, 2500 ms gives
					// current 2, min 0, sec 2, so the branch below steps back; 65000 ms gives min
					// 1, sec 5, so the track restarts instead.
					int current = soundMng.getMedia().getCurrentPosition() / 1000;
					min = current / 60;
					sec = current % 60;
				}

				// within the first 3 seconds go to the previous point, otherwise restart the current one
				if ((min == 0) && (sec < 3)) {
					if (current_Point > 0) {
						current_Point--;

						soundMng.stopSound();
						// The running download is stopped and m_Thread cleared before the new
						// point loads, so onTouch and pointImgGet start fresh for it.
						m_Handler.removeCallbacks(m_Thread);
						if (m_Thread != null && m_Thread.isAlive()) {
							m_Thread.interrupt();
							// The page progress bar is hidden here because an interrupted download
							// ends in a catch block that posts no message 2.
							findViewById(R.id.pb_pointpage).setVisibility(
									View.INVISIBLE);
						}
						m_Thread = null;
						setData(m_arrPointid[current_Point]);
						initUI();
					} else if (soundMng.getMedia() != null) {
						soundMng.getMedia().seekTo(0);
						soundMng.startSound();
					}
				} else {
					soundMng.getMedia().seekTo(0);
					soundMng.startSound();
				}
				break;
			case R.id.next:
				// Has no effect at the last point. Audio is stopped first so that initUI's
				// checkPlaying sees false and loads the new point's voice.
				if (current_Point < (m_arrPointid.length - 1)) {
					soundMng.stopSound();
					current_Point++;
					if (m_Thread != null && m_Thread.isAlive()) {
						m_Thread.interrupt();
						findViewById(R.id.pb_pointpage).setVisibility(
								View.INVISIBLE);
					}
					m_Thread = null;
					setData(m_arrPointid[current_Point]);
					initUI();
				}
				break;
			case R.id.text_tap:
				// Switches to the text view; tapping the text view without dragging switches back,
				// in onTouch.
				scr_text.setVisibility(View.VISIBLE);
				flipper.setVisibility(View.INVISIBLE);
				layout_img_name.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};

	Handler.Callback m_HCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			return false;
		}

	};

	Handler m_gamehandler = new Handler(m_HCallback);

	/**
	 * Message 1 arrives once per download progress callback and shows the page progress bar.
	 * Message 2 arrives after every missing image is fetched; it hides the bar and builds the
	 * carousel from m_arrImgPath. Returns false whatever the message.
	 */
	@Override
	public boolean handleMessage(Message message) {
		ProgressBar pb = (ProgressBar) this.findViewById(R.id.pb_pointpage);
		switch (message.what) {
		case 1:
			pb.setVisibility(View.VISIBLE);
			break;
		case 2:
			pb.setVisibility(View.GONE);
			flipperView(m_arrImgPath);
			break;
		}

		return false;
	}

	/**
	 * Resets the button and seek bar when the voice ends, and marks iscomplete so the next play
	 * starts from a clean state.
	 */
	MediaPlayer.OnCompletionListener mOnComplete = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer arg0) {
			mPlayBtn.setBackgroundResource(R.drawable.play_btn_selector);
			mProgress.setProgress(0);
			iscomplete = 1;
		}
	};

	MediaPlayer.OnBufferingUpdateListener mOnBuffering = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {

		}
	};

	MediaPlayer.OnErrorListener mOnError = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			return false;
		}
	};

	MediaPlayer.OnPreparedListener mOnPrepared = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
		}
	};

	MediaPlayer.OnSeekCompleteListener mOnSeekComplete = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// After a seek, playback is started again only if the player still reports that it is
			// playing.
			wasPlaying = soundMng.checkPlaying();
			if (wasPlaying) {
				soundMng.startSound();
			}
		}
	};

	/**
	 * Ticks every 1000 ms for the life of the activity. It writes the position in milliseconds,
	 * which matches the seek bar maximum that initRemainTimer sets from getDuration.
	 */
	Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (soundMng.checkPlaying()) {
				mProgress.setProgress(soundMng.getMedia().getCurrentPosition());
			}
			mProgressHandler.sendEmptyMessageDelayed(0, (long) 1000);
		}
	};

	SeekBar.OnSeekBarChangeListener mOnSeek = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				soundMng.getMedia().seekTo(progress);
			}

			// Examples: 75000 ms gives current 75, min 1, sec 15, shown as "1:15". 65000 ms gives
			// "1:05". Exactly 60 s falls to the else branch and gives "1:00". 3725000 ms gives
			// hour 1, min 2, sec 5, and the hour format pads nothing: "1:2:5".
			int current = progress / 1000;
			int min = 0;
			int hour = 0;
			int sec = 0;
			String timer = "";
			if (current > 60) {
				if (current > 60 * 60) {
					hour = current / 3600;
					min = (current % 3600) / 60;
					sec = current % 3600 % 60;
					timer = String.format("%d:%d:%d", hour, min, sec);
				} else {
					sec = current % 60;
					min = current / 60;

					if (sec >= 10) {
						timer = String.format("%d:%d", min, sec);
					} else {
						timer = String.format("%d:0%d", min, sec);
					}
				}
			} else {
				sec = current % 60;
				min = current / 60;

				if (sec >= 10) {
					timer = String.format("%d:%d", min, sec);
				} else {
					timer = String.format("%d:0%d", min, sec);
				}
			}
			startText.setText(timer);
		}
	};

	/**
	 * 1 while a streaming load is pending. onCancelled, onBackPressed and dispose reset it to 0,
	 * and onPostExecute then discards the loaded player.
	 */
	private int loadAsyncFlag = 0;
	private int iscomplete = 0;
	LoadMediaAsync loadMediaAsync;

	/**
	 * Streams the voice from m_VoiceURL. The blocking player creation runs in doInBackground, and
	 * the UI is updated on the main thread before and after it.
	 */
	class LoadMediaAsync extends AsyncTask<String, Integer, Integer> {
		TextView text_buffer;
		ProgressBar pb;
		String fileName;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			loadAsyncFlag = 0;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loadAsyncFlag = 1;

			pb = (ProgressBar) findViewById(R.id.pb_stream);
			pb.setVisibility(View.VISIBLE);

			text_buffer = (TextView) findViewById(R.id.text_buffer);
			text_buffer.setVisibility(View.VISIBLE);

			// Prev, play and next stay unclickable until onPostExecute, so a second load cannot
			// start while this one is pending.
			findViewById(R.id.prev).setClickable(false);
			findViewById(R.id.play).setClickable(false);
			findViewById(R.id.next).setClickable(false);

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable();
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isAvailable();

			soundMng.initSoundManager(m_AppContext);
			// Marks the player as streamed; onResume reads this flag to disable seeking.
			soundMng.setIsStream(true);
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			Uri uri = Uri.parse(m_VoiceURL);
			// MediaPlayer.create returns an already prepared player, or null when creation fails;
			// onPostExecute checks for null.
			soundMng.setMeiaPlayer(MediaPlayer.create(m_AppContext, uri));

			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Integer result) {
			pb.setVisibility(View.GONE);
			text_buffer.setVisibility(View.GONE);

			// A failed create or a cleared flag (the user left or the task was cancelled)
			// re-enables the buttons and releases whatever the manager holds.
			if (soundMng.getMedia() == null || loadAsyncFlag != 1) {
				findViewById(R.id.prev).setClickable(true);
				findViewById(R.id.play).setClickable(true);
				findViewById(R.id.next).setClickable(true);
				soundMng.destroy();
			} else {
				// Prepare returns false when the player rejects prepare(). Only when that
				// coincides with audio already playing are the buttons just re-enabled; otherwise
				// playback starts and the listeners are attached.
				if (!Prepare() && soundMng.checkPlaying()) {
					findViewById(R.id.prev).setClickable(true);
					findViewById(R.id.play).setClickable(true);
					findViewById(R.id.next).setClickable(true);
				} else {
					if (pauseflag == 0) {
						soundMng.startSound();
					} else {
						soundMng.startSound();
						soundMng.pauseSound();
					}
					iscomplete = 0;
					mPlayBtn.setBackgroundResource(R.drawable.stop_btn_selector);

					// Listeners are attached here because this path never goes through LoadMedia,
					// which attaches them for local files.
					soundMng.getMedia().setOnCompletionListener(mOnComplete);
					soundMng.getMedia().setOnSeekCompleteListener(
							mOnSeekComplete);
					soundMng.getMedia().setOnErrorListener(mOnError);
					soundMng.getMedia().setOnPreparedListener(mOnPrepared);
					soundMng.getMedia().setOnBufferingUpdateListener(
							mOnBuffering);

					initRemainTimer();
					findViewById(R.id.prev).setClickable(true);
					findViewById(R.id.play).setClickable(true);
					findViewById(R.id.next).setClickable(true);

				}
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Pauses the voice while the phone rings or a call is active, and starts it again when the
	 * line goes idle if the call was what paused it.
	 */
	public class MyPhoneStateListener extends PhoneStateListener {
		/**
		 * Set only when this listener paused the audio, so when the line goes idle it does not
		 * start audio the user had paused.
		 */
		private boolean pausedByCall = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if ((state == TelephonyManager.CALL_STATE_IDLE)) {
				if (pausedByCall) {
					pausedByCall = false;
					soundMng.startSound();
				}

			} else if ((state == TelephonyManager.CALL_STATE_OFFHOOK)
					|| (state == TelephonyManager.CALL_STATE_RINGING)) {
				if (soundMng.checkPlaying()) {
					pausedByCall = true;
					soundMng.pauseSound();
				}
			}
		}
	}

	/**
	 * An empty id changes nothing. Otherwise the id's index in m_arrPointid becomes current_Point;
	 * an id not in the array leaves the previous index, and with it the previous title. Two
	 * queries then run: the text and voice row, and the image rows.
	 */
	protected void setData(String pointid) {
		if (!pointid.equals("")) {
			for (int i = 0; i < m_arrPointid.length; i++) {
				if(pointid.equals(m_arrPointid[i])){
					current_Point = i;
					m_Pointid = m_arrPointid[i];
				}
			}
			((TextView) findViewById(R.id.text_title))
					.setText(m_arrSpotTitles[current_Point]);
			// The old point's text and voice are always cleared, its image fields only when that
			// point had images.
			m_Title = null;
			m_Text = null;
			m_VoiceURL = null;
			m_VoiceFilename = null;
			if (m_arrImgURL != null) {
				m_arrImgURL = null;
				m_arrImgFilename = null;
				m_arrImgFileTile = null;
			}

			// Every branch below closes the database again before returning.
			m_DBMgr.openDB("GRTOUR", true);

			// quotes are doubled so the id stays a single SQL literal
			String safeId = pointid.replace("'", "''");

			StringBuffer sb = new StringBuffer();
			sb.append("select GRS_MP3_FILENAME, GRS_MP3_URL, GRS_TEXT from GRS_MP3TEXT \n");
			sb.append("where GRS_POI_ID = '" + safeId + "' \n");

			Cursor cursor = m_DBMgr.DBQuery(sb.toString());

			if (cursor != null && cursor.moveToFirst()) {
				// If several rows match, the last one wins. m_Title is empty, so a GRS_TEXT of
				// "Gate" yields m_Text "\n\nGate".
				for (int i = 0; i < cursor.getCount(); i++) {
					m_Title =  "";
					m_Text = m_Title
							+ "\n\n"
							+ cursor.getString(cursor.getColumnIndex("GRS_TEXT"));

					m_VoiceFilename = cursor.getString(cursor.getColumnIndex("GRS_MP3_FILENAME"));
					m_VoiceURL = cursor.getString(cursor.getColumnIndex("GRS_MP3_URL"));
					cursor.moveToNext();
				}

				cursor.close();

				sb.setLength(0);
				sb.append("select GRS_POI_IMAGE_FILENAME, GRS_POI_IMAGE_FILENAME, GRS_POI_IMAGE_URL, GRS_POI_IMAGE_NAME  from GRS_POI_IMAGE where GRS_POI_ID = '"+safeId+"' \n");
				sb.append("order by GRS_POI_IMAGE_ORDER \n");

				cursor = m_DBMgr.DBQuery(sb.toString());
				// The image query runs only when a text row was found. With no text row, m_Text
				// stays null and initUI leaves the screen as it is.
				if(cursor != null && cursor.moveToFirst()) {
					img_cnt = cursor.getCount();
					m_arrImgURL = new String[img_cnt];
					m_arrImgFilename = new String[img_cnt];
					m_arrImgFileTile = new String[img_cnt];

					for (int i = 0; i < img_cnt; i++) {
						m_arrImgFilename[i] = cursor.getString(cursor.getColumnIndex("GRS_POI_IMAGE_FILENAME"));
						m_arrImgURL[i] = cursor.getString(cursor.getColumnIndex("GRS_POI_IMAGE_URL"));
						m_arrImgFileTile[i] = cursor.getString(cursor.getColumnIndex("GRS_POI_IMAGE_NAME"));
						cursor.moveToNext();
					}

					cursor.close();
					m_DBMgr.closeDB();
				} else {
					if(cursor != null) cursor.close();

					m_DBMgr.closeDB();
					// img_cnt 0 makes pointImgGet skip the carousel entirely.
					img_cnt = 0;
					m_arrImgURL = null;
					m_arrImgFilename = null;
					m_arrImgFileTile = null;
				}

			} else {
				if (cursor != null) cursor.close();
				m_DBMgr.closeDB();
			}
		}
	}

	int pauseflag = 0;

	/**
	 * Clears the carousel and binds the seek bar, then, if setData found text, shows the text, the
	 * images and the audio. When the shared player is already playing, its listeners and time
	 * labels are rebound instead of loading the voice again.
	 */
	public void initUI() {
		imageFree();

		mProgress = (SeekBar) findViewById(R.id.progress);
		mProgress.setOnSeekBarChangeListener(mOnSeek);

		if (m_Text != null) {
			viewText(m_Text);

			pointImgGet(m_arrImgURL);

			if (!soundMng.checkPlaying()) {
				mediaPlay(m_VoiceFilename);
			} else {
				soundMng.getMedia().setOnCompletionListener(mOnComplete);
				soundMng.getMedia().setOnSeekCompleteListener(mOnSeekComplete);
				soundMng.getMedia().setOnErrorListener(mOnError);
				soundMng.getMedia().setOnPreparedListener(mOnPrepared);
				soundMng.getMedia().setOnBufferingUpdateListener(mOnBuffering);

				initRemainTimer();
			}
		}
	}

	/**
	 * Replaces the scroll view's content with a single white TextView. The value passed to
	 * setTextSize is 10 sp converted to pixels by applyDimension.
	 */
	public void viewText(String text) {

		scr_text.removeAllViews();
		TextView textv = new TextView(this);
		textv.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				10, getResources().getDisplayMetrics()));
		textv.setTextColor(Color.WHITE);
		textv.setText(text.substring(0, text.length()));
		scr_text.addView(textv);
	}

	/**
	 * Finishes the activity when external storage is not mounted. checkDownloadFile selects the
	 * source: 1 plays the file already saved, 0 streams it with LoadMediaAsync, and 2 copies it
	 * out of assets first. Any other value does nothing. A failed local load also finishes the
	 * activity.
	 */
	public void mediaPlay(String voiceFileName) {
		String file_path = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			finish();
		} else {
			int ret = 0;
			DownloadManager dmgr = DownloadManager.getInstance();

			ret = dmgr.checkDownloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/",
					voiceFileName);
			file_path = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/" + voiceFileName;

			switch (ret) {
			case 1:
				// file already downloaded
				if (!LoadMedia(file_path)) {
					finish();
				} else {
					iscomplete = 0;
					mPlayBtn.setBackgroundResource(R.drawable.stop_btn_selector);
					soundMng.startSound();
				}
				break;
			case 0:
				// not downloaded yet, stream it
				loadMediaAsync = new LoadMediaAsync();
				loadMediaAsync.execute(voiceFileName);
				break;
			case 2:
				// bundled in assets, copy it out first
				InputStream is = FileFilter.getAssetsFileInputStream(m_AppContext.getAssets(), "download/" + voiceFileName);
				try {
					FileFilter.saveFile(is, "/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/", voiceFileName,null);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!LoadMedia(file_path)) {
					finish();
				} else {
					iscomplete = 0;
					mPlayBtn.setBackgroundResource(R.drawable.stop_btn_selector);
					soundMng.startSound();
				}
				break;
			}
		}
	}

	/**
	 * Runs only when the point has images. It rebuilds the dots as 12x12 px views with a 3 px
	 * right margin, the first one on, then checks each image on disk. For example, with three
	 * images where only the second is missing, cnt is 1 and only that URL is downloaded, while
	 * m_arrImgPath still lists all three.
	 */
	public void pointImgGet(String[] m_img) {
		if (img_cnt > 0) {
			ViewGroup.LayoutParams lp_b = new ViewGroup.LayoutParams(12, 12);

			findViewById(R.id.pb_pointpage).setVisibility(View.GONE);

			// The previous point's dots are removed before new ones are made, so the row holds
			// exactly img_cnt dots.
			if (point_page != null) {
				for (int i = 0; i < point_page.length; i++) {
					linear_point_page.removeView(point_page[i]);
					point_page[i].destroyDrawingCache();
					point_page[i].getResources().flushLayoutCache();
					point_page[i].destroyDrawingCache();
					point_page[i] = null;
				}
			}
			point_page = null;
			linear_point_page.removeAllViews();
			point_page = new ImageView[img_cnt];

			point_page[0] = new ImageView(this);
			point_page[0].setLayoutParams(lp_b);
			ViewGroup.MarginLayoutParams margin =
					new ViewGroup.MarginLayoutParams(point_page[0].getLayoutParams());
			margin.setMargins(0, 0, 3, 0);
			LinearLayout.LayoutParams params =
					new LinearLayout.LayoutParams(margin);
			point_page[0].setLayoutParams(params);
			point_page[0].setBackgroundResource(R.drawable.paging4_on);
			text_img_title.setText(m_arrImgFileTile[0]);
			linear_point_page.addView(point_page[0]);
			if(img_cnt > 1) {
				for (int i = 1; i < img_cnt; i++) {
					point_page[i] = new ImageView(this);
					point_page[i].setLayoutParams(lp_b);
					margin.setMargins(0, 0, 3, 0);
					params = new LinearLayout.LayoutParams(margin);
					point_page[i].setLayoutParams(params);
					point_page[i].setBackgroundResource(R.drawable.paging_off);
					linear_point_page.addView(point_page[i]);
				}
			}

			if (m_arrImgPath != null) m_arrImgPath = null;

			String temp_imgUrl[] = new String[img_cnt];
			String temp_imgFileName[] = new String[img_cnt];
			m_arrImgPath = new String[img_cnt];

			DownloadManager dmgr = DownloadManager.getInstance();
			int ret = 0;
			int cnt = 0;
			for (int i = 0; i < img_cnt; i++) {
				ret = dmgr.checkDownloadFile(m_strImgDir,
						m_arrImgFilename[i]);

				if (ret == 1) {
					m_arrImgPath[i] = m_strImgDir + m_arrImgFilename[i];
				} else {
					m_arrImgPath[i] = m_strImgDir + m_arrImgFilename[i];
					temp_imgUrl[cnt] = m_arrImgURL[i];
					temp_imgFileName[cnt] = m_arrImgFilename[i];
					cnt++;
				}
			}

			// The temporary arrays are sized for every image, so the first cnt entries are copied
			// into arrays of exactly the missing count.
			String[] imgUrl = new String[cnt];
			String[] imgFileName = new String[cnt];
			for (int i = 0; i < cnt; i++) {
				imgUrl[i] = temp_imgUrl[i];
				imgFileName[i] = temp_imgFileName[i];
			}

			// When nothing is missing, the carousel is built at once and m_Thread stays null,
			// which onTouch treats as ready for swiping.
			if (cnt == 0) {
				flipperView(m_arrImgPath);
			} else {
				startDownload(imgUrl, imgFileName);
			}
		}
	}

	/**
	 * Downloads the files one by one into m_strImgDir on a new thread, stored in m_Thread so
	 * navigation can interrupt it. An IOException or an interrupt deletes the file being fetched
	 * and ends the thread without message 2, so the carousel is not built for that point.
	 */
	private void startDownload(final String[] imgUrl, final String[] imgFileName) {
		m_Thread = new Thread() {
			@Override
			public void run() {
				String fileName = null;
				try {

					for (int i = 0, nCnt = imgFileName.length; i < nCnt; i++) {
						fileName = imgFileName[i];
						DownloadManager.getInstance().downloadFile(
								m_strImgDir, i, imgUrl[i],
								fileName,
								new DownloadManager.DownLoadActionListener() {
									@Override
									public void downloadAction(int type,
											int index, int size) {
										LOG.Log_DEV(TAG,
												"downloadAction type : "
														+ type
														+ ", index : "
														+ index
														+ ", size : "
														+ size);

										if (m_Handler != null) {
											Message msg = m_Handler
													.obtainMessage();
											msg.what = 1;
											msg.arg1 = index;
											msg.arg2 = size;
											msg.sendToTarget();
										}
									}
								});
						// Besides spacing the downloads, the sleep is where a pending interrupt
						// surfaces, as InterruptedException.
						Thread.sleep(10);
					}

					if (m_Handler == null)
						return;

					Message msg = m_Handler.obtainMessage();
					msg.what = 2;
					msg.sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					FileFilter.fileDelete(m_strImgDir + fileName);
				} catch (InterruptedException e) {
					e.printStackTrace();
					FileFilter.fileDelete(m_strImgDir + fileName);
				}
			}
		};

		m_Thread.start();
	}

	/**
	 * Adds one full-size, FIT_XY image per path, in path order, so child indexes line up with the
	 * dots and captions. A file that does not decode is deleted, and its view is given the null
	 * bitmap from the second decode.
	 */
	public void flipperView(String[] path) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
		for (int i = 0; i < path.length; i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(lp);
			img.setScaleType(ImageView.ScaleType.FIT_XY);

			if(BitmapFactory.decodeFile(path[i]) == null){
				FileFilter.fileDelete(path[i]);
			}
			img.setImageBitmap(BitmapFactory.decodeFile(path[i]));
			flipper.addView(img);
		}
	}

	/**
	 * Sets up a non-streamed player from a local file and attaches the listeners before setting
	 * the source. It returns false if setDataSource throws or prepare fails; on success the seek
	 * bar maximum and total time are set, and the caller starts playback.
	 */
	boolean LoadMedia(String filePath) {
		soundMng.initSoundManager(m_AppContext);
		soundMng.setIsStream(false);

		soundMng.getMedia().setOnCompletionListener(mOnComplete);
		soundMng.getMedia().setOnSeekCompleteListener(mOnSeekComplete);
		soundMng.getMedia().setOnErrorListener(mOnError);
		soundMng.getMedia().setOnPreparedListener(mOnPrepared);
		soundMng.getMedia().setOnBufferingUpdateListener(mOnBuffering);

		try {
			soundMng.getMedia().setDataSource(filePath);
		} catch (IllegalArgumentException e1) {
			return false;
		} catch (IllegalStateException e1) {
			return false;
		} catch (IOException e1) {
			return false;
		}

		if (Prepare()) {
			initRemainTimer();
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Reports prepare() success as a boolean, swallowing every exception so callers need only
	 * check the result.
	 */
	boolean Prepare() {
		boolean ret = false;

		try {
			soundMng.getMedia().prepare();
			ret = true;
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		} catch (Exception e) {}

		return ret;
	}

	/**
	 * Uses the same formatting as mOnSeek, applied to the duration; for example, 200000 ms gives
	 * 200 s, shown as "3:20". It must run once the player is prepared, since it also sets the seek
	 * bar maximum in milliseconds.
	 */
	public void initRemainTimer() {

		int current = soundMng.getMedia().getDuration() / 1000;
		int min = 0;
		int hour = 0;
		int sec = 0;
		String timer = "";
		if (current > 60) {
			if (current > 60 * 60) {
				hour = current / 3600;
				min = (current % 3600) / 60;
				sec = current % 3600 % 60;
				timer = String.format("%d:%d:%d", hour, min, sec);
			} else {
				sec = current % 60;
				min = current / 60;

				if (sec >= 10) {
					timer = String.format("%d:%d", min, sec);
				} else {
					timer = String.format("%d:0%d", min, sec);
				}
			}
		} else {
			sec = current % 60;
			min = current / 60;

			if (sec >= 10) {
				timer = String.format("%d:%d", min, sec);
			} else {
				timer = String.format("%d:0%d", min, sec);
			}
		}
		mProgress.setMax(soundMng.getMedia().getDuration());
		remainText.setText(timer);
	}

	float xAtDown, xAtUp, yAtDown, yAtUp;

	/**
	 * On the flipper, an up position left of the down position shows the next image, one to the
	 * right shows the previous image, and an equal x is a tap that switches to the text view.
	 * Swipes are ignored while a download thread is still alive.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.viewFlipper:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
			xAtDown = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				xAtUp = event.getX();

				int flipperid = flipper.getDisplayedChild();

				if (xAtUp < xAtDown) {
					// Example: three images with child 1 showing; a left swipe shows child 2,
					// turns dot 1 off and dot 2 on, and shows caption 2. At child 2 the bound
					// check stops it.
					if ((m_Thread != null && !m_Thread.isAlive()) && (flipperid < (img_cnt - 1))) {
						flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_out));

						flipper.showNext();

						point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
						point_page[flipperid+1].setBackgroundResource(R.drawable.paging4_on);
						text_img_title.setText(m_arrImgFileTile[flipperid+1]);

					} else if ((m_Thread == null) && (flipperid < (img_cnt - 1))) {
						flipper.setInAnimation(AnimationUtils.loadAnimation(this,
													R.anim.push_left_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
													R.anim.push_left_out));
						flipper.showNext();

						point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
						point_page[flipperid+1].setBackgroundResource(R.drawable.paging4_on);
						text_img_title.setText(m_arrImgFileTile[flipperid+1]);
					}
				} else if (xAtUp > xAtDown) {
					if ((m_Thread != null && !m_Thread.isAlive()) && (flipperid > 0)) {
						flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_out));

						flipper.showPrevious();

						point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
						point_page[flipperid-1].setBackgroundResource(R.drawable.paging4_on);
						text_img_title.setText(m_arrImgFileTile[flipperid-1]);
					} else if ((m_Thread == null) && (flipperid > 0)) {
						flipper.setInAnimation(AnimationUtils.loadAnimation(this,
								R.anim.push_right_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
								R.anim.push_right_out));

						flipper.showPrevious();

						point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
						point_page[flipperid-1].setBackgroundResource(R.drawable.paging4_on);
						text_img_title.setText(m_arrImgFileTile[flipperid-1]);
					}
				} else {
					flipper.setVisibility(View.INVISIBLE);
					linear_point_page.setVisibility(View.INVISIBLE);
					scr_text.setVisibility(View.VISIBLE);
					relative_media.setVisibility(View.VISIBLE);
					layout_img_name.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case R.id.scrollview_main_text:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				yAtDown = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				yAtUp = event.getY();
				// Only a touch that ends at the same y as it began counts as a tap, so scrolling
				// the text never switches back to the images.
				if (yAtUp == yAtDown) {
					scr_text.setVisibility(View.INVISIBLE);

					linear_point_page.setVisibility(View.VISIBLE);
					flipper.setVisibility(View.VISIBLE);
					relative_media.setVisibility(View.VISIBLE);
					layout_img_name.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		
		// Returns true for the flipper, so it keeps receiving the events after ACTION_DOWN,
		// including ACTION_UP. Returns false for the scroll view, so its own scrolling still
		// handles the touch.
		boolean flag = false;
		if(v.getId() == R.id.viewFlipper) flag = true;
		return flag;
	}

	/**
	 * Reuses this activity for a new point. The pending message 2 is removed so the old point's
	 * finished download cannot build the carousel. Audio is not stopped here, so if it is still
	 * playing, initUI rebinds to it rather than loading the new voice.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		soundMng = SoundManager.getInstance();

		Bundle extras = intent.getExtras();
		m_Pointid = extras.getString("point_id");
		m_arrPointid = extras.getStringArray("point_ids");
		m_arrSpotTitles = extras.getStringArray("spot_titles");

		if (m_Handler != null) m_Handler.removeMessages(2);
		if (m_Thread != null && m_Thread.isAlive()) {
			m_Thread.interrupt();
			findViewById(R.id.pb_pointpage).setVisibility(View.INVISIBLE);
		}
		m_Thread = null;
		setData(m_Pointid);
		initUI();
	}

	/**
	 * Stops the download, drops m_Handler so the thread posts nothing more, releases the player
	 * and cancels any streaming load.
	 */
	public void dispose() {
		if (m_Handler != null) {
			m_Handler.removeCallbacks(m_Thread);
			if (m_Thread != null && m_Thread.isAlive()) {
				m_Thread.interrupt();
				findViewById(R.id.pb_pointpage).setVisibility(View.INVISIBLE);
			}
			m_Thread = null;
			m_Handler = null;
		}

		if (soundMng.getMedia() != null) {
			soundMng.destroy();
		}
		if (loadMediaAsync != null) {
			loadMediaAsync.cancel(true);
			// cancel(true) routes the task to onCancelled rather than onPostExecute; clearing the
			// flag here covers a task that has not finished.
			if (loadMediaAsync.getStatus() != AsyncTask.Status.FINISHED) {
				loadAsyncFlag = 0;
			}
		}
	}

	/**
	 * Removes every image from the flipper before the next point's images are added.
	 */
	public void imageFree() {
		flipper.removeAllViews();
		flipper.onFinishTemporaryDetach();
		flipper.invalidate();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The flag is cleared so that a streaming load still pending when the user leaves is
		// released in onPostExecute rather than played.
		loadAsyncFlag = 0;
		if (m_Handler != null) {
			m_Handler.removeCallbacks(m_Thread);
			if (m_Thread != null && m_Thread.isAlive()) {
				m_Thread.interrupt();
				findViewById(R.id.pb_pointpage).setVisibility(View.INVISIBLE);
			}
			m_Thread = null;
			m_Handler = null;
		}

		imageFree();

		soundMng.destroy();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Seeking is disabled for streamed audio. mProgress is set during onCreate's initUI,
		// before onResume runs.
		if (soundMng.getIsStream()) {
			mProgress.setEnabled(false);
		} else {
			mProgress.setEnabled(true);
		}

	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate's registrations: it stops the once-a-second progress loop and
		// unregisters the call-state listener.
		mProgressHandler.removeCallbacksAndMessages(null);
		if (m_PhoneListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
					m_PhoneListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}
}
