/*
 * Shows a control panel of five buttons, each paired with a list that logs its actions newest
 * first. The centre button switches the board on or off through UtilDates and enables or disables
 * the four side buttons to match. The left and right buttons change the direction state in
 * UtilDates, log its label and write the frame UtilDates.BY through InstanceService. The up and
 * down buttons count clicks during one TimerImpl run and pick which task object the timer runs.
 * The static Upward and Down methods post to a static handler that prepends the current gear to
 * list2 or list3, so they rely on the static adapters having been set by initViews.
 */
package com.example.geekhome.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.example.geekhome.R;
import com.example.geekhome.adapter.AdapterList;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.timer.Down1;
import com.example.geekhome.timer.Down2;
import com.example.geekhome.timer.TimerImpl;
import com.example.geekhome.timer.Upward1;
import com.example.geekhome.timer.Upward2;
import com.example.geekhome.util.Cycle;
import com.example.geekhome.util.UtilDates;

import java.util.ArrayList;
import java.util.List;

public class Child1 extends Fragment implements View.OnClickListener{
	
	ArrayList<String> list = new ArrayList<String>();
	private TimerImpl taskImpl;
	private Button zuo;
	private Button you;
	private Button zhong;
	private View inflate;
	private Button shang;
	private Button xia;
	/**
	 * Static so the static handler can prepend to them; they hold gear readings added through
	 * Upward and Down and are emptied when the board is switched off.
	 */
	static List<String> list2 = new ArrayList<String>();
	static List<String> list3 = new ArrayList<String>();
	private ListView listview2;
	private ListView listview3;
	private ListView listview1;
	private BaseAdapter adapter1;
	/**
	 * Static for the same reason as list2 and list3; they are assigned in initViews, so they stay
	 * null until a view of this fragment has been built.
	 */
	private static BaseAdapter adapter2;
	private static BaseAdapter adapter3;
	List<String> list1 = new ArrayList<String>();
	private ListView listview4;
	private ListView listview5;
	List<String> list4 = new ArrayList<String>();
	List<String> list5 = new ArrayList<String>();
	private BaseAdapter adapter4;
	private BaseAdapter adapter5;
	private onBacker backer;
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * initialises this class; what 1 prepends UtilDates.getGear() to list2, what 2 prepends it to
	 * list3, each read when the message is handled.
	 */
	private static Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// shang
				list2.add(0, UtilDates.getGear());
				adapter2.notifyDataSetChanged();
				break;
			case 2:// xia
				list3.add(0, UtilDates.getGear());
				adapter3.notifyDataSetChanged();
				break;
			}

		};
	};
	private int i = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.child2, null);
		initViews();
		return inflate;
	}

	private void initViews() {
		
		zhong = (Button) inflate.findViewById(R.id.c_zhong);
		shang = (Button) inflate.findViewById(R.id.c_shang);
		xia = (Button) inflate.findViewById(R.id.c_xia);
		zuo = (Button) inflate.findViewById(R.id.c_zuo);
		you = (Button) inflate.findViewById(R.id.c_you);
		// findListsAndSetClicks() must run after the five buttons are looked up, since it registers click listeners
		// on them.
		findListsAndSetClicks();
		// Each list is filled only by onClick or the handler, and each addition is followed by
		// notifyDataSetChanged on the matching adapter.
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
		
		// The side buttons start unclickable, so only the centre button responds until it switches
		// the board on.
		shang.setClickable(false);
		xia.setClickable(false);
		zuo.setClickable(false);
		you.setClickable(false);
		// A single timer shared by the up and down buttons; each button checks isExecFlg to tell
		// whether a run is already in progress.
		taskImpl = new TimerImpl();
		
	}
	//初始化加载view
	private void findListsAndSetClicks(){
		listview1 = (ListView) inflate.findViewById(R.id.child_list1);
		listview2 = (ListView) inflate.findViewById(R.id.child_list2);
		listview3 = (ListView) inflate.findViewById(R.id.child_list3);
		listview4 = (ListView) inflate.findViewById(R.id.child_list4);
		listview5 = (ListView) inflate.findViewById(R.id.child_list5);
		zhong.setOnClickListener(this);
		shang.setOnClickListener(this);
		xia.setOnClickListener(this);
		zuo.setOnClickListener(this);
		you.setOnClickListener(this);
	}
	

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	public void onResume() {
		super.onResume();

	}

	/**
	 * Clicks counted within one timer run; each is reset to 0 when its button finds the timer
	 * idle.
	 */
	private int countshang = 0;
	private int countxia = 0;
	
	private Upward1 upward1 = new Upward1();
	private Upward2 upward2 = new Upward2();
	private Down1 down1 = new Down1();
	private Down2 down2 = new Down2();
	/**
	 * Starts true to match the side buttons being unclickable after initViews.
	 */
	boolean boardOff = true;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c_zuo:
			// BY is written only after both UtilDates calls, so it is sent in whatever state they
			// leave it.
			UtilDates.turnClockwise();
			UtilDates.Reserves();
			list1.add(0, UtilDates.directionLabel());
			adapter1.notifyDataSetChanged();
			InstanceService.writeFrame(UtilDates.BY);
			break;
		case R.id.c_shang:
			if (!taskImpl.isExecFlg()) { // 当前线程没在执行，然后赋值0,和开始计时.
				countshang = 0;
				taskImpl.clickCount();
			}
			// Example: a first click while the timer is idle resets the count and starts the
			// timer, the count becomes 1 and upward1 is set; a second click during the same run
			// makes it 2 and down2 replaces it, as do any later clicks.
			countshang++;
			
			if (countshang == 1) {
				taskImpl.setTaskInterface(upward1);
			} else {
				taskImpl.setTaskInterface(down2);
			}
			break;
		case R.id.c_xia:
			
			// Mirrors the up button: the first click of a run sets down1, and any later click in
			// the same run sets upward2.
			if (!taskImpl.isExecFlg()) { // 当前线程没在执行，然后赋值0,和开始计时.
				countxia = 0;
				taskImpl.clickCount();
			}
			countxia++;
			if (countxia == 1) {
				taskImpl.setTaskInterface(down1);
			} else {
				taskImpl.setTaskInterface(upward2);
			}
			break;
		case R.id.c_zhong:
			// boardOff is true while the board is off, so this click turns it on and enables the side
			// buttons.
			if (boardOff) { // 如果亮底板就让中间按钮可用,底板上的按钮也可用和发送第一个指令
				UtilDates.setBaseFrame();
				boardOff = false;
				shang.setClickable(true);
				xia.setClickable(true);
				zuo.setClickable(true);
				you.setClickable(true);
				Cycle.flg = true;
				list5.add(0, "开");
			} else {
				// Switching off empties the up and down logs and refreshes both adapters before
				// the off frame is built.
				list2.clear();
				list3.clear();
				adapter2.notifyDataSetChanged();
				adapter3.notifyDataSetChanged();
				UtilDates.setOffFrame();//灭灯
				boardOff = true;
				shang.setClickable(false);
				xia.setClickable(false);
				zuo.setClickable(false);
				you.setClickable(false);//让事件不可用
				Cycle.flg = false; //让正反转停下来 定时器停下来用到handler
				Cycle.flgs = false; // 让定时器停下来 用到时间停下来
				list5.add(0, "关");
			}
			// Both branches end here, so each toggle logs to list5 and writes BY after
			// setBaseFrame or setOffFrame has run.
			adapter5.notifyDataSetChanged();
			InstanceService.writeFrame(UtilDates.BY);
			break;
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
	 * Posts what 1 so that the list change runs on the handler's looper whichever thread calls it;
	 * adapter2 must already be set by initViews.
	 */
	public static void Upward() {
		Message message = Message.obtain();
		message.what = 1;
		hand.sendMessage(message);

	}

	/**
	 * Posts what 2 for list3, with the same requirement on adapter3.
	 */
	public static void Down() {
		Message message = Message.obtain();
		message.what = 2;
		hand.sendMessage(message);

	}

	public void setOnBacker(onBacker listener){
		backer = listener;
	}

	/**
	 * Callback type stored by setOnBacker in backer.
	 */
	public interface onBacker {
		void backer(int m);
	}
}
