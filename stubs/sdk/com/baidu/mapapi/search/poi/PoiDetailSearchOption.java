// Stand-in for Baidu PoiDetailSearchOption.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
	String uid;

	public PoiDetailSearchOption poiUid(String s) {
		uid = s;
		return this;
	}
}
