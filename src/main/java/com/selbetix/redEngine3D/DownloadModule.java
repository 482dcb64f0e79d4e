package com.selbetix.redEngine3D;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

/***
 * 파일 다운로드, 압축해제 모듈
 *
 */
class DownloadModule
{
	/**
	 * Both sizes are static, so every DownloadModule instance shares them; each unzip run resets
	 * them at its start.
	 */
	private static final int BUFFER_SIZE = 2048;
	private static long fileLength;
	private static long targetFileLength;
	private ProgressBar progress = null;
	/**
	 * Running offset on the 0–100 bar. Each finished task adds to it, so a later task draws its
	 * own share on top of the earlier ones.
	 */
	private int progressTotalValue = 0;
	private volatile boolean downComplete = false;
	private volatile boolean unzipComplete = false;
	private volatile boolean progressCancel = false;
	/** Set when a download or unzip task ends, finished or not; each task clears it as it starts. */
	private volatile boolean taskEnded = false;
	
	/***
	 *파일 다운로드, 압축해제 모듈 생성자
	 *전체 프로그래스바 수치 업데이트를 위해 프로그래스바 객체를 넘겨 받는다. 
	*/
	public DownloadModule(ProgressBar progress)
	{
		this.progress = progress;
		// The bar is fixed to a 0–100 scale; every task's maxPercent is a share of these 100
		// points.
		this.progress.setMax(100);
		this.progressTotalValue = 0;
	}
	
	/***
	 * 파일 다운로드 
	 * 
	 * @param fileUrl : 다운로드 받을 파일 URL 경로
	 * @param fileDirPath : 다운로드 받을 파일 저장 경로
	 * @param fileName : 다운로드 받을 파일명
	 * @param maxPercent : 최대 percent
	*/
	public void downloadStart(String fileUrl, String fileDirPath
	                                   , String fileName, int maxPercent)
	{
		// The string argument is ignored by doInBackground. The call returns at once, so callers
		// poll isTaskEnded() and then read isDownComplete() for the outcome; the callers poll from
		// an AsyncTask of their own, so this one runs on the thread pool rather than queueing
		// behind them.
		new DownloadFile(fileUrl, fileDirPath, fileName, maxPercent)
     	    	   .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}
    
	/***
	 * 압축 해제
	 * 
	 * @param fileDirPath : 압축해제 시 저장 경로
	 * @param fileName : 압축 해제할 zip 파일명
	 * @param fileNameToLowerCase : 압축 해제 시 파일명 소문자 변환 여부
	 * @param maxPercent : 압축해제 중 나게 되는 최대 percent
	*/
	public void unzipStart(String fileDirPath, String fileName
			       , boolean fileNameToLowerCase, int maxPercent)
	{
		new FileUnzip(fileDirPath, fileName, fileNameToLowerCase, maxPercent)
			                 .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}
	
	/***
	 * 파일 다운로드 AsyncTask
	 */
	class DownloadFile extends AsyncTask<String, Integer, String> 
	{
	    private static final int DEFAULT_TIMEOUT = 30000;
	    private static final int DOWNLOAD_DONE = 0;
		private String fileDirPath = null;
		private String fileUrl = null;
		private String fileName = null;
		private int maxPercent = 0;
		private int progressValue = 0;
		private long fileSize;
		private long remains;
		private long lenghtOfFile = 0;
			
	    
	    /***
	     * 생성자
		 * 
		 * @param fileUrl : 다운로드 받을 파일 URL 경로
		 * @param fileDirPath : 다운로드 받을 파일 저장 경로
		 * @param fileName : 다운로드 받을 파일명
		 * @param maxPercent : 최대 percent
		*/
		public DownloadFile(String fileUrl, String fileDirPath 
				, String fileName, int maxPercent)
		{
			this.fileDirPath = fileDirPath;
			this.fileName = fileName;
			this.fileUrl = fileUrl;
			this.maxPercent = maxPercent;
			progressValue = 0;
		}
	
		
		/***
		 *파일 다운로드 Pre구현
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			downComplete = false;
			taskEnded = false;
		}
		
		
		/***
		 *파일 다운로드 구현
		 */
		@Override
		protected String doInBackground(String... value)
		{
			// 다운로드 될 파일 위치 및 파일명
			File dir  = new File(Environment.getExternalStorageDirectory().
					getAbsolutePath() + fileDirPath);
		    // fileDirPath is appended to the storage root as plain text, so it needs a leading
		    // separator; for example "/maps" gives "<root>/maps".
		    File file = new File(Environment.getExternalStorageDirectory().
		    				    getAbsolutePath() + fileDirPath, fileName);
		    Log.d("KTY", "############################# 이미지 다운로드"
		     + " File 경로 : " + dir.getAbsolutePath());
			RandomAccessFile output = null;
			InputStream input = null;
			try
		 	{
		 		
		 		if(!dir.isDirectory())
		 			dir.mkdirs();
		 		
			    if(!file.exists())
			    {
			    	// 파일이 없다면 생성.
			    	file.createNewFile();
			    }
			    
				// Any bytes already on disk are kept. Seeking to their end makes new data append,
				// and the same length becomes the Range start; 4000 bytes on disk sends
				// "bytes=4000-".
				output =  new RandomAccessFile(file.getAbsolutePath(), "rw");
				
				// 이어받기일 경우
				fileSize = output.length();
				output.seek(fileSize);
				
			    URL url = new URL(fileUrl); // 접속할 주소로 URL 객체를 만들어 준다.
			    URLConnection conn = url.openConnection();
			    conn.setRequestProperty("Range", "bytes=" + fileSize + "-");

			    conn.setConnectTimeout(DEFAULT_TIMEOUT); // 타임아웃 설정(30초)
			    conn.setReadTimeout(DEFAULT_TIMEOUT);
			    
			    conn.connect();
			    int code = (conn instanceof HttpURLConnection) ? ((HttpURLConnection) conn).getResponseCode() : -1;
			    if(code == HttpURLConnection.HTTP_OK && fileSize > 0)
			    {
			    	// The server sent the whole file instead of the requested range, so start over.
			    	output.setLength(0);
			    	output.seek(0);
			    	fileSize = 0;
			    }
			    
			    // getContentLength() gives -1 when the length is unknown. With a Range request it
			    // counts only the bytes still to come, so 4000 on disk plus 6000 remaining gives a
			    // total of 10000.
			    remains = conn.getContentLength();
			    lenghtOfFile = remains + fileSize;
			    
			    /// not found such url
			    if((remains == 0 && code < HttpURLConnection.HTTP_BAD_REQUEST) || code == 416) // 받을 데이터가 없는 경우 (이미 다 받았을 경우)
			    {
			    	// Nothing is read in this branch, and the task's whole share is reported as
			    	// reached.
			    	progressValue = maxPercent; 
			    	downComplete = true;
			    }
			    else
				{
					// 이어받기
				    input = conn.getInputStream();   // conn을 통해 서버와 연결 되었으므로 inputstream을 얻어냄. 
		
				    byte[] data = new byte[1024];
				    long total = fileSize;

				    int count = 0;
				    
				    if(remains < 0 || fileSize<lenghtOfFile)
				    {
					    
					    while ((count = input.read(data)) != -1)
					    {
					    	// Cancel is checked before each 1024-byte chunk. The partial file
					    	// stays on disk, and the next run resumes from its length.
					    	if(progressCancel == true) break;
					    	
					        total += count;
					        
					        // Uses long math so total * maxPercent cannot overflow int. With 5000
					        // of 10000 bytes and maxPercent 50, this gives 25.
					        int percent = (remains < 0) ? 0 : (int) (((total * maxPercent) / lenghtOfFile));
					        
					        publishProgress(percent);
					        output.write(data, 0, count);
					    }
				    }
				    else
				    {
					    publishProgress(0);
				    }
					    
				    output.close();
				    input.close();
				    
				    if(!progressCancel)
				    	downComplete = true;
				    else
				    	downComplete = false;	
					
				}   
		 	} 
		 	catch (Exception e)
		 	{
		 		// Any failure, such as a bad URL, a timeout or an I/O error, ends here with
		 		// downComplete false. Bytes already written stay for a resume.
		 		downComplete = false;
		 	}
		 	finally
		 	{
		 		try { if(output != null) output.close(); } catch (IOException e) {}
		 		try { if(input != null) input.close(); } catch (IOException e) {}
		 		taskEnded = true;
		 	}
			return null;	
		}
		
		/***
		 *progress바에 수치 업데이트
		 *@param args : progress 수치
		*/
		public void onProgressUpdate(Integer... args)
		{
			progressValue = args[0];
			progress.setProgress(progressTotalValue+progressValue);
		}
	
		
		/***
		 *현재 수치 반환 함수
		 *@return progressValue : 다운로드 중 가지게 되는 수치(0~100)
		*/
		public int  getProgressValue()
		{
			return this.progressValue;
		}
		
		
		/***
		 *다운로드 AsyncTask 종료 함수
		*/
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground. After a finished download it adds to the
			// shared offset that later tasks start from.
			if(downComplete)
				progressTotalValue += progressValue;
		}
	}
	
	
	/***
	 * 압축해제 AsyncTask
	*/
	class FileUnzip extends AsyncTask<String, Integer, String>
	{
		private String fileDirPath = null;
		private String fileName = null;
		private int maxPercent = 100;
		private int progressValue = 0;
		private boolean fileNameToLowerCase = false;
		
		/***
		 * 압축해제 AsyncTask 생성자
		 *@param fileDirPath : 압축해제 할 zip 파일 경로
		 *@param fileName : 압축해제 할 zip 파일명
		 *@param fileNameToLowerCase : 압축 해제시 파일명 소문자로 변환 여부
		 *@param maxPercent : 압축해제 중 가지게 되는 범위 percent
		*/
		public FileUnzip(String fileDirPath, String fileName
							, boolean fileNameToLowerCase, int maxPercent)
		{
			this.fileDirPath = fileDirPath;
			this.fileName = fileName;
			this.fileNameToLowerCase = fileNameToLowerCase;
			this.maxPercent = maxPercent;
		}
		

		
		/***
		 *압축해제 AsyncTask 전처리 함수
		*/
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			unzipComplete = false;
			taskEnded = false;
		}
		
		
		/***
		 *압축해제 함수
		*/
		@Override
		protected String doInBackground(String... params)
		{
		    File targetDir = new File(Environment.getExternalStorageDirectory().
		    		getAbsolutePath() + fileDirPath);
		    File zipFile   = new File(Environment.getExternalStorageDirectory().
		    		getAbsolutePath() + fileDirPath, fileName);
		    ZipInputStream zis = null;
		    FileInputStream fis = null;
		    
            // Static counters, so two unzips running at once would read each other's totals.
            fileLength = 0;
            targetFileLength = 0;
            
            // 압축 해제된 용량에 따라 퍼센트를 갱신해 나간다.
            int progressValue = 0;
		    try
            { 
		    	fis = new FileInputStream(zipFile);
		    	zis = new ZipInputStream(fis);
		    	// Progress compares extracted bytes to the compressed archive size. Extracting 2
		    	// MB from a 4 MB zip with maxPercent 50 gives 25.
		    	fileLength = zipFile.length();
		    	while(true)
		    	{
					ZipEntry zentry = zis.getNextEntry();
					
					// Cancel is checked once per entry, so an entry that has started is always
					// written in full.
					if(zentry == null || progressCancel) break;
					
					String fileNameToUnzip = zentry.getName();
					// Lower-casing happens before the containment check, so the check sees the
					// final name.
					if(fileNameToLowerCase)
					     fileNameToUnzip = fileNameToUnzip.toLowerCase();
					File targetFile = new File(targetDir, fileNameToUnzip);
					// Canonical paths resolve "../" and links. An entry that escapes targetDir
					// aborts the whole run, leaving unzipComplete false and the zip kept.
					if (!isInsideDir(targetDir, targetFile))
						throw new IOException("Zip entry outside target directory: " + zentry.getName());
					Log.i("KTY", "fileName : " + targetFile.getName());
					if (zentry.isDirectory()) // 압축된 파일의 속성이 디렉토리면 
					{
						FileUtils.forceMkdir(new File(targetFile.getAbsolutePath()));
					} 
					else // 압축된 파일의 속성이 파일이면
					{
						// Parent directories are created here because an archive may list a file
						// before its directory entry.
						FileUtils.forceMkdir(new File(targetFile.getParent()));
						
						File f = unzipEntry(zis, targetFile);
						targetFileLength = targetFileLength + f.length();
					} // if  


					progressValue = Math.min(maxPercent, (int)((float)targetFileLength/(float)fileLength * (float)maxPercent));
					publishProgress(progressValue);
				}
		    	// 압축해제 완료 표시. A cancelled run stopped between entries, so it is not complete.
		    	unzipComplete = !progressCancel;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				unzipComplete = false;
			}
			finally
			{
				if(zis != null) 
					try { zis.close(); } catch (Exception e) {}
				if(fis != null) try { fis.close(); } catch (Exception e) {}
				// The zip is deleted only after a successful run; a failed run leaves it in place
				// for a retry.
				if(zipFile.exists())
					if(unzipComplete)
						zipFile.delete();
				taskEnded = true;
			}
		    return null;
		}
		
		
		/***
		 *압축해제 AsyncTask 종료 함수
		*/

		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// Runs on the UI thread; the offset grows only after a successful unzip.
			if(unzipComplete)
				progressTotalValue += progressValue;
		}
		
		
		/***
		 *progress바에 수치 업데이트
		 *@param args : progress 수치
		*/
		public void onProgressUpdate(Integer... args)
		{
			progressValue = args[0];
			Log.d("KTY", "############################# progressValue : " + progressValue);
			progress.setProgress(progressTotalValue+progressValue);
		}
		
		
		/***
		 *현재 수치 반환 함수
		 *@return progressValue : 압축해제 중 가지게 되는 수치(0~100)
		*/
		public int getProgressValue()
		{
			return this.progressValue;
		}
		
		
		private boolean isInsideDir(File dir, File file) throws IOException
		{
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The separator suffix stops "/sd/maps2" from counting as inside "/sd/maps".
			return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
		}
		
		
		/***
		 * 압축해제 구현 함수
		*/
		protected File unzipEntry(ZipInputStream zis, File targetfile) throws Exception 
		{
			FileOutputStream fos = null;
			try 
			{
				fos = new FileOutputStream(targetfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int len = 0;
				// ZipInputStream returns -1 at the end of the current entry, not the archive. An
				// existing target file is overwritten.
				while ((len = zis.read(buffer)) != -1) 
				{
					fos.write(buffer, 0, len);
				} // while
			}
			finally 
			{
				if (fos != null)
					fos.close();
			} // try 

			return targetfile;
		}
	}
	
	
	/***
	 * 다운로드 완료 유무 반환
	 *@return : downComplete
	*/
	public boolean  isDownComplete()
	{
		return this.downComplete;
	}
	
	
	/***
	 * 압축해제완료 유무 반환
	 *@return : unzipComplete
	*/
	public boolean  isUnzipComplete()
	{
		return this.unzipComplete;
	}
	
	/***
	 * 작업 종료 유무 반환 (완료, 실패, 취소)
	 *@return : taskEnded
	*/
	public boolean  isTaskEnded()
	{
		return this.taskEnded;
	}
	
	/**
	 * The flag is never reset by the tasks, so once set, every later task stops at its first
	 * check.
	 */
	public void setProgressCancel(boolean value)
	{
		this.progressCancel = value;
	}
	
}
