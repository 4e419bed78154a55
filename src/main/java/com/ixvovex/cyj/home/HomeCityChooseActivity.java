/*
 * Lets the user pick a city from a server-provided list, either by tapping a row or by tapping the
 * entry for the city found by device location. The chosen HomeCityListData goes back to the caller
 * as the "city" extra with RESULT_OK. initData starts the list request and the location lookup
 * together, so either may finish first, and whichever arrives second runs checkLocationCity. That
 * method needs both the list in mListBean and the location in BaiduLocUtil.mLocation.
 */
package com.ixvovex.cyj.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.bean.HomeCityListBean;
import com.ixvovex.cyj.bean.HomeCityListData;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.LogUtil;
import com.my.utils.baidumap.BaiduLocUtil;

public class HomeCityChooseActivity extends BasisActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	TextView locationCity;
	HomeCityListBean mListBean;

	public static final int HTTP_DATA = 11;

	ListView mListView;

	@Override
	public void initViews() {
		setContentView(R.layout.home_city_choose_activity);
		setTitle("切换城市");

		mListView = (ListView) findViewById(R.id.city_listview);
		mListView.setOnItemClickListener(this);

		setTitleLeftButton(null);
        locationCity = (TextView) findViewById(R.id.city_location_city);
        findViewById(R.id.city_item_location_city).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		// Starts the list request before location, but neither waits for the other. The null check
		// in onLocationGet and the location check in httpSuccess cover both orders.
		getListData();

		final BaiduLocUtil mBaiduLocUtil = new BaiduLocUtil(mContext);

		mBaiduLocUtil
				.setOnLocationGetListener(new BaiduLocUtil.OnLocationGetListener() {
					@Override
					public void onLocationGet() {
						LogUtil.i("onLocationGet--->"
								+ BaiduLocUtil.mAddress);
						LogUtil.i("onLocationGet--->"
								+ BaiduLocUtil.mLocation.getCity());
						if (mListBean != null) {
							checkLocationCity();
						}
					}

					@Override
					public void onLocationFail() {
					}
				});

		mBaiduLocUtil.starLocation();
	}

	private void checkLocationCity() {
		int l = mListBean.getList().size();
		// Compares the located city name with every list entry by exact equality. On duplicates
		// the last match wins. With no match, mLocationData stays null and the label keeps its
		// layout text.
		for (int i = 0; i < l; i++) {
			if (BaiduLocUtil.mLocation.getCity().equals(
					mListBean.getList().get(i).getCity())) {
                mLocationData = mListBean.getList().get(i);
				((TextView) findViewById(R.id.city_location_city)).setText("定位："
                        + mLocationData.getCity());
			}
		}
	}

	// 返回定位的城市，符合点击
	HomeCityListData mLocationData;

	/**
	 * Posts with empty parameters and request code 0. The parsed HomeCityListBean arrives in
	 * httpSuccess.
	 */
	void getListData() {

		HttpParams parmas = new HttpParams();

		httpPost("http://www.carapp.example/api/cityinfo.asp", parmas, HomeCityListBean.class,
				0);
	}

	private void setViews() {
		BaseListAdapter adapter = new BaseListAdapter(mContext,
				mListBean.getListString());
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows come from getListString in list order, so the clicked position indexes getList
		// directly.
		HomeCityListData data = mListBean.getList().get(position);

		Intent result = new Intent();
		result.putExtra("city", data);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_item_location_city:
			 // Does nothing until the location and the list have matched a city.
			 if(mLocationData!=null){
				 Intent result = new Intent();
				 result.putExtra("city", mLocationData);
				 setResult(RESULT_OK, result);
				 finish();
			 }
			break;
		default:
			break;
		}

	}

	@Override
	public void httpSuccess(int what, Object result) {
		super.httpSuccess(what, result);

		mListBean = (HomeCityListBean) result;
		setViews();
		// Matches here only if the location already arrived; otherwise the location callback does
		// it.
		if (BaiduLocUtil.mLocation != null) {
			checkLocationCity();
		}
	}

}
