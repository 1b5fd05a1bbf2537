/*
 * Shows a pageable list of shared image posts fetched by a Volley POST whose "count" parameter is
 * the page number. Each response appends its items to the shared list and attaches a fresh adapter
 * over it. Pull-to-refresh empties the list and reloads from page 1, load-more advances the page
 * and appends, and a tap opens the detail activity for that row. The first page is requested in
 * onCreate, before the view exists.
 */
package com.example.geekhome.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.act.pinglunxiangqing;
import com.example.geekhome.adapter.HomeFragment1Adapter;
import com.example.geekhome.adapter.Tupian;
import com.example.geekhome.adapter.listAdaptet;
import com.example.geekhome.pull.PullToRefreshLayout;
import com.example.geekhome.pull.PullToRefreshLayout.OnRefreshListener;
import com.example.geekhome.pull.Pullable;
import com.example.geekhome.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragMent1 extends Fragment implements Pullable {
	protected static final String TAG = HomeFragMent1.class.getSimpleName();
	ListView listView;
	
	HomeFragment1Adapter homeFragment1Adapter ;
	listAdaptet listAdapter ;
	private PullToRefreshLayout refresh_view;
	public ArrayList<Tupian> list = new ArrayList<Tupian>();
	private Tupian tupian ;
	
	/**
	 * Page number sent as "count"; it starts at 1, onRefresh resets it to 1, and onLoadMore adds
	 * one before each request.
	 */
	private int count = 1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   // Volley delivers the response later on the main thread, by which time onCreateView has
		   // normally set listView.
		   requestSharedImages();
		  }


	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		

		View view = inflater.inflate(R.layout.home_fargment1, container, false);
		refresh_view = (PullToRefreshLayout)view.findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new OnRefreshListener() {
			@Override
	        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				System.out.println("fffffffffffffff");
				// The list is emptied and the adapter told at once, so the old rows disappear
				// before the new page arrives.
				list.clear();			
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				count = 1;
				requestSharedImages();
				// The spinner is closed after a fixed 1000 ms, whether or not the response has
				// come in.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						//  刷新操作完成
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
			
			@Override
	        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				System.out.println("ddddddddddddddddd");
				// The page is advanced before the request so getParams sends the next one; results
				// are appended behind the rows already loaded.
				count++;
				requestSharedImages();
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						//  加载操作完成
						pullToRefreshLayout.loadmoreFinish(0);

					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
		
		});
		listView = (ListView) view.findViewById(R.id.content_view);
		listView.setOnItemClickListener(new OnItemClickListener() {

			
			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent =new Intent();			
				// position indexes the same list the adapter shows, so the extras belong to the
				// tapped row; getUserId, getId and getQuantity must be non-null or toString
				// throws.
				intent.putExtra("userId",list.get(position).getUserId().toString());
				intent.putExtra("id",list.get(position).getId().toString());
				Log.i("id", "++++++++++++++++++++++++++++++"+list.get(position).getId().toString());
				intent.putExtra("quantity",list.get(position).getQuantity().toString());
				intent.setClass(getActivity(), pinglunxiangqing.class);
				
				
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_open, 0);

			}

		});
		return view;

	}
	
	public ArrayList<Tupian> getList() {
		return list;
	}

	@Override
	public boolean canPullDown() {
		return false;
	}

	@Override
	public boolean canPullUp() {
		list.clear();
		return true;
	}
	
	public void requestSharedImages() {
		
		String url = "http://www.app-server.example/app/shareImageServlet";
		// Uses the app-wide queue from GeekApplication rather than building one per call.
		RequestQueue requestQueue = GeekApplication.requestQueue(getActivity());	
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response+"----type.response------");
				try {					
					JSONObject obj = new JSONObject(response);
					 // A missing or null "obj" key and an empty array both end in the same "no
					 // data" toast, leaving the list unchanged.
					 if(!obj.isNull("obj")){
						 JSONArray jsonArray = obj.getJSONArray("obj");
					
					 if (jsonArray.length() > 0) { 
						 for (int i = 0; i < jsonArray.length(); i++) {
							// A new Tupian per element, so each row holds its own object although
							// the field is reused.
							tupian =new Tupian();
							JSONObject obj2 = jsonArray.getJSONObject(i);
							// getString throws if a key is missing; the catch below then only
							// prints it, so elements parsed earlier stay in the list but no
							// adapter is set for this response.
							String url = obj2.getString("imgurl");
							String title=obj2.getString("context");
							String id =obj2.getString("id");	
							Log.i("id",id.toString());
							Log.i("shuju",""+title);
							String quantity =obj2.getString("quantity");
							String name=obj2.getString("userName");
							String userid=obj2.getString("userId");
							String saveTime=obj2.getString("saveTime");
							Log.i(TAG, ""+name);
	                         tupian.setImgurl(url);
	                         tupian.setUserId(userid);
	                         Log.i("url","====="+url);
	                         tupian.setContext(title);
	                         tupian.setId(id);
	                         tupian.setQuantity(quantity);
	                         Log.i("saveTime+++", saveTime+"");
	                         tupian.setUserName(name);
	                         tupian.setSaveTime(saveTime);
	                         Log.i("jinghua",""+obj);
	                         list.add(tupian);
	                     }	                     
	                      
	                      // A new adapter over the same list is attached on every successful page,
	                      // so the view shows all rows loaded so far.
	                      listAdapter =new listAdaptet(getActivity(), list);
	                      listView.setAdapter(listAdapter);

					} else {
						ToastUtil.showToast(getActivity(), "暂无数据！！",Toast.LENGTH_SHORT);
					}
				} else {
					ToastUtil.showToast(getActivity(), "暂无数据！！",Toast.LENGTH_SHORT);
				}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Any Volley failure, network or server, gives this one toast; the page counter is
				// left as it is.
				ToastUtil.showToast(getActivity(), "数据连接失败，请重试！！！",Toast.LENGTH_SHORT);

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sent as POST form fields: a fixed "method" value and the current page number.
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "EI");
				map.put("count", String.valueOf(count));
				return map;
			}

		};

		requestQueue.add(stringRequest);
		
	}
}
