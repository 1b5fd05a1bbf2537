/*
 * Binds a list of GeekItemBeen records to rows of geek_item_view. getView looks up each record by
 * position, writes its brief and collection text, and lights one to five star images from the
 * record's star string. It then passes the image address to the shared ImageLoader with display
 * options built once in the constructor. The list is held by reference, so later changes to it
 * show once the adapter is notified.
 */
package com.example.geekhome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.geekhome.R;
import com.example.geekhome.been.GeekItemBeen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class TypeAdapter extends BaseAdapter {
	private Context context;
	ArrayList<GeekItemBeen> list;

	/**
	 * Built once per adapter and reused by every image request. An empty or failed address shows
	 * the launcher icon, the view is cleared before loading, and results are cached on disk and
	 * scaled exactly. Bitmaps are decoded as RGB_565, two bytes per pixel instead of four for
	 * ARGB_8888, and fade in over 300 ms.
	 */
	DisplayImageOptions options;

	public TypeAdapter(Context context, ArrayList<GeekItemBeen> list) {
		this.context = context;
		this.list = list;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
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
		// The position doubles as the id, so an id matches the same record only while the list
		// order stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no view state
		// carries over from a previously shown item.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.geek_item_view, parent, false);
		LinearLayout geek_item_detail = (LinearLayout) convertView
				.findViewById(R.id.geek_item_detail);
		ImageView geek_item_image = (ImageView) convertView
				.findViewById(R.id.geek_item_image);
		ImageView geek_xin = (ImageView) convertView.findViewById(R.id.geek_xin);
		ImageView geek_xing1 = (ImageView) convertView.findViewById(R.id.geek_xing1);
		ImageView geek_xing2 = (ImageView) convertView.findViewById(R.id.geek_xing2);
		ImageView geek_xing3 = (ImageView) convertView.findViewById(R.id.geek_xing3);
		ImageView geek_xing4 = (ImageView) convertView.findViewById(R.id.geek_xing4);
		ImageView geek_xing5 = (ImageView) convertView.findViewById(R.id.geek_xing5);

		GeekItemBeen geek = list.get(position);
		TextView geek_titles_text = (TextView) convertView
				.findViewById(R.id.geek_titles_text);
		TextView geek_sc = (TextView) convertView.findViewById(R.id.geek_sc);
		
		geek_titles_text.setText(geek.getBrief());
		geek_sc.setText(geek.getColltction());
		// The star value is compared as a string: "3", for example, turns images 1 to 3 on and 4
		// to 5 off. Any other value, such as "0" or "6", sets no background, so the stars keep
		// what the layout gives them. A null star throws here.
		if (geek.getStar().equals("1")) {
			geek_xing1.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing2.setBackgroundResource(R.drawable.geek_xing_off);
			geek_xing3.setBackgroundResource(R.drawable.geek_xing_off);
			geek_xing4.setBackgroundResource(R.drawable.geek_xing_off);
			geek_xing5.setBackgroundResource(R.drawable.geek_xing_off);
		} else if (geek.getStar().equals("2")) {
			geek_xing1.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing2.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing3.setBackgroundResource(R.drawable.geek_xing_off);
			geek_xing4.setBackgroundResource(R.drawable.geek_xing_off);
			geek_xing5.setBackgroundResource(R.drawable.geek_xing_off);
		} else if (geek.getStar().equals("3")) {
			geek_xing1.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing2.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing3.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing4.setBackgroundResource(R.drawable.geek_xing_off);
			geek_xing5.setBackgroundResource(R.drawable.geek_xing_off);
		} else if (geek.getStar().equals("4")) {
			geek_xing1.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing2.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing3.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing4.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing5.setBackgroundResource(R.drawable.geek_xing_off);
		} else if (geek.getStar().equals("5")) {
			geek_xing1.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing2.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing3.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing4.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing5.setBackgroundResource(R.drawable.geek_xing_on);
		}
		// Loading is asynchronous. resetViewBeforeLoading clears the view first, and an empty
		// address shows the launcher icon.
		ImageLoader.getInstance()
				.displayImage(geek.getImage(), geek_item_image, options);

		return convertView;
	}
}
