// Stand-in for the common base of the Baidu route lines: distance, duration, title and the points of the line.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
	int distance;
	int duration;
	String title;
	List<LatLng> points;

	/** metres */
	public int getDistance() {
		return distance;
	}

	/** seconds */
	public int getDuration() {
		return duration;
	}

	public String getTitle() {
		return title;
	}

	/** internal (overlayutil) */
	public List<LatLng> getPoints() {
		return points;
	}
}
