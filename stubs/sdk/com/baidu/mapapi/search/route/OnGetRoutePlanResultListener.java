// Stand-in for Baidu OnGetRoutePlanResultListener.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult r);

	void onGetTransitRouteResult(TransitRouteResult r);

	void onGetDrivingRouteResult(DrivingRouteResult r);
}
