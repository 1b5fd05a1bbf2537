/*
 * Bound Android service that owns the single BluetoothGatt connection and reports its events as
 * package-scoped broadcasts, which Brocat receives. A client calls initialize and then connect with
 * a device address. The callback then broadcasts connection changes, starts service discovery once
 * connected, and forwards every characteristic read or notification value in EXTRA_DATA. Read,
 * write and notification requests go straight to that connection, and close releases it.
 */
package com.example.geekhome.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class newSreviceme extends Service {
	public final static String TAG = newSreviceme.class.getSimpleName();

	/**
	 * These action strings must match the IntentFilter in BluetoothUtils, or Brocat never receives
	 * the events.
	 */
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	/**
	 * Only a characteristic with this UUID gets its notification descriptor written in
	 * setCharacteristicNotification.
	 */
	public static String HEART_RATE_MEASUREMENT = "0000fff2-0000-1000-8000-00805f9b34fb";
	public final static UUID UUID_HEART_RATE_MEASUREMENT = UUID
			.fromString(HEART_RATE_MEASUREMENT);

	public BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothGatt connectGatt;

	public Bind bind = new Bind();
	
	int counter = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "oncreate--->");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand---->");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "destroy---->");
	}

	@Override
	public IBinder onBind(Intent arg0) { 
		return bind;
	}

	private void broadcastUpdate(String action) {
		final Intent intent = new Intent(action);
		// Limiting the broadcast to this package keeps other apps from receiving device data.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@SuppressLint("NewApi") 
	private void broadcastUpdate(String action,
			BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		// The characteristic's current value travels as EXTRA_DATA, which Brocat reads with
		// getByteArrayExtra.
		byte[] data = characteristic.getValue();
		intent.putExtra(EXTRA_DATA, data);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	/**
	 * Returned from onBind; clients cast the IBinder to it and call getService to reach this
	 * instance directly, which works only in the same process.
	 */
	class Bind extends Binder {
		public newSreviceme getService() {
			return newSreviceme.this;
		}

		public void disStrat() {
			Log.d(TAG, "disStrat---->");
		}
	}

	public void disconnect() {
		// Only logs a warning when initialize or connect has not run yet.
		if (bluetoothAdapter == null || connectGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		connectGatt.disconnect();
	}

	public void close() {
		if (connectGatt == null)
			return;
		connectGatt.close();
		// Clearing the field makes repeated close calls return early.
		connectGatt = null;
	}

	@SuppressLint("NewApi")
	public boolean initialize() {
		// The manager is fetched once and reused; the adapter is looked up again on every call.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	@SuppressLint("NewApi")
	public Boolean connect(String address) {
		final BluetoothDevice device = bluetoothAdapter
				.getRemoteDevice(address);
		// autoConnect false asks for a direct connection attempt; every event from it goes to the
		// callback below.
		connectGatt = device.connectGatt(this, false, callback);
		return connectGatt.connect();
	}

	@SuppressLint("NewApi")
	private BluetoothGattCallback callback = new BluetoothGattCallback() {

		@SuppressLint("NewApi")
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// Discovery starts as soon as the link is up; its result arrives in
			// onServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				connectGatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Failed reads are dropped, so callers get no broadcast for them.
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Notifications use the same action as completed reads, so Brocat handles both the
			// same way.
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
		}

	};

	@SuppressLint("NewApi")
	public List<BluetoothGattService> getSupportedGattServices() {
		return connectGatt.getServices();
	}

	@SuppressLint("NewApi")
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		connectGatt.readCharacteristic(characteristic);
	}

	@SuppressLint("NewApi") 
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		connectGatt.setCharacteristicNotification(characteristic, enabled);
		// 0x2902 is the standard Client Characteristic Configuration descriptor; writing
		// ENABLE_NOTIFICATION_VALUE to it makes the peripheral actually send notifications, which
		// the local call alone does not.
		if (UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(UUID
							.fromString("00002902-0000-1000-8000-00805f9b34fb"));
			if (descriptor != null) {
				descriptor
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				connectGatt.writeDescriptor(descriptor);

			}
		}
	}

	@SuppressLint("NewApi")
	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		Log.i(TAG, "writeCharacteristic" + characteristic);
		Log.i(TAG, "writeCharacteristic" + connectGatt);
		// The write is skipped when the connection was closed or never opened.
		if (connectGatt != null) {
			connectGatt.writeCharacteristic(characteristic);
		}
	}

}
