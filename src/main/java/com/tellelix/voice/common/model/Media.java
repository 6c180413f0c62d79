/*
 * Serializable playback entry holding cover, title, performer, duration and path.
 * Mp3PlayerActivity sends one whole entry to MusicPlayerService with each play request.
 */
package com.tellelix.voice.common.model;

import java.io.Serializable;

/**
 * 播放条目：path 为本地文件路径或网络地址，duration 单位毫秒
 */
public class Media implements Serializable {
	/**
	 * The constructor never sets this, so it stays 0 until setId is called.
	 */
	private int id;
	private String songpic;
	private String songname;
	private String singername;
	private long duration;
	private String path;

	public Media(String songpic, String songname, String singername, long duration, String path) {
		this.songpic = songpic;
		this.songname = songname;
		this.singername = singername;
		this.duration = duration;
		this.path = path;
	}

	public void setId(int id) {
		this.id = id;
	}
	public String getSongpic() {
		return songpic;
	}
	public String getSongname() {
		return songname;
	}
	public String getSingername() {
		return singername;
	}
	public long getDuration() {
		return duration;
	}
	public String getPath() {
		return path;
	}
}
