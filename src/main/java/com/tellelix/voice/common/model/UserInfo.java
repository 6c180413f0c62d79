/*
 * Login user record. Most fields mirror the SSO reply; the nine-argument constructor fills only
 * the session fields, leaving area, operator, vcdid, vcret, vcmsg and userRank at their defaults.
 */
package com.tellelix.voice.common.model;

/**
 * 登录用户信息（SSO服务器返回），userRank 不是服务器字段：0 普通用户，1 VIP
 */
public class UserInfo {
	/**
	 * username and userName are two separate fields with their own accessors. Setting one never
	 * changes the other, so read the one the source actually filled.
	 */
	private String username;
	private String userName;
	private String password;
	private String ticket;
	private String vcid;
	private String vcmemberinfo;
	/**
	 * Both timeout and preLoginTime are stored as text, so any time comparison requires the caller
	 * to parse them first.
	 */
	private String timeout;
	private String preLoginTime;
	private String imgPath;
	private String nickname;
	private String area;
	private String operator;
	private String vcdid;
	/**
	 * vcret and vcmsg have no setters, so only deserialization gives them values.
	 */
	private String vcret;
	private String vcmsg;
	/**
	 * Neither constructor sets this, so it starts at 0 (regular) until setUserRank is called.
	 */
	private int userRank;

	public UserInfo() {
	}

	public UserInfo(String username, String password, String ticket, String vcid, String vcmemberinfo,
			String timeout, String preLoginTime, String imgPath, String nickname) {
		this.username = username;
		this.password = password;
		this.ticket = ticket;
		this.vcid = vcid;
		this.vcmemberinfo = vcmemberinfo;
		this.timeout = timeout;
		this.preLoginTime = preLoginTime;
		this.imgPath = imgPath;
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	public String getVcid() {
		return vcid;
	}
	public String getVcmemberinfo() {
		return vcmemberinfo;
	}
	public String getTimeout() {
		return timeout;
	}
	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}
	public String getPreLoginTime() {
		return preLoginTime;
	}
	public void setPreLoginTime(String preLoginTime) {
		this.preLoginTime = preLoginTime;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getArea() {
		return area;
	}
	public String getOperator() {
		return operator;
	}
	public String getVcdid() {
		return vcdid;
	}
	public String getVcret() {
		return vcret;
	}
	public String getVcmsg() {
		return vcmsg;
	}
	public int getUserRank() {
		return userRank;
	}
	public void setUserRank(int userRank) {
		this.userRank = userRank;
	}
}
