/*
 * Static helpers move bytes between app assets, URL connections, in-memory buffers and files on
 * external storage, and also read and write text by lines and clean up folders. Asset copies use
 * checkPath to create the target folder and doFileCopy to write the file, and doFileCopy leaves a
 * target that already exists untouched. Downloads are handled in one of three ways: returned as an
 * open stream wrapped in NetworkFileData, read whole into a buffer by getFileBuffer and checked
 * for size, or streamed straight to disk by saveFile. Progress is reported through
 * FileSaveStateListener. The stream-based saveFile records its target path through
 * SharedPreperenceUtil while writing, so that singleton needs its context set first.
 */
package com.valnolio.oniontech.JRMGuide.common.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.valnolio.oniontech.JRMGuide.common.lang.LOG;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class FileFilter {
	/**
	 * Progress callback: WRITING is sent once per chunk with that chunk's byte count, and END is
	 * sent once after the copy loop finishes.
	 */
	public interface FileSaveStateListener
	{
		public static int WRITING = 0;
		public static int END = 1;
		public void updateState(int state, int length);
	}

	/**
	 * Holder returned by networkFileLoad; the caller owns the streams and calls dispose when done.
	 */
	public static final class NetworkFileData
	{
		public InputStream inputStream[];
		public int size;
		public void dispose() {
			// Closes the streams in order, then drops the array; if one close throws, the streams
			// after it stay open and the array is kept.
			try {
				for(int i=0; i<inputStream.length; i++) {
					inputStream[i].close();
				}
				
				inputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	// 없으면 만다름
	public static boolean checkPath(boolean autoCreate, String path)
	{
		// Returns false both when the path is missing and when autoCreate has just created it, so
		// with autoCreate true a false result means the folder is new; without autoCreate it
		// simply reports existence.
		boolean result = true;
		File srcPath = new File(path);
		if(autoCreate == true && srcPath.exists() == false) {
			LOG.Log_DEV("FileFilter", "Create Directory Path : " + path);
			// 해당 경로에 디렉토리를 만들어라 만약 부모가 없으면 그것도 만들어라
			srcPath.mkdirs();
			result = false;
		}
		else
			result = srcPath.exists();
		return result;
	}

	// 대상 파일이 이미 있으면 복사하지 않는다
	private static void doFileCopy(boolean exist, InputStream in, String sdcardPath) throws FileNotFoundException, IOException
	{
		// Called with autoCreate false, so this only tests existence: an existing target is
		// skipped and a missing one is written from the stream.
		if(checkPath(false, sdcardPath) == false) {
			File sdpath = new File(sdcardPath);
			OutputStream outStream = new FileOutputStream(sdpath);
			try {
				int memSize = in.available();
				int len = 0;
				byte buff[] = new byte[memSize];
				LOG.Log_DEV("FileFilter", "File : " + sdcardPath + ", Memory : " + memSize + "byte");
				while((len = in.read(buff)) > 0) {
					outStream.write(buff, 0, len);
				}

				outStream.flush();
			} finally {
				outStream.close();
			}
		}
		else
			LOG.Log_DEV("FileFilter", sdcardPath + " is Exist~~~~");
	}

	// 한개 파일만 복사한다 -> 방식을 바꿔도 된다... 빨리 하는 방법으로 하면 된다.
	public static void copyFromAssetsFileToSdCard(AssetManager manager,
	                                              String assetsFilePath,
	                                              String sdcardPath,
	                                              String fileName) throws IOException
	{
		// Creates the destination folder, with its parents, before the file inside it is opened.
		boolean exist =
				checkPath(true, sdcardPath);
		InputStream in = manager.open(assetsFilePath);
		// Folder and name are joined with a slash here.
		doFileCopy(exist, in, sdcardPath + "/" + fileName);
		in.close();
	}

	// 폴더째 복사함
	public static void copyFromAssetsFolderToSdCard(AssetManager manager,
	                                                String assetsFolderPath,
	                                                String sdcardFolderPath) throws IOException
	{
		// Creates the target folder, then lists the asset folder one level deep and copies each
		// entry by name.
		boolean exist = checkPath(true, sdcardFolderPath);
		String[] fileList = manager.list(assetsFolderPath);
		LOG.Log_DEV("FileFilter", " file lenth : " + fileList.length);
		for(int i = 0; i < fileList.length; i++) {
			InputStream in = manager.open(assetsFolderPath + "/" + fileList[i]);
			try {
				// The folder path is joined to each name without a separator, so callers pass a
				// folder path ending in a slash to put the files inside it.
				doFileCopy(exist, in, sdcardFolderPath + fileList[i]);
			} finally {
				in.close();
			}
		}
	}
	
	// Assets의 파일 내용을 리턴해 준다
	public static InputStream getAssetsFileInputStream(AssetManager manager,
	                                              String assetsFilePath)
	{
		// Returns null instead of throwing when the asset cannot be opened, so callers check the
		// result.
		InputStream in = null;
		try {
			in = manager.open(assetsFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}
	
	// 다운로드 파일의 사이즈 체크~~
	public static byte[] checkNetworkFileSize(int valueSize, InputStream in)
	{
		// A read failure gives null, and so does a wrong length: if 1000 bytes were expected but
		// only 800 arrived, the buffer is replaced with null.
		byte buff[] = getFileBuffer(in);
		if(buff != null && buff.length != valueSize)
			buff = null;
		return buff;
	}
	
	public static byte[] checkNetworkFileSize(int valueSize, InputStream in, final FileSaveStateListener listener) throws IOException
	{
		// The wrapper forwards only WRITING updates, so the caller never gets END here; the
		// listener passed in is called on every chunk and must not be null.
		byte buff[] = getFileBuffer(in, new FileSaveStateListener()
		{
			@Override
			public void updateState(int state, int length)
			{
				if (state == FileSaveStateListener.WRITING)
					listener.updateState(FileSaveStateListener.WRITING, length);
			}
		});
		if(buff != null && buff.length != valueSize)
			buff = null;
		return buff;
	}

	public static byte[] getFileBuffer(InputStream in)
	{
		try {
			// Reads in fixed 25600-byte chunks until read returns 0 or -1, then returns the
			// collected bytes; an IOException is printed and turned into a null return.
			byte buff[] = new byte[25600];
			int len = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while((len = in.read(buff)) > 0) {
				baos.write(buff, 0, len);
			}
			buff = baos.toByteArray();
			baos.flush();
			baos.close();
			return buff;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] getFileBuffer(InputStream in, FileSaveStateListener listener) throws IOException
	{
		try {
			byte buff[] = new byte[25600];
			int len = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while((len = in.read(buff)) > 0) {
				baos.write(buff, 0, len);
				if(listener != null) {
					listener.updateState(FileSaveStateListener.WRITING,len);
				}
			}
			buff = baos.toByteArray();
			baos.flush();
			baos.close();
			if(listener != null) {
				// len here is the read result that ended the loop, 0 or -1, not a byte count.
				listener.updateState(FileSaveStateListener.END,len);
			}
			return buff;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	/*==============================
	 * 파일 다운로드 관련
	 *------------------------------*/
	public static void copyFromNetworkFileToSdCard(
												byte inbuff[],
	                                              String sdcardPath,
	                                              String fileName) throws FileNotFoundException, IOException
	{
		// Creates the folder if it is missing; the file path then joins folder and name without a
		// separator, so sdcardPath needs a trailing slash.
		File sdpath = new File(sdcardPath);
		if(sdpath.exists() == false)
			sdpath.mkdirs();
		sdpath = new File(sdcardPath + fileName);
		OutputStream outStream = new FileOutputStream(sdpath);
		outStream.write(inbuff);
		outStream.flush();
		outStream.close();
	}
	// 파일의 내용을 한줄씩 읽어서 스트링 배열에 저장한다
	public static String[] getFileContent(String url) throws IOException
	{
		ArrayList<String> list = new ArrayList<String>();
		// Opens the argument as a local file path; each line, without its terminator, becomes one
		// element, and an empty file gives an empty array.
		BufferedReader reader = new BufferedReader(new FileReader(url));
		while(true) {
			String line = reader.readLine();
			if(line == null)
				break;
			list.add(line);
		}
		String retString[] = new String[list.size()];
		list.toArray(retString);
		reader.close();
		return retString;
	}
	// Assets의 파일의 내용을 한줄씩 읽어서 스트링 배열에 저장한다
	public static String[] getFileContent(InputStream in) throws IOException
	{
		ArrayList<String> list = new ArrayList<String>();
		// Decodes with the platform default charset and closes the caller's stream when done.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		while(true) {
			String line = reader.readLine();
			if(line == null)
				break;
			list.add(line);
		}
		String retString[] = new String[list.size()];
		list.toArray(retString);
		reader.close();
		return retString;
	}
	// 파일의 내용을 저장한다
	public static void writeFileContent(String url, String content[]) throws IOException
	{
		// Overwrites the file, writing each element followed by the platform line separator.
		BufferedWriter writer = new BufferedWriter(new FileWriter(url));
		int len = content.length;
		for(int i=0; i<len; i++) {
			writer.write(content[i]);
			writer.newLine();
		}
		writer.flush();
		writer.close();
	}
		
	// 네트워크통해서 파일을 다운로드 하는 함수, 다운로드 후에 해당 파일을 원하는 경로에 저장해야 한다.
	public static NetworkFileData networkFileLoad(String path) throws IOException
	{
		// Connects, then hands back the live input stream; size comes from getContentLength, which
		// is -1 when the server sends no length.
		URL url = new URL(path);
		URLConnection conn = url.openConnection();
		conn.connect();
		
		NetworkFileData data = new NetworkFileData();
		data.inputStream = new InputStream[1];
		data.inputStream[0] = conn.getInputStream();
		data.size = conn.getContentLength();
		
		return data;
	}

	private static InputStream getInputStream(String path) throws IOException
	{
		LOG.Log_DEV("FileFilter", "URL_PATH : " + path);
		URL url = new URL(path);
		URLConnection conn = url.openConnection();
		conn.connect();
		return conn.getInputStream();
	}

	// 파일을 저장하는 함수
	public static void saveFile(InputStream in, String sdcardPath, String fileName, FileSaveStateListener listener) throws IOException
	{
		checkPath(true, sdcardPath);
		// The target path is stored under FAILLIST/SAVEFILE before writing and cleared to an empty
		// string only after the copy loop completes, so an exception leaves the path of the
		// partial file stored.
		SharedPreperenceUtil.getInstance().setStringValue("FAILLIST", "SAVEFILE", sdcardPath + fileName);
		File file = new File(sdcardPath + fileName);
		OutputStream os = new FileOutputStream(file);
		try {
			byte buff[] = new byte[4096];
			int len = 0;
			while((len = in.read(buff)) > 0) {
				os.write(buff, 0, len);
				if(listener != null) {
					listener.updateState(FileSaveStateListener.WRITING, len);
				}
			}
			LOG.Log_DEV("FileFilter", "Save Complete file path = "+sdcardPath+fileName);
			SharedPreperenceUtil.getInstance().setStringValue("FAILLIST", "SAVEFILE", "");
			if(listener != null) {
				listener.updateState(FileSaveStateListener.END, len);
			}
			os.flush();
		} finally {
			try {
				// Both streams get closed even if the copy or the first close throws.
				in.close();
			} finally {
				os.close();
			}
		}
	}

	public static void saveFile(String url, String sdcardPath, String fileName, FileSaveStateListener listener) throws IOException
	{
		checkPath(true, sdcardPath);
		// This overload records nothing in preferences; the folder is created before the
		// connection opens.
		InputStream in = getInputStream(url);
		int len = 0;
		try {
			File file = new File(sdcardPath + fileName);
			OutputStream os = new FileOutputStream(file);
			try {
				byte buff[] = new byte[4096];
				while((len = in.read(buff)) > 0) {
					os.write(buff, 0, len);
					if(listener != null) {
						listener.updateState(FileSaveStateListener.WRITING, len);
					}
				}
				os.flush();
			} finally {
				os.close();
			}
		} finally {
			in.close();
		}
		// END is sent only after both streams closed without an exception, and it carries the
		// final read result, 0 or -1.
		if(listener != null) {
			listener.updateState(FileSaveStateListener.END, len);
		}
	}
	
	// 해당 디렉토리의 파일 리스트를 가져온다
	public static String[] getFileList(String dir)
	{
		File file = new File(dir);
		// Returns null when dir is not a directory or cannot be read.
		return file.list();
	}
	
	// 파일 삭제
	public static boolean fileDelete(String path)
	{
		LOG.Log_DEV("FileFilter", "File Delete path : " + path);
		File del = new File(path);
		// Returns false when nothing was deleted, for example for a missing file or a directory
		// that is not empty.
		return del.delete();
	}
	
	public static void deleteDir(String dir)
	{
		// Deletes only direct children; a child folder that still has contents is not removed, and
		// then the final delete of dir fails because dir is not empty.
		File deletePath = new File(dir);
		if(deletePath.exists()) {
			File delete[] = deletePath.listFiles();
			int len = delete.length;
			for(int i=0; i<len; i++) {
				delete[i].delete();
			}
			deletePath.delete();
		}
	}

	// 스크린샷 저장
	public static void saveScreenShot(Bitmap bitmap, String path, String fileName)
	{
		checkPath(true, path);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(path + fileName));
			// Writes a JPEG at quality 70 to path + fileName, so path needs a trailing separator;
			// open and write failures are printed, not thrown.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
