// Stand-in for Baidu Marker: position and title; owner and index for the overlayutil stand-ins.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final LatLng position;
	private final String title;
	private final Object owner;
	private final int index;

	Marker(LatLng position, String title, Object owner, int index) {
		this.position = position;
		this.title = title;
		this.owner = owner;
		this.index = index;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/** internal */
	public Object getOwner() {
		return owner;
	}

	/** internal */
	public int getIndex() {
		return index;
	}
}
