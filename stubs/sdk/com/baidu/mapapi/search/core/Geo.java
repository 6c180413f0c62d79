// Stand-in helper (internal) for the Baidu search stand-ins: geometry, city table, main-looper posting.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

public class Geo {
	public static final String[] CITY = {"北京", "上海", "广州", "深圳", "杭州", "南京", "天津", "重庆", "成都", "武汉", "西安", "苏州"};
	private static final double[] POS = {39.9042, 116.4074, 31.2304, 121.4737, 23.1291, 113.2644, 22.5431, 114.0579,
			30.2741, 120.1551, 32.0603, 118.7969, 39.0842, 117.2009, 29.5630, 106.5516, 30.5728, 104.0668,
			30.5928, 114.3055, 34.3416, 108.9398, 31.2989, 120.5853};
	private static final double R = 6371000;

	/** Great-circle distance in m (haversine). */
	public static double distance(LatLng a, LatLng b) {
		double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
		double sp = Math.sin((p2 - p1) / 2), sl = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
		return 2 * R * Math.asin(Math.sqrt(sp * sp + Math.cos(p1) * Math.cos(p2) * sl * sl));
	}

	/** Destination point m metres from a at the given bearing (degrees). */
	public static LatLng move(LatLng a, double bearing, double m) {
		double d = m / R, b = Math.toRadians(bearing), p1 = Math.toRadians(a.latitude);
		double p2 = Math.asin(Math.sin(p1) * Math.cos(d) + Math.cos(p1) * Math.sin(d) * Math.cos(b));
		double l = Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(p1), Math.cos(d) - Math.sin(p1) * Math.sin(p2));
		return new LatLng(Math.toDegrees(p2), a.longitude + Math.toDegrees(l));
	}

	/** Centre of a city name (with or without 市): the table, else the stub.location fix when it names that city or district; else null. */
	public static LatLng city(String name) {
		String n = strip(name);
		for (int i = 0; i < CITY.length; i++) {
			if (CITY[i].equals(n)) {
				return new LatLng(POS[2 * i], POS[2 * i + 1]);
			}
		}
		BDLocation f = BDLocation.read(true);
		if (f != null && (n.equals(strip(f.getCity())) || n.equals(strip(f.getDistrict())))) {
			return new LatLng(f.getLatitude(), f.getLongitude());
		}
		return null;
	}

	private static String strip(String s) {
		return s != null && s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
	}

	public static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
