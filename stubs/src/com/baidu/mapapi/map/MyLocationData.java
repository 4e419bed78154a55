package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's "my location" point. The stand-in map draws no "my location"
 * layer, so the point keeps nothing of what its builder is given.
 */
public class MyLocationData {

	public static class Builder {

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
