/*
 * Shows one of two fixed web pages chosen by the "web" intent extra, with JavaScript and file
 * access enabled, and keeps link navigation inside the same WebView.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.geekhome.R;

public class WebAct extends Activity{
	private WebView webview;
	private TextView mWeb;
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.webact);
		
		Intent intent=getIntent();
		String web=intent.getStringExtra("web");
		webview=(WebView)findViewById(R.id.webView);
		mWeb=(TextView)findViewById(R.id.web_text);
		WebSettings webSettings=webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		// A missing extra leaves web null, and this call then throws. A value other than about or
		// bao loads nothing, and only the about page sets the header text.
		if(web.equals("about")){
			webview.loadUrl("http://www.app-server.example/solong/about.html");
			mWeb.setText(R.string.setup_about);
			
		}else if(web.equals("bao")){
			
			webview.loadUrl("http://www.promo-site.example/wxj/tg.html");

		}
		
		
		webview.setWebViewClient(new webViewClient ()); 
	     webview.removeJavascriptInterface("searchBoxJavaBredge_");
	}
	
	
	public void setlistener(View v){
		switch (v.getId()) {
		
		case R.id.back_web:
			finish();
			break;
		default:
			break;
		}
		
		
	}
	
	
    /**
     * Loads every clicked URL in this view and returns true, so the system does not hand the link
     * to another app.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            
            
            return true;
        }

     }
    
    
    
	/**
	 * Returns false for every key without calling the superclass, so this method reports every key
	 * press as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	

}
