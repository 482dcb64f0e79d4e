package com.valnolio.oniontech.JRMGuide.activity.mount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import android.view.View;

import com.evrevik.XDWORLDAPI;
import com.evrevik.xdworld.ToolTipView;

import device.Device;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.ServerStandIn;

/** Mount_Guide (no screen of the app starts it): its 3D map with the danger markers, a marker's tooltip and its dialog, whose OK closes the tooltip. */
@RunWith(RobolectricTestRunner.class)
public class MountGuideTest {
	private final Device device = new Device();

	@Before
	public void setUp() {
		ServerStandIn.start();
		Device.prepare();
	}

	@AfterClass
	public static void stopServer() {
		ServerStandIn.stop();
	}

	@Test
	public void markerTooltipOpensItsDialog() {
		device.startToMain(); // Intro keeps the server's danger zones
		device.start(Mount_Guide.class, null);
		assertEquals(9, XDWORLDAPI.XDELayerGetObjectCount("WARNNING_LAYER"));

		device.tapMap(127.6420, 35.4215);
		device.tap("tooltip");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("위험지역", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(300);
		assertEquals(View.GONE, Device.findView(device.top().getWindow().getDecorView(), ToolTipView.class).getVisibility());
	}
}
