/*
 * Holds a saved mode: a list of data strings plus name, date and settime strings. The setters keep
 * what they are given, so the data list is shared with the caller, not copied.
 */
package com.example.geekhome.been;

import java.util.List;

/**
 * One saved mode: its four data values, name, creation date and run time.
 */
public class HistoryPojo {
	/**
	 * ShareAct joins these with commas, e.g. ["1","2","3","4"] becomes the code "1,2,3,4".
	 */
	private List<String> data;
	private String name;
	private String date;
	private String settime;

	public List<String> getData() {
		return data;
	}

	public void setData(List<String> data) {
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSettime() {
		return settime;
	}

	public void setSettime(String settime) {
		this.settime = settime;
	}
}
