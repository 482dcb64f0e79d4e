package com.evrevik.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import device.Device;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Route search over the shipped network (assets/JirisanDB.db), saved routes, their list and content. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {
	private final Device device = new Device();

	@Before
	public void setUp() {
		Device.prepare();
	}

	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}

	private String[] search(String from, String to) {
		((TextView) device.find("et_startpoint")).setText(from);
		((TextView) device.find("et_endpoints")).setText(to);
		device.tap("btn_direction");
		return text("tv_result").split("\n");
	}

	/** A side trail onto the ridge and the reverse way: each segment names its own two ends, in path order. */
	@Test
	public void shortestRouteListsItsSegmentsInOrder() {
		device.start(Directions.class, null);
		String[] up = search("화엄사", "천왕봉");
		assertEquals(17, up.length);
		assertEquals("구간명 :[화엄사=>노고단]\t\t거리 : 6.9\t\t시간 : 207분", up[0]);
		assertEquals("구간명 :[노고단=>임걸령]\t\t거리 : 3.0\t\t시간 : 90분", up[1]);
		assertEquals("구간명 :[제석봉=>천왕봉]\t\t거리 : 0.5\t\t시간 : 15분", up[16]);

		String[] down = search("천왕봉", "대원사");
		assertEquals(2, down.length);
		assertEquals("구간명 :[천왕봉=>치밭목]\t\t거리 : 4.1\t\t시간 : 135분", down[0]);
		assertEquals("구간명 :[치밭목=>대원사]\t\t거리 : 4.7\t\t시간 : 155분", down[1]);

		search("천왕봉", "천왕봉"); // no route, not the last search's
		assertEquals("", text("tv_result"));
		search("천왕", "대원사"); // an unknown start
		assertEquals("", text("tv_result"));
	}

	/** Save twice (back on the search each time), then the list holds both and an item shows its content. */
	@Test
	public void savedRoutesAreListedAndShown() {
		device.start(Directions.class, null);
		search("성삼재", "노고단");
		device.tap("btn_save");
		device.tap("title=첫 구간");
		device.tap("save");
		assertTrue(device.top() instanceof Directions);
		assertEquals("성삼재", text("et_startpoint"));
		search("노고단", "임걸령");
		device.tap("btn_save");
		device.tap("save");
		device.tap("btn_list");

		ListView list = (ListView) device.find("directionlist");
		assertEquals(2, list.getAdapter().getCount());
		device.tap("directionlist#0");
		assertTrue(device.top() instanceof DirectionContent);
		assertEquals("첫 구간", text("title"));
		assertEquals("구간명 :[성삼재=>노고단]\t\t거리 : 2.7\t\t시간 : 81분\n", text("content"));
	}
}
