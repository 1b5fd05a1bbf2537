/*
 * Starts a password reset from an email address. The button checks the address format, then
 * `requestPasswordReset` posts it to the server through the shared Volley queue, along with the
 * stored cookie and session id. On a parseable JSON reply, `openMailSite` chooses a webmail page
 * from the address's domain. `openInBrowser` opens that page and closes this screen. The field
 * `yx` carries the address from the click into the request parameters and the response handler.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Untils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class zhaohuimima  extends Activity{
private Button registration_but;
private ImageView registration_clean5;
private EditText youxiang;
/**
 * Holds the address last read from the input box. Both `getParams` and `onResponse` run after the
 * click and read it, so it has to be set before the request is queued.
 */
private String yx;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.zhaohuimima);
	
	registration_clean5 = (ImageView) this.findViewById(R.id.registration_clean5);
	youxiang = (EditText) this.findViewById(R.id.ispas);
	registration_but=(Button)this.findViewById(R.id.registration_but);
	registration_but.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			yx = youxiang.getText().toString();
			// An address that fails the format check stops here with a toast, so no request is
			// sent.
			if (!Untils.isEmail(yx)) {
				Toast.makeText(getApplicationContext(), "邮箱格式错误",
						Toast.LENGTH_SHORT).show();
				return;
			}
			requestPasswordReset();
		}
	});
	registration_clean5.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			youxiang.setText("");
		}
	});
	
}
/**
 * Queues a POST with method "SM". The body is built later by `getParams` when Volley sends the
 * request, so it reads `yx` at that moment rather than when the request object is created.
 */
public void requestPasswordReset() {
	yx = youxiang.getText().toString();
	String url ="https://www.app-server.example/findPasswordServlet";
	
	RequestQueue queue =GeekApplication.requestQueue(getApplicationContext());
	StringRequest request = new StringRequest(
			Request.Method.POST,
			url,
			new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					Log.i("shuju", "" + response);
					try {
						// `openMailSite` runs before "info" is read. If the reply parses but has
						// no "info" key, the browser still opens and only the toast is skipped.
						JSONObject obj = new JSONObject(response);
						openMailSite(yx);					
						String info = obj.getString("info");
						Toast.makeText(getApplicationContext(), ""+info,
								Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
			}) {
		
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = new HashMap<String, String>();
			// Sends the saved session cookie so the server can match this request to the stored
			// session.
			headers.put("Cookie",
					ConstServerMethod.getCookie(getApplicationContext()));
			return headers;

		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> map = new HashMap<String, String>();
			map.put("method", "SM");
			map.put("user.email", yx);
			map.put("sessionid",
					ConstServerMethod.getSessionId(getApplicationContext()));
			return map;
		}

	};
	queue.add(request);
}
public void openMailSite(String mail) {
	if (mail.contains("@qq.com")) {
		openInBrowser("https://mail.qq.com");
	}else if (mail.contains("@163.com")) {
		openInBrowser("http://smart.mail.163.com/?dv=smart");
	}else if (mail.contains("@126.com")) {
		openInBrowser("https://mail.126.com");
	}else if (mail.contains("@sina.com")) {
		openInBrowser("https://mail.sina.com");
	}else {
		openInBrowser("https://baidu.com");
	}
	
}
public void openInBrowser(String url) {
	Intent intent = new Intent();
	intent.setAction("android.intent.action.VIEW");
	intent.setData(Uri.parse(url));
	startActivity(intent);
	// Calling `finish()` right after starting the browser means the user does not come back to
	// this screen.
	finish();
}
}
