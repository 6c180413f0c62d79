/*
 * Immutable pair of city and keyword. It is serializable so MapDialog can receive it as the
 * "poisearch_info" extra and search that keyword inside that city.
 */
package com.tellelix.voice.common.model;

import java.io.Serializable;

/**
 * 周边搜索条件：城市和关键字
 */
public class PoiSearchInfo implements Serializable {
	private String city;
	private String keyword;

	public PoiSearchInfo(String city, String keyword) {
		this.city = city;
		this.keyword = keyword;
	}

	public String getCity() {
		return city;
	}
	public String getKeyword() {
		return keyword;
	}
}
