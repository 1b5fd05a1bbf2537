package com.example.geekhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.example.geekhome.R;
import com.example.geekhome.view.TabView.Tab;

import java.util.ArrayList;

public class TabLayout extends LinearLayout implements android.view.View.OnClickListener {
	private ArrayList<Tab> tab;
	private int tabCount;
	private View selectView;
	private ArrayList<TabView> tabview = new ArrayList<TabView>();
	public int[] icons = { R.drawable.home_image_bg11, R.drawable.home_image_bg12,
			R.drawable.home_image_bg13, R.drawable.home_image_bg14 };
	public int[] selectedIcons = { R.drawable.home_image_bg1, R.drawable.home_image_bg2,
			R.drawable.home_image_bg3, R.drawable.home_image_bg4 };
	
	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpinitView();
	}

	public TabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUpinitView();
	}

	public TabLayout(Context context) {
		super(context);
		setUpinitView();
	}

	private void setUpinitView() {
		setOrientation(HORIZONTAL);

	}

	/**
	 * Each call appends new TabViews without removing existing ones, so it should be called only
	 * once. An empty or null list adds nothing.
	 */
	public void setUpdata(ArrayList<Tab> tabs,onTabonclick onclick) {
		tab=tabs;
		tabClickListener=onclick;
		if (tabs!=null&&tabs.size()>0) {
			LayoutParams params = new LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.weight = 1;
			for (int i = 0; i < tabs.size(); i++) {
				tabCount = tabs.size();
				TabView mTabView = new TabView(getContext());
				mTabView.setTag(tabs.get(i));
				mTabView.setUpData(tabs.get(i));
				mTabView.setOnClickListener(this);
				addView(mTabView, params);
				tabview.add(mTabView);
			}

		}else System.out.println("tab=======null>>>>>>>");

	}

	/**
	 * 设置选中的标签索引
	 * 
	 * @param position
	 */
	public void setCurrentTab(int position){
		// Out-of-range positions are ignored. A valid position is routed through onClick, so the
		// listener fires as if the tab had been tapped.
		if(position < tabCount && position >= 0){
			View v = getChildAt(position);
			onClick(v);
		}
	}
	private onTabonclick tabClickListener;
	public interface onTabonclick{
		public void onTabClick(Tab tab);
	}

	@Override
	public void onClick(View v) {
		// Tabs are matched to the image arrays by their position in the list, so there must be no
		// more than four tabs. The selected tab gets selectedIcons and every other tab gets icons.
		for (int i = 0; i < tabview.size(); i++) {
			if (tabview.get(i)==(TabView)v) {
				tabview.get(i).setUpData(selectedIcons[i]);
			}else{
				tabview.get(i).setUpData(icons[i]);
			}
			
		}
		  // Tapping the tab that is already selected only refreshes the icons. tabClickListener must be
		  // set first, or this throws a NullPointerException.
		  if(selectView != v){
		    	tabClickListener.onTabClick((Tab) v.getTag());
		    	v.setSelected(true);
		    	if(selectView != null){
		    		selectView.setSelected(false);
		    	}	    	
		    	selectView = v;
		    }
	}

}
