/*
 * Shows the devices bound to the current session and lets the user unbind them one row at a time.
 * On creation it checks connectivity, shows a wait dialog and posts a listing request. The
 * response keeps only entries whose binding is "1", swaps them into list and builds a fresh
 * adapter. Tapping a row's unbind control reaches onUnbindClick through the adapter callback,
 * which reads the row index from the view tag and posts an unbind request; on success that index
 * is removed from list and the adapter is refreshed. Both requests send the stored cookie as a
 * header and the session id as a form field.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import com.example.geekhome.adapter.UnBindingDeviceAdatper;
import com.example.geekhome.been.Device;
import com.example.geekhome.dialog.WaitDialog;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.view.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnBindingDeviceAct  extends Activity  implements UnBindingDeviceAdatper.Callbacks{
	
	/**
	 * Points to the wait dialog shown last. Each check method replaces it before posting, and the
	 * success and error listeners dismiss whichever dialog the field holds when the response
	 * arrives.
	 */
	private  WaitDialog dialog;

	private UnBindingDeviceAdatper unBindingDeviceAdatper;
	private ListView unListView;
	/**
	 * Backing rows for the adapter: replaced as a whole by a non-empty listing, and shrunk by
	 * index on each successful unbind.
	 */
	List<Device> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unbindingdevice);
		
		initView();
		
		checkNetworkAndLoadDevices();
		
	}

	
	private void  initView(){
		((TextView)findViewById(R.id.title_text)).setText("绑定设备");
		list=new ArrayList<Device>();
		unListView=(ListView)findViewById(R.id.un_listView);
		
	}


	
	
	/**
	 * A new adapter is built each time because the listing response assigns a different list
	 * object, and an older adapter would still hold the previous one.
	 */
	public void setAdapter(){
		unBindingDeviceAdatper=new UnBindingDeviceAdatper(this,list, this);
		unListView.setAdapter(unBindingDeviceAdatper);
		unBindingDeviceAdatper.notifyDataSetChanged();
	}
	
	
	public void setlistener(View v) {
		switch (v.getId()) {
		
		case R.id.back:
			
			finish();
			break;
		default:
			break;
		}

	}
	
	
	
	
	
	
	/**
	 * 检测网络
	 */
	public void checkNetworkAndLoadDevices() {

		if (!NetUtil.isNetworkConnected(this)) {
			ToastUtil.showToast(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
		} else {
			
			dialog = new WaitDialog(this,android.R.style.Theme_Translucent_NoTitleBar);
			dialog.show();
			requestBoundDevices();

		}
	}

	
	
	
		
	public void requestBoundDevices() {

		String url = "https://www.app-server.example/geekhome/geekhBindingServlet";
		RequestQueue mRequestQueue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						System.out.println(response + "----UnBindingDeviceAct.response------");
						try {
							JSONObject job = new JSONObject(response);
							// Any state other than "1" counts as failure and shows the info text.
							// A missing key or a malformed body throws and is only printed by the
							// catch below, after the dialog has already been dismissed.
							String success = job.getString("state");
							if (success.equals("1")) {
								
								JSONArray devices= job.getJSONArray("obj");
								List<Device> lists=new ArrayList<Device>();
								for (int i = 0; i < devices.length(); i++) {
										JSONObject jop= devices.getJSONObject(i);
										Device device=new Device ();	
										String state=jop.getString("binding");										
										// Only entries with binding "1" become rows. For example,
										// three entries with binding 1, 0, 1 yield two rows in
										// their original order.
										if(state.equals("1")){
											device.setDeviceId(jop.getString("deviceId"));
											device.setBinding(jop.getString("binding"));
											device.setDeviceName(jop.getString("deviceName"));
											device.setUserId(jop.getInt("userId"));
										
											lists.add(device);
										}

								}
								
								// An empty filtered result leaves the current list and adapter
								// untouched, so a first load with no bound devices never creates
								// an adapter.
								if(lists.size()>0){
									list.clear();
									list=lists;
									setAdapter();
									
								}
								
							} else {
								
								String code = job.getString("info");
								ToastUtil.showToast(UnBindingDeviceAct.this,new String(code.getBytes("utf-8")),Toast.LENGTH_SHORT);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						System.out.println(error+"error");
					}
				}) {
			

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie",ConstServerMethod.getCookie(UnBindingDeviceAct.this));
				return headers;
			}
				
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The method value is what separates this request from the unbind request, which
				// posts to the same URL.
				map.put("method", "SB");
				map.put("sessionid",ConstServerMethod.getSessionId(UnBindingDeviceAct.this));
				return map;

			}

		};
		mRequestQueue.add(request);
	}


	@Override
	public void callbacktext(View v) {
		
		
	}


	@Override
	public void onUnbindClick(View v) {
		
	// The adapter must store the row index as an Integer tag on the clicked view; any other tag,
	// or none, makes this cast throw.
	int position=(Integer)v.getTag();
		
		String deviceId=list.get(position).getDeviceId();
		System.out.println(deviceId+"ddddddddddd1111dddddddddd");
		// A null id sends no request and shows nothing to the user.
		if(deviceId!=null){
			
			checkNetworkAndUnbind(deviceId,position);
			
		}
		
	}
	
	
	
	/**
	 * 检测网络
	 */
	public void checkNetworkAndUnbind(String deviceId,int position) {

		if (!NetUtil.isNetworkConnected(this)) {
			ToastUtil.showToast(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
		} else {
			
			dialog = new WaitDialog(this,android.R.style.Theme_Translucent_NoTitleBar);
			dialog.show();
		requestUnbind(deviceId,position);

		}
	}

	
	
	
		
	/**
	 * deviceId and position are final so the anonymous request and its listener can use them. The
	 * position captured at click time is the index removed on success.
	 */
	public void requestUnbind(final String deviceId,final int position) {

		String url = "https://www.app-server.example/geekhome/geekhBindingServlet";
		RequestQueue mRequestQueue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						System.out.println(response + "----logionAct.response------");
						try {
							JSONObject job = new JSONObject(response);
							String success = job.getString("state");
							if (success.equals("1")) {
								
								// Removal is by index into the current list, after which the
								// existing adapter is told to redraw.
								list.remove(position);
								unBindingDeviceAdatper.notifyDataSetChanged();
								ToastUtil.showToast(UnBindingDeviceAct.this, "删除成功！！",Toast.LENGTH_SHORT);
							} else {
								
								String code = job.getString("info");
								ToastUtil.showToast(UnBindingDeviceAct.this,new String(code.getBytes("utf-8")),Toast.LENGTH_SHORT);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						System.out.println(error+"error");
					}
				}) {
			

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie",ConstServerMethod.getCookie(UnBindingDeviceAct.this));
				return headers;
			}
				
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "nb");
				// The device id travels as a form field next to the session id; the cookie goes in
				// the header set above.
				map.put("geekhDevice.deviceId", deviceId);
				map.put("sessionid",ConstServerMethod.getSessionId(UnBindingDeviceAct.this));
				
				return map;
	
			}

		};
		mRequestQueue.add(request);
	}
	


}
