/*
 * Names the two database types and their table names as string constants; interface fields are
 * implicitly public static final. DatabaseManager implements this interface, and its maps use the
 * same "GRTOUR" and "GRSTORY" strings as keys.
 */
package com.valnolio.oniontech.JRMGuide.common.database;

import com.valnolio.oniontech.JRMGuide.ApplicationContext;

/**
 * Database Context
 */
public interface DBContext extends ApplicationContext {

	// Database List
	public final String DB_TYPE_GRSTORY = "GRSTORY";
	/**
	 * The DB_TYPE argument of openDB and getDBVersion must equal one of these two values to find a
	 * file.
	 */
	public final String DB_TYPE_GRTOUR = "GRTOUR";

	// Database Table List
	public final String TB_GRS_COURSE= "GRS_COURSE";
	public final String TB_GRS_COURSE_IMAGE = "GRS_COURSE_IMAGE";
	public final String TB_GRS_MP3TEXT = "GRS_MP3TEXT";
	public final String TB_GRS_POI = "GRS_POI";
	public final String TB_GRS_POI_CATEGORY = "GRS_POI_CATEGORY";
	public final String TB_GRS_SECTION = "GRS_SECTION";
	public final String TB_GRS_POI_IMAGE = "GRS_POI_IMAGE";
	
	public final String TB_GRTOUR_CATEGORY = "GRTOUR_CATEGORY";
	public final String TB_GRTOUR_SUB_CATEGORY = "GRTOUR_SUB_CATEGORY";
	public final String TB_GRTOUR_CONTENTS = "GRTOUR_CONTENTS";
	public final String TB_GRTOUR_BANNER = "GRTOUR_BANNER";
	public final String TB_GRTOUR_IMAGE = "GRTOUR_IMAGE";
}
