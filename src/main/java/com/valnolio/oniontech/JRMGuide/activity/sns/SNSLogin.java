/*
 * Loads the page named by the LOAD_UI extra in a WebView and reads a PIN from it. After each page
 * finishes, injected JavaScript passes the inner HTML of the element with id oauth_pin to
 * MyJavaScriptInterface.showHTML. That method takes the text between the first <code> and the last
 * </code>. If the text is non-empty, it hands it to SNSManager.loginSNSEnd for TWITTER, and the
 * activity finishes either way.
 */
package com.valnolio.oniontech.JRMGuide.activity.sns;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSContext;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSManager;

import twitter4j.TwitterException;

public class SNSLogin extends DefaultActivity implements SNSContext {

	private boolean pinOkFlag = false;

	public SNSLogin(){
		super(SNSLogin.class.getSimpleName());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jrm_twitter_login);

		setUI();
	}

	private void setUI(){
		WebView browser  = (WebView)findViewById(R.id.webview_twitter_login);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

		browser.loadUrl(getIntent().getStringExtra("LOAD_UI"));

		browser.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LOG.Log_DEV(TAG,"shouldOverrideUrlLoading url : "+url);
				// Returning true stops the WebView from following any link; the URL is only
				// logged.
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url){
				// Hands the PIN element's markup to the JavaScript interface
				view.loadUrl("javascript:window.HTMLOUT.showHTML(document.getElementById('oauth_pin').innerHTML);");
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	public class MyJavaScriptInterface {

		public void showHTML(String html) throws TwitterException {

			// Example: "<code>1234</code>" gives first_ 6 and end_ 10, so the PIN is 1234; with no
			// <code> tag, or an end before the start, the PIN is empty and no login call is made.
			int first_ = html.toString().indexOf("<code>")+"<code>".length();
			int end_ = html.toString().lastIndexOf("</code>");
			String pinNumber = (html.toString().indexOf("<code>") >= 0 && end_ >= first_) ? html.toString().substring(first_, end_) : "";

			if(pinNumber.length() > 0){
				pinOkFlag = true;
			}else{
				pinOkFlag = false;
			}
			if(pinOkFlag)
				SNSManager.getInstance().loginSNSEnd("TWITTER", pinNumber);
			finish();
		}
	}
}
