// Stand-in for Baidu OnGetPoiSearchResultListener.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult r);

	void onGetPoiDetailResult(PoiDetailResult r);
}
