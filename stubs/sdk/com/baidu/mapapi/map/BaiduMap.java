// Stand-in for Baidu BaiduMap: plain map state (markers, polylines, camera, my-location data).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<>();
	private final List<List<LatLng>> polylines = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private boolean traffic, myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private LatLng center;
	private float zoom = 12;

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	/**
	 * Does nothing, since this map shows no info windows; Baidu's hides the one shown.
	 */
	public void hideInfoWindow() {
	}

	public void setTrafficEnabled(boolean b) {
		traffic = b;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapStatus(MapStatusUpdate u) {
		if (u.center != null) {
			center = u.center;
		}
		if (!Float.isNaN(u.zoom)) {
			zoom = u.zoom;
		}
	}

	/**
	 * Applies the update at once; Baidu's map animates to it.
	 */
	public void animateMapStatus(MapStatusUpdate u) {
		setMapStatus(u);
	}

	public void setMyLocationConfigeration(MyLocationConfiguration c) {
		myLocationConfiguration = c;
	}

	public void setMyLocationEnabled(boolean b) {
		myLocationEnabled = b;
	}

	public void setMyLocationData(MyLocationData d) {
		myLocationData = d;
	}

	/** internal (overlayutil) */
	public Marker addMarker(LatLng p, String title, Object owner, int index) {
		Marker m = new Marker(p, title, owner, index);
		markers.add(m);
		return m;
	}

	/** internal (overlayutil) */
	public void addPolyline(List<LatLng> pts) {
		polylines.add(pts);
	}

	/** hook: a tap on marker i */
	public boolean performMarkerClick(int i) {
		return markerClickListener != null && markerClickListener.onMarkerClick(markers.get(i));
	}

	/** inspect */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** inspect */
	public List<List<LatLng>> getPolylines() {
		return polylines;
	}

	/** inspect */
	public boolean isTrafficEnabled() {
		return traffic;
	}

	/** inspect */
	public LatLng getCenter() {
		return center;
	}

	/** inspect */
	public MyLocationData getMyLocationData() {
		return myLocationData;
	}
}
