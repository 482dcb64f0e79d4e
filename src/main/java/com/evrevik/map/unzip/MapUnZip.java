/*
 * Unpacks a fixed zip archive on external storage into a fixed folder and shows progress on
 * screen. A button click starts mThread once, and that thread runs UnZip.unzip. unzip posts
 * messages to mHandler: what 0 carries the summed entry size, what 1 follows every written block
 * with the bytes so far and the percent, and what 2 comes when all entries are done. mHandler
 * turns those messages into progress bar and text updates.
 */
package com.evrevik.map.unzip;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MapUnZip extends Activity {

	private Button mUnZip;
	private TextView mPercent, mRealSize, mMaxSize;
	private ProgressBar mProgress;
	
	private File sdcard = Environment.getExternalStorageDirectory();
	private String zipFilePath = sdcard.getAbsolutePath() + "/test/VITA_DATA.zip";
	private String rootPath = sdcard.getAbsolutePath() + "/unziptest/map3D";
	
	/**
	 * Runs the extraction off the UI thread and reads mHandler and the paths only when run starts.
	 * An IOException is only printed, so in that case message 2 is never posted.
	 */
	private Thread mThread = new Thread(new Runnable() {
		
		public void run() {
			try {
				new UnZip(mHandler).unzip(zipFilePath, rootPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	});
	
	/**
	 * Built together with the activity, so it binds to the looper of the thread that constructs
	 * the activity, and view updates happen there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 0:
					// the total size is kept in the progress bar's id
					mProgress.setMax(100);
					mProgress.setId(msg.arg1);
					break;
					
				// arg1 is the running byte count and arg2 the whole percent; the second
				// setProgress leaves the bar at the percent, on the 0..100 scale set by case 0.
				case 1:
					mProgress.setProgress(msg.arg1);
					mProgress.setProgress(msg.arg2);
					mPercent.setText("Loading... " + msg.arg2 + "%");
					mRealSize.setText(String.valueOf(msg.arg1));
					mMaxSize.setText("/" + mProgress.getId());
					break;
					
				case 2:
					mProgress.setProgress(mProgress.getMax());
					break;
			}
		}
	};
	
	/**
	 * Also used without a screen by ZipUtils.unzip.
	 */
	public static class UnZip
	{
		private Handler mHandler;
		/**
		 * These counters are never reset, so a second unzip call on the same instance adds to the
		 * values left by the first.
		 */
		private int realSize = 0, totalSize = 0;

		/**
		 * handler gets the progress messages described at mHandler; with null none are sent.
		 */
		public UnZip(Handler handler)
		{
			mHandler = handler;
		}

		public void unzip(String zipfile, String dest) throws IOException
		{
			ZipFile zipFile = new ZipFile(zipfile);
			try {
			Enumeration e = zipFile.entries();
			while (e.hasMoreElements())
			{
				ZipEntry entry = (ZipEntry) e.nextElement();
				
				// Sums the uncompressed sizes of all entries before anything is written, so each
				// percentage is measured against the whole archive.
				totalSize += entry.getSize();
			}
			
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = totalSize;
			if (mHandler != null) mHandler.sendMessage(msg);
			Log.d("MYLOG", "totalSize : " + totalSize);
			e = zipFile.entries();
			String destPath = new File(dest).getCanonicalPath();

			while (e.hasMoreElements())
			{
				ZipEntry entry = (ZipEntry) e.nextElement();
				String zipEntryName = entry.getName();
				
				File file = new File(dest + File.separator + zipEntryName);
				String filePath = file.getCanonicalPath();
				// Both sides are canonical paths, so '..' and links are resolved before the prefix
				// test; an entry such as ../x lands outside dest and aborts the whole extraction
				// with an IOException.
				if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator))
				{
					throw new IOException("Entry is outside of the target dir: " + zipEntryName);
				}
				if (entry.isDirectory())
				{
					file.mkdirs();
					continue;
				}
				else
				{
					if (!file.getParentFile().exists())
					{
						file.getParentFile().mkdirs();
					}

					if (file.exists())
					{
						file.delete();
					}

					BufferedInputStream bis = 
						new BufferedInputStream(zipFile.getInputStream(entry));
					BufferedOutputStream bos = null;
					try {
					bos = new BufferedOutputStream(new FileOutputStream(file));

					byte[] buf = new byte[1024];
					int len;
					while (true)
					{
						try
						{
							len = bis.read(buf, 0, 1024);
							if(len == -1) break;
							bos.write(buf, 0, len);
							
							// Counts bytes across every entry, not per file; 512000 written of
							// 1024000 gives 512 / 1024 * 100 = 50 percent.
							realSize += len;

							float tRealSize = realSize / 1000f;
							float tTotalSize = totalSize / 1000f;
							float tPercent = tRealSize / tTotalSize;
							float percent = tRealSize / tTotalSize * 100.0f;
							Log.d("MYLOG", "퍼센트 값 : " + percent);
							
							Message msg1 = new Message();
							msg1.what = 1;
							msg1.arg1 = realSize;
							msg1.arg2 = (int) percent;
							if (mHandler != null) mHandler.sendMessage(msg1);
							
						}
						catch (IOException ex)
						{
							ex.printStackTrace();
							throw ex;
						}
					}
					} finally {
						// Closes the output first; the nested finally still closes the entry
						// stream if that close throws.
						try {
							if (bos != null) bos.close();
						} finally {
							bis.close();
						}
					}
				}
			}
			
			Message msg2 = new Message();
			msg2.what = 2;
			if (mHandler != null) mHandler.sendMessage(msg2);
			} finally {
				// Runs whether extraction finished or threw, so the archive is not left open.
				zipFile.close();
			}
		}
	}		
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unzip);

        mUnZip 		= (Button) 		findViewById(R.id.btn_unzip);
        mPercent 	= (TextView) 	findViewById(R.id.tv_percent);
        mRealSize 	= (TextView) 	findViewById(R.id.tv_realsize);
        mMaxSize 	= (TextView)	findViewById(R.id.tv_maxsize);
        mProgress 	= (ProgressBar) findViewById(R.id.progress);
        
        mUnZip.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Starts the thread only while it is still in state NEW, so later clicks during or
				// after the run do nothing instead of throwing.
				if (mThread.getState() == Thread.State.NEW) mThread.start();
			}
		});
    }
}
