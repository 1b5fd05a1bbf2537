/*
 * Shows favourite records as rows of a name and a delete view; the adapter is every delete view's
 * click listener and passes each tap to the Callback, which reads the row position from the view's
 * tag. The tag is rewritten on each bind, so a recycled row reports its current position.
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
 * Rows of the favourite modes: the name and a delete button tagged with its row position, whose
 * taps go to the Callback.
 */
public class LikeAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Implemented by the screen owning the list; it receives the tapped delete view.
	 */
	public interface Callback {
		public void click(View v);
	}

	private Context context;
	private ArrayList<HistoryPojo> list;
	private Callback callback;

	public LikeAdapter(Context context, ArrayList<HistoryPojo> list, Callback callback) {
		this.context = context;
		this.list = list;
		this.callback = callback;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.like_item, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.like_text);
			holder.delete = convertView.findViewById(R.id.like_delete);
			// Attached once per inflated row, since this one adapter instance handles the taps of
			// all rows.
			holder.delete.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(list.get(position).getName());
		// Set on every bind, not only at inflation, or a recycled row would report the position it
		// first showed.
		holder.delete.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The view passed on is the delete view, whose tag holds an Integer position.
		callback.click(v);
	}

	static class ViewHolder {
		TextView text;
		View delete;
	}
}
