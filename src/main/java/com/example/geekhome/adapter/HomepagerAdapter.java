/*
 * Pages through a caller-owned list of image views, adding view i to the pager's container when
 * the page is built and removing it when destroyed. The view itself is the page key, compared by
 * identity in isViewFromObject.
 */
package com.example.geekhome.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * A pager of the given image views, one page per view.
 */
public class HomepagerAdapter extends PagerAdapter {
	private List<ImageView> list;

	public HomepagerAdapter(Context context, List<ImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so destroyItem must remove it before its page can be
		// built again.
		ImageView image = list.get(position);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
