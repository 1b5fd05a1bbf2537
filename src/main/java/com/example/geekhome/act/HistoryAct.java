/*
 * Lists past mode runs and lets the user restart one. The list shows the entries from
 * HomeActivity.dataSplit.historydata(), followed by up to 30 records fetched from the server. Each
 * server record becomes a HistoryPojo added both to historydata and to the adapter's list. Tapping
 * a row sets Cycle.flg and passes that entry's data and run time to UtilDates.startCycle.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.example.geekhome.adapter.HistoryAdapter;
import com.example.geekhome.been.HistoryPojo;
import com.example.geekhome.been.Mode;
import com.example.geekhome.dialog.WaitDialog;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Cycle;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.UtilDates;
import com.example.geekhome.view.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史记录
 * 
 */
public class HistoryAct extends Activity implements AdapterView.OnItemClickListener {

	private ListView listview;
	private HistoryAdapter historyAdapter;
	private WaitDialog dialog;
	/**
	 * Backing list given to the adapter in initView; the response listener appends to it and then
	 * sets the adapter again.
	 */
	ArrayList<HistoryPojo> list = new ArrayList<HistoryPojo>();
	private ArrayList<HistoryPojo> historydata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyact);
		initView();
		// Called before historydata is assigned below. The response listener runs on the main
		// thread only after onCreate returns, so by then historydata is set and its local entries
		// are already in list ahead of the server ones.
		checkNetworkAndLoadHistory();
		historydata = HomeActivity.dataSplit.historydata();
		if (historydata.size() > 0) {
			for (HistoryPojo history : historydata) {
				list.add(history);
			}
		}
		listview.setAdapter(historyAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		TextView text = (TextView) findViewById(R.id.title_text);
		text.setText("历史记录");
		listview = (ListView) findViewById(R.id.history_list);
		historyAdapter = new HistoryAdapter(this, list);
		listview.setOnItemClickListener(this);

	}

	public void setlistener(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are looked up in historydata, not list; both receive the same items in the same
		// order, so the positions match.
		HistoryPojo historyPojo = historydata.get(position);

		Cycle.flg = true;
		UtilDates.startCycle(historyPojo.getData(), historyPojo.getSettime());
		ToastUtil.showToast(this, "当前运行模式是" + historyPojo.getName(), Toast.LENGTH_LONG);
	}

	public void checkNetworkAndLoadHistory() {
		// Without a connection no wait dialog is made and no request is sent, so only the local
		// entries are shown.
		if (!NetUtil.isNetworkConnected(this)) {
			ToastUtil.showToast(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
		} else {
			dialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.show();
			requestHistory();
		}
	}

	// 获取模式记录
	public void requestHistory() {

		String url = "https://www.appserver.example/geekhome/geekhModeServlet";
		RequestQueue mQueue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						System.out.println(response + "----SudokuActAct.response------");
						try {
							JSONObject job = new JSONObject(response);
							if (job.getString("state").equals("1")) {
								String infocode = job.getString("info");
								ToastUtil.showToast(HistoryAct.this, new String(
										infocode.getBytes("utf-8")), Toast.LENGTH_SHORT);
								// page is read as a string and parsed again. getString also
								// returns a nested object's JSON text, so either form parses.
								String page = job.getString("page");
								JSONObject pageJson = new JSONObject(page);
								JSONArray resultList = pageJson
										.getJSONArray("resultList");

								if (resultList.length() > 0) {
									for (int i = 0; i < resultList.length(); i++) {
										Mode mode = new Mode();
										JSONObject obj = (JSONObject) resultList
												.get(i);
										mode.setCode(obj.getString("code"));
										mode.setCount(obj.getString("count"));
										mode.setModelName(obj
												.getString("modelName"));
										mode.setRunTime(obj
												.getString("runTime"));
										mode.setCreateDate(obj
												.getString("createDate"));
										mode.setId(obj.getInt("id"));
										HistoryPojo pojo = new HistoryPojo();
										// The code string is split on commas into the step list,
										// so "1,3,5" becomes ["1", "3", "5"].
										pojo.setData(Arrays.asList(mode.getCode().split(",")));
										pojo.setName(mode.getModelName());
										pojo.setDate(mode.getCreateDate());
										pojo.setSettime(mode.getRunTime());
										historydata.add(pojo);
										list.add(pojo);
									}
									// Setting the adapter again makes the ListView rebuild its
									// rows from the larger list.
									listview.setAdapter(historyAdapter);
								} else {
									ToastUtil.showToast(HistoryAct.this, "暂无数据！！！", Toast.LENGTH_SHORT);
								}
							} else {
								String infocode = job.getString("info");
								ToastUtil.showToast(HistoryAct.this, new String(
										infocode.getBytes("utf-8")), Toast.LENGTH_SHORT);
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
						ToastUtil.showToast(HistoryAct.this, "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				String cookie = ConstServerMethod.getCookie(HistoryAct.this);
				headers.put("Cookie", cookie);
				return headers;
			}

			// Asks for the first page (startPageNum 0) of up to 30 GeekhMode records ordered by
			// id, sent with the session id, while getHeaders adds the stored cookie.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "slove");
				map.put("page.beanName", "GeekhMode");
				map.put("page.orderBy", "id");
				map.put("page.startPageNum", "0");
				map.put("page.pageSize", "30");
				map.put("sessionid", ConstServerMethod.getSessionId(HistoryAct.this));
				map.put("where", "");
				return map;
			}
		};

		mQueue.add(request);
	}
}
