/*
 * Wraps a failed server call as a checked exception carrying a numeric code and a readable
 * message. One constructor stores the value it is given with a fixed message. The other classifies
 * a caught exception into one of the ERROR_CODE constants through setExceptionType.
 */
package com.valnolio.oniontech.JRMGuide.module.communication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;

public class NetworkErrorException extends Exception {
	
	public static final int ERROR_CODE_UNKNOWN = 0;
	public static final int ERROR_CODE_TIMEOUT = 100;
	public static final int ERROR_CODE_ENCODING = 200;
	public static final int ERROR_CODE_PROTOCOL = 300;
	public static final int ERROR_CODE_IO = 400;
	public static final int ERROR_CODE_NUMBERFORMAT = 500;
	
	private String m_strErrorMessage;
	private int m_nErrorCode;
	
	/**
	 * The value is stored as given, so it need not be one of the ERROR_CODE constants.
	 */
	public NetworkErrorException(int neterror) {
		m_nErrorCode = neterror;
		m_strErrorMessage = "[Network Error] Nework Connect Error ";
		
	}
	
	public NetworkErrorException(Exception e) {
		setExceptionType(e);
	}
	
	public int getErrorCode() {
		return m_nErrorCode;
	}

	public String getErrorMessage() {
		return m_strErrorMessage;
	}
	
	/**
	 * Order matters here. UnsupportedEncodingException and ClientProtocolException both extend
	 * IOException, so they are tested first; otherwise they would be reported as ERROR_CODE_IO.
	 * Anything else, such as a JSONException, ends up as ERROR_CODE_UNKNOWN.
	 */
	private void setExceptionType(Exception e) {
		if(e instanceof UnsupportedEncodingException) {
			m_nErrorCode = ERROR_CODE_ENCODING;
			m_strErrorMessage = "[Encoding Error] Set Body Error Message is " + e.getLocalizedMessage();
		}
		else if(e instanceof ClientProtocolException) {
			m_nErrorCode = ERROR_CODE_PROTOCOL;
			m_strErrorMessage = "[Cilent Protocol Error] HttpClient Excute Error Message is " + e.getLocalizedMessage();
		}
		else if(e instanceof IOException) {
			m_nErrorCode = ERROR_CODE_IO;
			m_strErrorMessage = "[IO Error] HttpClient Excute Error Message is " + e.getLocalizedMessage();
		}
		else if(e instanceof NumberFormatException) {
			m_nErrorCode = ERROR_CODE_NUMBERFORMAT;
			m_strErrorMessage = "[NumberForamt Error] Response Header Value Format Error Message is " + e.getLocalizedMessage();
		}
		else {
			m_nErrorCode = ERROR_CODE_UNKNOWN;
			m_strErrorMessage = "[Unknown] " + e.getLocalizedMessage();
		}
	}
}
