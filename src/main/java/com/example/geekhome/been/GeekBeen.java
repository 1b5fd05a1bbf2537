package com.example.geekhome.been;

import java.util.ArrayList;

/**
 * One product type of the shop's front page with its products.
 */
public class GeekBeen {
	private String type;
	private ArrayList<GeekItemBeen> geetlist;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<GeekItemBeen> getGeetlist() {
		return geetlist;
	}

	public void setGeetlist(ArrayList<GeekItemBeen> geetlist) {
		this.geetlist = geetlist;
	}
}
