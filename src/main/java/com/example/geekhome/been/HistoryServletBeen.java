package com.example.geekhome.been;

/**
 * One use of a device as the server records it: device name, date and duration.
 */
public class HistoryServletBeen {
	private String historyname;
	private String historytime;
	private String historytimes;

	public String getHistoryname() {
		return historyname;
	}

	public void setHistoryname(String historyname) {
		this.historyname = historyname;
	}

	public String getHistorytime() {
		return historytime;
	}

	public void setHistorytime(String historytime) {
		this.historytime = historytime;
	}

	public String getHistorytimes() {
		return historytimes;
	}

	public void setHistorytimes(String historytimes) {
		this.historytimes = historytimes;
	}
}
