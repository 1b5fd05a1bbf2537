/*
 * Receives the GATT broadcasts from newSreviceme and turns them into shared state and UI signals.
 * After service discovery it groups every characteristic by service and hands the groups to
 * InstanceService, whose lookups by position rely on that order; after a disconnect it clears
 * them. Each data packet is hex-formatted; if its second byte is FA or 00 (a status packet) it is
 * kept for getdata, else it is stored as the device id and passed to Fragment3.
 */
package com.example.geekhome.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.example.geekhome.fragment.Fragment3;
import com.example.geekhome.util.Contents;

import java.util.ArrayList;
import java.util.List;

public class Brocat extends BroadcastReceiver{
	private final static String TAG = BroadcastReceiver.class.getSimpleName();
	/**
	 * Outer index is the service in discovery order, inner index the characteristic within it;
	 * static, so every Brocat instance shares it.
	 */
	private static ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;
	/**
	 * Last status packet as spaced hex; static, so getdata returns it from any instance.
	 */
	private static String dianliang;
	private Handler handler;
	private String id;
	private  setSting settingCallback;
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		Log.i(TAG, action);
		if (newSreviceme.ACTION_GATT_CONNECTED.equals(action)) {
		} else if (newSreviceme.ACTION_GATT_DISCONNECTED.equals(action)) {
			undisplayGattServices(InstanceService.getService()
					.getSupportedGattServices());
		} else if (newSreviceme.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
			displayGattServices(InstanceService.getService()
					.getSupportedGattServices());
		}else if (newSreviceme.ACTION_DATA_AVAILABLE.equals(action)) {
			byte[] data = intent.getByteArrayExtra(newSreviceme.EXTRA_DATA);
			// Packets shorter than two bytes are ignored entirely.
			if(data.length > 1 ){
				// Each byte becomes two uppercase hex digits plus a space: bytes 0x01 0x2B give
				// "01 2B ".
				final StringBuilder stringBuilder = new StringBuilder(data.length);
					for (byte byteChar : data){
					stringBuilder.append(String.format("%02X ", byteChar));
				}
				Log.d("TAG", stringBuilder+"-----byte------");
				// Only the second byte decides whether the packet counts as a device id; FA or 00
				// packets stay only in dianliang.
				String format = String.format("%02X ", data[1]).trim();
				Log.d("TAG", "format=="+format);
				if(format.equals("FA") ||format.equals("00") ){
				 	dianliang = stringBuilder.toString();
				}else{
					// Same digits without spaces: 0x01 0x2B give "012B", the form stored as the
					// device id.
					final StringBuilder stringBuilders = new StringBuilder(data.length);
					Log.d("TAG", stringBuilder.toString());
					for (byte byteChar : data){
						stringBuilders.append(String.format("%02X", byteChar));
					}
					String deviesId=stringBuilders.toString();
					Contents.devids=deviesId;
		            //设置id
		            SharedPreferences sp=context.getSharedPreferences("deviesId", Context.MODE_PRIVATE);
		            SharedPreferences.Editor edit =sp.edit();
        		    edit.putString("deviesId", deviesId);
                    edit.commit();
                    Log.d("TAG", deviesId+"-----deviesId-------");
                    Fragment3 .getfragment().onDeviceId(stringBuilder);
                    Log.d(TAG, stringBuilder.toString());
				}
			}
		}
	} 
	public interface CALL{
		void onStatus(String dianliang2);
	}
	/**
	 * Passes the last packet string to the callback synchronously; it is null before any data
	 * arrives, and the return value is always 1.
	 */
	public int getdata(CALL ca){
		ca.onStatus(dianliang);
		return 1;
	}
	public interface setSting{
		void onDeviceId(StringBuilder deviceId);
	}
	public void setSettingCallback(setSting callback){
		this.settingCallback=callback;
	}
	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {

		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

		for (BluetoothGattService gattService : gattServices) {
			String uuid = gattService.getUuid().toString(); // 获得该Service的UUID
			 Log.i(TAG, "uuid=="+uuid);
			
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();

			ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();

			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				String uuid2 = gattCharacteristic.getUuid().toString();// 获取该Characteristic的UUID
				 
				 Log.i(TAG, "uuid2=="+uuid2);
				charas.add(gattCharacteristic);
				}
	 
			mGattCharacteristics.add(charas);
		}
		
		InstanceService.setmGattCharacteristics(mGattCharacteristics);
		// Message 1 tells Fragment3 that the characteristic groups are now available in
		// InstanceService.
		Fragment3.getfragment().handler
		.sendEmptyMessage(1);
	}
	private void undisplayGattServices(List<BluetoothGattService> gattServices) {
		
		for (BluetoothGattService gattService : gattServices) {
			
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();

			ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
            for(BluetoothGattCharacteristic gattCharacteristic: gattCharacteristics){
            	charas.remove(gattCharacteristic);
            }
            try{
            	mGattCharacteristics.removeAll(charas);
            }catch(Exception e){
            	e.printStackTrace();
            }
			}  
		// Passing the list makes InstanceService drop its groups, so its readiness checks fail
		// until the next discovery.
		InstanceService.removeGattCharacteristics(mGattCharacteristics);
		Fragment3.getfragment().handler.sendEmptyMessage(3);
  }
}
