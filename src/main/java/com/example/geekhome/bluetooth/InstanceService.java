/*
 * Process-wide holder for the bound newSreviceme, its ServiceConnection and the characteristic
 * groups that Brocat publishes after discovery. initialize builds the connection; once the service
 * is bound, that connection initializes the service and connects to the given address. Later calls
 * choose characteristics purely by position (service index 2 or 3, characteristic index 0 or 1),
 * so the peripheral must expose at least four services in a fixed order. The retry helpers poll on
 * fresh threads until discovery has filled the groups, then read, subscribe or write.
 */
package com.example.geekhome.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.example.geekhome.util.ConstServerMethod;

import java.util.ArrayList;

/**
 * @Description: 用来管理Service和ServiceConnection
 */
public class InstanceService {

	private static BluetoothGattCharacteristic mNotifyCharacteristic; 
	public static ServiceConnection connect;
	public static newSreviceme service;
	private static String dianliang;
	private static final String TAG = InstanceService.class.getSimpleName();
	public static String device;
 
	
	public static ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;

	public static ServiceConnection getConnect() {
		return connect;
	}

	public static newSreviceme getService() {
		return service;
	}
	/**
	 * 创建一个connect实例，在服务绑定之时使用
	 * @param address 需要连接的蓝牙的地址
	 */
	public static void initialize(final String address) {
		// getConnect returns null until this runs, so call it before BluetoothUtils.binding.
		connect  = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				ConstServerMethod.removeAddress(service, address);
			}
			@Override
			public void onServiceConnected(ComponentName name, IBinder iservice) {
				// Casting to newSreviceme.Bind works only because the service runs in this
				// process.
				service = ((newSreviceme.Bind) iservice).getService();
				// The connection starts only if the service finds an adapter; device is recorded
				// only then, and readIdPacket and writeFrame read it to choose indices.
				if (service.initialize()) {
					service.connect(address);
					device=address;
				}
			}
		};
	}

	public static ArrayList<ArrayList<BluetoothGattCharacteristic>> getmGattCharacteristics() {
		return mGattCharacteristics;
	}

	//brocat回调函数
	public static void setmGattCharacteristics(
			ArrayList<ArrayList<BluetoothGattCharacteristic>> mGatChar
			
			) {
		mGattCharacteristics = mGatChar;
	}


	/**
	 * 移除GattCharacteristic
	 */
	public static void removeGattCharacteristics(
			ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics) {
		// A non-null argument sets the field to null, and a null argument also leaves it null, so
		// the field always ends up null.
		InstanceService.mGattCharacteristics = (mGattCharacteristics != null) ? null
				: mGattCharacteristics;
	}
	/**
	 * 尝试读取数据。
	 * @return 特征值是否已就绪
	 */
	@SuppressLint("NewApi")
	public static boolean readIdPacket() {
		BluetoothGattCharacteristic characteristic;
		 	if (mGattCharacteristics != null && mGattCharacteristics.size() >= 4) {
			 	// One specific address reads from service 2 and every other device from service 3;
			 	// writeFrame swaps the two for writing.
			 	if (device.equals("EC:24:B8:2B:C4:73")) {
					characteristic = mGattCharacteristics.get(2).get(0);
					}else{
						characteristic = mGattCharacteristics.get(3).get(0);
					}
				int charaProp = characteristic.getProperties();
				if (( charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
					if (mNotifyCharacteristic != null) {
						getService().setCharacteristicNotification(mNotifyCharacteristic, true);
			            mNotifyCharacteristic= null;
				}
					getService().readCharacteristic(characteristic);
				}
				// True means the groups were ready and a read was issued; the value arrives later
				// as an ACTION_DATA_AVAILABLE broadcast.
				return true;
			}
			return false;
	
		
		
	} 
	/**
	 * 尝试读取数据，当读取失败的时候会自动重试。
	 */
		  public static void readIdPacketWithRetry(){
		
		   // Each retry runs on a new thread after a 300 ms pause, so polling goes on until
		   // discovery fills the groups and never stops otherwise.
		   new Thread(new Runnable() {
				@Override
				public void run() {
					if(!readIdPacket()){
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) { 
							e.printStackTrace();
						}
						readIdPacketWithRetry();
					}
				}
			}).start();
		}
		 /**
			 * 尝试读取数据，当读取失败的时候会自动重试。
			 */
				  public static void readStatusPacketWithRetry(){
				
				   new Thread(new Runnable() {
						@Override
						public void run() {
							if(!readStatusPacket()){
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) { 
									e.printStackTrace();
								}
								readStatusPacketWithRetry();
							}
						}
					}).start();
				}
	/**
	 * 读取数据
	 * @return true 有服务可以读取，否则返回false
	 */
	@SuppressLint("NewApi")
	public static Boolean readStatusPacket() {
		BluetoothGattCharacteristic characteristic;
		 	if (mGattCharacteristics != null && mGattCharacteristics.size() >= 4) {
					characteristic = mGattCharacteristics.get(3).get(1);
				int charaProp = characteristic.getProperties();
				
				if (( charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
					if (mNotifyCharacteristic != null) {
						getService().setCharacteristicNotification(mNotifyCharacteristic, false);
						
	            mNotifyCharacteristic= null;
				}
					 getService().readCharacteristic(characteristic);
				}
				return true;
			}
			return false;
	}
	/**
	 * 向蓝牙服务特征写入数据
	 * @param frame 要写入的数据
	 * @return 数据的十六进制字符串
	 */
	@SuppressLint("NewApi") 
	public static StringBuilder writeFrame(byte[] frame) {
		// Returns the payload as hex whether or not a write was issued; bytes 0x0A 0xFF give "0A
		// FF ".
		final StringBuilder stringBuilder = new StringBuilder(frame.length);
		for(byte byteChar : frame)
		stringBuilder.append(String.format("%02X ", byteChar));
		BluetoothGattCharacteristic characteristic;
		if (mGattCharacteristics != null && mGattCharacteristics.size() >= 4) {
			if (device.equals("EC:24:B8:2B:C4:73")) {
				characteristic = mGattCharacteristics.get(3).get(0);
			}else{
			characteristic = mGattCharacteristics.get(2).get(0);
			}
			if (getService() != null) {
				// Enabling notification first lets the device's reply arrive as an
				// ACTION_DATA_AVAILABLE broadcast.
				getService().setCharacteristicNotification(characteristic, true);
				new Thread(new Runnable() {
					@Override
					@SuppressLint("NewApi") 
					public void run() {
						characteristic.setValue(frame);
						 getService().writeCharacteristic(characteristic);
					  }
				}).start();
				
			 Log.i(TAG, "---byte---"+stringBuilder);
			}
			
		}
		 return stringBuilder;
	}
	//返回dianliang
	public static String chuanzhi(){
		return dianliang;
	}
	/**
	 * 订阅失败时函数会一直执行，知道最终成功。
	 */
	public static void subscribeToStatusWithRetry(){
		 // Unlike readIdPacketWithRetry, retries at once with no pause, starting a new thread for every failed
		 // attempt.
		 new Thread(new Runnable() {
			@Override
			public void run() {
				if(!subscribeToStatus()){
					subscribeToStatusWithRetry();
				}
			}
		}).start();
	}
	/**
	 * 尝试订阅特征数据，如果因为service没有得到解析之前，函数会返回订阅失败。
	 * @return 订阅是否成功，成功失败的返回值
	 */
	public static boolean subscribeToStatus(){
		BluetoothGattCharacteristic characteristic;
		
		if (mGattCharacteristics != null && mGattCharacteristics.size() >= 4) {
			characteristic = mGattCharacteristics.get(2).get(1);
			if (getService() != null) {
				getService().setCharacteristicNotification(characteristic,true);
				// The read waits 300 ms on its own thread, giving the notification setup (which
				// may write a descriptor) time to finish, since Android GATT runs one operation at
				// a time.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) { 
							e.printStackTrace();
						}
						 getService().readCharacteristic(characteristic);
					}
				}).start();
			}
			return true;
		}
		return false;
	}
}
