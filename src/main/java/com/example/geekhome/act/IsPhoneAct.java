/*
 * Binds a phone number to the user's account. setlistener handles the back and submit views; a
 * submit is checked in order for empty input, number format and network access before
 * sendPhoneBinding posts the number together with the stored cookie, token and session id. A state
 * of "1" saves the number locally and closes the screen; any other state shows the server's info
 * text.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.dialog.WaitDialog;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.Untils;
import com.example.geekhome.view.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号码的Activity
 */
public class IsPhoneAct extends Activity {
	private EditText phone;
	private WaitDialog  dialog;
	/**
	 * Set on submit and read later by getParams and the success listener, so it must hold the
	 * checked number before sendPhoneBinding runs.
	 */
	private String phoneNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.isphoneact);
		phone= (EditText) findViewById(R.id.phone_text);
	}
	//绑定手机点击事件
	public void setlistener(View v){
		switch (v.getId()) {
		case R.id.back_isphone:
			finish();
			break;
		case R.id.submit_phone:
			
			// Trimmed first, so input of only spaces counts as empty and takes the empty-number
			// toast.
			phoneNumber = phone.getText().toString().trim();
			if (!TextUtils.isEmpty(phoneNumber)) {
				boolean mobileNO = Untils.isMobileNO(phoneNumber);
				if (mobileNO) {
					boolean networkConnected = NetUtil.isNetworkConnected(this);
					if (!networkConnected) {
						ToastUtil.showToast(this, "网络连接失败,请检查网络！", Toast.LENGTH_SHORT);
					} else {
						sendPhoneBinding();
					}
				} else {
					ToastUtil.showToast(this, "手机号码错误！", Toast.LENGTH_SHORT);
				}
			} else {
				ToastUtil.showToast(this, "手机号码不能为空！", Toast.LENGTH_LONG);
			}
			break;
		default:
			break;
		}
		
	}
	//提交手机号码绑定请求
	public void sendPhoneBinding() {
		// Dismissed in both the success and error listeners, so it closes whichever way the
		// request ends.
		dialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.show();
		String url = "https://www.appserver.example/solong/userSolongServlet";
		RequestQueue queue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						System.out.println(response
								+ "----PhoneAct.response------");
						try {
							JSONObject job = new JSONObject(response);
							// A missing "state" or "info" key throws JSONException, which is only
							// printed, leaving the screen open with no message.
							String status = job.getString("state");
							if (status.equals("1")) {
								// The number is stored locally only after the server accepted it.
								ConstServerMethod.setPhone(IsPhoneAct.this, phoneNumber);
								finish();
							} else {
								String info = job.getString("info");
								ToastUtil.showToast(IsPhoneAct.this, new String(info.getBytes("utf-8")), Toast.LENGTH_SHORT);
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
						ToastUtil.showToast(IsPhoneAct.this, "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie",
						ConstServerMethod.getCookie(IsPhoneAct.this));
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends these as the form-encoded POST body: the action name "UP", the
				// stored token and session id, and the new phone number.
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "UP");
				String token = ConstServerMethod.getToken(IsPhoneAct.this);
				map.put("user.token", token);
				String sessionId = ConstServerMethod.getSessionId(IsPhoneAct.this);
				map.put("sessionid", sessionId);
				map.put("user.phone", phoneNumber);
				return map;
			}

		};
		queue.add(request);
	}
}
