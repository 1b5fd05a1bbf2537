/*
 * Collects Bluetooth LE devices reported by a scan into a list without duplicates and shows each
 * as a row of name and address, using the activity's inflater. A caller may add null as a
 * sentinel, which getView shows as the "nothing found" row with an empty address. addDevice does
 * not notify the list, so the caller calls notifyDataSetChanged after adding.
 */
package com.example.geekhome.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.geekhome.R;

import java.util.ArrayList;

/**
 * The Bluetooth LE devices found by a scan, each once; a null entry is the "nothing found" row.
 */
public class LeDeviceListAdapter extends BaseAdapter {
	private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
	private LayoutInflater mInflator;

	public LeDeviceListAdapter(Activity activity) {
		mInflator = activity.getLayoutInflater();
	}

	public void addDevice(BluetoothDevice device) {
		// BluetoothDevice equality compares addresses, so a device reported by many scan callbacks
		// yields one row; null, too, is added at most once.
		if (!mLeDevices.contains(device)) {
			mLeDevices.add(device);
		}
	}

	public BluetoothDevice getDevice(int position) {
		return mLeDevices.get(position);
	}

	@Override
	public int getCount() {
		return mLeDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mLeDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.bluetooth_list_item, parent, false);
			holder = new ViewHolder();
			holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
			holder.deviceAddress = (TextView) convertView.findViewById(R.id.device_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BluetoothDevice device = mLeDevices.get(position);
		// A null entry stands for a scan that found nothing.
		if (device == null) {
			holder.deviceName.setText("未发现设备");
			holder.deviceAddress.setText("");
		} else {
			String name = device.getName();
			// A device reporting a null or empty name shows the unknown_device string instead.
			if (name != null && name.length() > 0) {
				holder.deviceName.setText(name);
			} else {
				holder.deviceName.setText(R.string.unknown_device);
			}
			holder.deviceAddress.setText(device.getAddress());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView deviceName;
		TextView deviceAddress;
	}
}
