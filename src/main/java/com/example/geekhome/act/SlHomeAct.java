/*
 * Runs a two-page swipeable screen whose pages are two fragments, with two buttons that jump to
 * page 0 or 1 and swap highlight colours whenever the selected page changes. A static MediaPlayer
 * is shared through the class: onCreate makes one only if none exists, and both exit paths (the
 * back image and the hardware back key) stop, release and null it before finishing. uploadUseTime
 * posts a start or end timestamp for the stored device address, with the saved cookie and session
 * id, through the application's shared Volley queue.
 */
package com.example.geekhome.act;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.adapter.SlfragviewpagerAdapter;
import com.example.geekhome.fragment.SLViewpagerfragment1;
import com.example.geekhome.fragment.SLViewpagerfragment2;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.UtilDates;
import com.example.geekhome.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click listener and page-change listener, so button taps and swipes are
 * both handled by the methods below.
 */
public class SlHomeAct extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ImageView back;
	private Fragment slViewpagerfragment1, slViewpagerfragment2;
	private SlfragviewpagerAdapter fragMentpagerAdapter;
	private MyViewPager slhome_viewpager;
	private Button sl_control, sl_pattern;
	/**
	 * Static, so the player outlives any single instance and can be reached as
	 * SlHomeAct.myMediaPlayer until one of the exit paths releases it.
	 */
	public static MediaPlayer myMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slhomeact);
		initview();
		// A player left from an earlier instance is reused; a new one is made only after an exit
		// path has set the field to null.
		if (myMediaPlayer == null) {
			myMediaPlayer = new MediaPlayer();
		}
		// initdata must run after initview because it sets the adapter and listener on
		// slhome_viewpager, which initview looks up.
		initdata();

	}

	private void initdata() {
		slViewpagerfragment1 = new SLViewpagerfragment1();
		slViewpagerfragment2 = new SLViewpagerfragment2();
		// The list order fixes the page indexes: fragment1 is page 0 (sl_control) and fragment2 is
		// page 1 (sl_pattern).
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(slViewpagerfragment1);
		list.add(slViewpagerfragment2);
		fragMentpagerAdapter = new SlfragviewpagerAdapter(getSupportFragmentManager(), list);
		slhome_viewpager.setAdapter(fragMentpagerAdapter);
		// Registering here makes onPageSelected recolour the buttons both for swipes and for the
		// setCurrentItem calls in onClick.
		slhome_viewpager.setOnPageChangeListener(this);
	}

	private void initview() {
		back = (ImageView) findViewById(R.id.slhome_back);
		slhome_viewpager = (MyViewPager) findViewById(R.id.slhome_viewpager);
		sl_control = (Button) findViewById(R.id.sl_control);
		sl_pattern = (Button) findViewById(R.id.sl_pattern);
		back.setOnClickListener(this);
		sl_control.setOnClickListener(this);
		sl_pattern.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slhome_back:
			// The null check skips cleanup when there is no player; nulling after release lets the
			// next onCreate build a fresh player.
			if (myMediaPlayer != null) {
				myMediaPlayer.stop();
				myMediaPlayer.release();
				myMediaPlayer = null;
			}
			finish();
			break;
		case R.id.sl_control:
			// Page 0 is the first fragment added in initdata.
			slhome_viewpager.setCurrentItem(0);
			break;
		case R.id.sl_pattern:
			slhome_viewpager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 gives sl_control home_bg2 and sl_pattern home_bg1; page 1 swaps them, and any
		// other position leaves both colours as they are.
		if (position == 0) {
			sl_control.setBackgroundColor(getResources().getColor(R.color.home_bg2));
			sl_pattern.setBackgroundColor(getResources().getColor(R.color.home_bg1));
		} else if (position == 1) {
			sl_control.setBackgroundColor(getResources().getColor(R.color.home_bg1));
			sl_pattern.setBackgroundColor(getResources().getColor(R.color.home_bg2));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first press is handled here, so auto-repeat events from a held back key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (myMediaPlayer != null) {
				myMediaPlayer.stop();
				myMediaPlayer.release();
				myMediaPlayer = null;
			}
			finish();
			// Returning true consumes the key so the default back behaviour does not also run.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	/**
	 * condition 1 sends "condition"=1 with a start time, 0 sends "condition"=0 with an end time;
	 * any other value sends neither field, only method, device id and session id.
	 */
	public void uploadUseTime(final int condition) {
		String url = "https://www.appserver.example/geekhome/bindingHistoryServlet";
		// The address is read once here and captured by getParams, which runs later when the
		// request is built.
		final String address = ConstServerMethod.getAddress(this);

		RequestQueue queue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response + "----BaseList3Fa.response------");
				try {
					JSONObject job = new JSONObject(response);
					// A "state" of "1" is treated as success and only logged; otherwise the
					// server's "info" text is toasted. Malformed JSON or missing keys end in the
					// catch and are only printed.
					if (job.getString("state").equals("1")) {
						System.out.println("上传时间成功");
					} else {
						String codes = job.getString("info");
						ToastUtil.showToast(SlHomeAct.this, new String(codes.getBytes("utf-8")), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			// Network errors give the user no feedback.
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}

		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", ConstServerMethod.getCookie(SlHomeAct.this));
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "US");
				// Timestamp is taken when Volley builds the request body, not when uploadUseTime
				// is called.
				String setTimes = UtilDates.currentTimeSlashed();
				if (condition == 1) {
					System.out.println(setTimes + "=====1111UtilDates");
					map.put("condition", "1");
					map.put("geekhBdHistory.startTime", setTimes);
				} else if (condition == 0) {
					System.out.println(setTimes + "=====00000UtilDates");
					map.put("condition", "0");
					map.put("geekhBdHistory.endTime", setTimes);
				}
				map.put("geekhDevice.deviceId", address);
				map.put("sessionid", ConstServerMethod.getSessionId(SlHomeAct.this));
				return map;
			}

		};
		queue.add(request);
	}
}
