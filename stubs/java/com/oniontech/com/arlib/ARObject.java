/*
 * Stand-in for ARObject of the proprietary OnionAR library (com.oniontech.com.arlib), which cannot
 * be had. Written from what Tourinfo_AR uses: a place shown in the AR view, with its distance in
 * km from the last GPS position (kept up to date by OnionARView).
 */
package com.oniontech.com.arlib;

public class ARObject {

	public final int id;
	public String name;
	public final float latitude;
	public final float longitude;
	public final float altitude;
	public final int imageIndex;
	/** km from the GPS position OnionARView was last given; 0 before the first fix. */
	public float distance;

	public ARObject(int id, String name, float latitude, float longitude, float altitude, int imageIndex) {
		this.id = id;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.imageIndex = imageIndex;
	}
}
