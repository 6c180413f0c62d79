// Stand-in for Baidu UiSettings.
package com.baidu.mapapi.map;

public class UiSettings {
	private boolean zoomGestures = true;

	public void setZoomGesturesEnabled(boolean b) {
		zoomGestures = b;
	}
}
