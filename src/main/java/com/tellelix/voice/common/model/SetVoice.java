/*
 * Voice choice entry made of an icon resource id, a speaker tag, a description and a selected
 * flag. Only the flag can change after construction, and it has no getter.
 */
package com.tellelix.voice.common.model;

/**
 * 发音人：图标、讯飞发音人标识、描述、是否选中
 */
public class SetVoice {
	private int icon;
	private String tag;
	private String name;
	private boolean status;

	public SetVoice(int icon, String tag, String name, boolean status) {
		this.icon = icon;
		this.tag = tag;
		this.name = name;
		this.status = status;
	}

	public int getIcon() {
		return icon;
	}
	public String getTag() {
		return tag;
	}
	public String getName() {
		return name;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
}
