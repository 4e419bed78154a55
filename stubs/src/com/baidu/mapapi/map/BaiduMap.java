package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's map. Nothing is rendered: it keeps the map status (centre,
 * zoom), and its {@link MapView} shows the markers and the info window as views at their points. A marker's view, clicked, reaches the marker click listener.
 * Each status change tells the status change listener at once (start, change, finish).
 */
public class BaiduMap {
	/** Degrees of longitude across 256 pixels at zoom 0; each zoom level halves it. */
	private static final double WORLD_DEGREES = 360;

	private final MapView mMapView;
	private LatLng mTarget = new LatLng(0, 0);
	private float mZoom = 12;
	private InfoWindow mInfoWindow;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapStatusChangeListener mStatusChangeListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			mTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			mZoom = update.zoom;
		}
		mMapView.requestLayout();
		if (mStatusChangeListener != null) {
			MapStatus status = getMapStatus();
			mStatusChangeListener.onMapStatusChangeStart(status);
			mStatusChangeListener.onMapStatusChange(status);
			mStatusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/** Without a renderer there is nothing to animate: the change is made at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** The status now, its bound being what the view's size shows around the centre. */
	public MapStatus getMapStatus() {
		double half = degreesPerPixel() / 2;
		// Latitude is given the same degrees per pixel as longitude, a flat projection. Baidu's
		// map is a Mercator one, where a pixel covers fewer degrees of latitude away from the
		// equator.
		double lat = mMapView.mapHeight() * half;
		double lng = mMapView.mapWidth() * half;
		return new MapStatus(new LatLngBounds(
				new LatLng(mTarget.latitude + lat, mTarget.longitude + lng),
				new LatLng(mTarget.latitude - lat, mTarget.longitude - lng)));
	}

	/** Only markers are laid over this map; the marker is shown by the map view. */
	public Marker addOverlay(OverlayOptions options) {
		// Options other than MarkerOptions fail here with a ClassCastException. Baidu's map also
		// lays polylines, circles and other overlays.
		final Marker marker = new Marker((MarkerOptions) options);
		ImageView icon = new ImageView(mMapView.getContext());
		if (marker.mIcon != null && marker.mIcon.mResId != 0) {
			icon.setImageResource(marker.mIcon.mResId);
		}
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMarkerClickListener != null) {
					mMarkerClickListener.onMarkerClick(marker);
				}
			}
		});
		mMapView.showAt(icon, marker.mPosition, 0);
		return marker;
	}

	/** Takes every marker and the info window off the map. */
	public void clear() {
		mInfoWindow = null;
		mMapView.removeAllViews();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		View view = infoWindow.mView.mView;
		if (view == null) {
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInfoWindow != null && mInfoWindow.mListener != null) {
					mInfoWindow.mListener.onInfoWindowClick();
				}
			}
		});
		mMapView.showAt(view, infoWindow.mPosition, infoWindow.mYOffset);
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null && mInfoWindow.mView.mView != null) {
			mMapView.removeView(mInfoWindow.mView.mView);
		}
		mInfoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusChangeListener = listener;
	}

	/** No "my location" layer is drawn by the stand-in. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	/** No "my location" layer is drawn by the stand-in. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** No "my location" layer is drawn by the stand-in. */
	public void setMyLocationData(MyLocationData data) {
	}

	double degreesPerPixel() {
		return WORLD_DEGREES / (256 * Math.pow(2, mZoom));
	}

	/** Pixel x of a longitude in the map view. */
	int toX(LatLng point) {
		return (int) (mMapView.mapWidth() / 2
				+ (point.longitude - mTarget.longitude) / degreesPerPixel());
	}

	/** Pixel y of a latitude in the map view (north is up). */
	int toY(LatLng point) {
		return (int) (mMapView.mapHeight() / 2
				- (point.latitude - mTarget.latitude) / degreesPerPixel());
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
