package com.valnolio.oniontech.JRMGuide.common.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.valnolio.oniontech.JRMGuide.Intro;

import java.io.File;
import java.io.IOException;

/**
 * 압축 해제를 할 때는 이 클래스를 이용한다.
 */
public class ZipManager {
	private Context context = null;
	private SharedPreperenceUtil sharedPreperenceUtil = null;
	private File file = null;
	private File dir = null;

	private String assetPath = null; // 에셋 파일 폴더 위치
	private String fileName = null; // 파일이름

	/**
	 * Read once from JRM_UNZIP/isMapComplete. When true, the asset copy and unzip are skipped.
	 */
	private boolean isMapComplete = false;

	/**
	 * 기본 생성자
	 *
	 * @param context 액티비티 컨텍스트
     */
	public ZipManager(Context context) {
		this.context = context;
		this.sharedPreperenceUtil = SharedPreperenceUtil.getInstance();
		isMapComplete = sharedPreperenceUtil.getBooleanValue("JRM_UNZIP","isMapComplete");
	}

	/**
	 * 압축 해제 할 파일의 이름과 들어갈 디렉토리를 받는다. (디폴트)
	 * 들어갈 디렉토리를 null 로 보내면 디폴트로 지정한다.
	 * 들어갈 디렉토리 -> /mnt/sdcard/~ or /mnt/sdcard/디렉토리/~
     */
	public ZipManager(Context context, String fileName, String dir) {
		this(context);
		// ".zip" is appended here, so fileName is passed without an extension.
		this.fileName = fileName + ".zip";
		if (dir == null) {
			this.file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), this.fileName);
			this.dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		} else {
			this.file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+dir, this.fileName);
			this.dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+dir);
		}
	}

	/**
	 * 에셋 폴더 패스와 파일 이름, 들어갈 디렉토길 받는다.
     */
	public ZipManager(Context context, String assetPath, String fileName, String dir) {
		this(context, fileName, dir);
		this.assetPath = assetPath;
	}

	/**
	 * Without assetPath, the zip must already be at file. Several paths call Intro.goToNext, so
	 * context must be an Intro.
	 */
	public void unzipStart() {
		if(assetPath == null) {
			new UnZip().execute("");
		} else {
			if(!isMapComplete) {
				new CopyAssetToSdCard().execute("");
			} else {
				((Intro)context).goToNext();
			}
		}
	}

	/**
	 * 압축해제 해야 할 zip 파일을 에셋에서 dir 위치로 복사한다.
	 */
	private class CopyAssetToSdCard extends AsyncTask<String, Integer, String> {
		private boolean isCopySuccess = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... string) {
			try {
				// copyFromAssetsFileToSdCard inserts "/" itself, so the copy ends up exactly at
				// file.
				FileFilter.copyFromAssetsFileToSdCard(context.getAssets(), assetPath, dir.getAbsolutePath(), fileName);
				isCopySuccess = true;
			} catch (IOException e) {
				isCopySuccess = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String string) {
			super.onPostExecute(string);
			// A failed copy skips unzip and moves on without touching the flag.
			if(isCopySuccess){
				new UnZip().execute("");
			} else {
				((Intro)context).goToNext();
			}
		}
	}

	/**
	 * 압축 해제 해야 할 zip 파일의 압축을 푼다.
	 */
	private class UnZip extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... string) {
			try {
				// The zip is removed after unpacking. The flag becomes true only when unzip
				// finishes without an exception.
				ZipUtils.unzip(file, dir, false);
				if(file.exists()){
					file.delete();
				}
				sharedPreperenceUtil.setBooleanValue("JRM_UNZIP", "isMapComplete", true);
			} catch (Exception e) {
				sharedPreperenceUtil.setBooleanValue("JRM_UNZIP", "isMapComplete", false);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String string) {
			// goToNext runs on the UI thread whether the unzip succeeded or not.
			super.onPostExecute(string);
			((Intro)context).goToNext();
		}
	}
}
