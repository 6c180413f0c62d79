// Stand-in for the Baidu overlayutil OverlayManager: puts its markers and polyline on a BaiduMap stand-in.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	final BaiduMap map;
	/** items set by setData: marker positions and titles, the polyline (null for none) */
	final List<LatLng> at = new ArrayList<>();
	final List<String> titles = new ArrayList<>();
	List<LatLng> line;
	/** items on the map */
	private final List<Marker> markers = new ArrayList<>();
	private final List<List<LatLng>> lines = new ArrayList<>();

	public OverlayManager(BaiduMap map) {
		this.map = map;
	}

	void mark(LatLng p, String title) {
		at.add(p);
		titles.add(title);
	}

	/** Start and end markers and the polyline of a route line. */
	void route(RouteLine r) {
		at.clear();
		titles.clear();
		line = r.getPoints();
		mark(line.get(0), "起点");
		mark(line.get(line.size() - 1), "终点");
	}

	public void addToMap() {
		map.getMarkers().removeAll(markers);
		map.getPolylines().removeAll(lines);
		markers.clear();
		lines.clear();
		for (int i = 0; i < at.size(); i++) {
			markers.add(map.addMarker(at.get(i), titles.get(i), this, i));
		}
		if (line != null) {
			map.addPolyline(line);
			lines.add(line);
		}
	}

	public void zoomToSpan() {
		List<LatLng> all = new ArrayList<>();
		for (Marker m : markers) {
			all.add(m.getPosition());
		}
		for (List<LatLng> l : lines) {
			all.addAll(l);
		}
		if (all.isEmpty()) {
			return;
		}
		double s = 90, n = -90, w = 180, e = -180;
		for (LatLng p : all) {
			s = Math.min(s, p.latitude);
			n = Math.max(n, p.latitude);
			w = Math.min(w, p.longitude);
			e = Math.max(e, p.longitude);
		}
		// Baidu's overlay fits the map to the points' bounds; here the zoom is floor(log2(360 /
		// widest span in degrees)) held to 3..19, so a 0.5° span gives 9 and a single point gives
		// 19.
		double zoom = Math.floor(Math.log(360 / Math.max(n - s, e - w)) / Math.log(2));
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((s + n) / 2, (w + e) / 2)));
		map.setMapStatus(MapStatusUpdateFactory.zoomTo((float) Math.max(3, Math.min(19, zoom))));
	}

	@Override
	public boolean onMarkerClick(Marker m) {
		return false;
	}
}
