/*
 * Screen where a logged-in user enters and submits an address. The submit button first requires a
 * stored token. submitAddress then reads the three fields and, if the network is up, sendAddress
 * posts them with the token, session id and cookie. A wait dialog covers the request and is
 * dismissed in both the success and error callbacks; a reply with state "1" closes the screen.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.dialog.WaitDialog;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.view.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAct extends Activity  {
	private EditText street;
	private EditText specific;
	private String road;
	private EditText city;
	private String detail;
	private String token;
	private WaitDialog dialog;
	private String cityName;
	private String streetName;
	private String adcode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addrssact);
		city = (EditText)findViewById(R.id.city_text);
		street = (EditText) findViewById(R.id.street_text);
		specific = (EditText) findViewById(R.id.specific_text);
		if(road!=null){
			street.setText(road);
		}
	}
	/**
	 * 设置监听
	 * 
	 * @param v
	 */
	public void setlistener(View v) {
		// Shared onClick for back and submit; submission stops when getToken returns null, so the
		// token is set before sendAddress reads it.
		switch (v.getId()) {
		case R.id.back_address:
			finish();
			break;
		case R.id.submit:
			token = ConstServerMethod.getToken(this);
			if (token != null) {
				submitAddress();
			} else {
				ToastUtil.showToast(this, "未登录或登录失效，请重新登录！！!",
						Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 设置数据
	 * 
	 */
	public void submitAddress() {
		detail = specific.getText().toString().trim();
		cityName = city.getText().toString().trim();
		streetName = street.getText().toString().trim();
		// Rejects only when all three fields are empty; one filled field is enough to submit, and
		// the empty ones are sent as blank parts.
		if (TextUtils.isEmpty(detail)&&TextUtils.isEmpty(cityName)&&TextUtils.isEmpty(streetName)) {
			ToastUtil.showToast(this, "请输入详细的住址！！", Toast.LENGTH_SHORT);
		} else {
			boolean connected = NetUtil.isNetworkConnected(this);
			if (connected) {
				sendAddress();
			} else {
				ToastUtil.showToast(this, "网络连接失败,请检查网络",
						Toast.LENGTH_SHORT);
			}
		}
	}
	
	public void sendAddress() {
		// Created for each request and dismissed in both callbacks, so every outcome closes the
		// dialog.
		dialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.show();
		String url = "https://www.app-server.example/solong/userSolongServlet";
		RequestQueue queue = GeekApplication.requestQueue(this);
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						System.out.println(response+"----AddressAct------");
						try {
							JSONObject job = new JSONObject(response);
							// State "1" means the address was accepted. Any other state shows the
							// info text and keeps the screen open. A missing key throws
							// JSONException, which is only printed.
							if(job.getString("state").equals("1")){
								ToastUtil.showToast(AddressAct.this, "提交成功！！", Toast.LENGTH_SHORT);
								finish();
							}else{
								String info = job.getString("info");
								ToastUtil.showToast(AddressAct.this,new String(info.getBytes("utf-8")), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtil.showToast(AddressAct.this, "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "UA");
				map.put("user.token", token);
				map.put("sessionid", ConstServerMethod.getSessionId(AddressAct.this));
				// The address is joined as city, street, detail; for example city A, street B and
				// detail C give "A,B,C".
				map.put("user.address", cityName+","+streetName+","+detail);
				return map;
			}
			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// The stored cookie goes out as a Cookie header alongside the form's token and
				// session id.
				headers.put("Cookie", ConstServerMethod.getCookie(AddressAct.this));
				return headers;
			}
		};
		queue.add(stringRequest);
	}
}
