/*
 * Registers a new account. The form's four fields are checked locally, then posted with method "r"
 * to the same user servlet that login uses. A JSON state of "1" opens a webmail page chosen from
 * the email domain and closes the screen. State "0" shows the server's info text, and any other
 * state shows a generic retry message. Each request carries the stored cookie and session id, and
 * the password is sent as an Md5.toMd5 digest.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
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
import com.example.geekhome.util.Md5;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.Untils;
import com.example.geekhome.view.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends Activity {
	protected static final String TAG = Registration.class.getSimpleName();
    private EditText nickname;
	private EditText ispas;
	private EditText pas;
	private EditText email;
	/**
	 * Trimmed input captured by checkInput. getParams reads these when Volley builds the body, and
	 * emailstr is reused afterwards to choose the mail page.
	 */
	private String nicknamestr;
	private String ispasstr;
	private String passtr;
	private String emailstr;
	private String cardNumber;
	private String coades_text;
	private WaitDialog dialog;
    


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		initview();
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Untils.hintKbTwo(Registration.this);
		return super.onTouchEvent(event);
	}

	private void initview(){
		email=(EditText) this.findViewById(R.id.email);//email
		pas=(EditText) this.findViewById(R.id.pas);//pas
		ispas=(EditText) this.findViewById(R.id.ispas);//ispas
		nickname=(EditText) this.findViewById(R.id.nickname);//昵称
    }
	
	/**
	 * Dispatches clicks by view id; each clean id empties one field.
	 */
	public void setlistener(View v){
		switch (v.getId()) {
		case R.id.registration_but:
			checkInput();//检测是否符合规则
			break;
		case R.id.back_registration:
			finish();
		case R.id.registration_clean2:
			email.setText("");
			break;
			
	       case R.id.registration_clean3://清除文本框内容
		    nickname.setText("");
			break;
		case R.id.registration_clean4:
			pas.setText("");
			break;
        case R.id.registration_clean5:
        	ispas.setText("");
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * The checks run in order and stop at the first failure: any empty field, then mismatched
	 * passwords, then email format. Only input that passes all three reaches the network check.
	 */
	public void checkInput(){
		nicknamestr=nickname.getText().toString().trim();
		ispasstr=ispas.getText().toString().trim();
		
		passtr=pas.getText().toString().trim();
		emailstr=email.getText().toString().trim();
		if(TextUtils.isEmpty(nicknamestr)||TextUtils.isEmpty(passtr)||TextUtils.isEmpty(ispasstr)||TextUtils.isEmpty(emailstr)){
			ToastUtil.showToast(Registration.this, "以上必填项各项都不能为空！！", Toast.LENGTH_SHORT);
		}else if(!passtr.equals(ispasstr)){
			ToastUtil.showToast(Registration.this, "两次密码不一样！！", Toast.LENGTH_SHORT);
		}else if(!Untils.isEmail(emailstr)){
			ToastUtil.showToast(Registration.this, "邮箱格式错误！！", Toast.LENGTH_SHORT);
		}else{
			checkNetworkAndRegister();
		}
	}

	public void checkNetworkAndRegister(){
		if(!NetUtil.isNetworkConnected(Registration.this)){
			ToastUtil.showToast(Registration.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
		}else{
			dialog = new WaitDialog(Registration.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.show();
			requestRegistration();
		}
	}

	public void requestRegistration(){
		String url="https://www.service-host.example/geekhome/userServlet";
		RequestQueue queue = GeekApplication.requestQueue(this);//创建一个请求队列 
		  StringRequest re = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() { 
		  @Override
		     public void onResponse(String response) {  
			  // The dialog is dismissed before parsing, so it closes even if the reply is not
			  // valid JSON and the exceptions below are only printed.
			  dialog.dismiss();
			  Log.i(TAG,"response===" + response);
				try {
					JSONObject job=new JSONObject(response);
					String state=job.getString("state");
					// Only "1" counts as success. A reply with no state field throws JSONException
					// in getString, which is caught and printed.
					if(state.equals("1")){
						openMailSite(emailstr);
					}else{
						if (state.equals("0")) {
							String info=job.getString("info");
							ToastUtil.showToast(Registration.this, new String(info.getBytes("utf-8")), Toast.LENGTH_SHORT);
						}else{
							ToastUtil.showToast(Registration.this, "数据异常，请重试！！！", Toast.LENGTH_SHORT);
						}
	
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
		    		  ToastUtil.showToast(Registration.this, "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
		        }   
		    }){ 
		        @Override
				public Map<String, String> getHeaders() throws AuthFailureError {  
					Map<String, String> headers = new HashMap<String, String>();  
					headers.put("Cookie", ConstServerMethod.getCookie(Registration.this));  
	
					return headers;  
				} 
			 @Override 
		    protected Map<String, String> getParams() throws AuthFailureError { 
		            Map<String, String> map = new HashMap<String, String>();
		            map.put("method","r");
		            map.put("user.userName", nicknamestr);  
		            // The confirmation field is sent as the password. checkInput has already
		            // required it to equal passtr, so either field gives the same digest.
		            map.put("user.password", Md5.toMd5(ispasstr));
		            map.put("user.email", emailstr);
		            map.put("sessionid", ConstServerMethod.getSessionId(Registration.this));  
		            return map; 
		    } 
		};
		
	  queue.add(re); 
	}
	
	//判断邮箱是否支持，并设置跳转到相应的邮箱页面
	public void openMailSite(String mail){
		if(mail.contains("@qq.com")){
    		openInBrowser("https://mail.qq.com");
		
		}else if(mail.contains("@163.com")){
    		openInBrowser("http://smart.mail.163.com/?dv=smart");
		}else if(mail.contains("@126.com")){
    		openInBrowser("https://mail.126.com");
		}else if(mail.contains("@sina.com")){
    		openInBrowser("https://mail.sina.com");
    	}else{
    		openInBrowser("https://baidu.com");
    	}
		
	}
	
	//跳转
	public void openInBrowser(String url){
		Intent intent=new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		startActivity(intent);
		finish();
	}
}
