/*
 * Launcher screen that opens the DataSplit database once and hands the same instance to
 * HomeActivity through a static field. It then routes three buttons to other screens. getrequest
 * posts a fixed form to the server through the application's Volley queue and only logs the reply.
 */
package com.example.geekhome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.act.HomeActivity;
import com.example.geekhome.act.SlHomeAct;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.view.Titlerbar;
import com.talladex.simplezxing.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity implements Titlerbar.onTitleBar {
	public static DataSplit dataSplit;
	protected static final String TAG = MainActivity.class.getSimpleName();
	private Titlerbar title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setUpData();
	}
	public void setUpData() {
		// Both static fields point to this one helper, so later screens read and write through the
		// instance created here.
		dataSplit= new DataSplit(this);
		HomeActivity.dataSplit = dataSplit;
	}
	@Override
	public void onRightclick(View v) {
	}
	@Override
	public void onLeftclick(View v) {
		finish();
	}
	/**
	 * Click handler bound from the layout: button1, button2 and button3 start SlHomeAct,
	 * HomeActivity and CaptureActivity respectively.
	 */
	public void oncl(View v){
		switch (v.getId()) {
		case R.id.button1:
			startActivity(new Intent(this, SlHomeAct.class));
			break;
		case R.id.button2:
			startActivity(new Intent(this, HomeActivity.class));
			break;
		case R.id.button3:
			startActivity(new Intent(this, CaptureActivity.class));
			break;
		default:
			break;
		}
	}
	
	public void getrequest(){
		String url = "http://www.app-server.example/geekhome/geekhImgUpServlet";
		RequestQueue queue = GeekApplication.requestQueue(this);
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "response===" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(MainActivity.this, "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
					}
				}) {
			// Volley calls getParams to build the form-encoded POST body: method DI with count 2.
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "DI");
				map.put("count", "2");
				return map;
			}
		};
		queue.add(stringRequest);
	}
	
}
