/*
 * Shows comments as rows of head image, name, text and time from layout item, caching the four
 * views in a ViewHolder on inflation and re-binding recycled rows on each call. Head images go
 * through Universal Image Loader's singleton, which loads them asynchronously while the text
 * fields are set at once.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Comment rows of a shared picture: the commenter's head image and name, the comment and its time.
 */
public class listAdapters extends BaseAdapter {
	private Context context;
	private ArrayList<Pinglun> list;

	public listAdapters(Context context, ArrayList<Pinglun> list) {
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
		if (convertView == null) {
			// The holder is attached only here, so recycled rows arriving in the else branch
			// always carry one.
			convertView = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.touxiang);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.comment = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.shijian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Pinglun pinglun = list.get(position);
		holder.name.setText(pinglun.getUserName());
		holder.comment.setText(pinglun.getComment());
		holder.time.setText(pinglun.getSaveTime());
		// The text shows immediately; the head image appears later, once the loader has fetched
		// the url.
		ImageLoader.getInstance().displayImage(pinglun.getHeadImgUrl(), holder.head);
		return convertView;
	}

	/**
	 * Caches the four views so their lookups run once per inflated row.
	 */
	static class ViewHolder {
		ImageView head;
		TextView name;
		TextView comment;
		TextView time;
	}
}
