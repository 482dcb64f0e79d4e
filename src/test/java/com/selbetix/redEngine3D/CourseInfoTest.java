package com.selbetix.redEngine3D;

import static org.junit.Assert.assertEquals;

import com.selbetix.redEngine3D.util.MExternalPath;
import com.valnolio.oniontech.JRMGuide.ApplicationManager;
import com.valnolio.oniontech.JRMGuide.Intro;
import com.valnolio.oniontech.JRMGuide.activity.Main;

import device.Device;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Guidance rules (job 9) on course LINKSHAPE_M18A, whose 7 points climb 201.2 m each, from its 4th point
 * (246510.24, 299506.71): what is left counts towards the end or the start by the chosen direction, with the
 * slope band of each segment and the course's level (1.2).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseInfoTest {
	private final CourseInfo info = new CourseInfo();

	@Before
	public void setUp() {
		standin.ServerStandIn.stop();
		ApplicationManager.getInstance().destroyMnager();
		Device.prepare();
		Device device = new Device();
		device.start(Intro.class, null); // unzips the 2D map data, as on a first start
		for (int t = 0; t < 8000 && !(device.top() instanceof Main); t += 100) device.run(100);
		info.OpenDB(MExternalPath.getSDRootPath("Jiri_Mnt"));
		info.courseInfoOperator("LINKSHAPE_M18A");
		CourseInfo.Distance = 0;
		CourseInfo.Time = 0;
	}

	@Test
	public void forwardClimbsToTheEnd() {
		CourseInfo.reverse = true;
		info.coordinateOperator(246510.24, 180, 299506.71);
		assertEquals(0, CourseInfo.dist, 0.5);
		assertEquals(2.022, CourseInfo.Distance, 0.001);
		assertEquals(72.79, CourseInfo.Time, 0.01); // 2.022 km at 2.0 km/h (rise 200-250 m) x 1.2
	}

	@Test
	public void backwardDescendsToTheStart() {
		CourseInfo.reverse = false;
		info.coordinateOperator(246510.24, 180, 299506.71);
		assertEquals(2.022, CourseInfo.Distance, 0.001);
		assertEquals(50.95, CourseInfo.Time, 0.01); // the same band downhill, x 0.7
	}

	@Test
	public void moreThan600mFromTheCourseCountsNothing() {
		CourseInfo.reverse = true;
		info.coordinateOperator(246510.24, 180, 300506.71);
		assertEquals(1000, CourseInfo.dist, 5);
		assertEquals(0, CourseInfo.Distance, 0);
		assertEquals(0, CourseInfo.Time, 0);
	}
}
