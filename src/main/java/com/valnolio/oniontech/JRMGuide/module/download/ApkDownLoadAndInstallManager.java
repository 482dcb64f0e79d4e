/*
 * Offers to download and install a fixed APK when the package named by PACKAGE_NAME is missing,
 * and otherwise starts an intent supplied by the caller. apkDownloadDialogInit builds the dialog,
 * stores the intent, then calls existApp, which starts that intent itself on a match; the dialog
 * is shown only when no match is found. The download button runs DownloadFile, which streams the
 * APK into the external download folder and drives the dialog's progress bar, then dismisses the
 * dialog and calls ExecuteApk to open the system installer once the transfer is complete. The
 * cancel button and the background read loop share the isDownloading flag.
 */
package com.valnolio.oniontech.JRMGuide.module.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.oniontech.JRMGuide.R;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class ApkDownLoadAndInstallManager
{
	/**
	 * Passed to startActivityForResult in ExecuteApk so the hosting activity can recognize the
	 * installer's result.
	 */
	public static final int REQUEST_CODE = 1234;
	private final String ADOBE_FLASH_PLAYER_URL = "http://www.downloads.example/version/DB/TOUR/kor/Android/Adobe_Flash_Player_11.1-111115007.apk";
	private final String FILE_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download";
	private final String FILE_NAME = "/Adobe_Flash_Player_11.1-111115007.apk";
	private final String PACKAGE_NAME = "com.adobe.flashplayer";

	private Activity context = null;
	private Dialog dialog = null;
	private ProgressBar progress = null;
	/**
	 * Intent to start once the package is found; apkDownloadDialogInit sets it and existApp reads
	 * it, so existApp relies on apkDownloadDialogInit having run first.
	 */
	private Intent intent = null;
	/**
	 * Set true when the task starts and false by the cancel button; the read loop checks it before
	 * each chunk, so cancelling stops the transfer below 100 percent and installation is skipped.
	 */
	private boolean isDownloading = false;

	public ApkDownLoadAndInstallManager(Activity context)
	{
		super();
		this.context = context;
	}

	/**
	 * Returns true when the package is already present, in which case existApp has already started
	 * the stored intent, and false when the dialog was shown instead; a null msg keeps the
	 * layout's own text.
	 */
	public boolean apkDownloadDialogInit(String msg, Intent intent)
	{
		this.intent = intent;

		LayoutInflater
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.apk_download_layout, null);

		dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(layout);

		progress = (ProgressBar) layout.findViewById(R.id.downProgressBar);
		progress.setMax(100);

		if (msg != null)
		{
			TextView apkdownload_msg = (TextView) dialog.findViewById(R.id.apkdownload_msg);
			apkdownload_msg.setText(msg);
		}

		Button download = (Button) layout.findViewById(R.id.download);
		download.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View paramView)
			{
				// The button is disabled right away so that a second tap cannot start another task
				// writing to the same file.
				new DownloadFile().execute("");

				Button btn = (Button) paramView;

				btn.setEnabled(false);
				btn.setBackgroundResource(R.drawable.popupbt2_btn_p);
			}
		});

		Button cancel = (Button) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				dialog.dismiss();
				isDownloading = false;
			}
		});

		boolean result = true;
		if (existApp(PACKAGE_NAME) == false)
		{
			dialog.show();
			result = false;
		}

		return result;
	}

	/**
	 * Matches by substring: lastIndexOf(str) >= 0 holds whenever str appears anywhere in a package
	 * name, so a longer name that contains it also counts. The loop returns at the first match,
	 * after starting the stored intent as a side effect; an empty package list yields false.
	 */
	public boolean existApp(String str)
	{
		final PackageManager p = context.getPackageManager();
		final List<PackageInfo> appinfo = (List<PackageInfo>) p.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

		boolean find = false;

		String appname;
		PackageInfo pi;

		for (int i = 0; i < appinfo.size(); i++)
		{

			pi = (PackageInfo) appinfo.get(i);
			appname = pi.packageName;
			Log.i("log", "====> appname : " + appname);
			Log.i("log", "====> appname.lastIndexOf(packageName) : " + appname.lastIndexOf(str));
			if (appname.lastIndexOf(str) >= 0)
			{
				// The package is already installed, so continue with the target intent
				context.startActivity(intent);
				find = true;
				return find;
			}
		}
		return find;
	}

	public void ExecuteApk()
	{
		// FILE_NAME already begins with a separator; java.io.File collapses the doubled slash, so
		// this names the file that doInBackground wrote.
		File apkFile = new File(FILE_DIR_PATH + "/" + FILE_NAME);
		Uri apkUri = Uri.fromFile(apkFile);

		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivityForResult(intent, REQUEST_CODE);
		} catch (Exception e)
		{
			Log.e("log", "Unable to start the installation", e);
			Toast.makeText(context, "Unable to start the installation.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs the download off the UI thread and reports whole percentages to the dialog; the result
	 * string is unused, and the outcome is passed to onPostExecute through isSuccess.
	 */
	private class DownloadFile extends AsyncTask<String, Integer, String>
	{
		private static final int DEFAULT_TIMEOUT = 30000;
		private static final int DOWNLOAD_DONE = 0;

		private int progressValue = 0;
		/**
		 * Total expected bytes: bytes already in the file plus the length the server reports for
		 * the remaining range.
		 */
		private long lenghtOfFile = 0;
		private boolean isSuccess = false;
		private long fileSize;
		private long remains;

		public DownloadFile()
		{
			super();

			progressValue = 0;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			isDownloading = true;
		}

		@Override
		protected String doInBackground(String... value)
		{
			RandomAccessFile output = null;
			InputStream input = null;
			File dir = new File(FILE_DIR_PATH);
			File file = new File(FILE_DIR_PATH, FILE_NAME);

			Log.d("KTY", "############################# 이미지 다운로드 File 경로 : " + dir.getAbsolutePath());

			try
			{
				if (dir.isDirectory() == false)
				{
					dir.mkdirs();
				}

				// An existing file is deleted and recreated, so the download normally starts at
				// offset zero; only when the delete fails is the old content kept, and the seek
				// and Range header below then continue after it.
				if (file.exists() == false)
				{
					file.createNewFile();
				} else
				{
					if (file.delete() == true)
					{
						file.createNewFile();
					}
				}


				output = new RandomAccessFile(file.getAbsolutePath(), "rw");
				fileSize = output.length();
				output.seek(fileSize);

				URL url = new URL(ADOBE_FLASH_PLAYER_URL);

				URLConnection conn = url.openConnection();

				conn.setRequestProperty("Range", "bytes=" + String.valueOf(fileSize) + "-");

				conn.setConnectTimeout(DEFAULT_TIMEOUT);
				conn.setReadTimeout(DEFAULT_TIMEOUT);
				conn.connect();

				// getContentLength returns -1 when the length is unknown; remains > 0 then fails,
				// nothing is read, and isSuccess stays false.
				remains = conn.getContentLength();
				lenghtOfFile = remains + fileSize;

				if (remains > 0 && remains != fileSize)
				{
					input = conn.getInputStream();

					byte data[] = new byte[1024];
					long total = fileSize;
					int count;
					int percent = 0;
					if (total < lenghtOfFile)
					{
						while ((count = input.read(data)) != -1 && isDownloading == true)
						{
							total += count;

							// Worked example: 512000 of 1024000 bytes gives 0.5 * 100 = 50; the
							// int cast truncates, so 100 is reached only when total equals
							// lenghtOfFile.
							percent = (int) (((float) total / (float) lenghtOfFile) * 100);

							publishProgress(percent);

							output.write(data, 0, count);

							System.out.println("##################### percent : " + percent + "%");
						}
					} else
					{
						publishProgress(percent);
					}

					output.close();
					input.close();

					// A cancelled or short transfer ends below 100 percent, which keeps the
					// installer from launching on a partial file.
					if (percent < 100)
					{
						isSuccess = false;
					} else
					{
						isSuccess = true;
					}
				}

			} catch (Exception e)
			{
				e.printStackTrace();
				isSuccess = false;
			} finally
			{
				try
				{
					if (output != null)
					{
						output.close();
					}
				} catch (Exception e)
				{
				}
				try
				{
					if (input != null)
					{
						input.close();
					}
				} catch (Exception e)
				{
				}
			}

			return null;
		}

		@Override
		public void onProgressUpdate(Integer... args)
		{
			progressValue = args[0];
			progress.setProgress(progressValue);
		}

		@Override
		protected void onPostExecute(String value)
		{
			super.onPostExecute(value);

			dialog.dismiss();

			if (isSuccess == true)
			{
				ExecuteApk();
			}
		}
	}
}
