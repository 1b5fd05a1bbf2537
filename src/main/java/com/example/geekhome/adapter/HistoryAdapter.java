/*
 * Lists saved-mode records, each row showing the record's name and date from layout history_item.
 * Rows are inflated once with their two text views cached in a ViewHolder tag, and recycled rows
 * are re-bound on every getView call. The list is held by reference, so the caller notifies after
 * changing it.
 */
package com.example.geekhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.geekhome.R;
import com.example.geekhome.been.HistoryPojo;

import java.util.ArrayList;

/**
 * Rows of the saved modes: name and creation date.
 */
public class HistoryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HistoryPojo> list;

	public HistoryAdapter(Context context, ArrayList<HistoryPojo> list) {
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
		// A holder is created only for a new row, and the else branch relies on that tag being
		// present on every row this adapter built.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.history_text);
			holder.time = (TextView) convertView.findViewById(R.id.history_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HistoryPojo pojo = list.get(position);
		holder.name.setText(pojo.getName());
		holder.time.setText(pojo.getDate());
		return convertView;
	}

	/**
	 * Per-row cache of the name and date views.
	 */
	static class ViewHolder {
		TextView name;
		TextView time;
	}
}
