/*
 * Tests Main's menu: which activity each button starts, and the 2D/3D toggle that stores a flag
 * and swaps the button art. It also covers the manager shutdown when Main finishes and Test_Page's
 * image. Each test stops the server, prepares the device and starts a fresh Main. Helpers read
 * results through Robolectric shadows. opens() clicks a view and takes the next recorded start
 * intent. art() gives the resource a background was built from.
 */
package com.valnolio.oniontech.JRMGuide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.valnolio.oniontech.JRMGuide.ApplicationManager;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.emergency.Emergency_Main;
import com.valnolio.oniontech.JRMGuide.activity.mymountain.MyMountain_Main;
import com.valnolio.oniontech.JRMGuide.activity.story.Story_Main;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide;
import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide2D;
import com.valnolio.oniontech.JRMGuide.activity.tourinfo.Tourinfo_Main;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide2D;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;

import device.Device;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private final Device device = new Device();
	private Main main;

	@Before
	public void setUp() {
		standin.ServerStandIn.stop();
		Device.prepare();
		main = device.start(Main.class, null);
	}

	/**
	 * getNextStartedActivity removes the intent it returns. Each call therefore reads the intent
	 * of its own click, and the result is null when the click started nothing.
	 */
	private Class<?> opens(int id) {
		main.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : classOf(next);
	}

	/**
	 * An unknown class name fails the test as an AssertionError, so the caller has no checked
	 * exception to handle.
	 */
	private static Class<?> classOf(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Compares drawables by the resource id they were created from, because the selector objects
	 * themselves cannot be compared.
	 */
	private int art(int id) {
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Each menu button opens its screen. */
	@Test
	public void menuButtonsOpenTheirScreens() {
		assertEquals(Surround_Guide2D.class, opens(R.id.btn_mainmenu1));
		assertEquals(Trail_Guide2D.class, opens(R.id.btn_mainmenu2));
		assertEquals(Tourinfo_Main.class, opens(R.id.btn_mainmenu3));
		assertEquals(Story_Main.class, opens(R.id.btn_mainmenu4));
		assertEquals(MyMountain_Main.class, opens(R.id.btn_mainmenu5));
		assertEquals(Emergency_Main.class, opens(R.id.btn_call));
		assertEquals(Instructional.class, opens(R.id.btn_info));
	}

	/** The 2D/3D toggle flips the stored flag and the art; the guides follow the flag at click time. */
	@Test
	public void mapStateToggleSwitchesGuidesAndArt() {
		// A fresh start is in 2D mode, where the toggle carries the 3D selector.
		assertEquals(R.drawable.main3d_btn_selector, art(R.id.btn_mapState));
		main.findViewById(R.id.btn_mapState).performClick();

		// After one click the flag is true, and three things follow from it. The toggle shows the
		// 2D art, menu1 shows 3D art, and the guide buttons start the 3D classes. The guide
		// classes are read at click time, so they follow the flag without a restart.
		assertTrue(SharedPreperenceUtil.getInstance().getBooleanValue("MAP_STATE", "current_3dmode"));
		assertEquals(R.drawable.main2d_btn_selector, art(R.id.btn_mapState));
		assertEquals(R.drawable.mainmenu1_3d_btn_selector, art(R.id.btn_mainmenu1));
		assertEquals(Surround_Guide.class, opens(R.id.btn_mainmenu1));
		assertEquals(Trail_Guide.class, opens(R.id.btn_mainmenu2));

		// A second click sets the flag back to false, and the menu art returns to its 2D version.
		main.findViewById(R.id.btn_mapState).performClick();
		assertFalse(SharedPreperenceUtil.getInstance().getBooleanValue("MAP_STATE", "current_3dmode"));
		assertEquals(R.drawable.mainmenu2_2d_btn_selector, art(R.id.btn_mainmenu2));
	}

	/** Leaving Main (back finishes it) leaves the app through destroyMnager. */
	@Test
	public void leavingStopsTheManagers() {
		// The managers are loaded while Main runs; finish() alone must unload them.
		assertTrue(ApplicationManager.getInstance().checkAppMgrLoaded());
		main.finish();
		assertFalse(ApplicationManager.getInstance().checkAppMgrLoaded());
	}

	/** Test_Page shows the image its page extra names. */
	@Test
	public void testPageShowsTheChosenImage() {
		// The extra page=4 must select drawable test4 as the image's background.
		Test_Page page = device.start(Test_Page.class, new Intent().putExtra("page", 4));
		View img = page.findViewById(R.id.img_test);
		assertEquals(R.drawable.test4, shadowOf(img.getBackground()).getCreatedFromResId());
	}
}
