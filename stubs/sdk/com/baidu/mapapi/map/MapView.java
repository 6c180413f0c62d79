// Stand-in for Baidu MapView: a plain view holding one BaiduMap, no map engine.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();
	private boolean resumed, destroyed;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(0xFFEAE6DC);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Only sets a flag; Baidu's view resumes its map rendering.
	 */
	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		destroyed = true;
	}
}
