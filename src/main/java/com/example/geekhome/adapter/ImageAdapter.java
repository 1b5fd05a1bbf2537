/*
 * Pages through image urls copied from the static ContestData.lists, inflating viewpager_item for
 * each page and handing its url to Universal Image Loader's singleton, which needs to be
 * initialised first. Pages stay empty until setdatalist copies the current urls and notifies the
 * pager; later changes to ContestData.lists show only after another call.
 */
package com.example.geekhome.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.geekhome.R;
import com.example.geekhome.util.ContestData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A pager of the portal images in ContestData.lists, loaded through Universal Image Loader.
 */
public class ImageAdapter extends PagerAdapter {
	private Context context;
	/**
	 * A private copy, so the page count changes only when setdatalist runs.
	 */
	private ArrayList<String> datalist = new ArrayList<String>();

	public ImageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Takes the image urls now held in ContestData.lists.
	 */
	public void setdatalist() {
		// Clearing first replaces instead of appending, so calling twice with 3 urls keeps 3
		// pages, not 6.
		datalist.clear();
		datalist.addAll(ContestData.lists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.viewpager_item, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.viewpager_item_image);
		// The page is added at once and the image fills in when the loader finishes.
		ImageLoader.getInstance().displayImage(datalist.get(position), image);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the inflated page view that instantiateItem returned.
		container.removeView((View) object);
	}
}
