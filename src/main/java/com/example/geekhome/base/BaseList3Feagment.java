/*
 * Shows one Bluetooth device's screen and its usage history from a server. onCreateView inflates a
 * single root view and reuses it, points four rows and an action button at this fragment's click
 * handler, and requests history. onResume reads the saved device address: if no address was held
 * yet, or the saved one needs a reconnect, it checks Bluetooth, initialises the service with that
 * address, binds, and asks for the id and status packets with retry. loadUseHistory posts a Volley
 * request carrying the cookie, the session id and the stored device id, and fills the list only
 * when the reply has state "1" and at least one row.
 */
package com.example.geekhome.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.adapter.FragmentHistoryAdapter;
import com.example.geekhome.been.HistoryServletBeen;
import com.example.geekhome.bluetooth.BluetoothUtils;
import com.example.geekhome.bluetooth.Brocat;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.util.ConstServerMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseList3Feagment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, Brocat.setSting {
    // 这个是客户详细资料
    protected RelativeLayout fragment3_rel1;
    // 这个是行程记录
    protected RelativeLayout fragment3_rel2;
    // 硬件详细资料
    protected RelativeLayout fragment3_rel3;
    // 设置
    protected RelativeLayout fragment3_rel4;
    // 按钮
    private Button fragment3_action_btn;
    // listview
    private ListView mListview;
    // 图片
    private ImageView lanya;
    /**
     * Tab indexes kept alongside the ViewPager listener interface; nothing in this class reads
     * them.
     */
    public static final int TAB_INDEX_ONE = 0;
    public static final int TAB_INDEX_TWO = 1;
    // 蓝牙
    public static TextView fragment_v_textView1;
    // 文字提示
    public static TextView fragment_v_textview2;
    private Brocat brocat;
    private static final String TAG = BaseList3Feagment.class.getSimpleName();
    private FragmentHistoryAdapter historyAdapter;
    /**
     * Static, so it outlives any single fragment instance; in onResume null means no device has
     * been set up in this process yet.
     */
    public static String address = null;
    /**
     * Kept between onCreateView calls so the hierarchy is inflated only once.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call inflates. Later calls detach the cached view from its old parent first,
        // because a View can have only one parent and adding it again throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment3_item, container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        fragment3_rel1 = (RelativeLayout) rootView.findViewById(R.id.fragment3_rel1);
        fragment3_rel2 = (RelativeLayout) rootView.findViewById(R.id.fragment3_rel2);
        fragment3_rel3 = (RelativeLayout) rootView.findViewById(R.id.fragment3_rel3);
        fragment3_rel4 = (RelativeLayout) rootView.findViewById(R.id.fragment3_rel4);
        lanya = (ImageView) rootView.findViewById(R.id.image);
        fragment3_action_btn = (Button) rootView.findViewById(R.id.fragment3_action_btn);
        mListview = (ListView) rootView.findViewById(R.id.fragment3_listView);
        fragment_v_textView1 = (TextView) rootView.findViewById(R.id.fragment_v_textView1);
        fragment_v_textview2 = (TextView) rootView.findViewById(R.id.fragment_v_textView2);
        // Start in the not-connected state until a Bluetooth update changes the text.
        fragment_v_textview2.setText("蓝牙未连接");
        // All five click targets route to onClick, which does nothing in this class, so their
        // behaviour depends on a subclass override.
        fragment3_rel1.setOnClickListener(this);
        fragment3_rel2.setOnClickListener(this);
        fragment3_rel3.setOnClickListener(this);
        fragment3_rel4.setOnClickListener(this);
        fragment3_action_btn.setOnClickListener(this);
        // History is requested here and again in onResume, so the first time the screen is shown
        // two requests go out.
        loadUseHistory();
        return rootView;
    }

    public abstract void setClickListeners();

    public abstract void setPageChangeListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, before any view exists.
        BluetoothUtils.getBrocast();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null result skips all Bluetooth setup, but history is still loaded below.
        String savedAddress = ConstServerMethod.getAddress(getActivity());
        Log.i(TAG, "onResume()    " + savedAddress);
        if (savedAddress != null) {
            // First address in this process: store it, then run the whole connect sequence in
            // order, check, initialise with the address, bind, then read id and status.
            if (address == null) {
                /**
                 * 注册蓝牙广播/搜索
                 */
                address = savedAddress;
                BluetoothUtils.checkBluetooth(getActivity());
                InstanceService.initialize(address);
                BluetoothUtils.binding(getActivity());
                InstanceService.readIdPacketWithRetry();
                InstanceService.readStatusPacketWithRetry();
                // Replaces the cached root with the view now attached to this fragment.
                rootView = getView();
            } else if (address.equals(savedAddress) && address != savedAddress) {

            } else {
                /**
                 * 重新搜索
                 */
                address = savedAddress;
                // Otherwise the same connect sequence runs again with the saved address; unlike
                // the first branch, rootView is left unchanged.
                BluetoothUtils.checkBluetooth(getActivity());
                InstanceService.initialize(savedAddress);
                /**
                 * 开始绑定
                 */
                BluetoothUtils.binding(getActivity());
                InstanceService.readIdPacketWithRetry();
                InstanceService.readStatusPacketWithRetry();
            }
        }
        /**
         * 获取历史用车记录
         */
        loadUseHistory();
    }

    /**
     * Brocat.setSting callback; device id text is ignored in this class.
     */
    @Override
    public void onDeviceId(StringBuilder text) {
    }

    public void adapter() {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Asynchronous: the result reaches the list through the listener below, not through a return
     * value.
     */
    public void loadUseHistory() {
        String url = "https://www.server.example/app/bindingHistoryServlet";
        // Shared queue from GeekApplication; Volley delivers the listeners on the main thread, so
        // they may touch mListview.
        RequestQueue requestQueue = GeekApplication.requestQueue(getActivity());
        StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "历史记录=" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    // Only state "1" counts as success. Each row in "obj" is mapped from
                    // deviceName, useDate and duration into one HistoryServletBeen, in server
                    // order.
                    if (job.getString("state").equals("1")) {
                        JSONArray rows = job.getJSONArray("obj");
                        ArrayList<HistoryServletBeen> lists = new ArrayList<HistoryServletBeen>();
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);

                            HistoryServletBeen historyServletBeen = new HistoryServletBeen();
                            historyServletBeen.setHistoryname(row.getString("deviceName"));
                            historyServletBeen.setHistorytime(row.getString("useDate"));
                            historyServletBeen.setHistorytimes(row.getString("duration"));
                            lists.add(historyServletBeen);
                        }
                        // An empty result leaves any adapter already on the list in place, so
                        // earlier rows stay visible.
                        if (lists.size() > 0) {
                            historyAdapter = new FragmentHistoryAdapter(getActivity(), lists);
                            mListview.setAdapter(historyAdapter);
                        }

                    } else {
                        job.getString("info");
                    }
                } catch (Exception e) {
                    // Any JSON error, such as a missing key, is only printed; the list keeps what
                    // it showed before.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Network failures leave the list as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", ConstServerMethod.getCookie(getActivity()));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields are built when the request is sent: method "HI", the device id from
                // the "deviesId" preferences (empty if never saved) and the session id.
                Map<String, String> map = new HashMap<String, String>();
                map.put("method", "HI");
                map.put("geekhDevice.deviceId", getActivity().getSharedPreferences("deviesId", Context.MODE_PRIVATE).getString("deviesId", ""));
                map.put("sessionid", ConstServerMethod.getSessionId(getActivity()));
                return map;
            }

        };
        // Queued only; the request is sent later, on Volley's own threads.
        requestQueue.add(strRequest);
    }
}
