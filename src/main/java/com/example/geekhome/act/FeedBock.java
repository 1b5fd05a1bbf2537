/*
 * A feedback screen. The user types a message, an optional email or phone number and a category
 * label, and a button in the title bar posts them to the server. The label starts from the index
 * saved in ConstServerMethod.getCheckBox and can be changed through BackDialg, whose callbacks set
 * one of five opinion strings. submitFeedback checks for text and a network connection, then
 * sendFeedback shows a wait dialog and queues a Volley POST; a reply with state "1" closes the
 * screen.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.dialog.BackDialg;
import com.example.geekhome.dialog.WaitDialog;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.OnDialogClickListeners;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.Untils;
import com.example.geekhome.view.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedBock extends Activity {
	private TextView text;
	private EditText edit_text;
	private EditText feed_edit;
	/**
	 * The trimmed text set by submitFeedback, read later when Volley builds the request body.
	 */
	private String message;
	private WaitDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initview();
	}

	public void initview() {
		TextView text = (TextView) findViewById(R.id.title_text);
		text.setText(R.string.setup_feedback);
		ImageView view = (ImageView) findViewById(R.id.title_view);
		// The title bar image serves as the submit button; a click that reaches setlistener with
		// this id submits.
		view.setBackgroundResource(R.drawable.submit_style);
		this.text = (TextView) findViewById(R.id.feedback_text);
		edit_text = (EditText) findViewById(R.id.edit_text);
		// 邮箱或手机号码
		feed_edit = (EditText) findViewById(R.id.feed_edit);
		// Indexes 0 and 1 both show opinion1; a value outside 0 to 5 keeps the layout's text.
		int index = ConstServerMethod.getCheckBox(this);
		if (index == 0 || index == 1) {
			this.text.setText(R.string.opinion1);
		} else if (index == 2) {
			this.text.setText(R.string.opinion2);
		} else if (index == 3) {
			this.text.setText(R.string.opinion3);
		} else if (index == 4) {
			this.text.setText(R.string.opinion4);
		} else if (index == 5) {
			this.text.setText(R.string.opinion5);
		}
	}

	/*
	 * hide the soft keyboard when the user touches outside the input fields
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches that no child view consumed, and the event is still passed on to
		// the default handling.
		Untils.hintKbTwo(this);
		return super.onTouchEvent(event);

	}

	public void setlistener(View v) {
		switch (v.getId()) {
		case R.id.backclass:
				// Each choice only changes the label, and that label's text is what getParams
				// sends as the message type.
				BackDialg dialg = new BackDialg(this,new OnDialogClickListeners() {
					
					@Override
					public void doOpinion5() {
						text.setText(R.string.opinion5);
					}
					
					@Override
					public void doOpinion4() {
						text.setText(R.string.opinion4);
					}
					
					@Override
					public void doOpinion3() {
						text.setText(R.string.opinion3);
					}
					
					@Override
					public void doOpinion2() {
						text.setText(R.string.opinion2);
					}
					
					@Override
					public void doOpinion1() {
						text.setText(R.string.opinion1);
					}
				});
			dialg.show();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.title_view:
			submitFeedback();
			break;
		}
	}

	public void submitFeedback() {
		// An empty or whitespace-only message never reaches the network.
		message = edit_text.getText().toString().trim();
		if (TextUtils.isEmpty(message)) {
			ToastUtil.showToast(this, "说点什么吧", Toast.LENGTH_SHORT);
		} else {
			if (NetUtil.isNetworkConnected(this)) {
				sendFeedback();
			} else {
				ToastUtil.showToast(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
			}
		}
	}

	// 反馈信息
	public void sendFeedback() {
		// The wait dialog is dismissed in both the success and the error listener, so it closes
		// whatever the outcome. A reply that is not valid JSON is only logged.
		dialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.show();
		String url = "https://www.appserver.example/geekhome/returnMessageServlet";
		RequestQueue mQueue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						System.out.println(response + "----feedbook------");
						try {
							JSONObject job = new JSONObject(response);
							if (job.getString("state").equals("1")) {
								// finish only schedules the close, so the toast shown after it
								// still appears.
								finish();
								String infocode = job.getString("info");
								ToastUtil.showToast(FeedBock.this, new String(
										infocode.getBytes("utf-8")), Toast.LENGTH_SHORT);
							} else {
								String infocode = job.getString("info");
								ToastUtil.showToast(FeedBock.this, new String(
										infocode.getBytes("utf-8")), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtil.showToast(FeedBock.this, "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
					}
				}) {

			// Volley calls getHeaders and getParams when it sends the request, so the cookie,
			// label text and contact field are read then, not when sendFeedback ran.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				String cookie = ConstServerMethod.getCookie(FeedBock.this);
				headers.put("Cookie", cookie);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "a");
				map.put("sessionid", ConstServerMethod.getSessionId(FeedBock.this));
				map.put("returnMessage.messageType", text.getText().toString());
				map.put("returnMessage.message", message);
				map.put("returnMessage.emailOrPhone", feed_edit.getText().toString());
				return map;
			}
		};
		mQueue.add(request);
	}

}
