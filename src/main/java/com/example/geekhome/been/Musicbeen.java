package com.example.geekhome.been;

/**
 * One song: playable path, title and code ("1" chosen for playing, "0" not).
 */
public class Musicbeen {
	private String url;
	private String title;
	private String code;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
