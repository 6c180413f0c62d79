// Stand-in for Baidu PoiSearch: POIs generated from the keyword and place, results posted on the main looper.
package com.baidu.mapapi.search.poi;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.Geo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PoiSearch {
	/** The last 1 000 POIs generated, by uid. */
	private static final Map<String, PoiInfo> seen = new LinkedHashMap<String, PoiInfo>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, PoiInfo> e) {
			return size() > 1000;
		}
	};
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
		listener = l;
	}

	public boolean searchNearby(PoiNearbySearchOption o) {
		deliver(find(o.keyword, o.pageNum, false, null, o.location, Math.min(o.radius, 3000)));
		return true;
	}

	public boolean searchInCity(PoiCitySearchOption o) {
		deliver(find(o.keyword, o.pageNum, true, o.city, null, 5000));
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption o) {
		// Only uids this stub generated, among its last 1 000, are found; Baidu looks any uid up.
		PoiInfo p = seen.get(o.uid);
		PoiDetailResult r = new PoiDetailResult();
		r.error = p == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
		if (p != null) {
			r.name = p.name;
			r.address = p.address;
		}
		Geo.post(() -> listener.onGetPoiDetailResult(r));
		return true;
	}

	private void deliver(PoiResult r) {
		Geo.post(() -> listener.onGetPoiResult(r));
	}

	private static PoiResult find(String keyword, int pageNum, boolean inCity, String city, LatLng c, int spread) {
		PoiResult r = new PoiResult();
		r.error = ERRORNO.RESULT_NOT_FOUND;
		// Only page 0 yields POIs; Baidu's search returns later pages too.
		if (Geo.blank(keyword) || pageNum > 0) {
			return r;
		}
		if (inCity) {
			if (Geo.blank(city)) {
				r.error = ERRORNO.AMBIGUOUS_KEYWORD;
				int s = Math.abs(keyword.hashCode() % Geo.CITY.length);
				for (int i = 0; i < 3; i++) {
					CityInfo ci = new CityInfo();
					ci.city = Geo.CITY[(s + i) % Geo.CITY.length];
					r.cities.add(ci);
				}
				return r;
			}
			c = Geo.city(city);
		} else {
			BDLocation f = BDLocation.read(true);
			city = f != null && f.getCity() != null ? f.getCity() : "";
		}
		if (c == null) {
			return r;
		}
		r.error = ERRORNO.NO_ERROR;
		r.pois = new ArrayList<>();
		int n = 6 + Math.abs((keyword + city).hashCode() % 5);
		for (int i = 1; i <= n; i++) {
			long h = UUID.nameUUIDFromBytes((city + "|" + keyword + "|" + i).getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
			PoiInfo p = new PoiInfo();
			p.uid = String.format("%016x", h);
			p.name = keyword + i;
			p.address = city + keyword + "路" + 7 * i + "号";
			p.phoneNum = i % 2 == 1 ? "0" + String.format("%010d", Long.remainderUnsigned(h, 10000000000L)) : "";
			p.location = Geo.move(c, i * 360.0 / n, (double) i * spread / n);
			r.pois.add(p);
			seen.put(p.uid, p);
		}
		return r;
	}
}
