package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's map status: the part of the earth the map view shows.
 */
public class MapStatus {
	public final LatLngBounds bound;

	/**
	 * Only the bound is kept here; Baidu's status also carries the target, zoom, rotation and
	 * overlook.
	 */
	MapStatus(LatLngBounds bound) {
		this.bound = bound;
	}
}
