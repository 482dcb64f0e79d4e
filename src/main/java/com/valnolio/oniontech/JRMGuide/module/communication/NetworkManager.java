/*
 * Sends form-encoded requests to the app servers and turns their replies into objects handed back
 * to a NetworkDataController. A caller gets the shared instance, optionally sets a context, and
 * then calls one of the connect methods. Each connect method builds a fresh HttpClient with 5000
 * ms timeouts, requires HTTP 200, reads the body, calls setResultData and shuts the client down,
 * except that downloads are left open. Failures are rethrown as NetworkErrorException with a
 * classified code. Scrap deletion is a separate static GET that returns the reply text, or null,
 * instead of throwing.
 */
package com.valnolio.oniontech.JRMGuide.module.communication;

import android.content.Context;
import android.util.Log;

import com.valnolio.oniontech.JRMGuide.common.lang.LOG;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 네트워크 시스템 관리
 
 * @see   NetworkContext
 * @see   NetworkDataController
 */
public class NetworkManager implements NetworkContext {

	/**
	 * logging tag
	 */
	private static final String TAG = NetworkManager.class.getSimpleName();

	/**
	 * 싱글톤을 위한 변수
	 */
	private static NetworkManager Instance = null;

	/**
	 * 네트워크 객체 컨텍스트
	 */
	private Context m_Context;

	/**
	 * Constractor
	 */
	private NetworkManager() {
	}

	/**
	 * 네트워크 관련 객체 초기화
	 * @return
	 */
	public static NetworkManager getInstance() {
		// Created lazily on the first call. After destory clears the field, the next call builds a
		// fresh manager with no context.
		if(Instance == null) 
			Instance = new NetworkManager();
		
		return Instance;	
	}
	
	/**
	 * 네트워크 객체 컨텍스트 초기화
	 * @param con
	 */
	public void initNetMgr(Context con) {
		// The context is only stored and logged here, and it must be set again after destory.
		m_Context = con;
		LOG.Log_DEV(TAG, "INIT CONTEXT m_Context : " + m_Context);
	}

	/**
	 * 네트워크 데이터 파라미터 생성
	 * @param nMsgId
	 * @param param
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private static HttpPost getHttpPost(int nMsgId, Hashtable<String, String> param)
			throws UnsupportedEncodingException {

		// The four fixed fields go first, then the caller's fields.
		HttpPost post = new HttpPost(CONNECT_IP);

		//HeardKey HashTable 생성
		List<NameValuePair> paramlist = new ArrayList<NameValuePair>();
		paramlist.add(new BasicNameValuePair("OS_TYPE", "1")); //1: android
		paramlist.add(new BasicNameValuePair("APP_VER", "001"));
		paramlist.add(new BasicNameValuePair("LANG_TYPE", "1"));
		// MSG_TYPE carries the caller's message id, for example 401 for MESSAGE_WEATHER.
		paramlist.add(new BasicNameValuePair("MSG_TYPE", String.valueOf(nMsgId)));
		
		if (param != null) {
			// Keys are copied into an array first, and their order follows Hashtable iteration,
			// not insertion. A caller key equal to a fixed field name is sent as a second field
			// rather than replacing the first.
			String[] keyset = new String[param.size()];
			param.keySet().toArray(keyset);
			
			for (String key : keyset) {
				paramlist.add(new BasicNameValuePair(key, param.get(key)));
			}
		}
		// No charset is given, so the values are encoded with the library's default charset rather
		// than UTF-8.
		post.setEntity(new UrlEncodedFormEntity(paramlist));

		return post;
	}

	/**
	 * 스크랩 요청 파라미터 생성
	 * @param nMsgId
	 * @param param
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private static HttpPost getHttpPost_scrap(int nMsgId, Hashtable<String, String> param)
			throws UnsupportedEncodingException {
		
		// Builds the same form as getHttpPost, sent to the scrap endpoint instead of the default
		// server.
		HttpPost post = new HttpPost(CONNECT_IP_SCRAP);
		
		//HeardKey HashTable 생성
		List<NameValuePair> paramlist = new ArrayList<NameValuePair>();
		paramlist.add(new BasicNameValuePair("OS_TYPE", "1"));
		paramlist.add(new BasicNameValuePair("APP_VER", "001"));
		paramlist.add(new BasicNameValuePair("LANG_TYPE", "1"));
		paramlist.add(new BasicNameValuePair("MSG_TYPE", String.valueOf(nMsgId)));
		
		if (param != null) {
			String[] keyset = new String[param.size()];
			param.keySet().toArray(keyset);
			
			for (String key : keyset) {
				paramlist.add(new BasicNameValuePair(key, param.get(key)));
			}
		}
		
		post.setEntity(new UrlEncodedFormEntity(paramlist));
		
		return post;
	}
	/**
	 * POI 기본위험구간 조회 헤더 생성
	 * @doc [danger key]
	 * @param nMsgId
	 * @param param
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private static HttpPost getHttpPostDefaultPoi(int nMsgId, Hashtable<String, String> param)
			throws UnsupportedEncodingException {

		// Only the URL is set. nMsgId and param do not affect the request, which has no form body.
		HttpPost post = new HttpPost(CONNECT_IP_POI);

		return post;
	}
	
	/**
	 * 네트워크 연결 결과 Json 변환 처리
	 * @param in
	 * @return
	 */
	private static JSONObject[] getResposeData(InputStream in) {
		try {
			// Lines are joined without separators. This leaves JSON intact, because line breaks in
			// JSON can only be whitespace.
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"UTF-8"));

			StringBuilder strBuilder = new StringBuilder();
			String text = null;
			while ((text = br.readLine()) != null) 
				strBuilder.append(text);
				
			LOG.Log_DEV(TAG, strBuilder.toString());
			JSONObject base = new JSONObject(strBuilder.toString());
			// Both objects are required; a reply missing either one throws JSONException and the
			// method returns null. For a reply whose header has resultCode 0 and whose body holds
			// data, the result is the header at index 0 and the body at index 1.
			JSONObject header = base.getJSONObject(JSON_OBJ_HEADER);
			JSONObject body = base.getJSONObject(JSON_OBJ_BODY);
			return new JSONObject[] { header, body };

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached after any read or parse failure, so callers get null instead of an exception.
		return null;
	}

	/**
	 * 스크랩 응답 Json 변환 처리
	 * @param in
	 * @return
	 */
	private static JSONObject getResposeData_scrap(InputStream in) {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			
			StringBuilder strBuilder = new StringBuilder();
			String text = null;
			while ((text = br.readLine()) != null) 
			strBuilder.append(text);
			
			LOG.Log_DEV(TAG, strBuilder.toString());
			// The whole reply object is returned, with no header and body split.
			JSONObject data = new JSONObject(strBuilder.toString());
			
			return data;
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * 네트워크 데이터 POST 전송 및 데이터 타입 결과 처리
	 * @param controller	NetworkDataController 인터페이스를 구현한 클래스
	 * @throws NetworkErrorException
	 * @see {@link NetworkManager.getHttpPost(int nMsgId, Hashtable<String, String> param)}
	 * @see {@link NetworkManager.getResposeData(InputStream in)}
	 */
	public void connectServer(NetworkDataController controller) throws NetworkErrorException {
		
		// Read once, then used both for the result callback and to choose how the body is handled.
		int messageCode = controller.getMessageId();
		int responseCode = -1;
		LOG.Log_DEV(TAG, "Network Connect Message ID : " + messageCode);
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, DEALAY_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEALAY_TIMEOUT);
		try {
			HttpResponse httpResponse = client.execute(getHttpPost(
					controller.getMessageId(), controller.getData()));
			int connectResult = httpResponse.getStatusLine().getStatusCode();
			// Only status 200 counts as success; any other status ends in a NetworkErrorException.
			if(connectResult != 200) // 연결 실패
				throw new NetworkErrorException(connectResult);
			
			HttpEntity entity = httpResponse.getEntity();
			Object result = null;
			if (entity != null) {
				
				// A download gets a fixed code of 200, and its live content stream is passed on,
				// so the controller reads the bytes itself.
				if (messageCode == MESSAGE_DOWN) {
					responseCode = 200;
					result = entity.getContent();
				} else {
					JSONObject[] responseData = getResposeData(entity
							.getContent());
					// The header's resultCode is parsed as an int. Non-numeric text raises
					// NumberFormatException, which is reported as ERROR_CODE_NUMBERFORMAT.
					responseCode = Integer.parseInt(responseData[0]
							.getString(RESULT_HEADER_CODE));
					result = responseData[1];
				}

			}
			// When there is no entity the controller is still called, with code -1 and a null
			// result.
			controller.setResultData(messageCode, responseCode, result);

		} catch (UnsupportedEncodingException e) {
			// Each failure type is wrapped so that setExceptionType can map it to its own error
			// code.
			throw new NetworkErrorException(e);
		} catch (ClientProtocolException e) {
			throw new NetworkErrorException(e);
		} catch (IOException e) {
			throw new NetworkErrorException(e);
		} catch (NumberFormatException e) {
			throw new NetworkErrorException(e);
		} catch (JSONException e) {
			throw new NetworkErrorException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkErrorException(e);
		} finally {
			// Downloads keep the connection open, because shutting the manager down would close
			// the stream already passed to the controller.
			if (messageCode != MESSAGE_DOWN)
				client.getConnectionManager().shutdown();
		}

	}

	/**
	 * 스크랩 데이터 POST 전송 및 결과 처리
	 * @param controller
	 * @throws NetworkErrorException
	 */
	public void connectServerByWebScrap(NetworkDataController controller) throws NetworkErrorException {
		
		int messageCode = controller.getMessageId();
		int responseCode = -1;
		LOG.Log_DEV(TAG, "Network Connect Message ID : " + messageCode);
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, DEALAY_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEALAY_TIMEOUT);
		try {
			// Sends the same request fields as connectServer, posted to the scrap endpoint.
			HttpResponse httpResponse = client.execute(getHttpPost_scrap(controller.getMessageId(), controller.getData()));
			int connectResult = httpResponse.getStatusLine().getStatusCode();
			if(connectResult != 200) {
				throw new NetworkErrorException(connectResult);
			}
			
			HttpEntity entity = httpResponse.getEntity();
			JSONObject result = null;

			if (entity != null) {
				result = getResposeData_scrap(entity.getContent());
				// An unreadable or non-JSON reply becomes an IOException, so it is reported as
				// ERROR_CODE_IO.
				if (result == null)
					throw new IOException("invalid scrap response");
			}
			
			// responseCode is never assigned in this method, so the controller always receives -1
			// together with the whole reply object.
			controller.setResultData(messageCode, responseCode, result);
		} catch (UnsupportedEncodingException e) {
			throw new NetworkErrorException(e);
		} catch (ClientProtocolException e) {
			throw new NetworkErrorException(e);
		} catch (IOException e) {
			throw new NetworkErrorException(e);
		} catch (NumberFormatException e) {
			throw new NetworkErrorException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkErrorException(e);
		} finally {
			// No stream outlives this call, so the client is always shut down.
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * [danger key]
	 *  기본위험구간 전송 및 데이터 타입 결과 처리
	 * @param controller
	 * @throws NetworkErrorException
	 */
	public void connectServerDefaultPoi(NetworkDataController controller) throws NetworkErrorException{
		int messageCode = controller.getMessageId();
		int responseCode = -1;
		LOG.Log_DEV(TAG, "Network Connect Message ID : " + messageCode);
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, DEALAY_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEALAY_TIMEOUT);
		try {
			// A bare request with no form fields; the message id is used only in the result
			// callback.
			HttpResponse httpResponse = client.execute(new HttpPost(CONNECT_IP_POI));

			int connectResult = httpResponse.getStatusLine().getStatusCode();
			if(connectResult != 200) // 연결 실패
				throw new NetworkErrorException(connectResult);
			
			HttpEntity entity = httpResponse.getEntity();
			StringBuilder strBuilder = null; 
			if (entity != null) {
				// Any entity counts as code 200, and the text is not parsed here.
				responseCode = 200;
				BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent(),"UTF-8"));
				
				strBuilder = new StringBuilder();
				String text = null;
				while ((text = br.readLine()) != null) 
					strBuilder.append(text);
					
				LOG.Log_DEV(TAG, strBuilder.toString());
			}
			

			// The raw text goes back as a StringBuilder, or as null when there was no entity.
			controller.setResultData(messageCode, responseCode, strBuilder);
		}catch (UnsupportedEncodingException e) {
			throw new NetworkErrorException(e);
		} catch (ClientProtocolException e) {
			throw new NetworkErrorException(e);
		} catch (IOException e) {
			throw new NetworkErrorException(e);
		} catch (NumberFormatException e) {
			throw new NetworkErrorException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkErrorException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * 스크랩 삭제 요청
	 * @param sendData
	 * @return
	 */
	public static String webScraptDelete(Map<String, String> sendData){
		
		String result = null;
		HttpClient client = new DefaultHttpClient();
		try {
		    // A missing telnum is formatted as the text null. A present one is URL-encoded as
		    // UTF-8 before it is placed in the URL.
		    String tel = sendData.get("telnum");
		    String url  = String.format(CONNECT_IP_SCRAP_DELETE,
		            tel == null ? null : URLEncoder.encode(tel, "UTF-8"));
		    
		    System.out.println("URL : "+ url);
		   
		    HttpGet get  = new HttpGet(url);
		    HttpResponse responseGet = client.execute(get);
		    HttpEntity resEntityGet = responseGet.getEntity();
		    
		    if (responseGet.getStatusLine().getStatusCode() == 200) {
	            Log.i("RESPONSE", "############### response 정상");
		    	if (resEntityGet != null) {
		           // EntityUtils falls back to ISO-8859-1 when the reply names no charset.
		           // Re-encoding with 8859_1 recovers the original bytes, which are then decoded
		           // as UTF-8.
		           byte[] byteResult = EntityUtils.toString(resEntityGet).getBytes("8859_1");
		    	   result = new String(byteResult, "utf-8");
		           Log.i("RESPONSE", result);
		        }
		    }else{
		       Log.e("RESPONSE", "############### response 실패 : " + responseGet.getStatusLine().getStatusCode());
		    }
		}catch(Exception e) {
		    e.printStackTrace();
		    result = null;
		} finally {
		    client.getConnectionManager().shutdown();
		} 
		
		return result;		
	}
	
	/**
	 * NetworkManager를 destoroy하기 위한 메소드
	 */
	public void destory(){

		// Clearing the static field lets the next getInstance start a new manager. A caller still
		// holding this instance can keep using it, but without a context.
		m_Context =null;
		Instance = null;
		
	}
	
}
