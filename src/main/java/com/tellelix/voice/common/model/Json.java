/*
 * Serializable record for one item in a media list (book, radio, video or song). Its fields carry
 * the server's JSON key names, so a field-level parser such as Gson can fill them directly. Only
 * nid, vcname and vcresurl have setters; the rest are read-only here.
 */
package com.tellelix.voice.common.model;

import java.io.Serializable;

/**
 * 媒体资源列表的一项（书、电台、视频、歌曲等），字段名即服务器返回的键名
 */
public class Json implements Serializable {
	private int nid;
	private String vcname;
	private String vcresurl;
	private String vcmessage;
	private String vcimgurl;
	private String vcauthor;
	private String vcannouncer;
	/**
	 * Episode number; BooksSectionAdapter prints it after the name, and it stays 0 when a reply
	 * omits it.
	 */
	private int nvolume;
	private String vcrating;
	private String vcstandby001;
	private String vcmemo;
	private String vcduration;

	public int getNid() {
		return nid;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}
	public String getVcname() {
		return vcname;
	}
	public void setVcname(String vcname) {
		this.vcname = vcname;
	}
	public String getVcresurl() {
		return vcresurl;
	}
	public void setVcresurl(String vcresurl) {
		this.vcresurl = vcresurl;
	}
	public String getVcmessage() {
		return vcmessage;
	}
	public String getVcimgurl() {
		return vcimgurl;
	}
	public String getVcauthor() {
		return vcauthor;
	}
	public String getVcannouncer() {
		return vcannouncer;
	}
	public int getNvolume() {
		return nvolume;
	}
	public String getVcrating() {
		return vcrating;
	}
	public String getVcstandby001() {
		return vcstandby001;
	}
	public String getVcmemo() {
		return vcmemo;
	}
	public String getVcduration() {
		return vcduration;
	}
}
