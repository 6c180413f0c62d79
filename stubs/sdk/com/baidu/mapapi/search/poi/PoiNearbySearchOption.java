// Stand-in for Baidu PoiNearbySearchOption.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
	LatLng location;
	String keyword;
	int radius;
	int pageNum;

	public PoiNearbySearchOption location(LatLng l) {
		location = l;
		return this;
	}

	public PoiNearbySearchOption keyword(String s) {
		keyword = s;
		return this;
	}

	public PoiNearbySearchOption radius(int m) {
		radius = m;
		return this;
	}

	public PoiNearbySearchOption pageNum(int n) {
		pageNum = n;
		return this;
	}
}
