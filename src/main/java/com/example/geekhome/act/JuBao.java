/*
 * Lets the user report an item: each checkbox adds or removes a reason label in one shared report
 * string, and confirming adds any free text and posts the report. It then opens the home screen
 * and closes. The item id comes from the launching intent's "id" extra. onCheckedChanged builds
 * report step by step, and getParams reads it when Volley sends the request.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.util.ConstServerMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：举报
 */
public class JuBao extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Each box toggles one comma-ended label in report through onCheckedChanged.
	 */
	private CheckBox jubao_qizga, jubao_seqing, jubao_zzyy, jubao_csxyy,
			jubao_qtqq;
	private EditText jubao_qitayuanying;
	private Button queding, quxiao;
	/**
	 * Reason text built in check order, e.g. checking 欺诈 then 色情 gives "欺诈,色情,", and unchecking 欺诈
	 * then leaves "色情,".
	 */
	private String report = "";
	/**
	 * Id of the reported item, sent as shareImage.id; getStringExtra gives null when the intent
	 * has no "id" extra.
	 */
	private String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jubao);
		// Read before any report can be sent, since getParams uses it.
		this.id = getIntent().getStringExtra("id");
		initview();
	}

	private void initview() {
		queding = (Button) findViewById(R.id.jubao_queding);
		quxiao = (Button) findViewById(R.id.jubao_quxiao);
		jubao_qizga = (CheckBox) findViewById(R.id.jubao_qizha);
		jubao_seqing = (CheckBox) findViewById(R.id.jubao_seqing);
		jubao_zzyy = (CheckBox) findViewById(R.id.jubao_zzyy);
		jubao_csxyy = (CheckBox) findViewById(R.id.jubao_csxyy);
		jubao_qtqq = (CheckBox) findViewById(R.id.jubao_qtqq);
		jubao_qitayuanying = (EditText) findViewById(R.id.jubao_yuanying);
		queding.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		jubao_qizga.setOnCheckedChangeListener(this);
		jubao_seqing.setOnCheckedChangeListener(this);
		jubao_zzyy.setOnCheckedChangeListener(this);
		jubao_csxyy.setOnCheckedChangeListener(this);
		jubao_qtqq.setOnCheckedChangeListener(this);
		jubao_qitayuanying.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jubao_quxiao:
			this.finish();
			break;
		case R.id.jubao_queding:
			// Free text goes after the checked labels with a full-width period, e.g. "色情,广告。".
			if (jubao_qitayuanying.getText().length() > 0) {
				this.report += jubao_qitayuanying.getText() + "。";
			}
			// sendReport only queues the request, so the screen moves to home and finishes without
			// waiting for the server's reply.
			sendReport();
			Intent intent = new Intent(JuBao.this, HomeActivity.class);
			JuBao.this.startActivity(intent);
			this.overridePendingTransition(R.anim.activity_close, 0);
			this.finish();
			break;
		}
	}

	/**
	 * Posts method REPORT with the item id, reason text and session id, and sends the stored
	 * cookie as a header; the reply is only logged.
	 */
	public void sendReport() {
		String url = "https://www.server.example/home/CommentServlet";
		RequestQueue requestQueue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("jubao1", response.toString());
						try {
							JSONObject json = new JSONObject(response);
							Log.i("jubao2", json + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", ConstServerMethod.getCookie(
						JuBao.this));
				return headers;

			}

			// Volley calls this when it sends the request, so it uses the id and report text held
			// at that moment.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "REPORT");
				map.put("shareImage.id", JuBao.this.id);
				map.put("report.report", JuBao.this.report);
				map.put("sessionid",
						ConstServerMethod.getSessionId(JuBao.this));
				return map;
			}
		};
		requestQueue.add(request);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.jubao_qizha:
			// 欺诈
			this.report = isChecked ? this.report + "欺诈," : this.report.replace("欺诈,", "");
			break;
		case R.id.jubao_seqing:
			// 色情
			this.report = isChecked ? this.report + "色情," : this.report.replace("色情,", "");
			break;
		case R.id.jubao_zzyy:
			// 政治谣言
			this.report = isChecked ? this.report + "政治谣言," : this.report.replace("政治谣言,", "");
			break;
		case R.id.jubao_csxyy:
			// 常识性谣言
			this.report = isChecked ? this.report + "常识性谣言," : this.report.replace("常识性谣言,", "");
			break;
		case R.id.jubao_qtqq:// 其他侵权
			this.report = isChecked ? this.report + "其他侵权," : this.report.replace("其他侵权,", "");
			break;
		}
	}
}
