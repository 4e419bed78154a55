package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's info window: a view shown above a point of the map
 * (yOffset pixels down, negative is up), whose click reaches its listener.
 */
public class InfoWindow {
	final BitmapDescriptor mView;
	final LatLng mPosition;
	final int mYOffset;
	final OnInfoWindowClickListener mListener;

	public InfoWindow(BitmapDescriptor view, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		mView = view;
		mPosition = position;
		mYOffset = yOffset;
		mListener = listener;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
