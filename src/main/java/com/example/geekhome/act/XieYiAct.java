/*
 * Shows the user agreement page and records the user's choice before moving on to HomeActivity.
 * Agree stores a marker under the key tongyi, while disagree stores nothing. Both buttons open
 * HomeActivity with the same animation and finish this screen. The checkbox listener writes a
 * remind flag and disables the disagree button.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.example.geekhome.R;
import com.example.geekhome.util.SharedPreferencesVideo;

public class XieYiAct extends Activity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{
	
    private WebView webview;
	private Intent intent;
	private Button tongyi;
	private Button butongyi;
	private CheckBox webview_cb;
	/**
	 * Static, so it is reassigned each time this screen is created and can be reached through the
	 * class.
	 */
	public static SharedPreferencesVideo spv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_xieyi);
		spv = new SharedPreferencesVideo(getApplicationContext());
		tongyi = (Button)findViewById(R.id.tongyi);
		butongyi = (Button)findViewById(R.id.butongyi);
		webview_cb = (CheckBox) findViewById(R.id.webview_cb);
		webview = (WebView)findViewById(R.id.webview);
		
		tongyi.setOnClickListener(this);
		butongyi.setOnClickListener(this);
		// The box is checked before the listener is attached, so this initial state does not run
		// onCheckedChanged.
		webview_cb.setChecked(true);
		webview_cb.setOnCheckedChangeListener(this);
		
		WebSettings webSettings = webview.getSettings();  
		//设置 WebView 支持 JavaScript
		webview.getSettings().setJavaScriptEnabled(true);
		//      设置 WebView 支持适配屏幕  
		webSettings.setUseWideViewPort(true);  
		webSettings.setLoadWithOverviewMode(true);  
		webSettings.setSupportZoom(true); 
		webview.loadUrl("http://www.app-server.example/geekhome/Agreement.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tongyi:
			
			getFragmentManager();
			
			    intent = new Intent(this, HomeActivity.class); 
				// The marker is saved before HomeActivity starts.
				spv.sharedSaveString("tongyi", "tongyi");
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open, 0);
				this.finish();
			
			break;

		case R.id.butongyi:
			
			  intent = new Intent(this, HomeActivity.class); 
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open, 0);
				this.finish();
			
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The branch ignores isChecked: any toggle of the checkbox, checking or unchecking, saves
		// remind as true and makes the disagree button unclickable. The default branch runs only
		// for other buttons that use this listener.
		switch (buttonView.getId()) {
		case R.id.webview_cb:
			spv.sharedSaveBoolean("remind", true);
			
			butongyi.setClickable(false);
			break;

		default:
			butongyi.setClickable(true);
			break;
		}
	}
	
}
