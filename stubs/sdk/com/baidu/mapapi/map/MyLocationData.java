// Stand-in for Baidu MyLocationData: four plain values and their Builder.
package com.baidu.mapapi.map;

public class MyLocationData {
	public final float accuracy;
	public final float direction;
	public final double latitude;
	public final double longitude;

	MyLocationData(float accuracy, float direction, double latitude, double longitude) {
		this.accuracy = accuracy;
		this.direction = direction;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * The Baidu SDK builder also has speed and satellite-count setters, which this stub builder
	 * lacks.
	 */
	public static class Builder {
		private float accuracy, direction;
		private double latitude, longitude;

		public Builder accuracy(float f) {
			accuracy = f;
			return this;
		}

		public Builder direction(float f) {
			direction = f;
			return this;
		}

		public Builder latitude(double d) {
			latitude = d;
			return this;
		}

		public Builder longitude(double d) {
			longitude = d;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(accuracy, direction, latitude, longitude);
		}
	}
}
