/*
 * Pairs an int type id with its type name; unlike the other model beans here, it does not
 * implement Serializable.
 */
package com.tellelix.voice.common.model;

public class ResClass {
	private int ntypeid;
	private String vctypename;

	public int getNtypeid() {
		return ntypeid;
	}

	public void setNtypeid(int ntypeid) {
		this.ntypeid = ntypeid;
	}

	public String getVctypename() {
		return vctypename;
	}

	public void setVctypename(String vctypename) {
		this.vctypename = vctypename;
	}

}
