package com.example.geekhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.geekhome.R;
import com.example.geekhome.util.MusicLoader;

import java.util.HashMap;
import java.util.List;

public class MusicAdapter extends BaseAdapter {

	private LayoutInflater layout = null;
	List<MusicLoader.MusicInfo> array;
	Context context;
	public HashMap<Integer, Boolean> ischeck;

	public int poassion;

	public MusicAdapter(Context c, List<MusicLoader.MusicInfo> array) {
		layout = LayoutInflater.from(c);
		this.context = c;
		this.array = array;
		ischeck = new HashMap<Integer, Boolean>();
		initDate();
	}

	private void initDate() {
		for (int i = 0; i < array.size(); i++) {

			getIscheck().put(i, false);
		}
	}

	@Override
	public int getCount() {

		return array.size();
	}

	@Override
	public Object getItem(int item) {
		return array.get(item);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		Holder hold;
		if (convertview == null) {
			convertview = layout.inflate(R.layout.music_item, null);
			hold = new Holder();
			hold.text = (TextView) convertview.findViewById(R.id.text_item);
			hold.check = (CheckBox) convertview
					.findViewById(R.id.checkBox_item);
			convertview.setTag(hold);

		} else {
			hold = (Holder) convertview.getTag();

		}
		hold.text.setText(array.get(position).getTitle());

		hold.check.setChecked(getIscheck().get(position));
		return convertview;
	}

	public HashMap<Integer, Boolean> getIscheck() {
		return ischeck;
	}

	public void setIscheck(HashMap<Integer, Boolean> ischeck) {
		this.ischeck = ischeck;
	}

		

	public static class Holder {
		public TextView text;
		public CheckBox check;
	}
}
