/*
 * Holds a user's username, password, nickname and server-side id, which can be set through the
 * constructor or the setters.
 */
package com.prinenix.bean;

/**
 * 用户: 用户名, 密码, 昵称, 服务器给的用户id
 */
public class UserBean {
	private String username;
	private String password;
	private String nickname;
	/**
	 * The id is a String here, while PingActivityItem keeps belongtouser as an int.
	 */
	private String id;

	public UserBean() {
	}

	public UserBean(String username, String password, String nickname, String id) {
		this.username = username;
		this.password = password;
		this.nickname = nickname;
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Prints the username, nickname and id but leaves the password out of the text.
	 */
	@Override
	public String toString() {
		return "UserBean [username=" + username + ", nickname=" + nickname
				+ ", id=" + id + "]";
	}
}
