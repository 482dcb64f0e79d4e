/*
 * Holds one downloadable file's target directory, file name and source URL, all set once in the
 * constructor; DownloadManager keys these entries by URL and joins path and name directly, so the
 * path must end with a separator.
 */
package com.valnolio.oniontech.JRMGuide.module.download;

public class DownloadData
{

	private String m_strFilePath;
	private String m_strFileName;
	private String m_strFileURL;

	public DownloadData(String path, String name, String url)
	{
		super();
		m_strFilePath = path;
		m_strFileURL = url;
		m_strFileName = name;
	}

	public String getFilePath()
	{
		return m_strFilePath;
	}

	public String getFileName()
	{
		return m_strFileName;
	}

	public String getFileURL()
	{
		return m_strFileURL;
	}
}
