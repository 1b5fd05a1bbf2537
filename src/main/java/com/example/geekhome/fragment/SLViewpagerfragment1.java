/*
 * A home-screen fragment with a self-advancing image carousel, a battery percentage polled every
 * 2s, five log lists and buttons that drive a device cycle. Clicking c_zhong toggles the cycle: it
 * posts the start or end time to the server, resets the up and down lists and writes UtilDates.BY
 * through InstanceService. While the cycle runs, promptHandler chains CountDownTimers that show
 * button1 at random spots until it is tapped. Upward, Down and guan are static, so they can be
 * called without an instance; they post to the static hand handler, which updates the static list2
 * and list3 through the static adapters.
 */
package com.example.geekhome.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.geekhome.adapter.AdapterList;
import com.example.geekhome.adapter.HomepagerAdapter;
import com.example.geekhome.bluetooth.Brocat;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.timer.Down1;
import com.example.geekhome.timer.Down2;
import com.example.geekhome.timer.TimerImpl;
import com.example.geekhome.timer.Upward1;
import com.example.geekhome.timer.Upward2;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Cycle;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.UtilDates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @Description: home第二个界面
 */
public class SLViewpagerfragment1 extends Fragment implements View.OnClickListener{

	private View inflate;
	private ListView listview1;
	private ListView listview2;
	private ListView listview3;
	private ListView listview4;
	private ListView listview5;
	private Button button1;
	/** 自定义接口 **/
	private Child1.onBacker backer;

	ArrayList<String> list = new ArrayList<String>();
	List<String> list1 = new ArrayList<String>();/**左传**/
	/**
	 * Static so the static hand handler can reach them; entries are inserted at index 0, so the
	 * newest is on top.
	 */
	static List<String> list2 = new ArrayList<String>();/**升传**/
	static List<String> list3 = new ArrayList<String>();/**降传**/
	List<String> list4 = new ArrayList<String>();/**右传**/
	List<String> list5 = new ArrayList<String>();/**开关记录**/

	private BaseAdapter adapter1;
	/**
	 * Reassigned on every c_zhong click, so hand always notifies whichever adapter is current; it
	 * stays null until initViews runs.
	 */
	private static BaseAdapter adapter2;
	private static BaseAdapter adapter3;
	private BaseAdapter adapter4;
	private BaseAdapter adapter5;

	private Button you, zuo, shang, xia, zhong;/**周期动作**/
	/**
	 * Reset to 0 whenever taskImpl is not executing. The first press selects upward1 and any later
	 * press in the same run selects down2; three quick presses give upward1, down2, down2.
	 */
	private int countshang = 0;/**记录连续点击升降次数**/
	private int countxia = 0;
	private TimerImpl taskImpl;/**定时器**/
	private Upward1 upward1 = new Upward1();
	private Upward2 upward2 = new Upward2();
	private Down1 down1 = new Down1();
	private Down2 down2 = new Down2();
	private TextView homes_text;

	private boolean paging;/**控制轮播**/
	/**
	 * Created at class load with the no-argument constructor, so it uses the loading thread's
	 * Looper. Messages 1 and 2 prepend the current gear to list2 or list3, and 3 clears both; none
	 * may be sent before initViews has set adapter2 and adapter3.
	 */
	private static Handler hand = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 1 :
				list2.add(0, UtilDates.getGear());
				adapter2.notifyDataSetChanged();
				break;
			case 2 :
				list3.add(0, UtilDates.getGear());
				adapter3.notifyDataSetChanged();
				break;
			case 3 :
				list2.clear();
				list3.clear();
				adapter2.notifyDataSetChanged();
				adapter3.notifyDataSetChanged();
				break;
			}
		}};
		
		
		/**
		 * Used as the `what` of prompt messages and incremented after each show phase; it is never
		 * reset, so it keeps counting across cycles. Values below 10000 run a prompt round, and
		 * 10001 is the stop signal.
		 */
		private int promptNumber = 0;/**控制手机touch提示**/
		List<ImageView> listImageView;
		private ViewPager sl1_viewpager;
		private LinearLayout hear;
		private TextView dianliang;
		private Timer timer;/**电量定时器**/
		/**轮播当前页**/
		int item;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View inflate = inflater.inflate(R.layout.slviewpage1, container, false);
			sl1_viewpager = (ViewPager) inflate.findViewById(R.id.sl1_viewpager);
			homes_text = (TextView) inflate.findViewById(R.id.homes_text);
			hear = (LinearLayout) inflate.findViewById(R.id.hear);
			dianliang = (TextView) inflate.findViewById(R.id.dianliang);
			/**每2s获取一次电量**/
			timer = new Timer(true);
			TimerTask task = new TimerTask() {
				public void run() {
					Message msg = new Message();
					msg.what =2;
					mhandler.sendMessage(msg);
				}
			};
			timer.schedule(task, 0, 2*1000);
			
			// initViews attaches a click listener to hear, so hear must be looked up above before
			// this call.
			initViews(inflate);
			setpagerdata();
			return inflate;
		}
		
		@Override
		public void onResume() {
			super.onResume();
			paging = true;
			String userName = ConstServerMethod.getuserName(getActivity());
			if(userName !=null){
				userName.equals("");
			}
			
		}

		/**
		 * Builds one ImageView per drawable, six in all, hands them to HomepagerAdapter and queues
		 * the first carousel step 2s later.
		 */
		public void setpagerdata(){
			int[] pages = new int[]{R.drawable.home_pager1,R.drawable.home_pager2,R.drawable.home_pager3,R.drawable.home_pager4,R.drawable.home_pager5,R.drawable.home_pager6};
			listImageView = new ArrayList<ImageView>();
			for(int page : pages){
				ImageView  image = new ImageView(getActivity());
				image.setBackgroundResource(page);
				listImageView.add(image);
			}
			sl1_viewpager.setAdapter(new HomepagerAdapter(getActivity(),listImageView));
			mhandler.sendEmptyMessageDelayed(3, 2000);
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// onCreateView starts the battery timer and the paging again for the next view.
			timer.cancel();
			mhandler.removeMessages(3);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			paging = false;
			// prompt stays null until the cycle has been started once.
			if (prompt != null) {
				prompt.cancel();
			}
		}	

	/** 初始化 **/
	private void initViews(View view) {
		// Looks up the cycle buttons, button1 and the five log lists, registers this fragment as
		// their click listener and binds each list to its own AdapterList.
		zhong = (Button) view.findViewById(R.id.c_zhong);
		shang = (Button) view.findViewById(R.id.c_shang);
		xia = (Button) view.findViewById(R.id.c_xia);
		zuo = (Button) view.findViewById(R.id.c_zuo);
		you = (Button) view.findViewById(R.id.c_you);
		button1 = (Button) view.findViewById(R.id.button1);

		listview1 = (ListView) view.findViewById(R.id.child_list1);
		listview2 = (ListView) view.findViewById(R.id.child_list2);
		listview3 = (ListView) view.findViewById(R.id.child_list3);
		listview4 = (ListView) view.findViewById(R.id.child_list4);
		listview5 = (ListView) view.findViewById(R.id.child_list5);

		zhong.setOnClickListener(this);
		button1.setOnClickListener(this);
		shang.setOnClickListener(this);
		xia.setOnClickListener(this);
		zuo.setOnClickListener(this);
		you.setOnClickListener(this);
		hear.setOnClickListener(this);


		adapter1 = new AdapterList(getActivity(), list1);
		adapter2 = new AdapterList(getActivity(), list2);
		adapter3 = new AdapterList(getActivity(), list3);
		adapter4 = new AdapterList(getActivity(), list4);
		adapter5 = new AdapterList(getActivity(), list5);

		listview1.setAdapter(adapter1);
		listview2.setAdapter(adapter2);
		listview3.setAdapter(adapter3);
		listview4.setAdapter(adapter4);
		listview5.setAdapter(adapter5);

		// setOnClickListener makes a view clickable, so these calls must come after it. The four
		// direction buttons stay disabled until c_zhong starts the cycle.
		shang.setClickable(false);
		xia.setClickable(false);
		zuo.setClickable(false);
		you.setClickable(false);
		taskImpl = new TimerImpl();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		/** 周期时间 **/
			case R.id.c_zhong:
				/**周期启动**/
				if (cycleStopped) {
					// Condition 1 makes uploadUseTime send the current time as the start time.
					uploadUseTime(1);/**上传使用设备**/
					list2.clear();
					list3.clear();
					// These are new adapters over the same static lists, and they replace the ones
					// hand notifies.
					adapter2 = new AdapterList(getActivity(), list2);
					adapter3 = new AdapterList(getActivity(), list3);
					adapter2.notifyDataSetChanged();
					adapter3.notifyDataSetChanged();
					listview2.setAdapter(adapter2);
					listview3.setAdapter(adapter3);
					// guan also queues a clear through hand, so gears posted by Upward or Down
					// before this click are dropped when it runs.
					guan();
					UtilDates.setBaseFrame();/**判断是否那个周期**/
					// cycleStopped toggles the cycle: true means the next c_zhong click starts it, false
					// means it stops it.
					cycleStopped = false;
					shang.setClickable(true);
					xia.setClickable(true);
					zuo.setClickable(true);
					you.setClickable(true);

					// Set while the cycle runs; on stop it is cleared together with Cycle.flgs.
					Cycle.flg = true;
					list5.add(0, "开");

					// The first prompt round starts 10s after the cycle starts; ticks do nothing,
					// and onFinish sends the current counter to promptHandler.
					CountDownTimer firstPromptDelay = new CountDownTimer(10000, 8000) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish(){
							Message mes = new Message();
							mes.what = promptNumber;
							promptHandler.sendMessage(mes);
						}
					};
					prompt = firstPromptDelay.start();
/*** 周期停止按钮 **/
				} else {

					// Condition 0 sends the current time as the end time.
					uploadUseTime(0);
					list2.clear();
					list3.clear();
					adapter2 = new AdapterList(getActivity(), list2);
					adapter3 = new AdapterList(getActivity(), list3);
					adapter2.notifyDataSetChanged();
					adapter3.notifyDataSetChanged();
					listview2.setAdapter(adapter2);
					listview3.setAdapter(adapter3);
					guan();
					UtilDates.setOffFrame();
					cycleStopped = true;
					shang.setClickable(false);
					xia.setClickable(false);
					zuo.setClickable(false);
					you.setClickable(false);

					Cycle.flg = false;
					Cycle.flgs = false;
					// Ends the running prompt timer, or the pause after a tap, so neither starts the
					// prompt cycle again.
					prompt.cancel();
					// what 10001 is at least 10000, so promptHandler takes its stop branch: off
					// frame, button1 hidden and the frame written.
					isclick = false;
					Message mes = new Message();
					mes.what = 10001;
					promptHandler.sendMessage(mes);
					list5.add(0, "关");
				}
				// Both branches log "开" or "关" to list5, then send the frame built above.
				adapter5.notifyDataSetChanged();
				InstanceService.writeFrame(UtilDates.BY);
				break;
			case R.id.button1:
				// A tap hides button1 and sets isclick so no show phase reveals it. After 5s the
				// off frame is written, and after 15s more the base frame is written and the round
				// restarts with the current counter, 20s in all.
				button1.setVisibility(Button.INVISIBLE);
				UtilDates.six();
				isclick = true;
				// Cancelling the running prompt timer and dropping its queued messages stops the
				// cycle. The 15s timer below restarts it with the current counter.
				prompt.cancel();
				promptHandler.removeMessages(promptNumber);
				promptHandler.removeMessages(promptNumber+1);
				CountDownTimer tapPause = new CountDownTimer(5000, 5000) {
					@Override
					public void onTick(long millisUntilFinished) {}

					@Override
					public void onFinish() {
						UtilDates.setOffFrame();
						button1.setVisibility(Button.GONE);
						InstanceService.writeFrame(UtilDates.BY);
						CountDownTimer resumeDelay = new CountDownTimer(15*1000, 15*1000) {
							@Override
							public void onTick(long millisUntilFinished) {}

							@Override
							public void onFinish() {
								isclick = false;
								UtilDates.setBaseFrame();
								Message mes  = new Message();
								mes.what = promptNumber;
								promptHandler.sendMessage(mes);
								InstanceService.writeFrame(UtilDates.BY);
							}
						};
						prompt = resumeDelay.start();
					}
				};
				prompt = tapPause.start();
			break;
		case R.id.c_shang:
			// taskImpl.clickCount starts a new counting window when none is executing;
			// setTaskInterface then picks which task it runs.
			if (!taskImpl.isExecFlg()) {
				countshang = 0;
				taskImpl.clickCount();
			}
			countshang = countshang + 1;
			if (countshang == 1) {
				taskImpl.setTaskInterface(upward1);
			} else {
				taskImpl.setTaskInterface(down2);
			}
			break;
		case R.id.c_xia:
			// Mirrors c_shang: the first press picks down1 and later presses pick upward2.
			if (!taskImpl.isExecFlg()) {
				countxia = 0;
				taskImpl.clickCount();
			}
			countxia = countxia + 1;
			if (countxia == 1) {
				taskImpl.setTaskInterface(down1);
			} else {
				taskImpl.setTaskInterface(upward2);
			}
			break;
		/*** zuobian **/
		case R.id.c_zuo:
			// Turns clockwise, prepends the resulting direction label to list1 and writes the
			// frame; c_you does the same anticlockwise into list4.
			UtilDates.turnClockwise();
			UtilDates.Reserves();
			list1.add(0, UtilDates.directionLabel());
			adapter1.notifyDataSetChanged();
			InstanceService.writeFrame(UtilDates.BY);
			break;
		/** youbian **/
		case R.id.c_you:
			UtilDates.turnAnticlockwise();
			UtilDates.Reserves();
			list4.add(0, UtilDates.directionLabel());
			adapter4.notifyDataSetChanged();
			InstanceService.writeFrame(UtilDates.BY);
			break;
		}

	}
	
	/**
	 * Message.obtain takes a message from the shared pool; hand receives what 1 and logs an up
	 * step.
	 */
	public static void Upward() {/**升上**/
		Message message = Message.obtain();
		message.what = 1;
		hand.sendMessage(message);
	}

	public static void Down() {/**降上**/
		Message message = Message.obtain();
		message.what = 2;
		hand.sendMessage(message);
	}

	/**
	 * Posts what 3, which makes hand clear list2 and list3.
	 */
	public static void guan() {/**关上**/
		Message message = Message.obtain();
		message.what = 3;
		hand.sendMessage(message);
	}
	
	/** 周期开关状态 **/
	boolean cycleStopped = true;

	/**
	 * True from a tap on button1 until the 15s resume delay ends or the cycle stops; while true,
	 * the show phase does not make button1 visible.
	 */
	private boolean isclick = false;
	/** The prompt cycle's running timer: its start, hide or show phase, or the pause after a tap. **/
	private CountDownTimer prompt;
	/**
	 * Any what below 10000 starts a round: a 5s hide phase, then a 5s show phase, which sends the
	 * incremented counter and so repeats about every 10s. Each new timer replaces prompt, so
	 * cancelling prompt stops the phase that is running.
	 */
	Handler promptHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what<10000){
			CountDownTimer hidePhase = new CountDownTimer(5000, 5000) {/**5s后影藏**/
				@Override
				public void onTick(long millisUntilFinished) {
					button1.setVisibility(Button.GONE);
				}

				@Override
				@SuppressLint("NewApi")
				public void onFinish() {
					// Math.random() is in [0, 1), so offsetY falls in 1 to 1000 and offsetX in 1
					// to 500; 0.4999 gives 500 and 250.
					int offsetY = (int) (Math.random() * 1000 + 1);
					button1.setTranslationY(offsetY);
					int offsetX = (int) (Math.random() * 500 + 1);
					button1.setTranslationX(offsetX);
					if (!isclick) {
						button1.setVisibility(Button.VISIBLE);
					}
					CountDownTimer showPhase = new CountDownTimer(5000, 5000) {
						@Override
						public void onTick(long millisUntilFinished) {
							if (!isclick) {
								button1.setVisibility(Button.VISIBLE);
							}
						}

						@Override
						public void onFinish() {
							button1.setVisibility(Button.INVISIBLE);
							promptNumber++;
							Message mes = new Message();
							mes.what = promptNumber;
							promptHandler.sendMessage(mes);
						}
					};
					prompt = showPhase.start();
				}
			};
			prompt = hidePhase.start();}else{
				// A what of 10000 or more stops the prompt: it writes the off frame and hides
				// button1.
				UtilDates.setOffFrame();
				button1.setVisibility(Button.INVISIBLE);
				InstanceService.writeFrame(UtilDates.BY);
				
			}
		}
	};
	 public Handler mhandler = new Handler(){
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			case 2:
				new Brocat().getdata(new Brocat.CALL() {
					
					@Override
					public void onStatus(String reply) {
						// The reply string's characters 18 and 19 are read as one hex byte and
						// shown as a percentage; "64" gives 100%. A reply shorter than 20
						// characters throws here; before any packet has come nothing is shown.
						if (reply == null) {
							return;
						}
						String percent =Long. toString(Long.parseLong(reply.toString().substring(18, 20), 16));
						dianliang.setText(percent+"%");
					}
				});
			break;
			case 3:
				// Wraps before the page is set, so item never passes the last page; item++ moves
				// to the next page for the following step.
				if(item >= listImageView.size()){
					item = 0;
				}
				sl1_viewpager.setCurrentItem(item++);
				// Paging reschedules itself every 2s only while paging is true. onDestroy clears
				// paging, which ends the loop.
				if(paging == true){
					mhandler.sendEmptyMessageDelayed(3,2000);
				}
			break;
			}
		 };
	 };
		
	 /**
	  * Posts a usage record with the stored cookie and session id. Condition 1 sends a start time
	  * and 0 an end time; any other value sends neither a condition nor a time. Network errors are
	  * ignored.
	  */
	 public void uploadUseTime(int condition) {
			
			// Read once and declared final so the anonymous request can use it; it is empty if no
			// device id was stored.
			final String deviesId = getActivity().getSharedPreferences("deviesId", Context.MODE_PRIVATE).getString("deviesId", "");
			
			String url = "https://www.devicehub.example/geekhome/bindingHistoryServlet";
			RequestQueue queue = GeekApplication.requestQueue(getActivity());
			StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
						System.out.println(response+"----BaseList3Fa.response------");
							try {
								JSONObject json = new JSONObject(response);
								// A state of "1" means success; any other state shows the server's
								// info text as a toast.
								if (json.getString("state").equals("1")) {
									System.out.println("使用记录上传时间成功");
								}
								else{
									String error = json.getString("info");
									ToastUtil.showToast(getActivity(), new String(error.getBytes("utf-8")), Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					})
					
					{
						
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
			headers.put("Cookie",ConstServerMethod.getCookie(getActivity()));
				return headers;
			};
								   
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
						params.put("method", "US");
						
						String times=UtilDates.currentTimeSlashed();
						
						if(condition==1){
							System.out.println(times+"=====1111UtilDates");
							params.put("condition", "1");
							params.put("geekhBdHistory.startTime",times);
							}else if(condition ==0){
								System.out.println(times+"=====00000UtilDates");
						    params.put("condition","0");
						    params.put("geekhBdHistory.endTime",times);
						}
						
						params.put("geekhDevice.deviceId",deviesId);
						params.put("sessionid", ConstServerMethod.getSessionId(getActivity()));
					return params;
				};
					
				};
			queue.add(request);
		}

}
