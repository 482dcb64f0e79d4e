/*
 * Holds one row of the linkPointList table. CourseInfo builds one per query row, in column order,
 * then reads the coordinates and level through the getters.
 */
package com.evrevik.courseinfo;

/**
 *	경로 정보에 대한 vo
 *
 */
public class LinkPointListVO {
	
	private int LINK_ID;
	private int PTNO_LINK;
	private int PTNO_CORS;
	/**
	 * CourseInfo measures nearness using X_POS and Z_POS, and subtracts neighbouring Y_POS values
	 * to get each segment's climb.
	 */
	private double X_POS;
	private double Y_POS;
	private double Z_POS;
	/**
	 * CourseInfo reads this only from a course's first point and multiplies every segment's time
	 * by it.
	 */
	private double LEVEL_VALUE;
	
	public LinkPointListVO() {
	}

	/**
	 * The arguments follow the query's column order; the doubles share one type, so swapping them
	 * still compiles.
	 */
	public LinkPointListVO(int lINK_ID, int pTNO_LINK, int pTNO_CORS,
			double x_POS, double y_POS, double z_POS, double lEVEL_VALUE) {
		this.LINK_ID = lINK_ID;
		this.PTNO_LINK = pTNO_LINK;
		this.PTNO_CORS = pTNO_CORS;
		this.X_POS = x_POS;
		this.Y_POS = y_POS;
		this.Z_POS = z_POS;
		this.LEVEL_VALUE = lEVEL_VALUE;
	}

	public int getLINK_ID() {
		return LINK_ID;
	}

	public void setLINK_ID(int lINK_ID) {
		LINK_ID = lINK_ID;
	}

	public int getPTNO_LINK() {
		return PTNO_LINK;
	}

	public void setPTNO_LINK(int pTNO_LINK) {
		PTNO_LINK = pTNO_LINK;
	}

	public double getLEVEL_VALUE() {
		return LEVEL_VALUE;
	}

	public void setLEVEL_VALUE(double lEVEL_VALUE) {
		LEVEL_VALUE = lEVEL_VALUE;
	}

	public int getPTNO_CORS() {
		return PTNO_CORS;
	}

	public void setPTNO_CORS(int pTNO_CORS) {
		PTNO_CORS = pTNO_CORS;
	}

	public double getX_POS() {
		return X_POS;
	}

	public void setX_POS(double x_POS) {
		X_POS = x_POS;
	}

	public double getY_POS() {
		return Y_POS;
	}

	public void setY_POS(double y_POS) {
		Y_POS = y_POS;
	}

	public double getZ_POS() {
		return Z_POS;
	}

	public void setZ_POS(double z_POS) {
		Z_POS = z_POS;
	}

	/**
	 * CourseInfo logs whole lists, and each element prints through this method.
	 */
	@Override
	public String toString() {
		return "LinkPointListVO [LINK_ID=" + LINK_ID + ", PTNO_LINK="
				+ PTNO_LINK + ", PTNO_CORS=" + PTNO_CORS + ", X_POS=" + X_POS
				+ ", Y_POS=" + Y_POS + ", Z_POS=" + Z_POS + ", LEVEL_VALUE="
				+ LEVEL_VALUE + "]";
	}
	
}
