package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's settings of the "my location" layer (mode, whether it shows
 * the direction, its icon); the stand-in map draws no such layer.
 */
public class MyLocationConfiguration {

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
			BitmapDescriptor icon) {
	}

	public enum LocationMode {
		/**
		 * Only NORMAL is given here; Baidu's enum also has FOLLOWING and COMPASS.
		 */
		NORMAL
	}
}
