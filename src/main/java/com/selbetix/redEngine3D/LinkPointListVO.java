/*
 * Plain mutable holder for one link point: two int numbers besides the link ID, three double
 * coordinates and a double level, filled through the seven-argument constructor or the setters and
 * printed by toString.
 */
package com.selbetix.redEngine3D;

public class LinkPointListVO {
	private int LINK_ID;
	private int PTNO_LINK;
	private int PTNO_CORS;
	private double X_POS;
	private double Y_POS;
	private double Z_POS;
	private double LEVEL_VALUE;
	
	/**
	 * Leaves every field at zero, so callers must fill it through the setters.
	 */
	public LinkPointListVO()
	{
		
	}

	/**
	 * Arguments are stored in declaration order, with no validation or conversion.
	 */
	public LinkPointListVO(int lINK_ID, int pTNO_LINK, int pTNO_CORS,
			double x_POS, double y_POS, double z_POS, double lEVEL_VALUE) {
		super();
		LINK_ID = lINK_ID;
		PTNO_LINK = pTNO_LINK;
		PTNO_CORS = pTNO_CORS;
		X_POS = x_POS;
		Y_POS = y_POS;
		Z_POS = z_POS;
		LEVEL_VALUE = lEVEL_VALUE;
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

	@Override
	public String toString() {
		// Prints every field in declaration order on one line, for logging.
		return "LinkPointListVO [LINK_ID=" + LINK_ID + ", PTNO_LINK="
				+ PTNO_LINK + ", PTNO_CORS=" + PTNO_CORS + ", X_POS=" + X_POS
				+ ", Y_POS=" + Y_POS + ", Z_POS=" + Z_POS + ", LEVEL_VALUE="
				+ LEVEL_VALUE + "]";
	}
	
	
}
