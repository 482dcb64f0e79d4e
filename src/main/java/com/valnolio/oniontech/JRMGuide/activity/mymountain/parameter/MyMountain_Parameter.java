/*
 * String keys and int codes for the my-mountain screens: keys for scrap ids, mobile and web names
 * and a tracking date, plus a list-kind key whose two values pick between the scrap and tracking
 * lists.
 */
package com.valnolio.oniontech.JRMGuide.activity.mymountain.parameter;

public class MyMountain_Parameter {
	public MyMountain_Parameter() {
		
	}
	// --------------------------------------------------------------------- //
	// MyScraps MyDB Properties
	// --------------------------------------------------------------------- //
	public static final String MYSCRAPS_IDS = "myscraps_ids";
	public static final String MYSCRAPS_MOBILE_NAME = "myscraps_name";
	public static final String MYSCRAPS_WEB_NAME = "myscraps_web_name";

	public static final String TRACKING_DATE = "trackingDate";

	// --------------------------------------------------------------------- //
	// Mountain Peculiar
	// --------------------------------------------------------------------- //
	public static final String KIND_LIST = "listChoice";
	/**
	 * Values for the KIND_LIST key: 0 selects the scrap list and 1 the tracking list.
	 */
	public static final int LIST_SCRAP = 0;
	public static final int LIST_TRACKING = 1;
}
