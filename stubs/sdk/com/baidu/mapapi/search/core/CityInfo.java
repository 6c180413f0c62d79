// Stand-in for Baidu CityInfo: a suggested city.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
}
