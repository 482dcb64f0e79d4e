package com.valnolio.oniontech.JRMGuide.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;

/**
 * Plain web page of the tour menu (suggested itineraries, VR, video). Extras: "themeName" is the
 * title, "url" the page. Links stay inside the view; back steps back through the page history
 * first.
 */
public class Jrm_WebView extends DefaultActivity {

	private WebView m_WebView;

	public Jrm_WebView() {
		super(Jrm_WebView.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jrm_webview_layout);

		findViewById(R.id.img_title_line).setBackgroundColor(Color.parseColor("#c75117"));
		((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("themeName"));

		m_WebView = (WebView) findViewById(R.id.webView);
		m_WebView.getSettings().setJavaScriptEnabled(true);
		m_WebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LOG.Log_DEV(TAG, "shouldOverrideUrlLoading url : " + url);
				view.loadUrl(url);
				return true;
			}
		});
		m_WebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (m_WebView.canGoBack())
			m_WebView.goBack();
		else
			finish();
	}
}
