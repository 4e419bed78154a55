package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker: one added to a {@link BaiduMap}, shown by the
 * stand-in MapView as its icon at its position.
 */
public class Marker {
	final LatLng mPosition;
	final BitmapDescriptor mIcon;
	final int mZIndex;

	Marker(MarkerOptions options) {
		mPosition = options.mPosition;
		mIcon = options.mIcon;
		mZIndex = options.mZIndex;
	}

	public int getZIndex() {
		return mZIndex;
	}
}
