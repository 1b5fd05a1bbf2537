/*
 * Holds one comment as four strings, its text, the commenter's head-image url and name, and its
 * save time, each set and read through its own accessor with no checks. listAdapters reads all
 * four to fill a comment row.
 */
package com.example.geekhome.adapter;

/**
 * One comment on a shared picture.
 */
public class Pinglun {
	private String comment;
	private String headImgUrl;
	private String userName;
	private String saveTime;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
}
