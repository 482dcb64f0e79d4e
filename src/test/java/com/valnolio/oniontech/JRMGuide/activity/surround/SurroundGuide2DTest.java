/*
 * Robolectric tests drive the 2D surround guide through a shared Device helper: each test reaches
 * Main, writes the AUTO_LOC preference, opens the guide with btn_mainmenu1, then taps buttons,
 * feeds GPS fixes and advances the clock while checking views, started intents, toasts and the
 * native map. openGuide keeps the opened activity in the guide field, and later checks compare
 * device.top() with it to see that control came back. The START and END constants put fixes on the
 * course, off it and at its ends. ServerStandIn is started before each test and stopped once after
 * the class.
 */
package com.valnolio.oniontech.JRMGuide.activity.surround;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selbetix.redEngine3D.CustomSurfaceView;
import com.selbetix.redEngine3D.EngineMapDisplay3D;
import com.valnolio.oniontech.JRMGuide.Intro;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.Main;
import com.valnolio.oniontech.JRMGuide.activity.emergency.Emergency_Main;
import com.valnolio.oniontech.JRMGuide.activity.mymountain.MyMountain_Settings;
import com.valnolio.oniontech.JRMGuide.activity.story.DetailCourse_Storytelling;
import com.valnolio.oniontech.JRMGuide.activity.story.Story_Popup;
import com.valnolio.oniontech.JRMGuide.activity.story.Tour_Storytelling;
import com.valnolio.oniontech.JRMGuide.activity.tourinfo.Tourinfo_Detail;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;

import device.Device;
import java.io.File;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.ServerStandIn;

/** The 2D surround guide opened from Main after Intro has set up the DBs and map data. */
@RunWith(RobolectricTestRunner.class)
public class SurroundGuide2DTest {
	/** Course 3 (SC03, LINKSHAPE_D03A) runs from marker 2 to marker 3; SP031 and SP032 are its stories. */
	static final double START_LAT = 35.4356464126, START_LON = 127.601694798, END_LAT = 35.419223665, END_LON = 127.724446652;
	/**
	 * Root that the download test lists files under; the story and image/surround folders hang off
	 * it.
	 */
	static final String APP = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/";
	/**
	 * JUnit builds a new instance for each test, so each test gets its own Device and activity
	 * stack.
	 */
	private final Device device = new Device();
	/**
	 * Set only by openGuide; tests compare device.top() with it to check that the guide is on top
	 * again.
	 */
	private Surround_Guide2D guide;

	@Before
	public void setUp() {
		// The server is started before the device is prepared, in every test, but stopped only
		// once, after the whole class.
		ServerStandIn.start();
		Device.prepare();
	}

	@AfterClass
	public static void stopServer() {
		ServerStandIn.stop();
	}

	/**
	 * Intro (DBs, map data, danger zones from the server) to Main, which takes a fix for the weather, then menu1 in
	 * the default 2D mode; autoLoc is the setting MyMountain_Settings stores.
	 */
	private Surround_Guide2D openGuide(boolean autoLoc) {
		device.startToMain();
		device.gps(35.30, 127.70);
		// The preference is written after Main is up and before the guide opens, so the value is
		// already stored when the guide starts.
		SharedPreperenceUtil.getInstance().setBooleanValue("Settings", "AUTO_LOC", autoLoc);
		device.tap("btn_mainmenu1");
		// The cast throws if menu1 opened some other screen, so a wrong screen fails the test
		// here.
		return guide = (Surround_Guide2D) device.top();
	}

	private Activity pickCourse(int n) {
		// Cells count from zero: n = 2 is the third cell, SC03, as courseGridOpensTheTappedCourse
		// checks.
		device.tap("grid_course#" + n);
		return device.top();
	}

	private String text(int id) {
		// Reads from whatever activity is on top, so after a screen change it reads the new
		// screen, not the guide.
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	/** A one-shot fix through the my-position button (AUTO_LOC off). */
	private void fix(double lat, double lon) {
		// The button is tapped before the fix is delivered, so the fix arrives after the one-shot
		// request.
		device.tap("nowPosBtn");
		device.gps(lat, lon);
	}

	/** The screen the top one just started, taken before Device follows it. */
	private Intent started() {
		Intent i = shadowOf(device.top()).getNextStartedActivityForResult().intent;
		// Taking the same start off the application's queue as well stops a later read from
		// returning it again.
		shadowOf(Device.app()).getNextStartedActivity();
		return i;
	}

	/** The grid holds the 15 grs_course courses; a tap opens that course's detail. */
	@Test
	public void courseGridOpensTheTappedCourse() {
		openGuide(false);
		// Closes the one-time intro popup that the guide shows on opening; every test closes it
		// before using the map.
		device.tap("popup_ok");
		assertEquals(15, ((GridView) guide.findViewById(R.id.grid_course)).getAdapter().getCount());

		Activity detail = pickCourse(2);

		assertTrue(detail instanceof Surround_Detail);
		assertEquals("SC03", detail.getIntent().getStringExtra("course_id"));
		String[] ids = detail.getIntent().getStringArrayExtra("course_ids");
		// The detail receives all 15 ids, so it can step between courses without returning to the
		// grid.
		assertEquals(15, ids.length);
		assertEquals("SC15", ids[14]);
	}

	/** The detail shows the course and its server images, wraps around and hands the course back. */
	@Test
	public void detailShowsTheCourseWrapsAroundAndReturnsIt() {
		openGuide(false);
		device.tap("popup_ok");
		Activity detail = pickCourse(2);
		ViewFlipper images = (ViewFlipper) detail.findViewById(R.id.viewFlipper);
		// Polls in 100 ms steps, at most 100 times (about 10 s of app time), and stops as soon as
		// the second server image has been added.
		for (int i = 0; i < 100 && images.getChildCount() < 2; i++) device.run(100);

		assertEquals("인월-금계", text(R.id.text_title));
		assertEquals("11.7km", text(R.id.text_distance));
		assertEquals("8시간", text(R.id.text_time));
		assertEquals("상", text(R.id.text_level));
		assertEquals("인월 → 금계", text(R.id.text_direction));
		assertEquals("인월→등구재→금계", text(R.id.text_cource));
		assertEquals(2, images.getChildCount());
		assertTrue(((ImageView) images.getChildAt(1)).getDrawable() != null);

		device.tap("btn_direction");
		assertEquals("금계 → 인월", text(R.id.text_direction));
		assertEquals("금계→등구재→인월", text(R.id.text_cource));

		detail.findViewById(R.id.btn_storytelling).performClick();
		Intent story = started();
		assertEquals(DetailCourse_Storytelling.class.getName(), story.getComponent().getClassName());
		assertEquals("SC03", story.getStringExtra("point_id"));

		// Three steps back from index 2 give -1, which wraps to index 14, SC15 (방광-산동); one step
		// forward from there wraps to index 0 (주천-운봉).
		device.tap("btn_menu1");
		device.tap("btn_menu1");
		device.tap("btn_menu1");
		assertEquals("방광-산동", text(R.id.text_title));
		device.tap("btn_menu5");
		assertEquals("주천-운봉", text(R.id.text_title));
		// btn_menu3 hands the shown course back as the result and returns to the guide.
		device.tap("btn_menu3");

		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		assertEquals("주천-운봉", result.getStringExtra("course_name"));
		assertEquals("10.4", result.getStringExtra("course_distance"));
		// Tag 0 is the index the forward wrap landed on.
		assertEquals(0, result.getIntExtra("course_tag", -1));
		assertTrue(result.getBooleanExtra("course_direction", false));
		assertEquals(guide, device.top());
	}

	/** Guidance draws the course and counts down along it; more than 50 m off the line warns; end stops it. */
	@Test
	public void guidanceCountsDownAlongTheCourseAndWarnsOffIt() {
		openGuide(false);
		device.tap("popup_ok");
		pickCourse(2);
		device.tap("btn_menu3");
		assertEquals("인월-금계", text(R.id.text_title));
		// Once the course is loaded the start point gives less than 1; after btn_end the same call
		// gives -1.
		assertTrue(EngineMapDisplay3D.nativeIsOutOfLine(9000, START_LON, START_LAT) < 1);

		fix(START_LAT, START_LON);
		assertEquals("Remaining 11.6 km · 3 h 12 min", text(R.id.guideInfoView));
		assertEquals(View.GONE, guide.findViewById(R.id.getOutOfTheLine).getVisibility());

		// 0.0009 degrees of latitude is about 100 m north, beyond the 50 m limit.
		fix(START_LAT + 0.0009, START_LON);
		assertEquals("코스 이탈!!!!!!!!!!!!!!!!", Device.toast());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.getOutOfTheLine).getVisibility());

		device.tap("btn_end");
		assertEquals(View.GONE, guide.findViewById(R.id.layout_distance).getVisibility());
		assertEquals(-1, EngineMapDisplay3D.nativeIsOutOfLine(9000, START_LON, START_LAT), 0);
	}

	/** The direction shown in the detail is the one counted, also after moving to another course and back. */
	@Test
	public void theDirectionShownInTheDetailIsTheOneCounted() {
		openGuide(false);
		device.tap("popup_ok");
		pickCourse(2);
		device.tap("btn_direction");
		device.tap("btn_menu3");
		// With the direction flipped, the end point is where the walk starts, so the full 11.6 km
		// still remains.
		fix(END_LAT, END_LON);
		assertTrue(text(R.id.guideInfoView), text(R.id.guideInfoView).startsWith("Remaining 11.6 km"));

		pickCourse(2);
		device.tap("btn_direction");
		// Moving to the next course and back must restore the default direction, and the later
		// count from START shows that the counted direction follows the shown one.
		device.tap("btn_menu5");
		device.tap("btn_menu1");
		assertEquals("인월 → 금계", text(R.id.text_direction));
		device.tap("btn_menu3");
		fix(START_LAT, START_LON);
		assertEquals("Remaining 11.6 km · 3 h 12 min", text(R.id.guideInfoView));
	}

	/** A category button puts its POIs on the map; a tapped POI's tooltip opens what its kind calls for. */
	@Test
	public void categoryPoisShowTooltipsThatOpenByKind() throws Exception {
		openGuide(false);
		device.tap("popup_ok");
		// Opens the category menu so that its btn_mapmenu buttons can be tapped.
		device.tap("btn_poiselectdown");

		device.tap("btn_mapmenu12");
		assertEquals("노고단 탐방안내소", EngineMapDisplay3D.nativeGetPOITooltipText(0));
		assertEquals("중산리 탐방안내소", EngineMapDisplay3D.nativeGetPOITooltipText(1));
		// The slot after the two named visitor centres reads as an empty string.
		assertEquals("", EngineMapDisplay3D.nativeGetPOITooltipText(2));
		device.tapMap(127.53, 35.294);
		device.tapTooltip();
		// Lets the delayed opening of the popup happen before the top screen is checked.
		device.run(300);
		assertTrue(device.top() instanceof Surround_Popup);
		assertEquals("노고단 탐방안내소", text(R.id.guideTitle));
		device.tap("popup1_ok");

		device.tap("btn_mapmenu7");
		device.tapMap(127.508, 35.305);
		device.tapTooltip();
		device.run(300);
		// A tooltip from this category opens nothing, so the guide stays on top.
		assertEquals(guide, device.top());

		device.tap("btn_mapmenu2");
		device.tapMap(127.7308, 35.337);
		device.tapTooltip();
		Intent tour = started();
		assertEquals(Tourinfo_Detail.class.getName(), tour.getComponent().getClassName());
		assertEquals("1001", tour.getStringExtra("contents_Id"));

		device.tap("btn_mapmenu1");
		// Same offset from the course start, 0.0008 east and 0.0006 north, that the range test
		// uses to reach SP031.
		device.tapMap(START_LON + 0.0008, START_LAT + 0.0006);
		device.tapTooltip();
		Intent story = started();
		assertEquals(Tour_Storytelling.class.getName(), story.getComponent().getClassName());
		assertEquals("SP031", story.getStringExtra("point_id"));
	}

	/** Cancelling the list of several POIs under a tap (or the photo menu) leaves the GPS guidance running. */
	@Test
	public void cancellingThePoiListKeepsGuidance() {
		openGuide(true);
		device.tap("popup_ok");
		pickCourse(2);
		device.tap("btn_menu3");
		device.tap("btn_poiselectdown");
		device.tap("btn_mapmenu1");
		// Centring on the course start at level 3 puts several POIs under one touch of the surface
		// view, which brings up the list dialog.
		EngineMapDisplay3D.nativeSetMapPos(START_LON, START_LAT);
		EngineMapDisplay3D.nativeSetMapLevel(3);
		Device.touch(Device.findView(guide.getWindow().getDecorView(), CustomSurfaceView.class), 0);
		device.run(300);
		assertEquals(1, device.dialogs().size());
		device.tap("cancel");
		// The photo menu opened by btn_menu2 is cancelled too, before the guidance is checked.
		device.tap("btn_menu2");
		device.tap("cancel");

		// This fix is about 100 m north of the start; the off-course toast shows that AUTO_LOC
		// guidance survived both cancels.
		device.gps(START_LAT + 0.0009, START_LON);
		assertEquals("코스 이탈!!!!!!!!!!!!!!!!", Device.toast());
	}

	/** A fix within a storytelling point's range opens Story_Popup, once per point. */
	@Test
	public void storyPointInRangeOpensItsPopupOncePerPoint() {
		openGuide(true);
		device.tap("popup_ok");

		// 0.0006 north and 0.0008 east of the start lies within SP031's range.
		device.gps(START_LAT + 0.0006, START_LON + 0.0008);
		assertTrue(device.top() instanceof Story_Popup);
		assertEquals("SP031", device.top().getIntent().getStringExtra("point_id"));
		assertEquals("인월 옛이야기 storytelling is nearby. Listen to it now?", text(R.id.title));
		device.tap("cancel");
		// A second fix still in SP031's range leaves the guide on top, so the point fires only
		// once.
		device.gps(START_LAT + 0.0005, START_LON + 0.0008);
		assertEquals(guide, device.top());

		device.run(10000);
		// The midpoint between the start and the end falls within SP032's range.
		device.gps((START_LAT + END_LAT) / 2, (START_LON + END_LON) / 2);
		assertEquals("SP032", device.top().getIntent().getStringExtra("point_id"));
	}

	/** The stored danger zones are marked (left, centre, right); a tap opens the zone's warning. */
	@Test
	public void dangerZoneMarkerOpensItsWarning() throws Exception {
		openGuide(false);
		device.tap("popup_ok");
		assertEquals("Danger zone", EngineMapDisplay3D.nativeGetPOITooltipText(20008));
		assertEquals("", EngineMapDisplay3D.nativeGetPOITooltipText(20009));

		device.tapMap(127.6420, 35.4215);
		device.tapTooltip();
		device.run(300);

		assertTrue(device.top() instanceof Surround_Popup);
		assertEquals("Danger zone", text(R.id.guideTitle));
		assertEquals("등구재 급경사 구간입니다. 하산 시 미끄럼에 주의하세요.", text(R.id.guideMsg));
	}

	/** The checked courses' images and mp3 come from the server with a bar per course; done courses lose the box. */
	@Test
	public void checkedCoursesDownloadTheirFiles() {
		openGuide(false);
		device.tap("popup_ok");
		// Switches the grid into download mode so each row shows its checkbox.
		device.tap("btn_cselectdown");
		device.tap("btn_down");
		GridView grid = (GridView) guide.findViewById(R.id.grid_course);
		// The test keeps these row views and reads their later state from them, so the adapter has
		// to update the views it handed out.
		View row0 = grid.getAdapter().getView(0, null, grid), row1 = grid.getAdapter().getView(1, null, grid);
		View row2 = grid.getAdapter().getView(2, null, grid);
		// Rows 0 and 2 (SC01, SC03) are checked; row 1 (SC02) is left out, so none of its files
		// may appear.
		row0.findViewById(R.id.checkbox_list_down_load_bar).performClick();
		row2.findViewById(R.id.checkbox_list_down_load_bar).performClick();

		device.tap("btn_downstart");
		View box2 = row2.findViewById(R.id.checkbox_list_down_load_bar);
		// Waits at most 300 × 100 ms for row 2's box to disappear, which marks the end of the SC03
		// download.
		for (int i = 0; i < 300 && box2.getVisibility() == View.VISIBLE; i++) device.run(100);

		String[] mp3 = new File(APP + "story").list((d, name) -> name.contains("SP03"));
		Arrays.sort(mp3);
		// SC03's downloads hold exactly these three story mp3 files.
		assertArrayEquals(new String[] { "story_SP030.mp3", "story_SP031.mp3", "story_SP032.mp3" }, mp3);
		// Eight image files belong to SC01 and its SP01 points.
		assertEquals(8, new File(APP + "image/surround").list((d, name) -> name.contains("SC01") || name.contains("SP01")).length);
		assertEquals(0, new File(APP + "image/surround").list((d, name) -> name.contains("SC02")).length);
		ProgressBar bar = (ProgressBar) row0.findViewById(R.id.progress_down);
		// Row 0's bar has 11 steps and ends full.
		assertEquals(11, bar.getMax());
		assertEquals(11, bar.getProgress());
		assertEquals(View.GONE, row0.findViewById(R.id.checkbox_list_down_load_bar).getVisibility());
		assertEquals(View.VISIBLE, row1.findViewById(R.id.checkbox_list_down_load_bar).getVisibility());

		// After leaving download mode and entering it again, finished row 2 still has no box while
		// unchecked row 1 keeps its box.
		device.tap("btn_cancle");
		device.tap("btn_down");
		assertEquals(View.GONE, row2.findViewById(R.id.checkbox_list_down_load_bar).getVisibility());
		assertEquals(View.VISIBLE, row1.findViewById(R.id.checkbox_list_down_load_bar).getVisibility());
	}

	/** The one-time intro popup, hiding and showing the bars, the emergency and settings buttons. */
	@Test
	public void guideChromeWorks() {
		openGuide(false);
		// The only dialog open at this point is the intro popup.
		assertEquals(1, device.dialogs().size());
		// Ticking the check before OK is what stores POPUP_SURROUND as true.
		device.tap("popup_check");
		device.tap("popup_ok");
		assertTrue(SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "POPUP_SURROUND"));

		device.tap("showBtn");
		assertEquals(View.GONE, guide.findViewById(R.id.top_layout).getVisibility());
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.bottomBtnLayout).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.layout_footer).getVisibility());
		device.tap("hideBtn");
		assertEquals(View.VISIBLE, guide.findViewById(R.id.top_layout).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_footer).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.hideBtn).getVisibility());

		// Clicked directly so that started() reads the settings start without following it, which
		// leaves the guide on top.
		guide.findViewById(R.id.btn_menu4).performClick();
		assertEquals(MyMountain_Settings.class.getName(), started().getComponent().getClassName());
		device.tap("btn_title_call");
		assertTrue(device.top() instanceof Emergency_Main);

		device.top().onBackPressed();
		device.run(300);
		// Backing out of the emergency screen and then the guide returns to Main, where menu1
		// opens the guide again.
		guide.onBackPressed();
		device.run(300);
		device.tap("btn_mainmenu1");
		assertTrue(device.top() instanceof Surround_Guide2D);
		// With POPUP_SURROUND stored, the reopened guide shows no intro popup.
		assertTrue(device.dialogs().isEmpty());
	}
}
