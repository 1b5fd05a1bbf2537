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
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		View view = LayoutInflater.from(context).inflate(R.layout.music_item,
				null);
		TextView text=(TextView) view.findViewById(R.id.text_item);
		CheckBox che=(CheckBox) view.findViewById(R.id.checkBox_item);
		che.setVisibility(View.GONE);
		text.setText(list.get(arg0).getTitle());
		return view;
	}

}
