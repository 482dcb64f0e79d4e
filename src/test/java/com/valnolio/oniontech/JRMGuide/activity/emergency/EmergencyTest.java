package com.valnolio.oniontech.JRMGuide.activity.emergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.Main;

import device.Device;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Emergency from Main's btn_call: jobs 36 (119, nearest office, SMS), 37 (key contacts) and 38 (friend list). */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {
	private final Device device = new Device();

	@Before
	public void setUp() {
		standin.ServerStandIn.stop();
		Device.prepare();
	}

	/** Main, a first fix (GPS on), then btn_call. */
	private void open() {
		device.start(Main.class, null);
		device.gps(35.33, 127.73);
		device.tap("btn_call");
		assertTrue(device.top() instanceof Emergency_Main);
	}

	private String shown(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}

	private Intent left() {
		return device.outside.get(device.outside.size() - 1);
	}

	private View row(int n) {
		return ((ViewGroup) device.find("scrollListLayout")).getChildAt(n);
	}

	private int rows() {
		return ((ViewGroup) device.find("scrollListLayout")).getChildCount();
	}

	private static void type(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	/** In the friend list: the add button opens a row, the second press saves it. */
	private void add(String name, String tel) {
		device.tap("addFriendBtn");
		View row = row(rows() - 1);
		type(row, R.id.friend_name, name);
		type(row, R.id.friend_tel, tel);
		device.tap("addFriendBtn");
	}

	/** 119, the office nearest the fix over all four arrays after its confirm, the no-friend popup. */
	@Test
	public void callsAndTheNearestOffice() {
		open();
		device.tap("call119Btn");
		assertEquals(Intent.ACTION_CALL, left().getAction());
		assertEquals("tel:119", left().getDataString());

		device.gps(35.389, 127.601); // by the Lake Visitor Centre, in the last array (info_office)
		device.tap("nearCallBtn");
		assertEquals("Lake Visitor Centre", shown("telTitle"));
		assertEquals(1, device.outside.size());
		device.tap("call_confirm");
		assertEquals(Intent.ACTION_CALL, left().getAction());
		assertEquals("tel:063-000-4403", left().getDataString());

		device.tap("call_cancel");
		device.tap("friendSMSBtn");
		assertTrue(device.dialogs().get(0).findViewById(R.id.end).isShown()); // the no-friend popup
		assertEquals(2, device.outside.size());
	}

	/** Friends added, edited and deleted; a number tap calls; the SMS goes to the numbers. */
	@Test
	public void friendListAddEditDeleteAndTheSmsGoesToTheNumbers() {
		open();
		device.tap("addFriendBtn");
		assertTrue(device.top() instanceof Emergency_friendList);
		add("Kim", "01012345678");
		add("Lee", "010-9876-5432");
		assertEquals(2, rows());
		assertEquals("Lee", ((TextView) row(1).findViewById(R.id.friend_name_txt)).getText().toString());

		row(0).findViewById(R.id.friend_tel_txt).performClick();
		device.run(300);
		assertEquals("tel:01012345678", left().getDataString());

		device.tap("btn_title_edit");
		type(row(1), R.id.friend_tel, "010-5555-0000");
		device.tap("btn_title_edit");
		device.tap("back");
		device.tap("friendSMSBtn");
		assertEquals(Intent.ACTION_SENDTO, left().getAction());
		assertEquals("smsto:01012345678;010-5555-0000", left().getDataString());
		assertEquals(device.app().getString(R.string.emergency_add_friend_sms_msg), left().getStringExtra("sms_body"));

		device.tap("addFriendBtn");
		device.tap("btn_title_edit");
		device.tap("friend_del"); // the first row
		assertEquals(1, rows());
		device.tap("back");
		device.tap("friendSMSBtn");
		assertEquals("smsto:010-5555-0000", left().getDataString());
	}

	/** The number check: letters are refused as typed, a bad length when saved; ten friends turn add off. */
	@Test
	public void badNumbersAreRefusedAndTenFriendsFillTheList() {
		open();
		device.tap("addFriendBtn");
		device.tap("addFriendBtn");
		type(row(0), R.id.friend_tel, "010a");
		assertEquals(device.app().getString(R.string.emergency_add_friend_popup_msg_error_tel_number2), shown("Msg"));
		device.tap("confirm");

		type(row(0), R.id.friend_name, "Kim");
		type(row(0), R.id.friend_tel, "010-123-45");
		device.tap("addFriendBtn");
		assertEquals(device.app().getString(R.string.emergency_add_friend_popup_msg_error_tel_number1), shown("Msg"));
		device.tap("confirm");
		assertEquals("Kim", ((TextView) row(0).findViewById(R.id.friend_name)).getText().toString()); // kept to correct
		type(row(0), R.id.friend_tel, "01012345670");
		device.tap("addFriendBtn");
		assertEquals(1, rows());

		for (int n = 1; n < 10; n++) add("F" + n, n % 2 == 0 ? "010123456" + n : "010-1234-567" + n);
		assertEquals(10, rows());
		assertFalse(device.find("addFriendBtn").isEnabled());
	}

	/** Before any fix the nearest office cannot be found: a message instead of a crash. */
	@Test
	public void nearestOfficeBeforeAnyFix() {
		device.start(Main.class, null);
		device.tap("btn_call");
		device.tap("nearCallBtn");
		assertEquals(device.app().getString(R.string.search_my_position_gps), Device.toast());
		assertTrue(device.dialogs().isEmpty());
	}

	/** Started directly (Emergency_Main keeps its button hidden): four headed groups; a number calls after confirm. */
	@Test
	public void keyContactsListTheGroupsAndCallAfterConfirm() {
		device.start(Emergency_KeyContacts.class, null);
		assertEquals(4, rows());
		String[] heads = device.app().getResources().getStringArray(R.array.emergency_header);
		View visitors = row(3);
		assertEquals(heads[3], ((TextView) visitors.findViewById(R.id.contacts_title)).getText().toString());
		View lake = ((ViewGroup) visitors.findViewById(R.id.listLayout)).getChildAt(2);
		assertEquals("Lake Visitor Centre", ((TextView) lake.findViewById(R.id.call_title)).getText().toString());

		lake.findViewById(R.id.call_telNumber).performClick();
		device.run(300);
		assertEquals("063-000-4403", shown("telNum"));
		device.tap("call_cancel");
		assertTrue(device.dialogs().isEmpty());
		assertTrue(device.outside.isEmpty());

		lake.findViewById(R.id.call_telNumber).performClick();
		device.tap("call_confirm");
		assertEquals(Intent.ACTION_CALL, left().getAction());
		assertEquals("tel:063-000-4403", left().getDataString());
	}
}
