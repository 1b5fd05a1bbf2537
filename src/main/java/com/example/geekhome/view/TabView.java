/*
 * Shows one tab as an icon above a caption, inflated from R.layout.tabview into this view and
 * centred vertically. setUpData(Tab) fills both the icon and the caption, while setUpData(int)
 * swaps only the icon, which TabLayout uses to mark the selected tab.
 */
package com.example.geekhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.geekhome.R;
import com.example.geekhome.interfaces.ITabFragment;

public class TabView extends LinearLayout implements android.view.View.OnClickListener {
	
	private ImageView tab_image;
    private TextView tab_text;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setinitView();
	}
	public TabView(Context context) {
		super(context);
		setinitView();
	}
	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setinitView();
	}
    private void setinitView() {
    	LayoutInflater.from(getContext()).inflate(R.layout.tabview, this, true);
    	setOrientation(LinearLayout.VERTICAL);
    	setGravity(Gravity.CENTER); 
    	tab_image=(ImageView) findViewById(R.id.tab_image);
    	tab_text=(TextView) findViewById(R.id.tab_text);
    	// The view registers its own empty click handler, and a later setOnClickListener call,
    	// such as TabLayout's, replaces it.
    	setOnClickListener(this);
	}
    public void setUpData(Tab tab){
    	// The icon is set as the ImageView background, so it is stretched to the view's bounds
    	// rather than scaled as image content.
    	tab_image.setBackgroundResource(tab.image);
    	tab_text.setText(tab.text);
    }
    public void setUpData(int icon){
    	tab_image.setBackgroundResource(icon);
    }

	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Plain data for one tab: an icon resource id, a caption and an optional fragment class, which
	 * the two-argument constructor leaves null.
	 */
	public static class Tab{
		public int image;
		public String text;
		/** target fragment's class. */
		public Class<? extends ITabFragment> targetFragmentClz;
		public Tab(int image,String text){
			this.image=image;
			this.text=text;
		 }
		public Tab(int  image, String text,
				Class<? extends ITabFragment> targetFragmentClz) {
			super();
			this.image = image;
			this.text = text;
			this.targetFragmentClz = targetFragmentClz;
		}
		 
	}

}
