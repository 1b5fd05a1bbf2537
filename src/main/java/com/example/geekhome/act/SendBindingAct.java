/*
 * Binds the device whose id arrives in the "devid" extra to the signed-in account, using two POSTs
 * to the same servlet. First the user enters a name and e-mail, and method "GV" is sent. On state
 * "1" the server returns a verification code, which is kept in codes, and step moves to 3. Next
 * the user types that code, which is compared locally without regard to case. On a match, method
 * "BI" is sent. Success opens SlHomeAct and finishes. Each request goes through
 * checkNetworkAndSend, which shows a WaitDialog that both response listeners dismiss.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.example.geekhome.dialog.WaitDialog;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.Untils;
import com.example.geekhome.view.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendBindingAct extends Activity {
	private static final String TAG = SendBindingAct.class.getSimpleName();
	private TextView title;
	/**
	 * 1 until the "GV" request succeeds, then 3. While it is 3 the send button does nothing,
	 * because the switch only handles case 1.
	 */
	private int step = 1;
	private EditText bind;
	private EditText codeText;
	private EditText sendbinding_name;
	private String emailtrim;
	private String sendbinding_names;
	private Button send_bindingbut;
	/**
	 * The "vcode" from the "GV" response; it stays null until that request succeeds.
	 */
	private String codes;
	private String devid;
	private WaitDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendbindingact);
		Intent intent = getIntent();
		Bundle bund = intent.getExtras();
		// The launching intent must carry extras containing "devid"; getExtras returns null when
		// there are none.
		devid = bund.getString("devid");
		Log.i(TAG, "设备名称devid===" + devid);
		initView();
		String email = ConstServerMethod.getEmail(this);
		if (email != null) {
			bind.setText(email);
		}
	}

	/** 点击屏幕，软件盘隐藏 */
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself hides the soft keyboard.
		Untils.hintKbTwo(SendBindingAct.this);
		return super.onTouchEvent(event);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_text);
		title.setText("绑定设备");
		bind = (EditText) findViewById(R.id.sendbindingtext);
		codeText = (EditText) findViewById(R.id.sendcodeText);
		sendbinding_name = (EditText) findViewById(R.id.sendbinding_name);

		send_bindingbut = (Button) findViewById(R.id.send_bindingbut);
	}

	public void onclick(View v) {
		if (v.getId() == R.id.send_bindingbut) {
			switch (step) {
			case 1:
				if (step == 1) {
					emailtrim = bind.getText().toString().trim();
					sendbinding_names = sendbinding_name.getText().toString()
							.trim();
					// An empty name field is replaced by a fixed default device name.
					if (sendbinding_names.equals("")) {
						sendbinding_names = "solong设备";
					}
					// The e-mail is only validated here; getParams does not put it into either
					// request.
					if (emailtrim != null) {
						if (!Untils.isEmail(emailtrim)) {
							ToastUtil.showToast(SendBindingAct.this, "邮箱格式错误！！",
									Toast.LENGTH_SHORT);
							break;
						}
						checkNetworkAndSend(1);
						break;
					}
				}
			}

		} else if (v.getId() == R.id.send_next) {
			String trim = codeText.getText().toString().trim();
			if (!trim.equals("")) {
				// Both sides are lower-cased, so input "AbC1" matches a server code "abc1". While
				// codes is null, any non-empty input fails and shows the error toast.
				trim = trim.toLowerCase();
				// 验证码尚未返回时 codes 为空
				if (codes != null) {
					codes = codes.toLowerCase();
				}
				if (trim.equals(codes)) {
					checkNetworkAndSend(3);
				} else {
					ToastUtil.showToast(SendBindingAct.this, "验证码错误！！", Toast.LENGTH_SHORT);
					
				}
			} else {
				ToastUtil.showToast(SendBindingAct.this, "请填写验证码！！", Toast.LENGTH_SHORT);
			}
		}else if(v.getId() == R.id.send_clean1){
			sendbinding_name.setText("");
		}else if(v.getId() == R.id.send_clean2){
			bind.setText("");
		}

	}

	public void setlistener(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	/**
	 * With no network only a toast is shown. Otherwise the dialog is stored in the field so the
	 * Volley listeners can dismiss it.
	 */
	public void checkNetworkAndSend(int type) {
		boolean networkConnected = NetUtil.isNetworkConnected(this);
		if (!networkConnected) {
			ToastUtil.showToast(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
		} else {
			dialog = new WaitDialog(SendBindingAct.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.show();
			sendBindingRequest(type);
		}
	}

	/**
	 * type 1 sends method "GV" to obtain a verification code, and type 3 sends "BI" to complete
	 * the binding. The response JSON's "state" selects the branch: "1" is success and "0" shows a
	 * hint toast plus the server's "info" text.
	 */
	public void sendBindingRequest(final int type) {
		String url = "https://www.geekhome-server.example/geekhome/geekhBindingServlet";
		if (this != null) {
			RequestQueue requestQueue = GeekApplication.requestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dialog.dismiss();
							Log.i(TAG, "response===" + response);
							try {
								JSONObject job = new JSONObject(response);
								String code = job.getString("state");
								Log.i("code", code);
								if (code.equals("1")) {
									if (type == 1) {
										JSONObject jsonObject = new JSONObject(
												job.getString("geekhDevice"));
										codes = jsonObject.getString("vcode");
										step = 3;
									} else if (type == 3) {
										Intent intents = new Intent(SendBindingAct.this,
												SlHomeAct.class);
										startActivity(intents);
										finish();
										// Runs after finish(), which only schedules the activity's
										// end.
										step = 1;
									}
								} else if (code.equals("0")) {
									ToastUtil.showToast(SendBindingAct.this, "请到邮箱查询验证码！！！", Toast.LENGTH_LONG);
									String info = job.getString("info");
									Log.i(TAG, "info====" + info);

									ToastUtil.showToast(SendBindingAct.this,
											new String(info.getBytes("utf-8")),
											Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();

						}
					}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// The stored session cookie is sent as a header on both request types.
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Cookie",
							ConstServerMethod.getCookie(SendBindingAct.this));
					return headers;
				}

				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					if (type == 1) {
						map.put("sessionid", ConstServerMethod
								.getSessionId(SendBindingAct.this));
						map.put("method", "GV");
						map.put("geekhDevice.deviceName", sendbinding_names);
						Log.v(TAG, devid);
						map.put("geekhDevice.deviceId", devid);
						Log.i("code", sendbinding_names + devid);

					} else if (type == 3) {
						map.put("method", "BI");
						map.put("geekhDevice.deviceId", devid);
						map.put("geekhDevice.deviceName", sendbinding_names);
						map.put("sessionid", ConstServerMethod
								.getSessionId(SendBindingAct.this));
					}
					return map;
				}

			};
			// 30 s timeout with zero retries, so each tap sends the request at most once.
			RetryPolicy policy = new DefaultRetryPolicy(30000, 0, 0.0f);
			stringRequest.setRetryPolicy(policy);
			requestQueue.add(stringRequest);
		}

	}
}
