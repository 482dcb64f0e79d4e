package com.evrevik.xdworld.layer;

/**
 * Names of the course line layers the 3D renderer loads (file names in /sdcard/VITA_DATA/map3D/
 * without ".xde"), as comma lists. Each _KOR list holds the display names of its layer list in the
 * same count and order, since the course dialog picks a layer by the index of the name shown.
 */
public class LayerGroupControler {

	/**
	 * 둘레길 (Dulle-gil) course layers, in the renderer's load order.
	 */
	public static String DULE_COS_LAYER_NAME =
			"LINKSHAPE_D01A,LINKSHAPE_D02A,LINKSHAPE_D03A,LINKSHAPE_D03B,"
			+ "LINKSHAPE_D04A,LINKSHAPE_D04B,LINKSHAPE_D05A,LINKSHAPE_D06A,"
			+ "LINKSHAPE_D07A,LINKSHAPE_D07B,LINKSHAPE_D08A,LINKSHAPE_D09A,"
			+ "LINKSHAPE_D10A,LINKSHAPE_D11A,LINKSHAPE_D12A,LINKSHAPE_D13A,"
			+ "LINKSHAPE_D14A,LINKSHAPE_D15A,LINKSHAPE_D16A";

	public static String DULE_COS_LAYER_NAME_KOR =
			"둘레길 1코스,둘레길 2코스,둘레길 3코스,둘레길 3코스 B,"
			+ "둘레길 4코스,둘레길 4코스 B,둘레길 5코스,둘레길 6코스,"
			+ "둘레길 7코스,둘레길 7코스 B,둘레길 8코스,둘레길 9코스,"
			+ "둘레길 10코스,둘레길 11코스,둘레길 12코스,둘레길 13코스,"
			+ "둘레길 14코스,둘레길 15코스,둘레길 16코스";

	/**
	 * 등산로 (mountain trail) course layers.
	 */
	public static String MOUNT_COS_LAYER_NAME =
			"LINKSHAPE_M01A,LINKSHAPE_M02A,LINKSHAPE_M03A,LINKSHAPE_M04A,"
			+ "LINKSHAPE_M05A,LINKSHAPE_M06A,LINKSHAPE_M07A,LINKSHAPE_M08A,"
			+ "LINKSHAPE_M09A,LINKSHAPE_M10A,LINKSHAPE_M11A,LINKSHAPE_M12A,"
			+ "LINKSHAPE_M13A,LINKSHAPE_M14A,LINKSHAPE_M15A,LINKSHAPE_M16A,"
			+ "LINKSHAPE_M17A,LINKSHAPE_M18A";

	public static String MOUNT_COS_LAYER_NAME_KOR =
			"등산로 1코스,등산로 2코스,등산로 3코스,등산로 4코스,"
			+ "등산로 5코스,등산로 6코스,등산로 7코스,등산로 8코스,"
			+ "등산로 9코스,등산로 10코스,등산로 11코스,등산로 12코스,"
			+ "등산로 13코스,등산로 14코스,등산로 15코스,등산로 16코스,"
			+ "등산로 17코스,등산로 18코스";
}
