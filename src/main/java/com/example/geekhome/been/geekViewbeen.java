/*
 * Pairs one GeekTitleView with a list of GeekItemViewbeen entries, so a title view travels with
 * its item views.
 */
package com.example.geekhome.been;

import com.example.geekhome.view.GeekTitleView;

import java.util.ArrayList;

public class geekViewbeen {
	
	
	public GeekTitleView geekTitleView;
	
	/**
	 * Starts null; callers must assign a list through setList or the field before reading it.
	 */
	public ArrayList<GeekItemViewbeen> list;

	public GeekTitleView getGeekTitleView() {
		return geekTitleView;
	}

	public void setGeekTitleView(GeekTitleView geekTitleView) {
		this.geekTitleView = geekTitleView;
	}

	public ArrayList<GeekItemViewbeen> getList() {
		return list;
	}

	public void setList(ArrayList<GeekItemViewbeen> list) {
		this.list = list;
	}

}
