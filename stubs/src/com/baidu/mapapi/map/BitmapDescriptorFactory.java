package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's factory of marker and info window images.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		// This keeps the live view. Baidu's factory draws the view into a bitmap, so later changes
		// to the view don't show there.
		return new BitmapDescriptor(0, view);
	}
}
