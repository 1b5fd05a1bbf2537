/*
 * Shows one row per Device with its name and an unbind icon, and forwards a tap on the icon to the
 * Callbacks given at construction. The icon's tag holds the row position, so the callback can read
 * it from the View it receives to find the device in the list.
 */
package com.example.geekhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.geekhome.R;
import com.example.geekhome.been.Device;

import java.util.List;

public class UnBindingDeviceAdatper extends BaseAdapter {

	private List<Device> list;

	private Context context;
	private Callbacks callbacks;
	/**
	 * Holds only the icon of the most recently built row; each getView call overwrites it.
	 */
	ImageView un_image;;
	public UnBindingDeviceAdatper(Context context, List<Device> list, Callbacks callbacks) {
		this.context=context;
		this.list=list;
		this.callbacks = callbacks;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflated with no parent, and a new row is built on every call rather than reusing
		// convertView.
		convertView = LayoutInflater.from(context).inflate(R.layout.unbindingdevice_item, null);
		
		TextView name=(TextView) convertView.findViewById(R.id.un_text);
		un_image=(ImageView) convertView.findViewById(R.id.un_image);

		name.setText(list.get(position).getDeviceName());
		un_image.setTag(position);
		un_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callbacks.onUnbindClick(v);
			}
		});
		
		return convertView;
	}
	 public interface Callbacks {  
	        public void onUnbindClick(View v);  
	        public void callbacktext(View v); 
	        
	    }  
}
