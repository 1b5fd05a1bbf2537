/*
 * Shows the device tab, tracks Bluetooth link state and the battery level, and checks with the
 * server whether the current device is bound to the logged-in account. requestBindingState posts
 * to the server and stores the reply's state in code and its binding flag in bind. Depending on
 * those values, it may start the Bluetooth service and restart one shared timer. Every two seconds
 * that timer posts message 2 to the static handler, which reads data and shows the battery
 * percent. onClick reads bind and the status text to choose the next screen, and code is kept in
 * shared preferences between view rebuilds.
 */
package com.example.geekhome.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.act.LoginAct;
import com.example.geekhome.act.RelationBluetoothAct;
import com.example.geekhome.act.SendBindingAct;
import com.example.geekhome.act.SlHomeAct;
import com.example.geekhome.base.BaseList3Feagment;
import com.example.geekhome.bluetooth.Brocat;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.interfaces.ITabFragment;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Contents;
import com.example.geekhome.util.SharedPreferencesVideo;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.view.NetUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment3   extends BaseList3Feagment implements ITabFragment{
	private static final String TAG = Fragment3.class.getSimpleName(); 
	
	/**
	 * Holds the instance most recently made by getFragment, returned by getfragment.
	 */
	static Fragment3 fragment3;
	private SharedPreferencesVideo sp;
	protected String code;
    String string;
    /**
     * Static and shared by all instances. It is bound to the looper of the thread that first loads
     * the class, so timer threads post here rather than touching views directly. Message 1 marks
     * the link connected, 2 reads the battery, and 3 marks it not connected.
     */
    public static Handler handler= new Handler() {  
        public void handleMessage(Message msg) {  
             switch(msg.what)    
        {    
          case 1:    
        	  fragment_v_textView1.setText("蓝牙已连接");	
        	  fragment_v_textview2.setText("读取电量中...");
             break;    
     case 2:    
            // Each message 2 creates a new reader, and the label changes only when its callback
            // delivers a status string.
            Brocat brocat= new Brocat();
            brocat.getdata(new Brocat.CALL() {
				@Override
				public void onStatus(String json) {
					// 第18-19位为十六进制电量值
					String batteryHex = json.toString().substring(18, 20);
				// The two hex characters are read as base 16, so "5A" becomes 90 and the label
				// shows "90%". A string shorter than 20 characters makes substring throw inside
				// the callback.
				String percent=	Long.toString(Long.parseLong(batteryHex, 16));
					fragment_v_textview2.setText(percent+"%");

				}});
   
             break;  
     case 3:  
    	 fragment_v_textView1.setText("蓝牙未连接");	
    	 break;
        }   

        } 
    };  
	/**
	 * The binding flag from the last successful server reply; it is null until one arrives.
	 */
	String bind;
	// The one timer that asks for the battery every 2 seconds; each new one replaces it.
	private static Timer batteryTimer;

	String devidss;
	/**
	 * Returns null until getFragment has run at least once.
	 */
	public static Fragment3 getfragment() {
		return fragment3;
	}

	@Override
	public void setPageChangeListener() {
		
	}
	

	

	
	

	@Override
	public void setClickListeners() {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onMenuItemClick() {
		
	}

	
	/**
	 * Row 1 opens Bluetooth pairing, rows 2 to 4 only show a wait notice, and the action button
	 * runs the checks for network, link, login and binding.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment3_rel1:
			startActivity(new Intent(getActivity(),RelationBluetoothAct.class));
			break;
		case R.id.fragment3_rel2:
			ToastUtil.showToasts(getActivity(), R.string.pleasewait, Toast.LENGTH_SHORT);
			break;
		case R.id.fragment3_rel3:
			ToastUtil.showToasts(getActivity(), R.string.pleasewait, Toast.LENGTH_SHORT);
			break;
		case R.id.fragment3_rel4:
			ToastUtil.showToasts(getActivity(), R.string.pleasewait, Toast.LENGTH_SHORT);
			break;
		case R.id.fragment3_action_btn:
			// The link state is taken from the status label text that the handler sets, so these
			// checks depend on that exact string.
			String bluetoothState = fragment_v_textView1.getText().toString();
			Log.i(TAG,bluetoothState);
			boolean youwangma = NetUtil.isNetworkConnected(getActivity());
			Log.i(TAG,!youwangma+"");
			// The request is asynchronous, so the checks below read the bind value left by an
			// earlier response, not this one.
			requestBindingState();
			if (!youwangma) {
				Toast.makeText(getActivity(), "请确认网络畅通再使用", 1000).show();
			}else{
				if(bluetoothState.equals("蓝牙已连接")){
					String islogin = ConstServerMethod.getIslogin(getActivity());
					if (islogin == null) {
						new AlertDialog.Builder(getActivity())
								.setTitle(R.string.login).setMessage("请先登陆")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

										Intent ip = new Intent(
												getActivity(),
												LoginAct.class);
										startActivity(ip);
									}
								}).setNegativeButton("取消", null).show();
					}else{
						// No reply has been stored yet, so this is reported as a network problem.
						if (bind == null) {
							Toast.makeText(getActivity(), "请确认网络畅通再使用", Toast.LENGTH_SHORT).show();
						}else if(bind=="0"||bind.equals("0")){
							Intent intent = new Intent(
									getActivity(),
									SendBindingAct.class);
							intent.putExtra("devid", Contents.devids);
							startActivity(intent);

						}else{

							startActivity(new Intent(getActivity(),SlHomeAct.class));
						}
						

					}
				}else{
					Toast.makeText(getActivity(), "请连接蓝牙再使用", Toast.LENGTH_SHORT).show();
				}

				
			}
			
			break;
			
		default:
			break;
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This only reloads when code already holds a value.
		if (code != null) {
			code = sp.sharedGetString("code");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Log.i(TAG,"onCreate  onCreate  onCreate");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The saved code is read back, and "1" restores the connected label. Any exception,
		// including a missing saved value, is only printed.
		if (code != null) {
			try {
				code = sp.sharedGetString("code");
				Log.i(TAG, "code");
				if (code.equals("1")) {
					fragment_v_textView1.setText("蓝牙已连接");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The state value is saved under the key "code", the same key that onCreateView and
		// onDestroyView use.
		sp = new SharedPreferencesVideo(getActivity());
		sp.sharedSaveString("code", code);
		 Log.i(TAG,"onSaveInstanceState  onSaveInstanceState");
		
	}
	@Override
	public Fragment getFragment() {
		// Each call makes a new instance and replaces the static reference.
		fragment3 = new Fragment3();
		return fragment3;
	}
	@Override
	public void onResume() {
		super.onResume();
		
		 }

	@Override
	public void onDeviceId(StringBuilder srb) {
		Log.i(TAG, "setsrtt====="+srb);
		requestBindingState();
		Message message = new Message(); 
        message.what = 1;
		handler.sendMessage(message);

	}

	/**
	 * Does nothing when the fragment is detached, because getActivity is null then.
	 */
	public void requestBindingState(){
		String url = "https://www.geekhome.example/geekhome/geekhBindingServlet";
				if (getActivity() != null) {
					RequestQueue queue = GeekApplication.requestQueue(getActivity());
					StringRequest stringRequest = new StringRequest(Method.POST,
							url, new Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.w(TAG, "js===" + response);
									try {
										JSONObject job = new JSONObject(response);
										 // code is assigned before the nested object is read, so a
										 // reply missing "geekhDevice" updates code but leaves
										 // bind unchanged.
										 code = job.getString("state");
										 JSONObject job1 = job.getJSONObject("geekhDevice");
										 bind = job1.getString("binding");
									Log.w(TAG, code);
									Log.w(TAG, bind);
									// A bound device only restarts the battery timer. For example,
									// state "5" with binding "0" connects Bluetooth first and then
									// starts the timer. Other states start nothing.
									if (bind.equals("1")) {
										if (batteryTimer != null) {
											batteryTimer.cancel();
										}
										// The previous timer is cancelled first so that only one
										// poller runs. The daemon timer fires immediately and then
										// every 2000 ms.
										batteryTimer = new Timer(true);//定时 每2秒 发送消息2 进行接收数据
										TimerTask batteryTask =new TimerTask() {
											
											@Override
											public void run() {
												Message message = new Message(); 
										        message.what = 2;
										        handler.sendMessage(message);
												
											}
											
										}; 	batteryTimer.schedule(batteryTask, 0,2000);
         
									}else {
										// State "0" and any state other than "5" leave the
										// Bluetooth connection and the timer untouched.
										if (!code.equals("0")) {
											if (code.equals("5")) {
												InstanceService.initialize(Fragment3.address);	
										        InstanceService.getService();//开始连接蓝牙
												if (batteryTimer != null) {
													batteryTimer.cancel();
												}
												batteryTimer = new Timer(true);//定时 每2秒 发送消息2 进行接收数据
												TimerTask batteryTask =new TimerTask() {
													
													@Override
													public void run() {
														Message message = new Message(); 
												        message.what = 2;
												        handler.sendMessage(message);
														
													}
													
												}; 	batteryTimer.schedule(batteryTask, 0,2000);
												
											}
										}
									}
									} catch (JSONException e) {
										e.printStackTrace();
									}catch (Exception e) {
										e.printStackTrace();
									}
								
								}
							}, new Response.ErrorListener() {
								// A failed request is ignored, so code and bind keep their earlier
								// values.
								@Override
								public void onErrorResponse(VolleyError error) {
								}
							}){
						@Override
						public Map<String, String> getHeaders()
								throws AuthFailureError {
							Map<String, String> headers = new HashMap<String, String>();
							// The session cookie and the sessionid parameter both come from the
							// stored login.
							headers.put("Cookie",
									ConstServerMethod.getCookie(getActivity()));
							return headers;
						}
							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								Map<String, String> hashMap = new HashMap<String, String>();
								// The form body carries the method name "CB", the device id from
								// Contents and the session id.
								hashMap.put("method", "CB");
								hashMap.put("geekhDevice.deviceId", Contents.devids);
								hashMap.put("sessionid", ConstServerMethod.getSessionId(getActivity()));

								return hashMap;
							}
							
						}; queue.add(stringRequest);
				}
	}
	@Override
	public void onDestroyView() {
		 Log.i(TAG, "onDestroyView");
		super.onDestroyView();
		
		sp = new SharedPreferencesVideo(getActivity());
		// A null code is not written, so an earlier saved value survives.
		if (code != null) {
			
			sp.sharedSaveString("code", code);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		 Log.i(TAG, "onDetach");
	}

	

}
