/*
 * Settings screen that dispatches button clicks by view id. The buttons go back, open the version
 * screen, show a cleared message, open the about web page, open feedback, or log out. Logout sends
 * the exit request, then sets the stored login values to null or empty. It also deletes the head
 * image path and closes the screen without waiting for the server reply.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.UtilPhon;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SetUpAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setupact);
	}

	public void setlistener(View v) {
		// One Intent is shared by all cases; only the navigating cases give it a target class.
		Intent inten = new Intent();
		switch (v.getId()) {
		case R.id.back_setup:
			finish();
			break;
		case R.id.setup_update:
			inten.setClass(this, VersionAct.class);
			startActivity(inten);
			break;
		case R.id.setup_empty:
			// Only shows the cleared message; nothing is deleted here.
			ToastUtil.showToast(this, "已清空！！", Toast.LENGTH_SHORT);
			break;
		case R.id.setup_about:
			inten.setClass(this, WebAct.class);
			inten.putExtra("web", "about");
			startActivity(inten);
			break;
		case R.id.exit_login:
			// Must run before setCookie(null) below, because requestLogout reads the cookie
			// synchronously while building the request.
			requestLogout();
			ConstServerMethod.setToken(SetUpAct.this, null);
			ConstServerMethod.setIslogin(SetUpAct.this, null);
			ConstServerMethod.setSuccessfully(SetUpAct.this, null);
			ConstServerMethod.setEmail(SetUpAct.this, null);
			ConstServerMethod.setUserId(SetUpAct.this, null);
			ConstServerMethod.setCookie(SetUpAct.this, null);
			// Name and phone are set to empty strings, while the other values are set to null.
			ConstServerMethod.setuserName(this, "");
			ConstServerMethod.setPhone(this, "");
			deleteHeadImage();
			finish();
			break;
		case R.id.setup_feedback:

			inten.setClass(this, FeedBock.class);
			startActivity(inten);
			break;
		}
	}

	public boolean deleteHeadImage() {
		File folder = new File(UtilPhon.HeadImg_Path);
		// Returns false when the path does not exist. File.delete also returns false for a
		// directory that still has entries.
		return folder.exists() ? folder.delete() : false;
	}

	public void requestLogout() {
		String url = "https://www.geekhome-server.example/geekhome/geekhUserExitServlet";
		// 在退出登录清除 cookie 之前先取出
		final String cookie = ConstServerMethod.getCookie(SetUpAct.this);
		RequestQueue requestQueue = GeekApplication.requestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("退出" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(SetUpAct.this, "网络异常，请重试",
								Toast.LENGTH_SHORT);
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// The same captured cookie goes both in the Cookie header and in the "cookie" form
				// field.
				headers.put("Cookie", cookie);
				return headers;
			}

			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cookie", cookie);
				return map;
			}

		};
		// 30 s timeout and no retries, matching the binding request.
		RetryPolicy policy = new DefaultRetryPolicy(30000, 0, 0.0f);
		stringRequest.setRetryPolicy(policy);
		requestQueue.add(stringRequest);
	}
}
