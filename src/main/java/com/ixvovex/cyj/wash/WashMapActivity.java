/*
 * Shows car wash shops as markers on a map around the user's position and opens a shop's detail
 * screen from its marker popup. Location tracking starts in initData; the first location fix
 * centers the map, installs a listener that reloads shops whenever panning or zooming ends, and
 * fetches shops for the visible area. Each response replaces every marker, and mListBean keeps the
 * list so a marker click can find its shop. The activity forwards its pause, resume and destroy
 * events to the map view.
 */
package com.ixvovex.cyj.wash;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.ShopListBean;
import com.ixvovex.cyj.bean.ShopListData;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.LogUtil;

public class WashMapActivity extends BasisActivity {
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	/**
	 * Built when the activity is created and recycled in onDestroy.
	 */
	BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.wash_icon_map_maker);
	/**
	 * Lets only the first location fix recenter the map and start loading shops.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	@Override
	public void initViews() {
		setContentView(R.layout.wash_map_acvity);
		// The layout is set before the base initViews runs.
		super.initViews();
		setTitle("洗车");
		setTitleLeftButton(null);
		mPopView = LayoutInflater.from(mContext).inflate(
				R.layout.wash_map_pop_view, null);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 设置地图当前的状态
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		// Starts at zoom level 15.
		mBaiduMap.setMapStatus(msu);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		initData();
	}

	private void initData() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The marker's z-index is used as its index into the current shop list.
				int position = marker.getZIndex();
				currentData = mListBean.getContentList().get(position);
				currentData.setPopView(mPopView);

				// 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
				mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(mPopView), new LatLng(
								currentData.getLat(), currentData.getLng()),
						-47, mOnInfoWindowClickListener);
				// 显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true marks the click as handled.
				return true;
			}
		});

		// 开启定位图层
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));

		// The location layer must be enabled for setMyLocationData to show the position.
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a location fix every 1000 ms with GPS on, in bd09ll coordinates.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy and position come from the fix; the direction is fixed at 100 degrees.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Later fixes move only the location dot, not the map's center.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// 设置地图状态发生改变时的监听
				setMapListener();
				// The shop request waits 300 ms after the recentering animation starts, then reads
				// the map status at that moment.
				mMapView.postDelayed(new Runnable() {
					@Override
					public void run() {
						getListData(mBaiduMap.getMapStatus());
					}
				}, 300);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public void setMapListener() {
		// Only a finished change triggers a reload, so each pan or zoom sends one request.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				LogUtil.i("onMapStatusChangeFinish---->"
						+ mapStatus.bound.northeast.toString());
				LogUtil.i("onMapStatusChangeFinish---->"
						+ mapStatus.bound.southwest.toString());
				getListData(mapStatus);
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}
		});

	}

	private void getListData(MapStatus mapStatus) {
		if (mapStatus != null) {
			HttpParams httpParams = new HttpParams();
			if (BasisApp.mCityData != null) {
				httpParams.put("cityid", BasisApp.mCityData.getId());
			}
			// The ad id is fixed at 1, and the city id is left out when no city has been chosen.
			httpParams.put("adid", "1");
			// The box is sent as two corners: north latitude with west longitude, then south
			// latitude with east longitude.
			httpParams.put("Lat1", mapStatus.bound.northeast.latitude);
			httpParams.put("Lng1", mapStatus.bound.southwest.longitude);
			httpParams.put("Lat2", mapStatus.bound.southwest.latitude);
			httpParams.put("Lng2", mapStatus.bound.northeast.longitude);
			httpPost("http://www.carwash-app.example/api/xiche_map.asp", httpParams, ShopListBean.class, 0);
		}
	}

	@Override
	public void httpSuccess(int what, Object result) {
		super.httpSuccess(what, result);
		// Every success is read as a shop list, the only request this screen sends.
		setOverLayView((ShopListBean) result);
	}

	ShopListBean mListBean;

	private void setOverLayView(ShopListBean listBean) {
		// Old markers and any open popup are removed before the new list's markers are added.
		mBaiduMap.clear();
		mBaiduMap.hideInfoWindow();
		mListBean = listBean;
		// Markers are added through the list bean; their z-index must match list positions for the
		// click handler.
		mListBean.addOverlay(mBaiduMap, markerIcon);
	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	public void resetOverlay(View view) {
		// 清除所有图层
		clearOverlay(null);
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapVie.onDestroy()
		markerIcon.recycle();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulled so that location fixes arriving after destruction are ignored by the listener.
		mMapView = null;
		super.onDestroy();
	}

	private InfoWindow mInfoWindow;
	private View mPopView;
	// 定位相关
	LocationClient mLocClient;
	/**
	 * The shop whose popup was shown last; set by the marker click handler.
	 */
	ShopListData currentData;
	/**
	 * Opens the detail screen with the shop id and ad id extras that WashDetailActivity reads.
	 */
	InfoWindow.OnInfoWindowClickListener mOnInfoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick() {
			Intent intent = new Intent(mContext, WashDetailActivity.class);
			intent.putExtra("shopid", currentData.getId());
			intent.putExtra("adid", currentData.getAdid());
			startActivity(intent);
		}
	};

}
