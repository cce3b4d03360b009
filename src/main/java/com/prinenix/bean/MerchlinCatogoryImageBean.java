/*
 * Immutable pair of a title and an image resource id, both set only by the constructor.
 */
package com.prinenix.bean;

/**
 * 商户分类: 标题与图标资源id
 */
public class MerchlinCatogoryImageBean {
	private String title;
	private int imgid;

	public MerchlinCatogoryImageBean(String title, int imgid) {
		this.title = title;
		this.imgid = imgid;
	}

	public String getTitle() {
		return title;
	}

	public int getImgid() {
		return imgid;
	}
}
