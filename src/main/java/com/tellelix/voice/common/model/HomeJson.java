/*
 * Serializable bean for one home block: a name, an int type, an advert's id, name and image path,
 * and a list of HomeListJson items. Its fields stay null or 0 until set.
 */
package com.tellelix.voice.common.model;

import java.io.Serializable;
import java.util.List;

public class HomeJson implements Serializable {
	private String vcname;
	private int ntype;
	private String advId;
	private String vcadvname;
	private String vcadvimagepath;
	/**
	 * Null until setList runs; HomeListJson is Serializable, so the list serializes when its own
	 * List class does.
	 */
	private List<HomeListJson> list;

	public String getVcname() {
		return vcname;
	}

	public void setVcname(String vcname) {
		this.vcname = vcname;
	}

	public int getNtype() {
		return ntype;
	}

	public void setNtype(int ntype) {
		this.ntype = ntype;
	}

	public String getAdvId() {
		return advId;
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public String getVcadvname() {
		return vcadvname;
	}

	public void setVcadvname(String vcadvname) {
		this.vcadvname = vcadvname;
	}

	public String getVcadvimagepath() {
		return vcadvimagepath;
	}

	public void setVcadvimagepath(String vcadvimagepath) {
		this.vcadvimagepath = vcadvimagepath;
	}

	public List<HomeListJson> getList() {
		return list;
	}

	public void setList(List<HomeListJson> list) {
		this.list = list;
	}

}
