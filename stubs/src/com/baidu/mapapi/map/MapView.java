package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view: a plain view that holds its {@link BaiduMap} and
 * shows the map's markers and info window as child views, each placed with its bottom centre at
 * its point (moved by its y offset). No map tiles are drawn.
 */
public class MapView extends FrameLayout {
	private final BaiduMap mMap;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/**
	 * Empty here. Baidu's view resumes and pauses its map rendering in these, so the activity must
	 * still pass them on.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mMap.clear();
	}

	void showAt(View view, LatLng point, int yOffset) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, new PointParams(point, yOffset));
	}

	/** Width in pixels; before the view is laid out, the screen's. */
	int mapWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	/** Height in pixels; before the view is laid out, the screen's. */
	int mapHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof PointParams) {
				PointParams params = (PointParams) child.getLayoutParams();
				int x = mMap.toX(params.point) - child.getMeasuredWidth() / 2;
				int y = mMap.toY(params.point) - child.getMeasuredHeight() + params.yOffset;
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
		}
	}

	private static class PointParams extends FrameLayout.LayoutParams {
		final LatLng point;
		final int yOffset;

		PointParams(LatLng point, int yOffset) {
			super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.point = point;
			this.yOffset = yOffset;
		}
	}
}
