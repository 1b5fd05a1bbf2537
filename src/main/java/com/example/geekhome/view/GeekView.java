package com.example.geekhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.geekhome.been.GeekBeen;
import com.example.geekhome.been.GeekItemBeen;
import com.example.geekhome.been.GeekItemViewbeen;
import com.example.geekhome.been.geekViewbeen;

import java.util.ArrayList;

/**
 * A vertical list of four sections, each made of a title and three item rows. Clicks on titles,
 * rows and this view are all passed to the GeekListener.
 */
public class GeekView extends LinearLayout implements View.OnClickListener {

	GeekListener listener;
	public interface GeekListener {
		void geekitemlistener(View view);
	}

	private geekViewbeen geekViewbeen;
	private ArrayList<geekViewbeen> geeklist;

	public GeekView(Context context) {
		super(context);
		setinitView();
	}

	public GeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setinitView();
	}

	public GeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setinitView();
	}

	private void setinitView() {
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * The list must have at least four entries, and each entry's item list at least three, or get
	 * throws IndexOutOfBoundsException. Calling this again appends another full set of child
	 * views.
	 */
	public void setData(ArrayList<GeekBeen> geekbeen,GeekListener listener) {
		 this.listener=listener;
		String[] name = { "吉客尊品", "吉客诚品", "吉客良品 ", "吉客优品 " };
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for (int j = 0; j < 4; j++) {
			GeekBeen g=geekbeen.get(j);
			GeekTitleView view = new GeekTitleView(getContext());
			view.setData(name[j]);
			// The title's tag is g.getType(), while onClick casts tags to String. A non-String
			// type would throw ClassCastException there.
			view.setTag(g.getType());
			view.setOnClickListener(this);
			
			this.addView(view, pm);
			for (int i = 0; i < 3; i++) {
				GeekItemBeen been=(GeekItemBeen) g.getGeetlist().get(i);
				GeekItemView geekitemview = new GeekItemView(getContext());
				
				geekitemview.setTag(been.getType());
				geekitemview.setData(been.getImage());
				geekitemview.setOnClickListener(this);
				this.addView(geekitemview, pm);

			}
			// Runs on every pass of the loop, so only the last value, "3", remains as the tag.
			setTag(String.valueOf(j));
			setOnClickListener(this);
		}
	}
	/**
	 * Fills the rows built by buildEmptyRows, which must have run first, or geeklist is null. The
	 * four-by-three order must match the order of geekbeen and of its item lists.
	 */
	public void fillRows(ArrayList<GeekBeen> geekbeen) {
		for (int j = 0; j < 4; j++) {
			geekViewbeen section = geeklist.get(j);
			GeekBeen g=geekbeen.get(j);
			ArrayList<GeekItemViewbeen> rows = section.getList();
			for (int i = 0; i < 3; i++) {
				GeekItemViewbeen viewbeen = rows.get(i);
				GeekItemView geekitemview = viewbeen.getGeekItemView();
			
				GeekItemBeen been=(GeekItemBeen) g.getGeetlist().get(i);
				geekitemview.setTag(been.getType());
				geekitemview.setData(been.getImage());
				geekitemview.setDetails(been.getBrief(), been.getColltction(), been.getStar());
			}

		

		}
	}
	/**
	 * Builds an empty four-by-three grid and keeps each title and its rows in geeklist, so
	 * fillRows can fill them later without creating new views. The title tags are "11" to "14".
	 */
	public void buildEmptyRows(GeekListener listener) {
		 this.listener=listener;
		String[] name = { "吉客尊品", "吉客诚品", "吉客良品 ", "吉客优品 " };
		String[] names={"11","12","13","14"};
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		geeklist = new ArrayList<geekViewbeen>();

		for (int j = 0; j < 4; j++) {
			geekViewbeen=new geekViewbeen();
			GeekTitleView view = new GeekTitleView(getContext());
			view.setData(name[j]);
			view.setTag(names[j]);
			view.setOnClickListener(this);
			geekViewbeen.setGeekTitleView(view);
			this.addView(view, pm);
			ArrayList<GeekItemViewbeen> rows = new ArrayList<GeekItemViewbeen>();
			for (int i = 0; i < 3; i++) {
				GeekItemViewbeen been=new GeekItemViewbeen();
				GeekItemView geekitemview = new GeekItemView(getContext());

				geekitemview.setOnClickListener(this);
				this.addView(geekitemview, pm);
			
				been.setGeekItemView(geekitemview);
				rows.add(been);
			}
			geekViewbeen.setList(rows);
			geeklist.add(geekViewbeen);

			setTag(String.valueOf(j));
			setOnClickListener(this);
		}
	}
	

	

	@Override
	public void onClick(View view) {

		// Any tag that is not a String throws ClassCastException here. A view with no tag gives
		// null. listener must be set by setData or buildEmptyRows before the first click.
		String tag=(String)view.getTag();
		System.out.println(view.getTag()+"=="+tag+"??????????");
		listener.geekitemlistener(view);
	}

}
