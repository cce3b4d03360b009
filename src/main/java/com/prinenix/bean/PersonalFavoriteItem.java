/*
 * Holds one favorite with an id, a title and a URL, through plain getters and setters.
 */
package com.prinenix.bean;

/**
 * 收藏夹中的一个网址: linksid, 标题, 网址
 */
public class PersonalFavoriteItem {
	/**
	 * PersonalListAdapter.getItemId returns this value as the row id.
	 */
	private int id;
	private String title;
	private String URL;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
