/*
 * Shows music titles, each with a checkbox. The check state lives in the `ischeck` map, keyed by
 * list position, and not in the views. `getView` copies that state onto each (possibly recycled)
 * row's checkbox, so callers change selection by editing the map and then refreshing the list.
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
import com.example.geekhome.util.MusicLoader;

import java.util.HashMap;
import java.util.List;

public class MusicAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	List<MusicLoader.MusicInfo> array;
	Context context;
	/**
	 * One entry per position, filled with false for every index present at construction. `getView`
	 * unboxes the entry for its position, so every shown position needs an entry or the call
	 * throws `NullPointerException`.
	 */
	public HashMap<Integer, Boolean> ischeck;

	public int poassion;

	public MusicAdapter(Context c, List<MusicLoader.MusicInfo> array) {
		inflater = LayoutInflater.from(c);
		this.context = c;
		this.array = array;
		ischeck = new HashMap<Integer, Boolean>();
		uncheckAll();
	}

	private void uncheckAll() {
		for (int i = 0; i < array.size(); i++) {

			getIscheck().put(i, false);
		}
	}

	@Override
	public int getCount() {

		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int id) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		Holder holder;
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.music_item, null);
			holder = new Holder();
			holder.text = (TextView) convertview.findViewById(R.id.text_item);
			holder.check = (CheckBox) convertview
					.findViewById(R.id.checkBox_item);
			convertview.setTag(holder);

		} else {
			holder = (Holder) convertview.getTag();

		}
		holder.text.setText(array.get(position).getTitle());

		// Setting the checkbox from the map on every bind keeps a recycled row from showing the
		// previous row's check state.
		holder.check.setChecked(getIscheck().get(position));
		return convertview;
	}

	public HashMap<Integer, Boolean> getIscheck() {
		return ischeck;
	}

	/**
	 * Replaces the whole map. The new map must cover every position the list can display.
	 */
	public void setIscheck(HashMap<Integer, Boolean> ischeck) {
		this.ischeck = ischeck;
	}

		

	public static class Holder {
		public TextView text;
		public CheckBox check;
	}
}
