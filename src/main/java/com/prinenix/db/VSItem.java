/*
 * Wraps a single search-history title that only the constructor sets.
 */
package com.prinenix.db;

/**
 * 一条搜索历史(verticalsearch 表的 title)
 */
public class VSItem {
	private String title;

	public VSItem(String title) {
		this.title = title;
	}
}
