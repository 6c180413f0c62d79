/*
 * Serializable bean for one list item: id, name, memo and image path strings, plus two flags, love
 * and zan, that are both false until set.
 */
package com.tellelix.voice.common.model;

import java.io.Serializable;

public class HomeListJson implements Serializable {
	private String vcid;
	private String vcname;
	private String vcmemo;
	private String vcimagepath;
	private boolean love;
	private boolean zan;

	public String getVcid() {
		return vcid;
	}

	public void setVcid(String vcid) {
		this.vcid = vcid;
	}

	public String getVcname() {
		return vcname;
	}

	public void setVcname(String vcname) {
		this.vcname = vcname;
	}

	public String getVcmemo() {
		return vcmemo;
	}

	public void setVcmemo(String vcmemo) {
		this.vcmemo = vcmemo;
	}

	public String getVcimagepath() {
		return vcimagepath;
	}

	public void setVcimagepath(String vcimagepath) {
		this.vcimagepath = vcimagepath;
	}

	/**
	 * The boolean accessors use the is prefix, so bean tools see properties named love and zan.
	 */
	public boolean isLove() {
		return love;
	}

	public void setLove(boolean love) {
		this.love = love;
	}

	public boolean isZan() {
		return zan;
	}

	public void setZan(boolean zan) {
		this.zan = zan;
	}

}
