// Stand-in for Baidu UiSettings: the map stand-in has no gestures, so the switch changes nothing.
package com.baidu.mapapi.map;

public class UiSettings {
	public void setZoomGesturesEnabled(boolean b) {
	}
}
