/*
 * Shows pages of shared-image posts in a list, fetched from a server with a Volley POST and parsed
 * from the JSON "obj" array into Tupian2 items. onCreate asks for page 1, and onCreateView wires
 * up the pull-to-refresh layout and row clicks. Every response appends its items to list2 and sets
 * a new ListAdapter2 over the whole list. Pull-down empties list2 and resets count to 1 before
 * asking again, while pull-up raises count first. Tapping a row opens pinglunxiangqing with that
 * row's userId, id and quantity.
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
import com.example.geekhome.adapter.ListAdapter2;
import com.example.geekhome.adapter.Tupian2;
import com.example.geekhome.pull.PullToRefreshLayout;
import com.example.geekhome.pull.Pullable;
import com.example.geekhome.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragMent2 extends Fragment implements Pullable{
	ListAdapter2 listAdapter;
	ListView listView;
	HomeFragment1Adapter homeFragment1Adapter;
 		/**
 		 * Shared by response parsing, row clicks, getList2 and refresh; responses only ever append
 		 * to it, and only onRefresh empties it.
 		 */
 		ArrayList<Tupian2> list2 = new ArrayList<Tupian2>();   //总的集合;
				private PullToRefreshLayout refresh_view;
				/**
				 * Page number sent as the "count" POST parameter: 1 at start and after a refresh,
				 * then 2, 3 and so on with each load-more.
				 */
				private int count = 1;// 已加载到的页数
 		@Override
 		public void onCreate(Bundle savedInstanceState) {
 			super.onCreate(savedInstanceState);
 			 // The first request goes out before the view exists; its response comes back later on
 			 // the main thread, where listView is used.
 			 requestSharedImages();
 		}

 		@Override
 		public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
 			View v=inflater.inflate(R.layout.home_fargment2, container,false);
 			refresh_view = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
 			refresh_view.setOnRefreshListener(new MyListener());
 			listView=(ListView) v.findViewById(R.id.content_view);
   			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			 @SuppressLint("ShowToast")
   				@Override
 				public void onItemClick(AdapterView<?> parent, View view,
 						int position, long id) {
    					// The three extras carry the tapped row's identity to the detail screen.
    					Intent intent=new Intent();
    					// position indexes list2 directly, so list2 must keep the same order and size
    					// as the rows the adapter shows.
    					intent.putExtra("userId", list2.get(position).getUserId().toString());
    					intent.putExtra("id",  list2.get(position).getId().toString());
    					intent.putExtra("quantity",  list2.get(position).getQuantity());
      					intent.setClass(getActivity(), pinglunxiangqing.class);
 					startActivity(intent);
 				}
 			});
 			return v;
 		}
 		
 						public ArrayList<Tupian2> getList2() {
 							return list2;
 						}

 		         //获取Json里面的数据，再添加入list中
 		         public void requestSharedImages(){
 		        	 
 	   		    	String urlstr="http://app-server.example/app/shareImageServlet";
 	   		    	// Requests go through the queue obtained from GeekApplication, and their
 	   		    	// callbacks run on the main thread.
 	   		    	RequestQueue mqueue=GeekApplication.requestQueue(getActivity());      //模拟一个Post表单提交;
 	   		    	final StringRequest request=new StringRequest(Request.Method.POST, urlstr,
 	   		    			new Response.Listener<String>() {     //接受服务器返回的数据;
 	   						@Override
 	   						public void onResponse(String response) {
 	   							System.out.println(response+"----type.response------");
 	   							try {
 	   								JSONObject object=new JSONObject(response);
 	   								 // A missing or JSON-null "obj" shows a toast and leaves list2
 	   								 // and the adapter unchanged.
 	   								 if (!object.isNull("obj")) {
 	   									 JSONArray jsonArray = object.getJSONArray("obj");
 	   									  // An empty array also shows a toast, so a load-more past
 	   									  // the last page adds nothing.
 	   									  if (jsonArray.length() > 0) {		
 	   											for (int i = 0; i < jsonArray.length(); i++){
 	   												Tupian2 tupian=new Tupian2();
 	   												jsonArray.getString(i);
 	   												JSONObject jsonObject = jsonArray.getJSONObject(i);
 	   												// Each element needs all seven keys. getString
 	   												// throws on a missing one, which skips the adapter
 	   												// update for this response, while items parsed
 	   												// before it stay in list2.
 	   												String url = jsonObject.getString("imgurl");
 	   												String title=jsonObject.getString("context");
 	   												String id = jsonObject.getString("id");
 	   												Log.i("id===", id+"");
 	   												String userName = jsonObject.getString("userName");
 	   												String   quantity=jsonObject.getString("quantity");
 	   												String   userId=jsonObject.getString("userId");
 	   												String   saveTime=jsonObject.getString("saveTime");
 	   												tupian.setUserId(userId);
 	   												tupian.setImgurl(url);
 	   												tupian.setQuantity(quantity);
 	   												tupian.setContext(title);
 	   												tupian.setUserName(userName);
 	   												tupian.setSaveTime(saveTime);
 	   												tupian.setId(id);
 	   												Log.i("news", object+"");
 	   												// Appending means that after two load-mores list2
 	   												// holds pages 1, 2 and 3 in order.
 	   												list2.add(tupian);
 	   												}
 	   										// A fresh adapter over all of list2 is built for every
 	   										// successful non-empty response.
 	   										listAdapter = new ListAdapter2(getActivity(), list2);
 	   										listView.setAdapter(listAdapter);  
 	   										    } else {
 		   											ToastUtil.showToast(getActivity(), "无数据",Toast.LENGTH_SHORT);
 		   										}
 	   								 }else {
											ToastUtil.showToast(getActivity(), "暂无数据！！",Toast.LENGTH_SHORT);
										}
 	   							} catch (Exception e) {
 	   								// Parse errors are only printed; the user sees no message.
 	   								e.printStackTrace();
 	   							}}
 	   		    			}, new Response.ErrorListener() {
 	   							@Override
 	   		    				public void onErrorResponse(VolleyError error) {
 								// A failed request leaves list2 as it was, and a load-more keeps
 								// its raised count, so the next load-more asks for the page after
 								// it.
 								ToastUtil.showToast(getActivity(), "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
 	   		    					
 	   		    				}
 	   		    			}){//添加传递参数;
 	   		    			@Override
 	   		    			protected Map<String, String> getParams()
 	   		    					throws AuthFailureError {
 	   		    				Map<String,String> map=new HashMap<String,String>();
 	   		    				map.put("method", "DI");
 	   		    				// Volley reads this when it builds the POST body, so the page sent
 	   		    				// is whatever count holds at dispatch, not at the time requestSharedImages
 	   		    				// was called.
 	   		    				map.put("count", String.valueOf(count));
 	   		    				return map;
 	   		    			}
 	   		    		};
 	   		    		mqueue.add(request);// 把提交添加到队列里面;
 		         }
 		         
 		        // 下拉刷新 上拉加载更多
	 		 		private class MyListener implements PullToRefreshLayout.OnRefreshListener {

	 		 			@Override
	 		 			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
	 		 				// 下拉刷新操作

	 		 				list2.clear();
	 		 				// listAdapter is still null when a refresh comes before any successful
	 		 				// response; notifying empties the visible list until new data arrives.
	 		 				if (listAdapter != null) {
	 		 					listAdapter.notifyDataSetChanged();
	 		 				}
	 		 				count = 1;
	 		 				requestSharedImages();//加载新数据;
	 		 				// The finish call fires after a fixed 1000 ms, whether or not the
	 		 				// response has arrived by then.
	 		 				new Handler() {
	 		 					@Override
	 		 					public void handleMessage(Message msg) {
	 		 						// 千万别忘了告诉控件刷新完毕了哦！
	 		 						
	 		 						pullToRefreshLayout.refreshFinish(0);}
	 		 				}.sendEmptyMessageDelayed(0, 1000);
	 		 				
	 		 			}

	 		 			@Override
	 		 			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout){
	 			 			// Both size logs print the same number, because requestSharedImages
	 			 			// only queues the request and list2 grows later in onResponse.
	 			 			Log.i("多少条数据1", list2.size()+"");
	 		 				// Load-more sends the next page number; its rows are appended to the
	 		 				// ones shown.
	 		 				count++;
	 		 				requestSharedImages();//加载新数据;
	 		 				Log.i("多少条数据2", list2.size()+"");
	 		 				// As with refresh, load-more is marked finished after 1000 ms, no
	 		 				// matter what the request returned.
	 		 				new Handler() {
	 		 					@Override
	 		 					public void handleMessage(Message msg) {
	 		 						// 千万别忘了告诉控件加载完毕了哦
	 		 						pullToRefreshLayout.loadmoreFinish(0);}
	 		 				}.sendEmptyMessageDelayed(0, 1000);
	 		 			}
	 		 		} 
 		 	//下拉刷新 上拉加载更多 
 		 		@Override
 		 		public boolean canPullDown() {
 		 			// The fragment reports it cannot be pulled down; the gestures are handled
 		 			// through refresh_view's listener.
 		 			return false;
 		 		}

 		 		@Override
 		 		public boolean canPullUp() {
 		 			// Pull-up is reported as unavailable in the same way.
 		 			return false;
 		 		}
 	}
