package com.selbetix.redEngine3D;

import static org.junit.Assert.assertEquals;

import com.selbetix.redEngine3D.util.MExternalPath;

import device.Device;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Guidance rules (job 9) on course LINKSHAPE_M18A (4.04 km, climbing from 300 m to 1507 m, level 1.2), from its
 * shape point 51 (246510.24, 903.5, 299506.71): what is left counts towards the end or the start by the chosen
 * direction, uphill at 3.09 km/h for each rise of 100 m or less, downhill x 0.7, times the course's level.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseInfoTest {
	private final CourseInfo info = new CourseInfo();

	@Before
	public void setUp() {
		standin.ServerStandIn.stop();
		Device.prepare();
		new Device().startToMain(); // unzips the 2D map data, as on a first start
		info.OpenDB(MExternalPath.getSDRootPath("Jiri_Mnt"));
		info.courseInfoOperator("LINKSHAPE_M18A");
		CourseInfo.Distance = 0;
		CourseInfo.Time = 0;
	}

	private double[] left(boolean reverse, double z) {
		CourseInfo.reverse = reverse;
		CourseInfo.Distance = 0;
		CourseInfo.Time = 0;
		info.coordinateOperator(246510.24, 903.5, z);
		return new double[] { CourseInfo.Distance, CourseInfo.Time };
	}

	@Test
	public void whatIsLeftCountsUphillToTheEndOrDownhillToTheStart() {
		double[] up = left(true, 299506.71);
		assertEquals(0, CourseInfo.dist, 0.5);
		double[] down = left(false, 299506.71);
		assertEquals(4.04, up[0] + down[0], 0.01);
		assertEquals(up[0] / 3.09 * 60 * 1.2, up[1], 0.01);
		assertEquals(down[0] / 3.09 * 60 * 1.2 * 0.7, down[1], 0.01);
	}

	@Test
	public void moreThan600mFromTheCourseCountsNothing() {
		double[] off = left(true, 300506.71);
		assertEquals(1000, CourseInfo.dist, 30);
		assertEquals(0, off[0], 0);
		assertEquals(0, off[1], 0);
	}
}
