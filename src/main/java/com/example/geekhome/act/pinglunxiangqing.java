/*
 * Shows one shared image with its caption, owner name, avatar, like count and comment list, and
 * lets the user post a comment or a like. onCreate takes the image id, owner id and like count
 * from the Intent, wires the buttons, then calls requestComments, which POSTs method "PL" and
 * fills the header views and the ListView from the JSON reply. postComment sends "SAVEPL" and the
 * list is fetched again one second later; postLike sends "QUANTITY" and shows the returned count.
 * All three requests go to one servlet with the stored Cookie header and session id, and login or
 * liked status from the list reply is routed through handler.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.adapter.AsyncTaskImageLoad;
import com.example.geekhome.adapter.Pinglun;
import com.example.geekhome.adapter.listAdapters;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.yuanjiao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pinglunxiangqing extends Activity {
	private Button back;
	private yuanjiao yuanjiao;
	private ImageView image;
	private TextView name;
	private TextView titl;
	private String id;
	private String pl;
	/**
	 * Static so the static setListViewHeightBasedOnChildren can reach it; each onCreate overwrites
	 * it with that instance's list view.
	 */
	private static ListView shuju;
	private Button PL;
	private EditText pingluna;
	/**
	 * Null until the first reply with at least one comment; a new adapter replaces it on each such
	 * reply.
	 */
	private listAdapters lists;
	private String state;
	private String info;
	private Button dianzan;
	private String userid;
	/**
	 * Like count as text from the Intent; shown in shuliang and sent as "shareImage.quantity" by
	 * postLike.
	 */
	private String quantity;
	private TextView shuliang;
	private String laudState;
	private ImageView touxiang;
	private Pinglun pinglun;
	/**
	 * Reused across refreshes and cleared only when a reply holds at least one comment, so an
	 * empty reply keeps the entries already shown.
	 */
	private ArrayList<Pinglun> list = new ArrayList<Pinglun>();

	/**
	 * Created during field initialisation on the main thread, so its messages run there. what 1
	 * switches the like button to the zan2 image; what 2 shows the login dialog, where both
	 * buttons finish this screen and the positive one opens LoginAct first.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dianzan.setBackgroundResource(R.drawable.zan2);
				Toast.makeText(pinglunxiangqing.this, info, Toast.LENGTH_SHORT);
				break;
			case 2:
				new AlertDialog.Builder(pinglunxiangqing.this).setMessage("未登录或登录超时，请重新登录.")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(pinglunxiangqing.this, LoginAct.class);
								startActivity(intent);
								pinglunxiangqing.this.finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								pinglunxiangqing.this.finish();
							}
						}).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// getParams later calls toString on userid and id, so the caller must supply the "userId"
		// and "id" extras.
		userid = intent.getStringExtra("userId");
		id = intent.getStringExtra("id");
		Log.i("id", id + "ididid");
		quantity = intent.getStringExtra("quantity");
		setContentView(R.layout.pinglunxiangqing);

		// No stored user name means no login; the dialog is queued and appears after onCreate
		// returns.
		if (ConstServerMethod.getuserName(this) == null) {
			handler.sendEmptyMessage(2);
		}

		shuju = (ListView) findViewById(R.id.shuju);
		back = (Button) findViewById(R.id.back);
		pingluna = (EditText) findViewById(R.id.pinglun);
		PL = (Button) findViewById(R.id.tijiao);
		shuliang = (TextView) findViewById(R.id.shuliang);
		shuliang.setText(quantity);
		dianzan = (Button) findViewById(R.id.dianzan);
		dianzan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button switches to the liked image locally before postLike gets any reply.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				postLike();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pinglunxiangqing.this.finish();
			}
		});
		titl = (TextView) findViewById(R.id.title);
		name = (TextView) findViewById(R.id.name);
		yuanjiao = (yuanjiao) findViewById(R.id.touxiang);
		image = (ImageView) findViewById(R.id.tupian);
		PL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input is ignored.
				if (!pingluna.getText().toString().trim().equals("")) {
					// postComment copies the text into pl, so it must run before the field is
					// cleared; the error listener writes pl back.
					postComment();
					pingluna.setText("");
					// 稍等片刻再重新拉取评论列表
					CountDownTimer timer2 = new CountDownTimer(1000, 1000) {
						@Override
						public void onTick(long arg0) {
						}

						@Override
						public void onFinish() {
							requestComments();
							// Runs on the old adapter; the reloaded data arrives asynchronously
							// and is installed as a new adapter.
							if (lists != null) {
								lists.notifyDataSetChanged();
							}
						}
					};
					timer2.start();
				}
			}
		});
		requestComments();
		shuju.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
	}

	/**
	 * POSTs method "PL" with the image and owner ids; the reply carries login state, like state,
	 * the image header and the comment array.
	 */
	public void requestComments() {
		String url = "https://app.example/geekhome/geekhCommentServlet";
		RequestQueue queue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("xiangqing", response.toString());
				try {
					JSONObject obj = new JSONObject(response);
					state = obj.getString("state");
					// State "0" queues the login dialog, but parsing goes on.
					if (state.equals("0")) {
						handler.sendEmptyMessage(2);
					}
					// getString throws when the key is absent, which jumps to the catch and skips
					// everything below; a value of "1" marks the button as liked.
					laudState = obj.getString("laudState");
					if (laudState == null) {
						laudState = "0";
					} else if (laudState.equals("1")) {
						handler.sendEmptyMessage(1);
					}
					// The header comes from shareImage (context, userName, imgurl) and the avatar
					// from user (headImgUrl).
					JSONObject shareImageObj = obj.getJSONObject("shareImage");
					JSONObject userObj = obj.getJSONObject("user");
					String url2 = userObj.getString("headImgUrl");
					loadImage(yuanjiao, url2);
					String title = shareImageObj.getString("context");
					titl.setText(title);
					String name2 = shareImageObj.getString("userName");
					name.setText(name2);
					String url = shareImageObj.getString("imgurl");
					Log.i("aaa", "url2" + url2 + title + "name2" + url);
					loadImage(image, url);
					JSONArray arr = obj.getJSONArray("obj");
					// With an empty array the list and adapter stay as they were.
					if (arr != null && arr.length() > 0) {
						// Cleared before refilling so repeated refreshes do not duplicate entries.
						list.clear();
						for (int i = 0; i < arr.length(); i++) {
							pinglun = new Pinglun();
							JSONObject commentObj = arr.getJSONObject(i);
							String userName = commentObj.getString("userName");
							String comment = commentObj.getString("comment");
							String headImgUrl = commentObj.getString("headImgUrl");
							String time = commentObj.getString("saveTime");
							pinglun.setComment(comment);
							pinglun.setHeadImgUrl(headImgUrl);
							pinglun.setUserName(userName);
							pinglun.setSaveTime(time);
							list.add(pinglun);
							Log.i("TAG", list.size() + "");
						}
						lists = new listAdapters(pinglunxiangqing.this.getApplicationContext(), list);
						shuju.setAdapter(lists);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Network failures are dropped with no message, leaving the screen unchanged.
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", ConstServerMethod.getCookie(pinglunxiangqing.this));
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "PL");
				map.put("sessionid", ConstServerMethod.getSessionId(pinglunxiangqing.this));
				map.put("shareImage.userId", userid.toString());
				map.put("shareImage.id", id.toString());
				return map;
			}
		};

		// 30 000 ms timeout, zero retries and a 0.0 backoff multiplier, so a timeout goes to the
		// error listener once with no resend.
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0f));
		queue.add(request);
	}

	/**
	 * Each call starts its own AsyncTaskImageLoad for the given view.
	 */
	private void loadImage(ImageView imageView, String url) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(imageView);
		async.execute(url);
	}

	// 动态加载listview布局
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Returns without change until a list view is registered and has an adapter.
		if (shuju == null)
			return;
		listAdapters listAdapter = (listAdapters) shuju.getAdapter();
		if (listAdapter == null)
			return;
		int totalHeight = 0;
		// Every row is built fresh and measured unconstrained with measure(0, 0), and the measured
		// heights are summed.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
		// 2 = 304 px.
		params.height = totalHeight + shuju.getDividerHeight() * (listAdapter.getCount() - 1);
		shuju.setLayoutParams(params);
	}

	// 评论请求
	public void postComment() {
		// Snapshot kept because the input is cleared right after this call, while Volley calls
		// getParams later and the error listener restores the text.
		pl = pingluna.getText().toString();
		String url = "https://app.example/geekhome/geekhCommentServlet";
		RequestQueue queue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("pinglun", "" + response);
				try {
					JSONObject obj = new JSONObject(response);
					// The server's "info" text is shown as a toast; a reply without it is only
					// logged.
					String info = obj.getString("info");
					Toast.makeText(pinglunxiangqing.this.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Puts the comment back so the user can resend it.
				pingluna.setText(pl);
				Toast.makeText(pinglunxiangqing.this.getApplicationContext(), "数据连接失败，请重试！！！", Toast.LENGTH_SHORT).show();
			}
		}) {
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Cookie", ConstServerMethod.getCookie(pinglunxiangqing.this));
			return headers;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> map = new HashMap<String, String>();
			// SAVEPL stores the comment text in pl against the image id.
			map.put("method", "SAVEPL");
			map.put("sessionid", ConstServerMethod.getSessionId(pinglunxiangqing.this));
			map.put("comment.comment", pl.toString());
			map.put("shareImage.id", id.toString());
			return map;
		}
	};
		queue.add(request);
	}

	// 点赞请求
	public void postLike() {
		// POSTs method "QUANTITY" with the image id and current count; a successful reply shows
		// the server's info text and its shareImage.quantity.
		String url = "https://app.example/geekhome/geekhCommentServlet";
		RequestQueue queue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("zan", response.toString());
				try {
					JSONObject obj1 = new JSONObject(response);
					String info = obj1.getString("info");
					Toast.makeText(pinglunxiangqing.this, info.toString(), Toast.LENGTH_SHORT).show();
					JSONObject obj = obj1.getJSONObject("shareImage");
					// This local shadows the field, so only the TextView gets the new count, and
					// later likes still send the value from the Intent.
					String quantity = obj.getString("quantity");
					Log.i("quantity", quantity);
					shuliang.setText(quantity);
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
			headers.put("Cookie", ConstServerMethod.getCookie(pinglunxiangqing.this));
			return headers;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> map = new HashMap<String, String>();
			map.put("method", "QUANTITY");
			map.put("shareImage.id", id);
			map.put("shareImage.quantity", quantity);
			map.put("sessionid", ConstServerMethod.getSessionId(pinglunxiangqing.this));
			return map;
		}
	};
		queue.add(request);
	}
}
