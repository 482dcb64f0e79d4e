package com.valnolio.oniontech.JRMGuide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;

import device.Device;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The notice ticker on Main, from the notices Intro stored (prefs NOTICE/NOTICE, the body of 301). */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	private final Device device = new Device();

	@Before
	public void setUp() {
		Device.prepare();
	}

	private static String notice(int seq, String title) {
		return "{\"URL\":\"http://www.trail-guide.example/notice/view.jsp?seq=" + seq + "\",\"content\":\"...\",\"seq\":\"" + seq
				+ "\",\"title\":\"" + title + "\"}";
	}

	/**
	 * The titles follow one another and the last one stays; a tap opens the URL of the notice shown. Robolectric runs
	 * a view animation to its end whenever the looper idles, so the ticker is watched from before the window's focus.
	 */
	@Test
	public void titlesFollowInTurnAndATapOpensTheNoticeShown() {
		Device.app().getSharedPreferences("NOTICE", 0).edit().putString("NOTICE", "{\"Noti\":[" + notice(1, "입산 통제 안내")
				+ "," + notice(2, "등구재 구간 정비 공사") + "," + notice(3, "관광 정보 추가") + "]}").commit();
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		Main main = c.get();
		TextView ticker = (TextView) main.findViewById(R.id.txt_noti);
		List<String> shown = new ArrayList<>();
		ticker.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});

		c.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

		assertEquals(List.of("입산 통제 안내", "등구재 구간 정비 공사", "관광 정보 추가"), shown);
		assertEquals(View.VISIBLE, main.findViewById(R.id.txt1).getVisibility());
		ticker.performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.trail-guide.example/notice/view.jsp?seq=3", browser.getDataString());
	}

	/** With no notices stored (no server at the start) the ticker stays empty and a tap opens nothing. */
	@Test
	public void withoutNoticesATapOpensNothing() {
		Main main = device.start(Main.class, null);
		device.tap("txt_noti");

		assertTrue(device.outside.isEmpty());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.txt1).getVisibility());
		assertEquals("", ((TextView) main.findViewById(R.id.txt_noti)).getText().toString());
	}
}
