/*
 * Lets the user pick a date range, or a fixed span of one or three months, and asks the server for
 * one ad's buy history or show history, chosen by the "type" extra. initData reads the ad from the
 * "data" extra and sets the range from one month ago to now. The date pickers and the shortcut
 * buttons change the two calendars, and setTimeView shows them as text. postQuery reads that text
 * back when a custom range is sent. Only a show-history reply is handled here: it opens
 * AdShowHistoryActivity with the returned bean.
 */
package com.ixvovex.cyj.user.ad;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.AdDetailBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.OrderPostResultBean;
import com.ixvovex.cyj.pay.PayActivity;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.TimeUtils;

import java.util.Calendar;

public class AdQueryActivity extends BasisActivity implements View.OnClickListener {

	/**
	 * Values of the "type" extra that choose which endpoint postQuery calls; TYPE_SHOW is the
	 * default when the extra is absent.
	 */
	public static final int TYPE_SHOW = 0;
	public static final int TYPE_BUY = 1;
	AdDetailBean mAdDetailBean;
	/**
	 * Request codes passed to httpPost and matched in httpSuccess to tell replies apart.
	 */
	private final static int HTTP_BUY_HISTORY = 108;
	private final static int HTTP_SHOW_HISTORY = 109;
	/**
	 * Bounds of the query range; they are seeded in initData, changed by the pickers and the "now"
	 * button, and shown by setTimeView.
	 */
	Calendar mCalendarEnd, mCalendarBegin;
	int type;

	@Override
	public void initViews() {
		setContentView(R.layout.ad_history_show_query_activity);
		setTitle("");
		setTitleLeftButton(null);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.ad_btn_query_now).setOnClickListener(this);
		findViewById(R.id.ad_btn_query_onemonth).setOnClickListener(this);
		findViewById(R.id.ad_btn_query_threemonth).setOnClickListener(this);
		findViewById(R.id.ad_begin_time).setOnClickListener(this);
		findViewById(R.id.ad_end_time).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The "data" extra must hold an AdDetailBean, because its title, id and start time are
		// read without a null check.
		mAdDetailBean = (AdDetailBean) getIntent().getSerializableExtra("data");
		Calendar calendar = Calendar.getInstance();
		// End is cloned before the shift so it keeps the current moment; begin is one month
		// earlier, so opening on 15 March shows 15 February to 15 March.
		mCalendarEnd = (Calendar) calendar.clone();
		calendar.add(Calendar.MONTH, -1);
		mCalendarBegin = (Calendar) calendar.clone();
		((TextView) findViewById(R.id.ad_name)).setText(mAdDetailBean.getTitle());
		setTimeView();
		type = getIntent().getIntExtra("type", TYPE_SHOW);
		if (type == TYPE_BUY) {
			setTitle("历史购买查询");
		} else {
			setTitle("历史展示查询");
		}
	}

	/**
	 * postQuery sends these exact strings as ks_sdate and js_sdate, so this display pattern is
	 * also the request format.
	 */
	private void setTimeView() {
		((TextView) findViewById(R.id.ad_begin_time_text)).setText(TimeUtils.getTimeLongToStrByFormat(
				mCalendarBegin.getTimeInMillis(), "yyyy年M月d日"));
		((TextView) findViewById(R.id.ad_end_time_text)).setText(TimeUtils.getTimeLongToStrByFormat(
				mCalendarEnd.getTimeInMillis(), "yyyy年M月d日"));
	}

	/**
	 * yue == -1 sends the displayed begin and end texts; any other value is sent as "yue", which
	 * is 1 or 3 from the buttons. cityid is an empty string when no city is loaded.
	 */
	private void postQuery(int yue) {
		HttpParams parmas = new HttpParams();
		parmas.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
		parmas.put("Userid", LoginBean.getInstance().getUserid());
		parmas.put("Id", mAdDetailBean.getId());
		if (yue == -1) {
			parmas.put("ks_sdate", ((TextView) findViewById(R.id.ad_begin_time_text)).getText().toString());
			parmas.put("js_sdate", ((TextView) findViewById(R.id.ad_end_time_text)).getText().toString());
		} else {
			parmas.put("yue", "" + yue);
		}
		if (type == TYPE_BUY) {
			httpPost("http://www.service-host.example/api/user/user_ad_buy_list.asp", parmas, AdDetailBean.class, HTTP_BUY_HISTORY);
		} else {//历史展示
			httpPost("http://www.service-host.example/api/user/user_ad_zs_list.asp", parmas, AdDetailBean.class, HTTP_SHOW_HISTORY);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_begin_time:
			onBeginTimeClick();
			break;
		case R.id.ad_end_time:
			onEndTimeClick();
			break;
		case R.id.btn_ok:

			postQuery(-1);

			break;

		case R.id.ad_btn_query_now: {
			// Sets begin to the ad's start time, parsed as "yyyy/M/d", and end to now. It then
			// clicks btn_ok so the query runs through the same postQuery(-1) path as a manual
			// confirm.
			long timeBegin = TimeUtils.getLongTimeByFormat(mAdDetailBean.getADstarttime(), "yyyy/M/d");
			mCalendarBegin.setTimeInMillis(timeBegin);
			mCalendarEnd = Calendar.getInstance();
			setTimeView();
			findViewById(R.id.btn_ok).performClick();
			break;
		}

		case R.id.ad_btn_query_onemonth: {
			postQuery(1);
			break;
		}
		case R.id.ad_btn_query_threemonth: {
			postQuery(3);
			break;
		}

		default:
			break;

		}
	}

	private void onBeginTimeClick() {
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				mCalendarBegin.set(year, month, dayOfMonth);
				setTimeView();
			}
		}, mCalendarBegin.get(Calendar.YEAR), mCalendarBegin.get(Calendar.MONTH), mCalendarBegin.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private void onEndTimeClick() {
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				mCalendarEnd.set(year, month, dayOfMonth);
				setTimeView();
			}
		}, mCalendarEnd.get(Calendar.YEAR), mCalendarEnd.get(Calendar.MONTH), mCalendarEnd.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		// Opens the result screen with the server's bean under "data". super.httpSuccess still
		// runs after the switch for every request code.
		case HTTP_SHOW_HISTORY: {
			AdDetailBean detailBean = (AdDetailBean) result;
			
			Intent intent = new Intent(mContext, AdShowHistoryActivity.class);
			intent.putExtra("data", detailBean);
			startActivity(intent);
			break;
		}
	
		default:
			break;
		}
		super.httpSuccess(what, result);
	}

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

	private void postBuy() {
	}

}
