// Stand-in for Baidu BDLocation: a fix read from the system property stub.location.
package com.baidu.location;

public class BDLocation {
	private double latitude, longitude;
	private float radius;
	private String province, city, district, street;

	/** internal: the fix "lat,lng[,radius[,province,city,district,street]]" of stub.location, null when unset or unreadable. */
	public static BDLocation read(boolean address) {
		String s = System.getProperty("stub.location");
		if (s == null) {
			return null;
		}
		String[] p = s.split(",", -1);
		try {
			BDLocation l = new BDLocation();
			l.latitude = Double.parseDouble(p[0].trim());
			l.longitude = Double.parseDouble(p[1].trim());
			// A missing or blank third part gives a made-up radius of 50, while the Baidu SDK's
			// radius is the accuracy that its location service reports.
			l.radius = part(p, 2) == null ? 50 : Float.parseFloat(part(p, 2));
			if (address) {
				l.province = part(p, 3);
				l.city = part(p, 4);
				l.district = part(p, 5);
				l.street = part(p, 6);
			}
			return l;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String part(String[] p, int i) {
		return i < p.length && !p[i].trim().isEmpty() ? p[i].trim() : null;
	}

	public float getRadius() {
		return radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
