// Stand-in for Baidu PoiCitySearchOption.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	String city;
	String keyword;
	int pageNum;

	public PoiCitySearchOption city(String s) {
		city = s;
		return this;
	}

	public PoiCitySearchOption keyword(String s) {
		keyword = s;
		return this;
	}

	public PoiCitySearchOption pageNum(int n) {
		pageNum = n;
		return this;
	}
}
