package com.valnolio.oniontech.JRMGuide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;

import device.Device;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The event popup, shown only on the days 20121024..20121106. Main's check reads the JVM clock, which a
 * test cannot move, so the window rule is tested against today and Main itself on today's side only.
 */
@RunWith(RobolectricTestRunner.class)
public class EventPopupTest {
	private final Device device = new Device();
	private Main main;

	@Before
	public void setUp() {
		Device.prepare();
		main = device.start(Main.class, null);
	}

	private static long day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
	}

	@Test
	public void mainShowsNoPopupOutsideTheEventWindow() {
		assertFalse(main.checkEventTime(20121024, 20121106));
		assertTrue(device.dialogs().isEmpty());
	}

	/** Today, in the device's time zone, counts when it lies between the bounds, both included. */
	@Test
	public void theWindowHoldsTodayWithBothBoundsIncluded() {
		assertTrue(main.checkEventTime(day(0), day(0)));
		assertTrue(main.checkEventTime(day(-1), day(1)));
		assertFalse(main.checkEventTime(day(1), day(30)));
		assertFalse(main.checkEventTime(day(-30), day(-1)));
	}

	/** Inside the window: "don't show again" and OK store POPUP_EVENT and open the event page in the browser. */
	@Test
	public void okWithTheBoxTickedStoresTheOptOutAndOpensTheEventPage() {
		main.setEventPopup();
		((CheckBox) device.find("popup_check")).setChecked(true);
		device.tap("popup_ok");

		assertTrue(device.dialogs().isEmpty());
		assertTrue(SharedPreperenceUtil.getInstance().getBooleanValue("Settings", "POPUP_EVENT"));
		assertEquals(1, device.outside.size());
		assertEquals(Intent.ACTION_VIEW, device.outside.get(0).getAction());
		assertEquals("http://www.trailguide.example/app/popup.jsp?app=y", device.outside.get(0).getDataString());
	}
}
