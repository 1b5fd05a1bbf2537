/*
 * Adapts a list of strings to rows of layout adatper, putting each string on the row's text view
 * and reusing recycled rows. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged.
 */
package com.example.geekhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.geekhome.R;

import java.util.List;

/**
 * One text row per string of the list.
 */
public class AdapterList extends BaseAdapter {
	private Context context;
	private List<String> list;

	public AdapterList(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The parent is passed for layout params but the row is not attached; recycled rows
			// skip this and are only re-filled.
			convertView = LayoutInflater.from(context).inflate(R.layout.adatper, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(list.get(position));
		return convertView;
	}
}
