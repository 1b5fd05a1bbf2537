/*
 * Lets the user pick a nearby Bluetooth LE device and remember it as the associated device. On
 * creation it shows the stored association name, and on each resume it starts scanning. Scan hits
 * are appended to a list and shown in the list view. Tapping a row saves that device's address and
 * name, both in static Contents fields and through ConstServerMethod, then closes the screen. Two
 * handlers drive the scanning: mHandler ends each scan after 2 seconds, and handler repeats the
 * scan every 3 seconds while Bluetooth was off at start. mHandler must exist before
 * startBluetoothScan runs.
 */
package com.example.geekhome.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.geekhome.R;
import com.example.geekhome.adapter.LeDeviceListAdapter;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Contents;
import com.example.geekhome.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RelationBluetoothAct extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = RelationBluetoothAct.class
			.getSimpleName();
	private ListView deviceListView;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	/**
	 * Every scan callback is appended without a duplicate check, so its size counts hits rather
	 * than distinct devices; it is replaced with a new empty list on each startBluetoothScan call.
	 */
	private List<BluetoothDevice> mLeDevices;
	private static final int REQUEST_ENABLE_BT = 1;
	private LeDeviceListAdapter mLeDeviceListAdapter;
	/**
	 * Carries the 2-second stop timer posted by scanLeDevice; it is created in onResume, so
	 * scanLeDevice cannot be called before the activity resumes.
	 */
	private Handler mHandler;
	private ProgressBar progress;
	private ProgressDialog progressDialog;
	private TextView text_new;
	private TextView reation_text;
	private TextView relation_text_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relationbluetoothact);
		progressDialog = new ProgressDialog(this);
		// 实例化
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置进度条风格，风格为圆形，旋转的
		progressDialog.setTitle("提示");
		// 设置ProgressDialog 的标题
		progressDialog.setMessage(getResources().getString(R.string.second));
		// 设置ProgressDialog 提示信息
		progressDialog.setIndeterminate(false);
		// 设置ProgressDialog 的进度条是否不明确
		progressDialog.setCancelable(true);
		// 设置ProgressDialog 是否可以按退回按键取消
		deviceListView = (ListView) findViewById(R.id.bluetooth_list);
		progress = (ProgressBar) findViewById(R.id.relation_progressBar);
		text_new = (TextView) findViewById(R.id.relation_new);
		reation_text = (TextView) findViewById(R.id.reation_text);
		relation_text_view = (TextView) findViewById(R.id.relation_text_view);
		// Reads the stored relation name, not the address; null means no device has been
		// associated yet.
		String address = ConstServerMethod.getRelationName(RelationBluetoothAct.this);
		// Tapping this text runs onClick, which restarts the whole scan setup.
		relation_text_view.setOnClickListener(this);
		if (address == null) {
			reation_text.setText("未关联到设备");
		} else {
			reation_text.setText(address);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Assigned before startBluetoothScan, because scanLeDevice posts stopScanRunnable to it
		// straight away.
		mHandler = new Handler();
		startBluetoothScan();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The rescan loop that startBluetoothScan() starts again on resume.
		handler.removeCallbacks(rescanRunnable);
	}

	public void setlistener(View v) {
		switch (v.getId()) {
		case R.id.back_reltion:
			finish();
			break;
		}

	}

	@SuppressLint("NewApi")
	public void startBluetoothScan() {
		// Both early exits (no LE feature, no adapter) toast and finish before the list adapter is
		// created.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			ToastUtil.showToast(this, "不支持蓝牙设备", Toast.LENGTH_SHORT);
			finish();
			return;
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			ToastUtil.showToast(this, "不支持蓝牙设备", Toast.LENGTH_SHORT);
			finish();
			return;
		} else {
			// With Bluetooth off, the system is asked to change the adapter state and
			// rescanRunnable is queued, so the first scan starts 3 s later. With Bluetooth on, one
			// scan starts now and nothing repeats it.
			if (!mBluetoothAdapter.isEnabled()) {
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
				handler.postDelayed(rescanRunnable, 3000);

			} else {
				scanLeDevice(true);
			}
			// These are assigned after the scan has started. Scan hits reach them only through
			// runOnUiThread, and stopScanRunnable only runs 2 s later, so both use the new
			// objects.
			mLeDeviceListAdapter = new LeDeviceListAdapter(this);
			deviceListView.setAdapter(mLeDeviceListAdapter);
			mLeDevices = new ArrayList<BluetoothDevice>();
			deviceListView.setOnItemClickListener(this);
		}
	}

	// 每隔3秒重新扫描一次
	Runnable rescanRunnable = new Runnable() {

		@Override
		public void run() {
			// Each tick runs a 2 s scan and queues the next tick 3 s later, so scans cover about
			// 3–5 s, 6–8 s and so on after the first post.
			scanLeDevice(true);
			handler.postDelayed(this, 3000);
		}
	};

	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// The stop timer is queued before the scan starts, so every scan started here ends
			// 2000 ms later.
			mHandler.postDelayed(stopScanRunnable, 2000);

			Log.i(TAG, "scanLeDevice(final boolean enable)");
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	// 停止扫描，未发现设备时显示空项
	Runnable stopScanRunnable = new Runnable() {

		@SuppressLint("NewApi")
		@Override
		public void run() {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			// With no hits, the spinner is dismissed, the retry text is shown, and a null
			// placeholder row is added; onItemClick ignores that row.
			if (mLeDevices.size() == 0) {
				progressDialog.dismiss();
				relation_text_view.setVisibility(View.VISIBLE);
				mLeDeviceListAdapter.addDevice(null);
				mLeDeviceListAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null device, such as the empty placeholder, makes the tap do nothing.
		BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
		if (device == null)
			return;
		String address = device.getAddress();
		String name = device.getName();
		Log.i(TAG, "address===" + address);
		Log.i(TAG, "name===" + name);
		// Stored twice: in static fields for the running process and through ConstServerMethod for
		// later sessions.
		Contents.Address = address;
		Contents.AddressName = name;
		ConstServerMethod.setAddress(RelationBluetoothAct.this, device.getAddress());
		ConstServerMethod.setRelationName(RelationBluetoothAct.this, device.getName());
		// The scan is stopped and the screen closed only when the device reported an address.
		if (address!= null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			finish();
		}
	}

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			// onLeScan is not invoked on the UI thread, so the list and views are changed inside
			// runOnUiThread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mLeDevices.add(device);
					if (mLeDevices.size() > 0) {
						// The first hit dismisses the spinner shown by onClick; every collected
						// hit is logged again on each callback.
						progressDialog.dismiss();
						String address = mLeDevices.get(0).getAddress();
						for (BluetoothDevice s : mLeDevices) {
							Log.i(TAG, "BluetoothDeviceAddress==="
									+ s.getAddress());
							Log.i(TAG, "BluetoothDeviceName===" + s.getName());
						}
					}
					relation_text_view.setVisibility(View.VISIBLE);
					mLeDeviceListAdapter.addDevice(device);
					mLeDeviceListAdapter.notifyDataSetChanged();
				}
			});
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event, without repeats, is consumed and closes the screen; all
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * handleMessage handles no message types; the handler is used only to post rescanRunnable.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		// Rebuilds the adapter and list, which clears the shown rows. It hides the retry text and
		// shows the spinner until the first hit or the empty-result timeout.
		startBluetoothScan();
		relation_text_view.setVisibility(View.GONE);
		progressDialog.show();
	}
}
