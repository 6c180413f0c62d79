/*
 * Read-only model of the slots in a semantic result. It has no setters or constructor, so values
 * only arrive through field-level deserialization, and any slot absent from a reply stays null.
 */
package com.tellelix.voice.common.model;

import java.io.Serializable;

/**
 * 语义理解结果 semantic.slots，字段名即服务器返回的键名
 */
public class Slots implements Serializable {
	private String name;
	private String code;
	private String content;
	private String category;
	private String keyword;
	private String keywords;
	private String channel;
	private String url;
	/**
	 * Kept as raw text; nothing in this class interprets it.
	 */
	private String repeat;
	/**
	 * The nested objects are null when the reply lacks them, so check before reading a date, time
	 * or city.
	 */
	private DateTime datetime;
	private Location startLoc;
	private Location endLoc;
	private Location location;

	public String getName() {
		return name;
	}
	public String getCode() {
		return code;
	}
	public String getContent() {
		return content;
	}
	public String getCategory() {
		return category;
	}
	public String getKeyword() {
		return keyword;
	}
	public String getKeywords() {
		return keywords;
	}
	public String getChannel() {
		return channel;
	}
	public String getUrl() {
		return url;
	}
	public String getRepeat() {
		return repeat;
	}
	public DateTime getDatetime() {
		return datetime;
	}
	public Location getStartLoc() {
		return startLoc;
	}
	public Location getEndLoc() {
		return endLoc;
	}
	public Location getLocation() {
		return location;
	}

	/** 日期 yyyy-MM-dd，时间 HH:mm:ss */
	public static class DateTime implements Serializable {
		private String date;
		private String time;

		public String getDate() {
			return date;
		}
		public String getTime() {
			return time;
		}
	}

	/** 地点，type 为 LOC_POI 或 LOC_BASIC */
	public static class Location implements Serializable {
		/**
		 * Compared as a plain string. The remaining fields are each independent and may be null
		 * whatever the type is.
		 */
		private String type;
		private String city;
		private String poi;
		private String area;
		private String areaAddr;
		private String cityAddr;

		public String getType() {
			return type;
		}
		public String getCity() {
			return city;
		}
		public String getPoi() {
			return poi;
		}
		public String getArea() {
			return area;
		}
		public String getAreaAddr() {
			return areaAddr;
		}
		public String getCityAddr() {
			return cityAddr;
		}
	}
}
