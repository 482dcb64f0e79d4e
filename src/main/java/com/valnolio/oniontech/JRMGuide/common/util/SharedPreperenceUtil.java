/*
 * Lazily created singleton that reads and writes named SharedPreferences files in private mode (0)
 * through a stored Context. Each setter commits synchronously and returns whether the commit
 * succeeded. initContext must be called before any getter or setter, because each one goes through
 * the stored context.
 */
package com.valnolio.oniontech.JRMGuide.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreperenceUtil {

	
	private static SharedPreperenceUtil Instance = null;
	private Context m_Context = null;
		
	private SharedPreperenceUtil() { }
	
	/**
	 * The first call creates the instance; after destroy, the next call returns a fresh instance
	 * with no context.
	 */
	public static SharedPreperenceUtil getInstance() {
		if(Instance == null) {
			Instance = new SharedPreperenceUtil();
		}
		return Instance;
	}
	public void initContext(Context con) {
		m_Context = con;
	}
	
	public SharedPreferences getSharedPreference(String FileName) {
		return m_Context.getSharedPreferences(FileName, 0);
	}
	
	/**
	 * Missing keys read as false, 0 or null in these getters.
	 */
	public boolean getBooleanValue(String FileName, String keyValue) {
		SharedPreferences prefs = m_Context.getSharedPreferences(FileName, 0);
		boolean value = false;
		if(prefs != null)
			value = m_Context.getSharedPreferences(FileName, 0).getBoolean(keyValue, false);
		return value;
	}
	
	public int getIntValue(String FileName, String keyValue) {
		return m_Context.getSharedPreferences(FileName, 0).getInt(keyValue, 0);
	}
	
	public String getStringValue(String FileName, String keyValue) {
		return m_Context.getSharedPreferences(FileName, 0).getString(keyValue, null);
	}
	
	public boolean setBooleanValue(String FileName, String key, boolean value) {
		SharedPreferences.Editor editer = m_Context.getSharedPreferences(FileName, 0).edit();
		editer.putBoolean(key, value);
		return editer.commit();
	}
	
	public boolean setIntValue(String FileName, String key, int value) {
		SharedPreferences.Editor editer = m_Context.getSharedPreferences(FileName, 0).edit();
		editer.putInt(key, value);
		return editer.commit();
	}
	
	public boolean setStringValue(String FileName, String key, String value) {
		SharedPreferences.Editor editer = m_Context.getSharedPreferences(FileName, 0).edit();
		editer.putString(key, value);
		return editer.commit();
	}
	
	public boolean setRemoveStringValue(String FileName, String key) {
		SharedPreferences.Editor editer = m_Context.getSharedPreferences(FileName, 0).edit();
		editer.remove(key);
		return editer.commit();
	}
	
	/**
	 * Pairs key[i] with value[i] and commits them all in one edit, so value must be at least as
	 * long as key.
	 */
	public boolean setStringArrayValues(String FileName, String[] key, String[] value) {
		SharedPreferences.Editor editer = m_Context.getSharedPreferences(FileName, 0).edit();
		for(int i=0, len=key.length; i<len; i++) {
			editer.putString(key[i], value[i]);
		}
		return editer.commit();
	}
	
	public void destroy() {
		m_Context = null;
		Instance = null;
	}
}
