// Stand-in for Baidu RoutePlanSearch: routes computed from the great-circle distance, results posted on the main looper.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Geo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteLine.VehicleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

public class RoutePlanSearch {
	private static final String[] STOPS = {"人民广场", "火车站", "体育中心", "图书馆", "新华路口", "中山公园", "科技园", "汽车南站"};
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener l) {
		listener = l;
	}

	public void destroy() {
		listener = null;
	}

	public boolean drivingSearch(DrivingRoutePlanOption o) {
		return direct(new DrivingRouteResult(), o.from, o.to, DrivingRouteLine::new, 1.3, 11.1, "驾车路线",
				(r, l) -> r.lines = l, OnGetRoutePlanResultListener::onGetDrivingRouteResult);
	}

	public boolean walkingSearch(WalkingRoutePlanOption o) {
		return direct(new WalkingRouteResult(), o.from, o.to, WalkingRouteLine::new, 1.2, 1.25, "步行路线",
				(r, l) -> r.lines = l, OnGetRoutePlanResultListener::onGetWalkingRouteResult);
	}

	/** One line of factor × the great-circle distance in metres at speed m/s (none when a node is missing), set on r, r then posted to the listener. */
	private <R extends SearchResult, T extends RouteLine> boolean direct(R r, PlanNode a, PlanNode b, Supplier<T> newLine, double factor, double speed,
			String title, BiConsumer<R, List<T>> set, BiConsumer<OnGetRoutePlanResultListener, R> deliver) {
		double d = distance(r, a, b);
		if (d >= 0) {
			int m = (int) Math.round(factor * d);
			set.accept(r, Collections.singletonList(line(newLine.get(), a, b, m, m / speed, title, 0)));
		}
		Geo.post(() -> {
			if (listener != null) {
				deliver.accept(listener, r);
			}
		});
		return true;
	}

	/**
	 * Transit plans are three invented lines whose stop names, line numbers and stop counts are
	 * derived only from the distance and the line index, unlike the Baidu SDK, which returns lines
	 * from its real transit data.
	 */
	public boolean transitSearch(TransitRoutePlanOption o) {
		TransitRouteResult r = new TransitRouteResult();
		double d = distance(r, Geo.blank(o.city) ? null : o.from, o.to);
		if (d >= 0) {
			long e = Math.round(d);
			r.lines = new ArrayList<>();
			for (int k = 0; k < 3; k++) {
				int ride = (int) Math.round((1.3 + 0.1 * k) * d);
				TransitRouteLine l = line(new TransitRouteLine(), o.from, o.to, ride + 500, 500 / 1.25 + ride / 5.56 + 180 * (1 + k), "", k);
				String stop = STOPS[(int) ((e + k) % STOPS.length)];
				l.steps.add(new TransitStep(null, "步行300米到" + stop, l.points.get(0)));
				for (int j = 0; j <= k; j++) {
					String v = k == 2 && j == 1 ? "地铁" + (1 + (e + k) % 9) + "号线" : (1 + (e / 10 + 37 * k + 11 * j) % 300) + "路";
					stop = STOPS[(int) ((e + k + j + 1) % STOPS.length)];
					l.steps.add(new TransitStep(new VehicleInfo(v), "乘坐" + v + "，经过" + (2 + (e / 1000 + 3 * j + k) % 15) + "站，到达" + stop,
							l.points.get(1 + 8 * j / (k + 1))));
					l.title += (j > 0 ? "→" : "") + v;
				}
				l.steps.add(new TransitStep(null, "步行200米到达终点", l.points.get(l.points.size() - 1)));
				r.lines.add(l);
			}
		}
		Geo.post(() -> {
			if (listener != null) {
				listener.onGetTransitRouteResult(r);
			}
		});
		return true;
	}

	/** Sets the error and gives the great-circle distance, -1 when a node or its location is missing. */
	private static double distance(SearchResult r, PlanNode a, PlanNode b) {
		boolean ok = a != null && b != null && a.location != null && b.location != null;
		r.error = ok ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
		return ok ? Geo.distance(a.location, b.location) : -1;
	}

	/** Fills a line: start, end and 9 evenly spaced points between (line k bowed sideways by k·0.002°). */
	private static <T extends RouteLine> T line(T l, PlanNode a, PlanNode b, int distance, double seconds, String title, int k) {
		l.distance = distance;
		l.duration = (int) Math.round(seconds);
		l.title = title;
		l.points = new ArrayList<>();
		for (int i = 0; i <= 10; i++) {
			double t = i / 10.0;
			l.points.add(new LatLng(a.location.latitude + (b.location.latitude - a.location.latitude) * t + k * 0.002 * Math.sin(Math.PI * t),
					a.location.longitude + (b.location.longitude - a.location.longitude) * t));
		}
		return l;
	}
}
