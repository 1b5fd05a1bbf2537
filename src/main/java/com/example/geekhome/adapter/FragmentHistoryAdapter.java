/*
 * Shows history records as rows of three text fields: each record's name, time and times. getView
 * inflates a row once and caches its text views in a ViewHolder stored as the row's tag, then
 * re-fills recycled rows on each call. Every field is set on every bind, so a reused row never
 * keeps text from an earlier position.
 */
package com.example.geekhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.geekhome.R;
import com.example.geekhome.been.HistoryServletBeen;

import java.util.ArrayList;

/**
 * Rows of the device's use history: device name, date and duration.
 */
public class FragmentHistoryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HistoryServletBeen> list;

	public FragmentHistoryAdapter(Context context, ArrayList<HistoryServletBeen> list) {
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
		ViewHolder holder;
		// Only freshly inflated rows receive a holder tag here, so every recycled row reaching the
		// else branch already carries one for the cast.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment3_history_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_textView1);
			holder.time = (TextView) convertView.findViewById(R.id.item_textView2);
			holder.times = (TextView) convertView.findViewById(R.id.item_textView3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are overwritten on each call, whatever the recycled row showed before.
		HistoryServletBeen been = list.get(position);
		holder.name.setText(been.getHistoryname());
		holder.time.setText(been.getHistorytime());
		holder.times.setText(been.getHistorytimes());
		return convertView;
	}

	/**
	 * Caches the row's text views so findViewById runs once per inflated row, not once per bind.
	 */
	static class ViewHolder {
		TextView name;
		TextView time;
		TextView times;
	}
}
