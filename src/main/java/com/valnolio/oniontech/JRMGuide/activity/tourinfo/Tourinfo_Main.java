/*
 * Shows a tourism main screen: a banner slideshow built from the rows of the GRTOUR_BANNER table,
 * plus buttons that open category lists, a search screen and web pages. onCreate runs setUi, then
 * setData; setData reads the banner rows into parallel arrays and, when rows exist, pointImgGet
 * builds one page dot per banner and checks which banner images are already on disk. Missing
 * images are fetched on a background thread that reports back through handler messages, and
 * completion leads to flipperView, which fills the ViewFlipper and starts a timer thread that
 * posts an advance message every five seconds. Swipes, taps and timer ticks all keep the displayed
 * child index, the lit dot and the caption in step.
 */
package com.valnolio.oniontech.JRMGuide.activity.tourinfo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.Jrm_WebView;
import com.valnolio.oniontech.JRMGuide.common.database.DBContext;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.FileFilter;
import com.valnolio.oniontech.JRMGuide.module.download.ApkDownLoadAndInstallManager;
import com.valnolio.oniontech.JRMGuide.module.download.DownloadManager;

import java.io.IOException;

/**
 * @class public class Tourinfo_Main extends
 *        com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity 
 * @brief 관광 정보 메인
 * 
 */
public class Tourinfo_Main extends DefaultActivity implements DBContext, Handler.Callback
{

	/**
	 * Category ids; the btn_tour1 to btn_tour5 buttons pass entries 0 to 4 as "cate_Id", and the
	 * whole array goes to the list, search and detail screens as "cate_Ids". One entry holds two
	 * ids joined by a comma.
	 */
	private String[]		m_arrCateId			= { 

	"B0100", "B0400", "B0300", "B0600", "B1000", "B0500", "C1500,C1600",
	"B0700" };

	int[]					cateBtnId			= { 
	R.id.btn_tour1, R.id.btn_tour2, R.id.btn_tour3, R.id.btn_tour4,
			R.id.btn_tour5, R.id.btn_tour9, R.id.btn_tour11,
			R.id.btn_tour12 };

	/**
	 * Local file path for each banner, indexed like the banner arrays; flipperView loads slides
	 * from it in this order.
	 */
	private String[]		m_arrImgPath;

	/**
	 * Parallel arrays filled by setData with one entry per GRTOUR_BANNER row, so index i of each
	 * describes the same banner. They stay null when the table has no rows, which the touch
	 * listener checks before using them.
	 */
	private String[]		m_arrBannerId;
	private String[]		m_arrBannerFileName;
	private String[]		m_arrBannerImgURL;
	private String[]		m_arrBannerLinkURL;

	/**
	 * One dot view per banner. The dot whose index equals the flipper's displayed child uses
	 * paging1_on, and all others use paging_off.
	 */
	private ImageView[]		point_page;

	ViewFlipper				flipper;
	/**
	 * xAtDown and xAtUp hold the horizontal touch positions whose comparison decides between swipe
	 * left, swipe right and tap.
	 */
	float					xAtDown, xAtUp, yAtDown, yAtUp;

	private TextView		text_img_name;

	/**
	 * Banner download thread. It stays null when no file had to be fetched, and the touch listener
	 * allows swipes only while it is null or no longer alive.
	 */
	private Thread			m_Thread;
	/**
	 * Handler bound to this activity as its callback. It carries what 1 (download progress), 2
	 * (downloads finished) and 1000 (auto-advance) from the worker threads to handleMessage.
	 */
	private Handler			m_Handler;

	/**
	 * Seconds counted by the timer thread since the last advance; the touch listener resets it to
	 * 0 on each touch release, which restarts the five-second countdown.
	 */
	private double			m_timer				= 0.0;
	/**
	 * Created once by startTimerThread and reused; it is stopped by interrupt in onDestroy.
	 */
	private Thread			m_timerThread;

	ProgressBar				progressbar;
	LinearLayout			linear_point_page;

	/**
	 * @fn public Tourinfo_Main()
	 */
	public Tourinfo_Main()
	{
		super(Tourinfo_Main.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// setUi must run before setData, because setData and pointImgGet use the flipper, caption,
		// dot container and handler that setUi looks up and creates.
		setContentView(R.layout.tourinfo_main);
		setUi();
		setData();
	}

	@Override
	public void onDestroy()
	{
		// The timer loop ends when interrupted, because the pending Thread.sleep throws
		// InterruptedException.
		if (m_timerThread != null)
		{
			m_timerThread.interrupt();
		}
		// A banner download still running would otherwise start the timer after destroy.
		if (m_Thread != null)
		{
			m_Thread.interrupt();
		}
		// Drops any queued 1000, 2 or progress messages so handleMessage does not touch views
		// after the activity is destroyed.
		m_Handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * @fn public void setUi()
	 * @brief 화면 구성 요소 초기화
	 */
	public void setUi()
	{
		findViewById(R.id.img_title_line).setBackgroundColor(
				Color.parseColor("#c75117"));

		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.tour_title);

		Button btn = (Button) findViewById(R.id.btn_title_search);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(Click);

		progressbar = (ProgressBar) findViewById(R.id.pb_pointpage);
		progressbar.setVisibility(View.GONE);
		
		linear_point_page = (LinearLayout) findViewById(R.id.ll_point_page);

		flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		flipper.setOnTouchListener(flipperTouch);
		flipper.setVisibility(View.VISIBLE);

		text_img_name = (TextView) findViewById(R.id.text_img_name);

		// The handler is created on the thread running onCreate, so handleMessage, and every view
		// change it makes, runs on the UI thread.
		m_Handler = new Handler(this);
	}
	
	/**  
	 * @fn public void setData()
	 * @brief DB에서 배너 정보를 읽어옴
	 */
	public void setData()
	{
		m_DBMgr.openDB("GRTOUR", true);

		// Clears the previous banner arrays so that an empty result leaves them null rather than
		// holding stale rows.
		if (m_arrBannerId != null)
		{
			m_arrBannerId = null;
			m_arrBannerFileName = null;
			m_arrBannerImgURL = null;
			m_arrBannerLinkURL = null;
		}

		String query = "SELECT GRTOUR_CONTENTS_ID, GRTOUR_BANNER_IMAGE_FILENAME, GRTOUR_BANNER_IMAGE_URL, "
				+ "GRTOUR_BANNER_LINK_URL FROM GRTOUR_BANNER ";
		Cursor cursor = m_DBMgr.DBQuery(query);

		if (cursor != null && cursor.moveToFirst())
		{
			int banner_cnt = cursor.getCount();
			m_arrBannerId = new String[banner_cnt];
			m_arrBannerFileName = new String[banner_cnt];
			m_arrBannerImgURL = new String[banner_cnt];
			m_arrBannerLinkURL = new String[banner_cnt];

			// The cursor is advanced once per pass, so row i fills index i of all four arrays.
			for (int i = 0; i < banner_cnt; i++)
			{
				m_arrBannerId[i] = cursor.getString(cursor
						.getColumnIndex("GRTOUR_CONTENTS_ID"));
				m_arrBannerFileName[i] = cursor.getString(cursor
						.getColumnIndex("GRTOUR_BANNER_IMAGE_FILENAME"));
				m_arrBannerImgURL[i] = cursor.getString(cursor
						.getColumnIndex("GRTOUR_BANNER_IMAGE_URL"));
				m_arrBannerLinkURL[i] = cursor.getString(cursor
						.getColumnIndex("GRTOUR_BANNER_LINK_URL"));

				cursor.moveToNext();
			}
			cursor.close();
			m_DBMgr.closeDB();

			// Only with at least one banner are the dots and slides built. The category buttons
			// get their listeners in both branches, whether or not banners exist.
			if (m_arrBannerId.length != 0)
			{
				pointImgGet();
			}

			buttonSetting();
		}
		else
		{
			if (cursor != null)
			{
				cursor.close();
			}
			m_DBMgr.closeDB();
			buttonSetting();
		}
	}
	
	/**
	 * @fn public void buttonSetting()
	 * @brief 버튼 셋팅
	 */
	public void buttonSetting()
	{
		Button btn1 = (Button) findViewById(R.id.btn_tour1);
		btn1.setOnClickListener(Click);

		Button btn2 = (Button) findViewById(R.id.btn_tour2);
		btn2.setOnClickListener(Click);

		Button btn3 = (Button) findViewById(R.id.btn_tour3);
		btn3.setOnClickListener(Click);

		Button btn4 = (Button) findViewById(R.id.btn_tour4);
		btn4.setOnClickListener(Click);

		Button btn5 = (Button) findViewById(R.id.btn_tour5);
		btn5.setOnClickListener(Click);

		Button btn6 = (Button) findViewById(R.id.btn_tour9);
		btn6.setOnClickListener(Click);

		Button btn7 = (Button) findViewById(R.id.btn_tour11);
		btn7.setOnClickListener(Click);

		Button btn8 = (Button) findViewById(R.id.btn_tour12);
		btn8.setOnClickListener(Click);

	}

	/**
	 * @fn public void pointImgGet()
	 * @brief 페이징 달렸던 거 없애주고 새로 이미지 붙여주는 함수
	 */
	public void pointImgGet()
	{
		//기존에 달린 이미지 빼줌
		imageFree();

		// The caption starts on the first banner, matching the flipper's first child and the first
		// dot, which is lit below.
		text_img_name.setText(m_arrBannerFileName[0]);

		int img_cnt = m_arrBannerId.length;

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		this.findViewById(R.id.pb_pointpage).setVisibility(View.VISIBLE);

		// 배경 다시 그리는 부분!
		// 페이징 다 떼줌!
		if (point_page != null)
		{
			for (int i = 0; i < point_page.length; i++)
			{
				// 이거 하면 뷰가 다 사라짐!
				linear_point_page.removeView(point_page[i]);
				point_page[i].destroyDrawingCache();
				point_page[i].getResources().flushLayoutCache();
				point_page[i].destroyDrawingCache();
				point_page[i] = null;
			}
		}

		point_page = null;
		linear_point_page.removeAllViews();

		// Dot 0 starts lit and the rest unlit; each dot gets a 3 pixel right margin in the
		// horizontal dot row.
		point_page = new ImageView[img_cnt];
		point_page[0] = new ImageView(this);
		point_page[0].setLayoutParams(params);

		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				point_page[0].getLayoutParams());

		margin.setMargins(0, 0, 3, 0);
		point_page[0].setLayoutParams(new LinearLayout.LayoutParams(margin));
		point_page[0].setBackgroundResource(R.drawable.paging1_on);

		linear_point_page.addView(point_page[0]);

		if (img_cnt > 1)
		{
			for (int i = 1; i < img_cnt; i++)
			{
				point_page[i] = new ImageView(this);
				point_page[i].setLayoutParams(params);
				margin.setMargins(0, 0, 3, 0);
				point_page[i].setLayoutParams(new LinearLayout.LayoutParams(margin));
				point_page[i].setBackgroundResource(R.drawable.paging_off);
				linear_point_page.addView(point_page[i]);
			}
		}

		// 다운로드 체크하는 부분!
		if (m_arrImgPath != null)
		{
			m_arrImgPath = null;
		}

		String[] temp_imgUrl = new String[img_cnt];
		String[] temp_imgFileName = new String[img_cnt];

		m_arrImgPath = new String[img_cnt];
		int count = 0;

		// Every banner gets its path in the banner folder whether or not the file exists yet. Only
		// banners whose file check does not return 1 are copied to the temp arrays, packed from
		// index 0. For example, with 4 banners where the 2nd and 4th are missing, count ends at 2
		// and the temp arrays hold those two URLs and names.
		for (int i = 0; i < img_cnt; i++)
		{
			if (DownloadManager.getInstance().checkDownloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/banner/",
					m_arrBannerFileName[i]) == 1)
			{
				m_arrImgPath[i] = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/banner/" + m_arrBannerFileName[i];
			}
			else
			{
				m_arrImgPath[i] = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/banner/" + m_arrBannerFileName[i];
				temp_imgUrl[count] = m_arrBannerImgURL[i];
				temp_imgFileName[count] = m_arrBannerFileName[i];
				count++;
			}
		}

		// Trims the temp arrays to exactly count entries, so the download thread loops only over
		// the missing files.
		String[] imgUrl = new String[count];
		String[] imgFileName = new String[count];

		for (int i = 0; i < count; i++)
		{
			imgUrl[i] = temp_imgUrl[i];
			imgFileName[i] = temp_imgFileName[i];
		}

		// With nothing to fetch, the slideshow is built at once. Otherwise flipperView runs later,
		// when the download thread posts what 2.
		if (count == 0)
		{
			flipperView(m_arrImgPath);
		}
		else
		{
			startDownload(imgUrl, imgFileName);
		}
	}

	/**
	 * @fn private void startDownload(String[] imgUrl, String[] imgFileName)
	 * @brief 스레드로 이미지 다운로드하는 부분입니다.
	 */
	private void startDownload(final String[] imgUrl, final String[] imgFileName)
	{
		m_Thread = new Thread()
		{

			@Override
			public void run()
			{
				String fileName = null;
				try
				{
					// Files are fetched one after another. Each download passes its loop index,
					// which the listener posts back as arg1.
					for (int i = 0, n = imgFileName.length; i < n; i++)
					{
						fileName = imgFileName[i];
						try
						{
							DownloadManager.getInstance().downloadFile("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/banner/", i,
									imgUrl[i], fileName, new DownloadManager.DownLoadActionListener()
									{

										// The listener posts a handler message rather than
										// touching views, since it may be called off the UI
										// thread.
										@Override
										public void downloadAction(int type, int index, int size)
										{
											LOG.Log_DEV(TAG, "downloadAction type : " + type
													+ ", index : " + index + ", size : " + size);

											if (m_Handler != null)
											{

												Message msg = m_Handler.obtainMessage();
												msg.what = 1;
												msg.arg1 = index;
												msg.arg2 = size;
												msg.sendToTarget();

											}
										}
									});
						}
						catch (IOException e)
						{
							// A failed download deletes that file's partial copy and the loop goes
							// on to the next file.
							e.printStackTrace();
							FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/banner/" + fileName);
						}

						// The short sleep between files is also where an interrupt from onDestroy
						// surfaces as InterruptedException, which stops the loop before the
						// completion message is sent.
						Thread.sleep(10);
					}

					if (m_Handler == null)
					{
						return;
					}

					// Completion is reported even if some downloads failed, so the slideshow is
					// still built from whatever files exist.
					Message msg = m_Handler.obtainMessage();
					msg.what = 2;
					msg.sendToTarget();

				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					// On interrupt, the file being handled when the loop stopped is deleted.
					FileFilter.fileDelete("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/banner/" + fileName);
				}
			}
		};

		m_Thread.start();
	}

	/**
	 * @fn public boolean handleMessage(Message message)
	 * @brief 다운로드 진행, 완료, 배너 자동 넘김 메시지 처리
	 * @param message : 
	 * @return : boolean 
	 */

	@Override
	public boolean handleMessage(Message message)
	{
		switch (message.what)
		{
			// Progress messages only show the progress bar; their index and size are not read
			// here.
			case 1 :
			{
				progressbar.setVisibility(View.VISIBLE);
			}
				break;
			case 2 :
			{
				flipperView(m_arrImgPath);
			}
				break;
			// Timer tick: advances one slide and moves the lit dot and caption. For example, with
			// 3 banners showing child 1, child 2 is shown and dot 2 lights.
			case 1000 :
			{
				int flipperid = flipper.getDisplayedChild();
				int img_cnt = m_arrBannerId.length;

				if (flipperid < img_cnt - 1)
				{
					flipper.setInAnimation(AnimationUtils.loadAnimation(m_AppContext,
							R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(m_AppContext,
							R.anim.push_left_out));
					flipper.showNext();

					point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
					point_page[flipperid + 1].setBackgroundResource(R.drawable.paging1_on);
					text_img_name.setText(m_arrBannerFileName[flipperid + 1]);
				}
				else
				{
					flipper.setInAnimation(AnimationUtils.loadAnimation(m_AppContext,
							R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(m_AppContext,
							R.anim.push_left_out));
					flipper.showNext();

					point_page[m_arrBannerId.length - 1].setBackgroundResource(R.drawable.paging_off);
					point_page[0].setBackgroundResource(R.drawable.paging1_on);
					text_img_name.setText(m_arrBannerFileName[0]);
				}
			}
		}

		// Returning false leaves the message unhandled by this callback, as far as Handler
		// dispatch is concerned.
		return false;
	}

	/**
	 * @fn public void flipperView(String[] path)
	 * @brief 배너 이미지를 플리퍼에 붙이고 타이머 시작
	 * @param path :
	 */
	public void flipperView(String[] path)
	{
		progressbar.setVisibility(View.GONE);

		// Each slide fills the flipper and is stretched with FIT_XY.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		// Slides are added in path order after imageFree emptied the flipper, so child index i
		// shows banner i.
		for (int i = 0; i < path.length; i++)
		{
			ImageView img = new ImageView(this);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);

			// A file that cannot be decoded is deleted, but its slide is still added, so the child
			// indexes stay aligned with the dots and captions.
			if (BitmapFactory.decodeFile(path[i]) == null)
			{
				FileFilter.fileDelete(path[i]);
			}
			
			img.setImageBitmap(BitmapFactory.decodeFile(path[i]));
			flipper.addView(img);
		}

		
		// Each time the slideshow is built, the timer is started if it is not already running.
		this.startTimerThread();
	}

	/**
	 * @fn private void startTimerThread()
	 * @brief 이미지 뷰 타이머 attach 스레드
	 */
	private void startTimerThread()
	{
		// The thread object is built only once. The isAlive check below keeps a second flipperView
		// call from starting it twice.
		if (m_timerThread == null)
		{
			m_timerThread = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						while (true)
						{
							// The count goes up before each one-second sleep, so the check reads 5
							// after about five seconds. It then posts what 1000 and starts again
							// from 0.
							m_timer += 1;
							Thread.sleep(1000);

							if (m_timer == 5)
							{
								m_timer = 0;
								sendMessage();
							}
							if (m_timer == 1000000)
							{
								m_timer = 0;
							}
						}
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}

				private void sendMessage()
				{
					Message msg = m_Handler.obtainMessage();
					msg.what = 1000;
					msg.sendToTarget();
				}
			};
		}

		if (m_timerThread != null && !m_timerThread.isAlive())
		{
			m_timerThread.start();
		}

	}

	/**
	 * @fn public void imageFree()
	 * @brief 플리퍼에 붙은 이미지 뷰 제거
	 */
	public void imageFree()
	{
		// Removes the old slides before pointImgGet rebuilds them, so a reload does not pile new
		// slides after old ones.
		flipper.removeAllViews();
		flipper.onFinishTemporaryDetach();
		flipper.invalidate();
	}

	/**
	 * @fn View.OnTouchListener flipperTouch = new View.OnTouchListener()
	 * @brief onTouch 구현체
	 */
	View.OnTouchListener		flipperTouch				= new View.OnTouchListener()
															{
																@Override
																public boolean onTouch(
																		View v,
																		MotionEvent event)
																{
																	boolean bResult = false;
																	// Treats missing banner data as zero banners, so
																	// swipes do nothing when no banners were loaded.
																	int img_cnt = m_arrBannerId == null ? 0 : m_arrBannerId.length;
																	switch (v.getId())
																	{
																		case R.id.viewFlipper :
																		{
																			// down
																			
																			if (event.getAction() == MotionEvent.ACTION_DOWN)
																			{
																				xAtDown = event.getX();
																			}
																			else if (event.getAction() == MotionEvent.ACTION_UP)
																			{
																				// Any touch release restarts the auto-advance
																				// countdown, so the timer does not move the slide
																				// right after the user does.
																				m_timer = 0;

																				xAtUp = event.getX();
																				int flipperid = flipper.getDisplayedChild();

																				// A release left of the press point is a swipe to
																				// the next slide. It works only when no download is
																				// running and the current slide is not the last, so
																				// swipes never wrap.
																				if (xAtUp < xAtDown)
																				{
																					if (m_Thread != null
																							&& m_Thread.isAlive() == false
																							&& flipperid < img_cnt - 1)
																					{
																						flipper.setInAnimation(AnimationUtils.loadAnimation(m_AppContext,
																								R.anim.push_left_in));
																						flipper.setOutAnimation(AnimationUtils.loadAnimation(m_AppContext,
																								R.anim.push_left_out));
																						flipper.showNext();

																						point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
																						point_page[flipperid + 1].setBackgroundResource(R.drawable.paging1_on);
																						text_img_name.setText(m_arrBannerFileName[flipperid + 1]);
																					}
																					else
																					{
																						if (m_Thread == null
																								&& flipperid < img_cnt - 1)
																						{
																							flipper.setInAnimation(AnimationUtils.loadAnimation(m_AppContext,
																									R.anim.push_left_in));
																							flipper.setOutAnimation(AnimationUtils.loadAnimation(m_AppContext,
																									R.anim.push_left_out));
																							flipper.showNext();

																							point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
																							point_page[flipperid + 1].setBackgroundResource(R.drawable.paging1_on);
																							text_img_name.setText(m_arrBannerFileName[flipperid + 1]);
																						}
																					}
																				}
																				else if (xAtUp > xAtDown)
																				{
																					if (m_Thread != null
																							&& m_Thread.isAlive() == false
																							&& flipperid > 0)
																					{
																						flipper.setInAnimation(AnimationUtils.loadAnimation(m_AppContext,
																								R.anim.push_right_in));
																						flipper.setOutAnimation(AnimationUtils.loadAnimation(m_AppContext,
																								R.anim.push_right_out));
																						flipper.showPrevious();

																						point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
																						point_page[flipperid - 1].setBackgroundResource(R.drawable.paging1_on);
																						text_img_name.setText(m_arrBannerFileName[flipperid - 1]);
																					}
																					else
																					{
																						if (m_Thread == null
																								&& flipperid > 0)
																						{
																							flipper.setInAnimation(AnimationUtils.loadAnimation(m_AppContext,
																									R.anim.push_right_in));
																							flipper.setOutAnimation(AnimationUtils.loadAnimation(m_AppContext,
																									R.anim.push_right_out));
																							flipper.showPrevious();

																							point_page[flipperid].setBackgroundResource(R.drawable.paging_off);
																							point_page[flipperid - 1].setBackgroundResource(R.drawable.paging1_on);
																							text_img_name.setText(m_arrBannerFileName[flipperid - 1]);
																						}
																					}
																				}
																				else
																				{
																					if (m_arrBannerId != null && m_arrBannerId.length != 0)
																					{
																						Intent i = new Intent(
																								Tourinfo_Main.this,
																								Tourinfo_Detail.class);
																						i.putExtra(
																								"contents_Id",
																								m_arrBannerId[flipperid]);
																						i.putExtra(
																								"contents_Ids",
																								m_arrBannerId);
																						i.putExtra(
																								"cate_Ids",
																								m_arrCateId);

																						startNewDepthPage(i);
																					}
																				}

																			}
																		}
																			break;
																	}

																	// Returning true for the flipper consumes
																	// ACTION_DOWN, which Android requires before it
																	// delivers the later ACTION_UP to this listener.
																	switch (v.getId())
																	{
																		case R.id.viewFlipper :
																			bResult = true;
																			break;
																	}
																	return bResult;
																}
															};

	/**
	 * @fn View.OnClickListener Click = new View.OnClickListener()
	 * @brief 뷰 클릭 리스너 구현체
	 */
	View.OnClickListener		Click						= new View.OnClickListener()
															{
																@Override
																public void onClick(View v)
																{
																	switch (v.getId())
																	{

																		case R.id.btn_title_search :
																		{
																			Intent i = new Intent(
																					Tourinfo_Main.this,
																					Tourinfo_Search.class);
																			i.putExtra(
																					"cate_Ids",
																					m_arrCateId);

																			startNewDepthPage(i);
																		}
																			break;
																		// Buttons btn_tour1 to btn_tour5 open the list
																		// screen with "kind" equal to the m_arrCateId index
																		// they pass; for example, btn_tour3 sends index 2.
																		case R.id.btn_tour1 :
																		{
																			Intent i = new Intent(
																					Tourinfo_Main.this,
																					Tourinfo_List.class);
																			i.putExtra("cate_Id",
																					m_arrCateId[0]);
																			i.putExtra("cate_Ids",
																					m_arrCateId);
																			i.putExtra("kind", 0);

																			startNewDepthPage(i);
																		}
																			break;
																		case R.id.btn_tour2 :
																		{
																			Intent i = new Intent(
																					Tourinfo_Main.this,
																					Tourinfo_List.class);

																			i.putExtra("cate_Id",
																					m_arrCateId[1]);
																			i.putExtra("cate_Ids",
																					m_arrCateId);
																			i.putExtra("kind", 1);

																			
																			startNewDepthPage(i);
																		}
																			break;
																		case R.id.btn_tour3 :
																		{
																			Intent i = new Intent(
																					Tourinfo_Main.this,
																					Tourinfo_List.class);

																			i.putExtra("cate_Id",
																					m_arrCateId[2]);
																			i.putExtra("cate_Ids",
																					m_arrCateId);
																			i.putExtra("kind", 2);

																			startNewDepthPage(i);
																		}
																			break;
																		case R.id.btn_tour4 :
																		{
																			Intent i = new Intent(
																					Tourinfo_Main.this,
																					Tourinfo_List.class);

																			i.putExtra("cate_Id",
																					m_arrCateId[3]);
																			i.putExtra("cate_Ids",
																					m_arrCateId);
																			i.putExtra("kind", 3);

																			startNewDepthPage(i);
																		}
																			break;
																		case R.id.btn_tour5 :
																		{
																			Intent i = new Intent(
																					Tourinfo_Main.this,
																					Tourinfo_List.class);

																			i.putExtra("cate_Id",
																					m_arrCateId[4]);
																			i.putExtra("cate_Ids",
																					m_arrCateId);
																			i.putExtra("kind", 4);

																			startNewDepthPage(i);
																		}
																			break;
																		case R.id.btn_tour9 :
																		{
																			// 웹뷰 이동
																			Intent i = new Intent(
																					Tourinfo_Main.this,
																					Jrm_WebView.class);
																			i.putExtra("themeName",
																					"Suggested Itineraries");
																			i.putExtra(
																					"url",
																					"http://m.travelinfo.example/eng/app/themeList.aro");

																			startNewDepthPage(i);

																		}
																			break;
																		// Instead of opening the VR web view directly, the
																		// prepared intent is handed to
																		// ApkDownLoadAndInstallManager's dialog together
																		// with a null first argument.
																		case R.id.btn_tour11 :
																		{
																			Intent i = new Intent(Tourinfo_Main.this, Jrm_WebView.class);
																			i.putExtra("themeName", "VR");
																            i.putExtra("url", "http://eng.travelinfo.example/vr/vr.jsp");
																            
																            ApkDownLoadAndInstallManager apkManager = new ApkDownLoadAndInstallManager(Tourinfo_Main.this);
																            apkManager.apkDownloadDialogInit(null, i);
																		}

																			break;
																		case R.id.btn_tour12 :
																		{
																			// 웹뷰 이동
																			Intent i = new Intent(
																					Tourinfo_Main.this,
																					Jrm_WebView.class);
																			i.putExtra("themeName",
																					"Video");
																			i.putExtra("url",
																					"http://m.travelinfo.example/eng/app/movieList.aro");

																			 startNewDepthPage(i);
																		}
																			break;

																	}
																}
															};

	/**
	 * @fn protected void onActivityResult(int requestCode, int resultCode,
	 *     Intent data)
	 * @brief 요청 코드 1234 결과 시 VR 웹뷰로 이동
	 * @param requestCode :
	 * @param resultCode :
	 * @param data :
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 1234 opens the same VR web page that the btn_tour11 case prepares; the
		// result code and returned data are not checked.
		if (requestCode == 1234)
		{
			Intent i = new Intent(this, Jrm_WebView.class);
			i.putExtra("themeName", "VR");
			i.putExtra("url", "http://eng.travelinfo.example/vr/vr.jsp");
			startNewDepthPage(i);
		}

	}
}
