/*
 * Signs a user in against a remote user servlet and caches the returned profile through
 * ConstServerMethod. Each time the screen resumes, it fetches a session id and captures any
 * Set-Cookie header, and both are sent back with the later login POST. The login button trims and
 * checks the two fields, checks connectivity and shows a WaitDialog. It then posts the name, an
 * Md5.toMd5 digest of the password and the session id. A JSON state of "1" stores the user fields
 * and closes the screen; any other state shows the server's info text.
 */
package com.example.geekhome.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.BaseActivity;
import com.example.geekhome.R;
import com.example.geekhome.dialog.WaitDialog;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Md5;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.Untils;
import com.example.geekhome.view.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginAct extends BaseActivity {
	private Context context;
	private EditText name_text;
	private EditText pas_text;
	/**
	 * Trimmed input captured when the login button is pressed. getParams reads these later, when
	 * Volley builds the request body, so they must be set before requestLogin runs.
	 */
	private String name;
	private String pas;
	private TextView registration_text;
	/**
	 * A new dialog is created for each attempt that passes the network check, so it stays null
	 * until the first attempt, which is why the error listener checks for null.
	 */
	private WaitDialog dialog;

	 
	@Override 
	protected void setUpContentView() {
		setContentView(R.layout.loginact);
	}
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	   getIntent().getExtras();
	}
	@Override
	protected void setUpView() {
		name_text=(EditText) this.findViewById(R.id.name_text);
		pas_text=(EditText) this.findViewById(R.id.pas_text);
	}

	@Override
	protected void setUpData() {

	}
	@Override
	public void onRightclick(View v) {
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the session id and cookie are fetched again after the user
		// comes back from registration or password recovery.
		getSessionId();
	}


	@Override
	public void onLeftclick(View v) {
		finish();
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Untils.hintKbTwo(LoginAct.this);
		return super.onTouchEvent(event);
	}
	
	/**
	 * The session id is the text before the first "/" in the body: a reply of "abc/def" stores
	 * "abc", and a reply with no "/" is stored whole. Errors are only printed, and no new id is
	 * stored.
	 */
	public void getSessionId() {
		String u = "https://www.service-host.example/getSessionIdServlet";
		RequestQueue mQueue = GeekApplication.requestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, u,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String[] sessionIdString = response.split("/");
						ConstServerMethod.setSessionId(LoginAct.this,
								sessionIdString[0]);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error+"error");
					}
				}) {
					// Overridden to see the response headers, which the plain listener never
					// receives. The Set-Cookie value is stored so getHeaders here and in the login
					// request can send it. The body is decoded as UTF-8, and any exception becomes
					// a ParseError, which goes to the error listener instead of onResponse.
					@Override
					protected Response<String> parseNetworkResponse(
							NetworkResponse response) {
						try {
							Map<String, String> responseHeaders = response.headers;
							String rawCookies = responseHeaders.get("Set-Cookie");
							if (rawCookies != null) {
								ConstServerMethod.setCookie(LoginAct.this,
										responseHeaders.get("Set-Cookie"));
							}
							String strCode = new String(response.data, "UTF-8");
							return Response.success(strCode,
									HttpHeaderParser.parseCacheHeaders(response));
						} catch (Exception e) {
							return Response.error(new ParseError(e));
						}
					}
					@Override  
					public Map<String, String> getHeaders() throws AuthFailureError { 
						Map<String, String> headers = new HashMap<String, String>();  
						headers.put("Cookie", ConstServerMethod.getCookie(LoginAct.this));  
						return headers;  
					}
				};
				mQueue.add(stringRequest);
	}
	
	/**
	 * Dispatches clicks by view id; ids not listed reach the default branch and do nothing.
	 */
	public void setlistener(View v){
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.long_clean1:
			name_text.setText("");
				
			break;
		case R.id.long_clean2:
			pas_text.setText("");
			break;
		case R.id.lagin_but:
			name=name_text.getText().toString().trim();
			pas=pas_text.getText().toString().trim();
			// Both fields are checked after trimming, so input of only spaces counts as empty and
			// no request is sent.
			if(TextUtils.isEmpty(name)||TextUtils.isEmpty(pas)){
				ToastUtil.showToast(LoginAct.this, "账号密码不能为空！！", Toast.LENGTH_LONG);
			}else{
				checkNetworkAndLogin();
			}
			
			break;
		case R.id.registration_but:
			Intent intent=new Intent(LoginAct.this,Registration.class);
			startActivity(intent);
			break;
		case R.id.zhaohui:
			Intent intent1=new Intent(LoginAct.this,zhaohuimima.class);
			startActivity(intent1);
			
			break;

		default:
			break;
		}
	}

	public void checkNetworkAndLogin(){
		if(!NetUtil.isNetworkConnected(LoginAct.this)){
			ToastUtil.showToast(LoginAct.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
		}else{
			dialog = new WaitDialog(LoginAct.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.show();
			requestLogin();
		}
	}
	public void requestLogin(){
		String url="https://www.service-host.example/geekhome/userServlet";
		RequestQueue queue = GeekApplication.requestQueue(this);//创建一个请求队列 
		  StringRequest re = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() { 
		  @Override
		     public void onResponse(String response) {  
			 // The dialog is dismissed before parsing, so it closes even when the reply is not
			 // valid JSON and the catch below only prints the error.
			 dialog.dismiss();
				try {
					JSONObject job=new JSONObject(response);
					// State "1" means success and a nested user object is expected. The first four
					// fields are read before anything is stored, so if one is missing nothing is
					// saved; userId is read last, after the others are stored.
					if(job.getString("state").equals("1")){
						JSONObject job1=job.getJSONObject("user");
						String usernam=job1.getString("userName");
						String phone=job1.getString("phone");
						String token=job1.getString("token");
						String email=job1.getString("email");
						ConstServerMethod.setToken(LoginAct.this, token);
						ConstServerMethod.setuserName(LoginAct.this, usernam);
						ConstServerMethod.setPhone(LoginAct.this, phone);
						ConstServerMethod.setIslogin(LoginAct.this, "islogin");
						ConstServerMethod.setEmail(LoginAct.this, email);
						ConstServerMethod.setUserId(LoginAct.this, job1.getString("userId"));
						// finish() runs only on success, so a failed login leaves the form open
						// for another try.
						finish();
					}else{
					    String codes=job.getString("info");
					    ToastUtil.showToast(LoginAct.this, new String(codes.getBytes("utf-8")), Toast.LENGTH_SHORT);
					}
			
				} catch (Exception e) { 
					e.printStackTrace();
				}
		        } 
		    }, new Response.ErrorListener() { 
		      @Override
		        public void onErrorResponse(VolleyError error) { 
		    		 if(dialog!=null){
		    			   dialog.dismiss();
				  		  }
		    		  ToastUtil.showToast(LoginAct.this, "连接数据失败！！！", Toast.LENGTH_SHORT);
		        }   
		    }){ 
		        @Override
				public Map<String, String> getHeaders() throws AuthFailureError {  
					Map<String, String> headers = new HashMap<String, String>();  
					headers.put("Cookie", ConstServerMethod.getCookie(LoginAct.this));  
	
					return headers;  
				} 
			 @Override 
		    protected Map<String, String> getParams() throws AuthFailureError { 
		            Map<String, String> map = new HashMap<String, String>();
		            map.put("method","l");
		            map.put("user.userName", name);  
		            map.put("user.password", Md5.toMd5(pas)); 
		            map.put("sessionid", ConstServerMethod.getSessionId(LoginAct.this));  
		            return map; 
		    } 
		};
		
	  queue.add(re); 
	}
	

}
