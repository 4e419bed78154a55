/*
 * Shows one ad's details and lets the user open its show or buy history, or start a purchase.
 * initData reads the adid extra and posts a detail request. Its HTTP_DETAIL reply is stored in
 * mDetailBean and written into the text views. The recharge button posts a buy request with the
 * same city, user and id, and its HTTP_BUY reply is handed on to PayActivity. Both history buttons
 * open AdQueryActivity with a type constant and mDetailBean, which stays null until the detail
 * reply has arrived.
 */
package com.ixvovex.cyj.user.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.AdDetailBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.OrderPostResultBean;
import com.ixvovex.cyj.pay.PayActivity;
import com.belvebex.library.http.params.HttpParams;

public class AdDetailActivity extends BasisActivity implements android.view.View.OnClickListener {

	private static final int HTTP_DETAIL = 108;
	private static final int HTTP_BUY = 109;

	// 跳转信息：
	private String adid;
	/**
	 * Set only by the HTTP_DETAIL reply. setDetailView checks it for null before it fills any
	 * view.
	 */
	private AdDetailBean mDetailBean;

	@Override
	public void initViews() {
		setContentView(R.layout.ad_detail_activity);
		setTitle("广告位推广");
		setTitleLeftButton(null);
		findViewById(R.id.ad_btn_show_history).setOnClickListener(this);
		findViewById(R.id.ad_btn_buy_history).setOnClickListener(this);
		findViewById(R.id.ad_btn_recharge).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		adid = getIntent().getStringExtra("adid");
		getDetail();
	}

	private void setDetailView() {
		if (mDetailBean != null) {
			((TextView) findViewById(R.id.ad_name)).setText(mDetailBean.getTitle() + "");
			((TextView) findViewById(R.id.ad_time)).setText(mDetailBean.getADstarttime() + "");
			((TextView) findViewById(R.id.ad_total_money)).setText("￥" + mDetailBean.getAd_cost_zg());
			((TextView) findViewById(R.id.ad_left_money)).setText("￥" + mDetailBean.getAd_cost());
			((TextView) findViewById(R.id.ad_today_showtimes)).setText(mDetailBean.getJrzs() + "次");
			((TextView) findViewById(R.id.ad_today_buytimes)).setText(mDetailBean.getJrgm() + "次");
			((TextView) findViewById(R.id.ad_total_showtimes)).setText(mDetailBean.getZzs() + "次");
			((TextView) findViewById(R.id.ad_total_buytimes)).setText(mDetailBean.getZgm() + "次");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_btn_recharge:
			postBuy();
			break;
		case R.id.ad_btn_show_history: {
			Intent intent = new Intent(mContext, AdQueryActivity.class);
			intent.putExtra("type", AdQueryActivity.TYPE_SHOW);
			// Passing the bean as an extra compiles only because AdDetailBean is Serializable or
			// Parcelable.
			intent.putExtra("data", mDetailBean);
			startActivity(intent);
			break;
		}
		case R.id.ad_btn_buy_history: {
			Intent intent = new Intent(mContext, AdQueryActivity.class);
			intent.putExtra("type", AdQueryActivity.TYPE_BUY);
			intent.putExtra("data", mDetailBean);
			startActivity(intent);
			break;
		}
		}
	}

	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {

		case HTTP_DETAIL:
			mDetailBean = (AdDetailBean) result;
			setDetailView();
			break;
		case HTTP_BUY:
			OrderPostResultBean beanP = (OrderPostResultBean) result;
			onOrderSuccess(beanP);
			break;

		}
		// The base handler runs after the switch for every request code, once this screen has been
		// updated.
		super.httpSuccess(what, result);
	}

	private void onOrderSuccess(OrderPostResultBean beanP) {
		// RESULT_OK is set as soon as the order reply arrives, before PayActivity is started with
		// request code 1.
		setResult(RESULT_OK);
		Intent intent = new Intent(mContext, PayActivity.class);
		intent.putExtra("data", beanP);
		startActivityForResult(intent, 1);
	}

	@Override
	public void httpFailure(int what, Object obj) {
		super.httpFailure(what, obj);
	}

	private void getDetail() {
		HttpParams parmas = new HttpParams();
		// Unlike the list screens, this sends an empty cityid when no city is chosen.
		parmas.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
		parmas.put("Userid", LoginBean.getInstance().getUserid());
		parmas.put("Id", adid);
		httpPost("http://www.carwash.example/api/user/user_ad_list.asp", parmas, AdDetailBean.class, HTTP_DETAIL);
	}

	private void postBuy() {
		HttpParams parmas = new HttpParams();
		// Takes the same three parameters as getDetail, so the purchase is for the ad shown on
		// this screen.
		parmas.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
		parmas.put("Userid", LoginBean.getInstance().getUserid());
		parmas.put("Id", adid);
		httpPost("http://www.carwash.example/api/user/user_ad_buy.asp", parmas, OrderPostResultBean.class, HTTP_BUY);
	}
}
