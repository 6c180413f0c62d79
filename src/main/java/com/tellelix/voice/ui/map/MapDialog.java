/*
 * Full-screen map dialog that centres on the stored location and answers POI search requests. A
 * "voice_poisearch" broadcast starts a city search, and the result replaces both the static list
 * and the markers on the map. Then "voice_getpoilist" tells listeners to read list. A missing
 * request or a failed search sets list to null and still sends that broadcast, so every request
 * gets an answer.
 */
package com.tellelix.voice.ui.map;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.YuyApplication;
import com.tellelix.voice.common.model.PoiSearchInfo;

import java.util.List;

/**
 * 全屏地图：显示我的位置；收到 "voice_poisearch" 时做城市内 POI 检索，
 * 结果放进 list 并画在地图上，然后发 "voice_getpoilist"
 */
public class MapDialog extends Dialog {
	/**
	 * Shared across the process. Listeners only get a notice broadcast and must read this field
	 * themselves; null means no result, and each search overwrites it.
	 */
	public static List<PoiInfo> list;
	/**
	 * The constructor registers receiver on this context, and a later dialog must unregister it
	 * through the same context.
	 */
	private Context context;
	private BaiduMap mBaiduMap;
	private PoiSearch mPoiSearch;

	public MapDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		setContentView(R.layout.activity_map_location);
		mBaiduMap = ((MapView) findViewById(R.id.bmapView)).getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		mBaiduMap.setMyLocationEnabled(true);
		// The position and accuracy are read from Constants once here, so later changes to those
		// values do not move this map.
		mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(Constants.radius)
				.latitude(Constants.lat).longitude(Constants.lng).build());
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(Constants.lat, Constants.lng)));
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		// 只有最新的地图回答检索：先注销被替换的那个
		MapDialog old = YuyApplication.mapDialog;
		if (old != null) {
			try {
				old.context.unregisterReceiver(old.receiver);
			} catch (IllegalArgumentException e) {
				// 已注销
			}
		}
		// Field initializers run before the constructor body, so receiver is already built at this
		// point.
		context.registerReceiver(receiver, new IntentFilter("voice_poisearch"));
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			PoiSearchInfo info = (PoiSearchInfo) intent.getSerializableExtra("poisearch_info");
			if (info == null) {
				showResult(null);
				return;
			}
			// Always asks for the first page (pageNum 0) only. The answer arrives asynchronously
			// through poiListener.
			mPoiSearch.searchInCity(new PoiCitySearchOption().city(info.getCity())
					.keyword(info.getKeyword()).pageNum(0));
		}
	};

	private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			showResult(poiResult);
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		}
	};

	/**
	 * Clears every overlay and marker first, so a failed search leaves an empty map rather than
	 * stale markers.
	 */
	private void showResult(PoiResult poiResult) {
		mBaiduMap.clear();
		if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			list = poiResult.getAllPoi();
			PoiOverlay overlay = new PoiOverlay(mBaiduMap);
			// The new overlay takes over marker clicks, replacing the listener from the previous
			// result.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(poiResult);
			overlay.addToMap();
			overlay.zoomToSpan();
		} else {
			list = null;
		}
		context.sendBroadcast(new Intent("voice_getpoilist"));
	}
}
