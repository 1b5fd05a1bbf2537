/*
 * Lists music titles using the same row layout as the selectable music list, but with its checkbox
 * hidden, so rows show only the title. Each call to `getView` inflates a fresh row, and every row
 * reports id 0.
 */
package com.example.geekhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.geekhome.R;
import com.example.geekhome.been.Musicbeen;

import java.util.List;

public class SystemMusicAdapter extends BaseAdapter {

	List<Musicbeen> list;
	Context context;

	public SystemMusicAdapter(Context context, List<Musicbeen> list) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.music_item,
				null);
		TextView text=(TextView) view.findViewById(R.id.text_item);
		CheckBox check=(CheckBox) view.findViewById(R.id.checkBox_item);
		check.setVisibility(View.GONE);
		text.setText(list.get(position).getTitle());
		return view;
	}

}
