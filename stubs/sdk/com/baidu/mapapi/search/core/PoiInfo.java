// Stand-in for Baidu PoiInfo: plain fields (phoneNum "" when there is no number).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String uid;
	public String name;
	public String address;
	public String phoneNum;
	public LatLng location;
}
