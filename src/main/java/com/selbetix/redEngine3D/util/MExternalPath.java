package com.selbetix.redEngine3D.util;

import android.os.Environment;

/**
 * The storage root is read once, when the class loads.
 */
public class MExternalPath {
	//Ext Storage에 접근을 위한 유틸 함수 두개

	private static String sdCardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * A leading slash in additionalPath gives a doubled slash, and null becomes the text "null".
	 */
	public static String getExternalAbsolutePath(String additionalPath) {
		//Ext Storage의 시작주소를 String으로 쉽게 얻기위한 함수
		//String format: sdCardRootPath + "/" + additionalPath
		//사용할 때 흔히 ex) sdCardRootPath + "/" + "/textures/mika.png"가 되어야할 일을
		//ex) MExternalPath.getExternalAbsolutePath("/textures/mika.png")로 해줄 수 있게함.

    	String exAbsolutePath = sdCardRootPath + "/" + additionalPath;

        return exAbsolutePath;
	}

	/**
	 * Builds exactly the same string as getExternalAbsolutePath.
	 */
	public static String getSDRootPath(String additionalPath) {
		//사용할 때 흔히 FileRootPath/textures/mika.png
		//ex) MExternalPath.getSDRootPath("/textures/mika.png")
    	String exAbsolutePath = sdCardRootPath + "/" + additionalPath;

        return exAbsolutePath;
	}
}
