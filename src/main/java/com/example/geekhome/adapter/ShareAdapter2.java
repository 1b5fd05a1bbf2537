/*
 * Supplies grid cells that show each `Mode`'s name. Each cell's clickable layout stores its
 * position in its tag and uses this adapter as its click listener, which forwards the view to the
 * caller's `Callback`. Cell size is derived from the parent's current size.
 */
package com.example.geekhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.geekhome.R;
import com.example.geekhome.been.Mode;

import java.util.ArrayList;

public class ShareAdapter2 extends BaseAdapter implements View.OnClickListener {

	private Context context;

	ArrayList<Mode> list;
	/**
	 * Receives the clicked cell layout, and the caller reads the position from `v.getTag()`.
	 */
	public interface Callback
	{
		public void click(View v);
	}
	Callback callback;
	public ShareAdapter2(Context context, ArrayList<Mode> list,Callback callback) {
		super();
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
		// A new view is inflated on every call, and `convertView` is never reused.
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item, parent,false);
		// Cells take the parent's width divided by 4.5 and height divided by 2.3, truncated to
		// int. For example, a 900×460 px parent gives 200×200 px cells. A parent not yet laid out
		// reports 0 and yields 0-size cells.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) (parent.getWidth() / 4.5), (int) (parent
				.getHeight() / 2.3));
		view.setLayoutParams(params);
		TextView text = (TextView) view.findViewById(R.id.grid_text);
		
		RelativeLayout gridlayout = (RelativeLayout) view.findViewById(R.id.gridlayout);
		
		gridlayout.setOnClickListener(this);
		gridlayout.setTag(position);
		
		text.setText(list.get(position).getModelName());

		return view;
	}
	@Override
	public void onClick(View view) {

		callback.click(view);
	
	}
}
