/*
 * Static helpers that set up and tear down the BLE link from an Activity. checkBluetooth checks for BLE
 * support and a usable adapter. binding binds newSreviceme with the ServiceConnection held by
 * InstanceService and registers the one shared Brocat receiver. unbinding undoes both and closes the
 * GATT connection. InstanceService.initialize must run before binding, and unbinding must follow
 * binding on the same Activity.
 */
package com.example.geekhome.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

public class BluetoothUtils {
	private static Brocat brocast = new Brocat();
	public static BluetoothManager mBluetoothManager;

	public static Brocat getBrocast() {
		return brocast;
	}


	/**
	 * Matches exactly the four actions newSreviceme broadcasts, so Brocat sees every connection,
	 * discovery and data event.
	 */
	public static IntentFilter filter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(newSreviceme.ACTION_DATA_AVAILABLE);
		intentFilter.addAction(newSreviceme.ACTION_GATT_CONNECTED);
		intentFilter.addAction(newSreviceme.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(newSreviceme.ACTION_GATT_SERVICES_DISCOVERED);
		return intentFilter;
	}
	/**
	 * 蓝牙模块的初始化函数
	 * @param act 当前上下文activity
	 */
	public static void checkBluetooth(Activity act) {
		if (!act.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			act.finish();
		}
		mBluetoothManager = (BluetoothManager) act.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
		
		if (mBluetoothAdapter == null) {
			act.finish();
		} else if (!mBluetoothAdapter.isEnabled()) {
			final Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// Request code 1 comes back in the Activity's onActivityResult.
			act.startActivityForResult(enableBtIntent, 1);
		}
	}
	/**
	 * 绑定蓝牙服务并注册广播
	 * @param act 当前上下文activity
	 */
	public static void binding(Activity act){
		Intent intent = new Intent(act, newSreviceme.class);
		act.bindService(intent, InstanceService.getConnect(), act.BIND_AUTO_CREATE);
		// RECEIVER_NOT_EXPORTED, available from Android 13, stops other apps from delivering these
		// actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			act.registerReceiver(brocast, filter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			act.registerReceiver(brocast, filter());
		}
	}
	/**
	 * 注销广播，关闭服务等
	 * @param act 当前上下文activity
	 */
	public static void unbinding(Activity act){
		// Unregisters the same Brocat instance that binding registered; Android throws
		// IllegalArgumentException if it was never registered.
		act.unbindService(InstanceService.getConnect());
		act.unregisterReceiver(BluetoothUtils.getBrocast()); 
		InstanceService.getService().close();
	}
		
	
}
