/*
 * Insurance info screen: on start it posts the chosen city id, if there is one, and fills a title
 * and a discount text from the BaseMsgBean reply. The share button in the title bar shares that
 * reply's title and share URL once it has loaded, and before that it repeats the request. The
 * other two buttons start a phone call and open CarsafeOrderActivity.
 */
package com.ixvovex.cyj.carsafe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BaseMsgBean;
import com.ixvovex.cyj.utils.UmengShareUtils;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.IntentUtils;

/**
 * 汽车保险
 * 
 */
public class CarsafeBaseActivity extends BasisActivity implements View.OnClickListener {
	/**
	 * Request code given to httpPost and matched in httpSuccess to recognise the info reply.
	 */
	private static final int HTTP_INFO = 114;

	private static final int REQUEST_CITY_CHOOSE = 11;

	@Override
	public void initViews() {
		setContentView(R.layout.carsafe_base_activity);
		setTitle("PICC车险办理");
		setTitleRightButton(R.drawable.icon_share, this);
		findViewById(R.id.carsafe_btn_otk).setOnClickListener(this);
		findViewById(R.id.carsafe_btn_order).setOnClickListener(this);
		setTitleLeftButton(null);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		getDetailBean();
	}

	/**
	 * Null until the info reply arrives, which is why onClick checks it before sharing.
	 */
	BaseMsgBean mMsgBean;

	/**
	 * Reads mMsgBean without a null check, so it is called only from httpSuccess after the field
	 * is set.
	 */
	void setDetailView() {
		((TextView) findViewById(R.id.carsafe_title)).setText(mMsgBean.getTitle());
		((TextView) findViewById(R.id.carsafe_discount)).setText(mMsgBean.getContent());
	}

	private void getDetailBean() {
		HttpParams httpParams = new HttpParams();
		// When no city has been chosen, the request goes out without Cityid.
		if(BasisApp.mCityData!=null){
			httpParams.put("Cityid", BasisApp.mCityData.getId());
		}
		httpPost("http://www.carservice.example/api/baoxian.asp", httpParams, BaseMsgBean.class, HTTP_INFO);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_btn_right:
			if (mMsgBean != null) {
				// Passes an empty string as the text argument between the title and the share URL.
				UmengShareUtils mShareUtils = new UmengShareUtils(mContext, mMsgBean.getTitle(), "",
						mMsgBean.getFx_url());
				mShareUtils.doShare();
			} else {
				getDetailBean();
			}
			break;
		case R.id.carsafe_btn_otk:
			IntentUtils.call(mContext, "4000000000");
			break;
		case R.id.carsafe_btn_order:
			Intent intent = new Intent(mContext, CarsafeOrderActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Only delegates; no request code is handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	}

	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		case HTTP_INFO:
			mMsgBean = (BaseMsgBean) result;
			setDetailView();
			break;
		default:
			break;
		}
	}

}
