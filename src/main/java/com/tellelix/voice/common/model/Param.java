/*
 * Mutable holder for request parameters. Every value is kept as a String, counts and page sizes
 * included, so callers convert numbers themselves.
 */
package com.tellelix.voice.common.model;

/**
 * 请求参数
 */
public class Param {
	private String id;
	private String message;
	/**
	 * Has a getter but no setter, so this class alone cannot change it from null.
	 */
	private String address;
	private String count;
	private String pageSize;
	private String typeid;
	private String resid;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getAddress() {
		return address;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getResid() {
		return resid;
	}
	public void setResid(String resid) {
		this.resid = resid;
	}
}
