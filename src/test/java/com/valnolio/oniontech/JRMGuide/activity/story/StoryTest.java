package com.valnolio.oniontech.JRMGuide.activity.story;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.component.ImgViewTouch;
import com.valnolio.oniontech.JRMGuide.resuorce.SoundManager;

import device.Device;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import standin.ServerStandIn;

/** The audio guide from Main's menu4 and the storytelling players: jobs 27, 28, 29 and the popup half of 12. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StoryTest {
	static final String STORY = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/";

	private final Device device = new Device();
	private final SoundManager sound = SoundManager.getInstance();

	@Before
	public void setUp() {
		ServerStandIn.start();
		Device.prepare();
	}

	@AfterClass
	public static void stopServer() {
		ServerStandIn.stop();
	}

	private Story_Main openStory() {
		device.startToMain();
		device.tap("btn_mainmenu4");
		return (Story_Main) device.top();
	}

	/** Runs the app until the condition holds (20 s of real time at most: downloads take real time). */
	private void await(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end;)
			device.run(100);
	}

	private String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	private String art(int id) {
		Activity a = device.top();
		return a.getResources().getResourceEntryName(shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId());
	}

	/** The map image of the top screen, once it is fetched and shown. */
	private ImgViewTouch map() {
		ImgViewTouch map = (ImgViewTouch) device.find("courseview_imgview");
		await(() -> map.getDrawable() != null);
		return map;
	}

	/** Fingers down at from[i], moved to to[i], lifted (the last one first). */
	private static void gesture(View v, float[][] from, float[][] to) {
		long t = SystemClock.uptimeMillis();
		int n = from.length;
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, from, 1));
		if (n > 1) v.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from, 2));
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, to, n));
		if (n > 1) v.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to, 2));
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, to, 1));
	}

	private static MotionEvent event(long t, int action, float[][] at, int n) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = at[i][0];
			c[i].y = at[i][1];
		}
		return MotionEvent.obtain(t, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The top-level shown spots in order; the map mode fetches the overview map; a hotspot opens its spot. */
	@Test
	public void storyHomeListsTheSpotsAndItsMapOpensTheTappedSpot() {
		Story_Main home = openStory();
		GridView grid = home.findViewById(R.id.layout_flinggallery);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("천은사", ((TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.text_name)).getText().toString());

		device.tap("btn_title_map");
		assertEquals(View.GONE, home.findViewById(R.id.layout_main1).getVisibility());
		assertEquals(720, map().getDrawable().getIntrinsicWidth());
		assertTrue(new File(STORY + "20121214185108.jpg").length() > 0);
		device.tap("courseview_imgview@450/150"); // 실상사's button box: 380,100 - 520,200

		assertTrue(device.top() instanceof Story_Spot_Map);
		assertEquals("ST03", device.top().getIntent().getStringExtra("spot_Id"));
		assertEquals("storymap_ST03.jpg", device.top().getIntent().getStringExtra("spot_MapFileName"));
		assertEquals("실상사", text(R.id.text_title));
	}

	/** Download mode fetches the ticked spot's map, voices and images, then offers only the others. */
	@Test
	public void downloadModeFetchesTheTickedSpotsFiles() {
		Story_Main home = openStory();
		GridView grid = home.findViewById(R.id.layout_flinggallery);
		device.tap("btn_down");
		View row = grid.getAdapter().getView(1, null, grid); // 쌍계사
		assertEquals(View.GONE, row.findViewById(R.id.btn_list_down_load_bar).getVisibility());
		((android.widget.CheckBox) row.findViewById(R.id.checkbox_list_down_load_bar)).setChecked(true);
		device.tap("btn_downstart");
		await(() -> row.findViewById(R.id.checkbox_list_down_load_bar).getVisibility() == View.GONE);

		android.widget.ProgressBar bar = row.findViewById(R.id.progress_down);
		assertEquals(7, bar.getMax());
		assertEquals(7, bar.getProgress());
		for (String f : new String[] { "storymap_ST02.jpg", "grstory_PT0201.mp3", "grstory_PT0202.mp3",
				"storyimg_PT0201_1.jpg", "storyimg_PT0202_2.jpg" })
			assertTrue(f, new File(STORY + f).length() > 0);
		assertFalse(new File(STORY + "storymap_ST01.jpg").exists());

		device.tap("btn_cancle");
		device.tap("btn_down");
		assertEquals(View.GONE, row.findViewById(R.id.checkbox_list_down_load_bar).getVisibility());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkbox_list_down_load_bar).getVisibility());
	}

	/**
	 * A fix within a point's alert range opens its popup once, a point that comes in range later opens its own
	 * even when an already shown one is still in range; a fix within 1000 m of a spot marks its button.
	 */
	@Test
	public void eachPointInRangeOpensItsPopupOnce() {
		Story_Main home = openStory();
		device.gps(35.2560, 127.4993); // 21 m from 각황전 석등 (range 30 m), 42 m from 각황전 목조 건물
		assertTrue(device.top() instanceof Story_Popup);
		assertEquals("PT1101", device.top().getIntent().getStringExtra("point_id"));
		assertEquals("각황전 석등 " + home.getString(R.string.storytellong_title_2_msg), text(R.id.title));
		assertEquals(60, home.markerX, 0); // 화엄사's button, 60,120
		assertEquals(120, home.markerY, 0);
		device.tap("cancel");

		device.run(10000); // the next fix, as Story_Main asks for one every 10 s
		device.gps(35.25615, 127.4990); // 11 m from both
		assertTrue(device.top() instanceof Story_Popup);
		assertEquals("PT1102", device.top().getIntent().getStringExtra("point_id"));
		device.tap("cancel");
		device.run(10000);
		device.gps(35.25622, 127.4990);
		assertTrue(device.top() instanceof Story_Main);
	}

	/** The spot map's child spot opens its sub-map, whose point opens the player; the marker follows the fix. */
	@Test
	public void spotMapLeadsToSubMapAndPlayerAndMarksThePosition() {
		openStory();
		device.tap("layout_flinggallery#0");
		Story_Spot_Map spot = (Story_Spot_Map) device.top();
		assertEquals("화엄사", text(R.id.text_title));
		map();
		assertTrue(new File(STORY + "storymap_ST01.jpg").length() > 0);

		device.gps(35.2545, 127.4990); // at 화엄사 일주문, whose box is 260,600 - 420,700 (its popup opens too)
		device.tap("cancel");
		await(() -> spot.markerX != 0); // the marker thread looks every 5 s of real time
		assertEquals(260, spot.markerX, 0);
		assertEquals(600, spot.markerY, 0);

		device.tap("courseview_imgview@180/200"); // 각황전, a child spot: 100,150 - 260,250
		assertTrue(device.top() instanceof Story_Spot_SubMap);
		assertEquals("각황전", text(R.id.text_title));
		map();
		device.tap("courseview_imgview@480/610"); // 각황전 목조 건물: 400,560 - 560,660

		assertTrue(device.top() instanceof Story_Storytelling);
		assertEquals("PT1102", device.top().getIntent().getStringExtra("point_id"));
		assertArrayEquals(new String[] { "PT1101", "PT1102" }, device.top().getIntent().getStringArrayExtra("point_ids"));
	}

	/** A pan and a pinch move the image, and the hotspots with it. A sub-map that can't be fetched says so. */
	@Test
	public void panAndPinchMoveTheHotspotsWithTheImage() {
		openStory();
		device.tap("layout_flinggallery#0");
		ImgViewTouch map = map();

		gesture(map, new float[][] { { 300, 300 } }, new float[][] { { 200, 250 } });
		ServerStandIn.stop();
		device.tap("courseview_imgview@80/150"); // image 180,200: 각황전
		assertTrue(device.top() instanceof Story_Spot_SubMap);
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("다운로드 실패", ShadowToast.getTextOfLatestToast());
		assertFalse(device.find("pb_pointpage").isShown());
		ServerStandIn.start();
		device.tap("back");

		gesture(map, new float[][] { { 100, 300 }, { 200, 300 } }, new float[][] { { 50, 300 }, { 250, 300 } });
		float[] m = new float[9];
		map.getMatrix().getValues(m);
		assertEquals(2, m[Matrix.MSCALE_X], 1e-4);
		device.tap("courseview_imgview@50/80"); // image 200,240 after the pan and the zoom at 150,300
		assertTrue(device.top() instanceof Story_Spot_SubMap);
	}

	/**
	 * From the story home (popup without call_activity): Story_Storytelling streams the point's voice with its
	 * seek bar, shows its images and text, pauses for a call and a newer popup and resumes after them.
	 */
	@Test
	public void storyPlayerPlaysThePointAndPausesForCallsAndPopups() {
		openStory();
		device.gps(35.2545, 127.4990);
		device.tap("confirm");
		assertTrue(device.top() instanceof Story_Storytelling);
		assertEquals("화엄사 일주문", text(R.id.text_title));
		await(sound::checkPlaying);
		assertEquals("0:20", text(R.id.remaintime));
		assertEquals("stop_btn_selector", art(R.id.play));
		device.tap("text_tap");
		ScrollView text = device.top().findViewById(R.id.scrollview_main_text);
		assertTrue(((TextView) text.getChildAt(0)).getText().toString().contains("화엄사 일주문에 얽힌 이야기"));

		device.tap("play");
		assertFalse(sound.checkPlaying());
		assertEquals("play_btn_selector", art(R.id.play));
		device.tap("play");
		assertTrue(sound.checkPlaying());

		TelephonyManager tm = (TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(sound.checkPlaying());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(sound.checkPlaying());

		device.run(10000);
		device.gps(35.2560, 127.4993); // 각황전 석등 comes in range while the 20 s voice plays
		assertTrue(device.top() instanceof Story_Popup);
		assertFalse(sound.checkPlaying());
		device.tap("cancel");
		assertTrue(device.top() instanceof Story_Storytelling);
		assertTrue(sound.checkPlaying());
		SeekBar bar = device.top().findViewById(R.id.progress);
		int at = bar.getProgress();
		device.run(1000);
		assertTrue(bar.getProgress() > at);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 15000, true); // the user drags it
		assertEquals("0:15", text(R.id.starttime));
		device.run(100); // the player seeks
		assertEquals(15000, sound.getMedia().getCurrentPosition(), 500);
		ViewFlipper images = device.top().findViewById(R.id.viewFlipper);
		await(() -> images.getChildCount() == 2);
		assertTrue(new File(STORY + "storyimg_PT0101_2.jpg").length() > 0);
	}

	/** From the 2D trail guide: its popup opens Tour_Storytelling, whose next and prev change the point. */
	@Test
	public void guidePopupOpensTourPlayerWhoseNextAndPrevChangeThePoint() {
		device.startToMain();
		SharedPreperenceUtil.getInstance().setBooleanValue("Settings", "AUTO_LOC", true);
		device.tap("btn_mainmenu2");
		device.tap("popup_ok");
		device.gps(35.398389, 127.482478);
		device.tap("confirm");

		assertTrue(device.top() instanceof Tour_Storytelling);
		assertEquals("주천 옛이야기", text(R.id.text_title));
		await(sound::checkPlaying);
		assertEquals("0:04", text(R.id.remaintime));
		device.tap("next");
		assertEquals("운봉 옛이야기", text(R.id.text_title));
		await(sound::checkPlaying);
		device.tap("prev"); // within the first 3 s: the point before
		assertEquals("주천 옛이야기", text(R.id.text_title));
	}

	/** From a surround course's detail: the course intro plays the bundled mp3, copied out of the assets. */
	@Test
	public void courseIntroPlaysTheBundledVoice() {
		device.startToMain();
		device.tap("btn_mainmenu1");
		device.tap("popup_ok");
		device.tap("grid_course#0");
		device.tap("btn_storytelling");

		assertTrue(device.top() instanceof DetailCourse_Storytelling);
		assertEquals("주천-운봉 이야기", text(R.id.text_title));
		assertTrue(sound.checkPlaying());
		assertEquals(16016, new File(STORY + "story_SP010.mp3").length());
		assertEquals("0:04", text(R.id.remaintime));
		ViewFlipper images = device.top().findViewById(R.id.viewFlipper);
		await(() -> images.getChildCount() == 2);
		assertNotNull(images.getChildAt(1));
	}
}
