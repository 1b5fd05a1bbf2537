/*
 * Shows the products of one category chosen by the "type" Intent extra, where "z", "y", "c" and
 * "l" each pick a screen title and the JSON array to read. The BaseActivity hooks set the layout,
 * find the views and then start the request; setUpData uses type_title, which setUpView assigns.
 * requestProducts shows a wait dialog, posts the type letter, turns each array element into a
 * GeekItemBeen appended to list, and then attaches a new TypeAdapter to the ListView.
 */
package com.example.geekhome.act;

import android.view.View;
import android.widget.ImageView;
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
import com.example.geekhome.BaseActivity;
import com.example.geekhome.R;
import com.example.geekhome.adapter.TypeAdapter;
import com.example.geekhome.been.GeekItemBeen;
import com.example.geekhome.dialog.WaitDialog;
import com.example.geekhome.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeAct extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private ListView type_lists;
	private WaitDialog dialog;
	private TypeAdapter typeAdapter;
	private TextView type_title;
	/**
	 * Items are only appended; each successful response adds to whatever the list already holds.
	 */
	ArrayList<GeekItemBeen> list = new ArrayList<GeekItemBeen>();

	@Override
	protected void setUpContentView() {
		setContentView(R.layout.typeact);
	}

	@Override
	protected void setUpView() {
		back = (ImageView) findViewById(R.id.type_image_back);
		type_title = (TextView) findViewById(R.id.type_title);
		type_lists = (ListView) findViewById(R.id.type_lists);
		back.setOnClickListener(this);
		// This adapter has a null context and is never attached to the ListView; the response
		// handler replaces it.
		typeAdapter = new TypeAdapter(null, list);
	}

	@Override
	protected void setUpData() {
		// The launching Intent must carry a "type" string extra; another value keeps the default
		// title but still sends the request.
		String type = getIntent().getExtras().getString("type");
		if (type.equals("z")) {
			type_title.setText("吉客尊品");
		} else if (type.equals("y")) {
			type_title.setText("吉客诚品");
		} else if (type.equals("c")) {
			type_title.setText("吉客良品");
		} else if (type.equals("l")) {
			type_title.setText("吉客优品");
		}
		requestProducts(type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_image_back:
			finish();
			break;

		default:
			break;
		}
	}

	public void requestProducts(final String type) {
		// The dialog is shown before the request and dismissed in both the response and the error
		// listener.
		dialog = new WaitDialog(TypeAct.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.show();
		String url = "http://www.appserver.example/geekhome/moreProductServlet";
		RequestQueue queue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Dismissing first closes the dialog even when parsing then fails.
				dialog.dismiss();
				System.out.println(response + "----type.response------");
				JSONObject job;
				try {
					job = new JSONObject(response);
					JSONArray jsonArray = null;
					// The type letter picks the array key, e.g. "y" reads "geekhJkyp".
					if (type.equals("z")) {
						jsonArray = job.getJSONArray("geekhJkzp");
					} else if (type.equals("y")) {
						jsonArray = job.getJSONArray("geekhJkyp");
					} else if (type.equals("c")) {
						jsonArray = job.getJSONArray("geekhJkcp");
					} else if (type.equals("l")) {
						jsonArray = job.getJSONArray("geekhJklp");
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						GeekItemBeen geekItemBeen = new GeekItemBeen();
						JSONObject obj = (JSONObject) jsonArray.get(i);
						geekItemBeen.setBrief(obj.getString("title"));
						// The "collect" field fills both the comment and the collection value.
						geekItemBeen.setComment(obj.getString("collect"));
						geekItemBeen.setColltction(obj.getString("collect"));
						geekItemBeen.setStar(obj.getString("grade"));
						geekItemBeen.setImage(obj.getString("imgurl"));
						geekItemBeen.setUrl(obj.getString("url"));
						list.add(geekItemBeen);
					}
					// The adapter is created with the activity context only after every element
					// has been appended.
					typeAdapter = new TypeAdapter(TypeAct.this, list);
					type_lists.setAdapter(typeAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dialog.dismiss();
				ToastUtil.showToast(TypeAct.this, "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
			}

		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The category letter itself is sent as the "method" parameter.
				map.put("method", type);
				return map;
			}
		};
		queue.add(request);
	}

	/**
	 * The BaseActivity left and right click hooks do nothing on this screen.
	 */
	@Override
	public void onLeftclick(View v) {
		
	}

	@Override
	public void onRightclick(View v) {
		
	}
}
