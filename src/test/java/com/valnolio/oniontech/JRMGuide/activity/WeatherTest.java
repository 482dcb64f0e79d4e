/*
 * Tests the weather pages in Main's FlingGallery, which can be filled from two sources. After a
 * GPS fix, the server's forecast fills the pages, is stored under WEATHER/WEATHER, and a timer
 * turns the pages. With no fix and both location providers off, the stored forecast is shown. The
 * server starts before each test and stops after the class. leaveMain finishes Main after each
 * test so its timer cannot turn a later test's pages. waitFor polls in real time because the page
 * timer sleeps in real time rather than on Robolectric's clock.
 */
package com.valnolio.oniontech.JRMGuide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;
import com.valnolio.oniontech.JRMGuide.module.component.FlingGallery;

import device.Device;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.ServerStandIn;

/** The weather pages on Main, from 401 after a fix or from the stored forecast. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	/**
	 * Set by startMain: gallery is the layout_weather view of the Main that was just started.
	 */
	private final Device device = new Device();
	private Main main;
	private FlingGallery gallery;

	@Before
	public void setUp() {
		ServerStandIn.start();
		Device.prepare();
	}

	/** Leaving Main stops its page timer, so that it turns no later test's pages. */
	@After
	public void leaveMain() {
		// main stays null when a test fails before startMain, so there is nothing to finish.
		if (main != null) main.finish();
	}

	@AfterClass
	public static void stopServer() {
		ServerStandIn.stop();
	}

	private void startMain() {
		main = device.start(Main.class, null);
		gallery = (FlingGallery) main.findViewById(R.id.layout_weather);
	}

	/**
	 * Reads the first text view with that id found in the gallery.
	 */
	private String page(int id) {
		return ((TextView) gallery.findViewById(id)).getText().toString();
	}

	/**
	 * The icon is compared by the resource id its background drawable came from.
	 */
	private int icon() {
		return shadowOf(gallery.findViewById(R.id.img_weather).getBackground()).getCreatedFromResId();
	}

	/** Runs the app until the condition holds, for at most ms of real time (Main's page timer sleeps 5 s of real time). */
	private void waitFor(BooleanSupplier condition, long ms) {
		// For example, waitFor(c, 5000) keeps running the app 50 ms at a time until c holds or
		// 5,000,000,000 ns of wall time pass. The final assert fails when time runs out.
		long start = System.nanoTime();
		while (!condition.getAsBoolean() && System.nanoTime() - start < ms * 1000000) device.run(50);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void aFixBringsTheNearestAreasAndThePagesTurn() throws Exception {
		startMain();
		// No pages exist before a fix arrives.
		assertEquals(0, gallery.getChildCount());

		device.gps(35.33, 127.73);
		waitFor(() -> gallery.getChildCount() > 0, 5000);
		assertEquals("Cheonwangbong Peak", page(R.id.text_area));
		assertEquals("7", page(R.id.text_high));
		assertEquals("-2", page(R.id.text_low));
		assertEquals(R.drawable.weathericon6, icon());
		String stored = SharedPreperenceUtil.getInstance().getStringValue("WEATHER", "WEATHER");
		// The server's answer is kept whole: three areas in the Weather array.
		assertEquals(3, new JSONObject(stored).getJSONArray("Weather").length());

		// Allows 8 s, longer than the 5 s page timer, for the gallery to move past the first area.
		waitFor(() -> !page(R.id.text_area).equals("Cheonwangbong Peak"), 8000);
		assertEquals("Chilseon Valley", page(R.id.text_area));
	}

	@Test
	public void withoutAFixTheStoredForecastShows() {
		String stored = "{\"Weather\":[{\"AREA\":\"노고단\",\"IN_AREA\":\"산동면\",\"FORCAST_DATE\":\"20121101\","
				+ "\"TEMPERATURE\":\"6\",\"SKY\":\"5\",\"HIGH_TEMPERATURE\":\"10\",\"LOW_TEMPERATURE\":\"1\",\"RAIN_AMOUNT\":\"3\","
				+ "\"SNOW_AMOUNT\":\"0\",\"RAIN_PERCENTAGE\":\"70\",\"SUNRISE\":\"06:01\",\"SUNSET\":\"19:21\"}]}";
		Device.app().getSharedPreferences("WEATHER", 0).edit().putString("WEATHER", stored).commit();
		LocationManager lm = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
		// Turns off both providers so that no fix can come and the stored forecast is the only
		// source.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		startMain();
		device.run(1000);
		assertEquals("Nogodan Peak", page(R.id.text_area));
		assertEquals("10", page(R.id.text_high));
		assertEquals("1", page(R.id.text_low));
		assertEquals(R.drawable.weathericon5, icon());
		// The stored string is left exactly as written, so nothing newer replaced it.
		assertEquals(stored, SharedPreperenceUtil.getInstance().getStringValue("WEATHER", "WEATHER"));
	}
}
