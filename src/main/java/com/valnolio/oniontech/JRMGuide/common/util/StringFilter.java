package com.valnolio.oniontech.JRMGuide.common.util;

public class StringFilter {
	/**
	 * 스트링 배열에 검색하고자 하는 키워드를 포함하고 있는 배열을 리턴한다.
	 */
	public static String getSearchTextFromStringArray(String array[], String search)
	{
		String text = null;
		for(int i=0; i<array.length; i++) {
			if(array[i].indexOf(search) >= 0) {
				text = array[i];
				break;
			}
		}
		return text;
	}

	/**
	 * 스트링 배열에 구분자로 짜른 배열을 합쳐서 리턴한다
	 */
	public static String getMargeString(String source, String token)
	{
		// token is a regular expression.
		String nameList[] = source.split(token);
		StringBuilder builder = new StringBuilder();
		for(String name : nameList)
		builder.append(name);

		return builder.toString();
	}
}
