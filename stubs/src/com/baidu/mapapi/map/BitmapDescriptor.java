package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's image of a marker or info window: a drawable resource or a
 * view, shown as it is by the stand-in MapView.
 */
public class BitmapDescriptor {
	int mResId;
	View mView;

	BitmapDescriptor(int resId, View view) {
		mResId = resId;
		mView = view;
	}

	/** Lets go of the image; a recycled descriptor shows nothing. */
	public void recycle() {
		mResId = 0;
		mView = null;
	}
}
