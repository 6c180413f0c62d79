// Stand-in for the Baidu overlayutil TransitRouteOverlay: start, end and one marker per vehicle step, one polyline.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends OverlayManager {
	public TransitRouteOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(TransitRouteLine line) {
		route(line);
		for (TransitRouteLine.TransitStep s : line.getAllStep()) {
			if (s.getVehicleInfo() != null) {
				mark(s.getLocation(), s.getVehicleInfo().getTitle());
			}
		}
	}
}
