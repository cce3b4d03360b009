/*
 * Holds one comment on an activity: the commenting user, the text and the publish time, all stored
 * as strings with plain getters and setters.
 */
package com.prinenix.bean;

/**
 * 拼活动的一条评论
 */
public class PingComment {
	private String user;
	private String comment;
	private String publishTime;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPublishTime() {
		return publishTime;
	}

	/**
	 * The time is kept as text, so no parsing or format check happens here.
	 */
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	@Override
	public String toString() {
		return "PingComment [user=" + user + ", comment=" + comment
				+ ", publishTime=" + publishTime + "]";
	}
}
