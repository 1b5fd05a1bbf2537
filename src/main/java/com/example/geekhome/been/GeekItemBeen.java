/*
 * Holds one shop product as seven strings; type, brief, image, star and colltction have getters
 * and setters, while url and comment can only be set here. Star and colltction stay strings, so
 * callers needing numbers parse them.
 */
package com.example.geekhome.been;

/**
 * One product of the shop: title, picture, stars, collection count and page url.
 */
public class GeekItemBeen {
	private String type;
	private String brief;
	private String image;
	private String star;
	private String colltction;
	private String url;
	private String comment;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getColltction() {
		return colltction;
	}

	public void setColltction(String colltction) {
		this.colltction = colltction;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
