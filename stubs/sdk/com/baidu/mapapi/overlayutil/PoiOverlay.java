// Stand-in for the Baidu overlayutil PoiOverlay: a marker per POI; a tap on marker i calls onPoiClick(i).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

public class PoiOverlay extends OverlayManager {
	private PoiResult result;

	public PoiOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(PoiResult r) {
		result = r;
		at.clear();
		titles.clear();
		for (PoiInfo p : r.getAllPoi()) {
			mark(p.location, p.name);
		}
	}

	public PoiResult getPoiResult() {
		return result;
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker m) {
		return m.getOwner() == this && onPoiClick(m.getIndex());
	}
}
