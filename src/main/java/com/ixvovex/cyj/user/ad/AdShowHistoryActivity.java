/*
 * Shows the result of a show-history query: the ad title, its start and end times, and today's
 * show count, all taken from the AdDetailBean in the "data" extra. httpSuccess sends a detail
 * reply back through the same rendering method. It hands a buy reply to onOrderSuccess, which
 * opens PayActivity.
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

public class AdShowHistoryActivity extends BasisActivity implements View.OnClickListener {
	/**
	 * These codes route replies within this activity only, even though the same numbers are used
	 * by AdQueryActivity.
	 */
	private final static int HTTP_DETAIL = 108;//获取详情
	private final static int HTTP_BUY = 109;//确认购买
	private AdDetailBean mDetailBean;	
	private String adid;

	@Override
	public void initViews() {
		setContentView(R.layout.ad_history_result_activity);
		setTitle("历史展示结果");
		setTitleLeftButton(null);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mDetailBean = (AdDetailBean) getIntent().getSerializableExtra("data");
		setDetailView();
	}

	private void setDetailView() {
		// With no bean the layout's default texts stay. Concatenating with "" turns each field
		// into a string, and the today count gets the "次" suffix.
		if (mDetailBean != null) {
			((TextView) findViewById(R.id.ad_name)).setText(mDetailBean.getTitle() + "");
			((TextView) findViewById(R.id.ad_begin_time_text)).setText(mDetailBean.getADstarttime() + "");
			((TextView) findViewById(R.id.ad_end_time_text)).setText(mDetailBean.getADovertime() + "");
			((TextView) findViewById(R.id.ad_today_showtimes)).setText(mDetailBean.getJrzs() + "次");

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_btn_recharge:
			postBuy();
			break;

		default:
			break;

		}

	}

	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		case HTTP_DETAIL: {
			// Replaces the held bean so the view and any later rendering use the server's data.
			mDetailBean = (AdDetailBean) result;
			setDetailView();
			break;
		}
		case HTTP_BUY: {
			OrderPostResultBean beanP = (OrderPostResultBean) result;
			onOrderSuccess(beanP);
			break;
		}

		default:
			break;
		}
		super.httpSuccess(what, result);
	}

	/**
	 * Marks this screen's result RESULT_OK before opening payment with the order bean as "data"
	 * and request code 1.
	 */
	private void onOrderSuccess(OrderPostResultBean beanP) {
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
		parmas.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
		parmas.put("Userid", LoginBean.getInstance().getUserid());
		parmas.put("Id", adid);
		httpPost("http://www.service-host.example/api/user/user_ad_list.asp", parmas, AdDetailBean.class, HTTP_DETAIL);
	}

	private void postBuy() {
	}

}
