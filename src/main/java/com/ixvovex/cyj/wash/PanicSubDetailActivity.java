/*
 * Shows one flash-sale package, loaded by the "id" intent extra: its prices, rating, HTML
 * description, image banner and shop details. initData fetches the detail (HTTP_DETAIL), and
 * httpSuccess stores the bean and renders it. Every click handler reads mDetailBean, so taps
 * before that response arrives have no effect. Buying posts the city, user and package id
 * (HTTP_BUY). On success the activity sets RESULT_OK and opens the payment screen with the order
 * result.
 */
package com.ixvovex.cyj.wash;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.OrderPostResultBean;
import com.ixvovex.cyj.bean.PanicBuySubDetailBean;
import com.ixvovex.cyj.login.LoginActivity;
import com.ixvovex.cyj.other.PhotoScanActivity;
import com.ixvovex.cyj.pay.PayActivity;
import com.ixvovex.cyj.utils.MyUtils;
import com.ixvovex.cyj.view.CustomDialog;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.IntentUtils;

public class PanicSubDetailActivity extends BasisActivity implements View.OnClickListener{
	 /**
	  * Request codes that httpSuccess switches on to tell a detail response from a buy response.
	  */
	 private static final int HTTP_DETAIL = 108;
	 private static final int HTTP_BUY = 109;
	 private PanicBuySubDetailBean mDetailBean;
	 DetailBanner mFragment;
	 private String id;

	@Override
	public void initViews() {
		setContentView(R.layout.panicbuy_sub_detail_activity);
		setTitle("套餐详情");
		setTitleLeftButton(null);
		findViewById(R.id.detail_btn_buy).setOnClickListener(this);
		findViewById(R.id.detail_item_telephone).setOnClickListener(this);
		findViewById(R.id.detail_item_comment).setOnClickListener(this);
		findViewById(R.id.detail_item_address).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		id = getIntent().getStringExtra("id");
		getDetail();
	}
	/**
	 * Renders only once the detail response has set mDetailBean. Both prices are divided by 100
	 * before display, so a price of 2500 shows as ￥25 and a sc_price of 3000 as 30元 with a
	 * strike-through.
	 */
	private void setDetailView() {
		if (mDetailBean!=null) {
			((TextView) findViewById(R.id.detail_price_now)).setText("￥" + mDetailBean.getPrice()/100);
			((TextView) findViewById(R.id.detail_price_org)).setText(mDetailBean.getSc_price()/100+"元");
			((TextView) findViewById(R.id.detail_left)).setText(mDetailBean.getNums()+"");
			((TextView) findViewById(R.id.detail_price_org)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			((RatingBar) findViewById(R.id.detail_ratingbar)).setRating(mDetailBean.getPingfen());
			((TextView) findViewById(R.id.detail_score)).setText(mDetailBean.getPingfen()+"分");
			((TextView) findViewById(R.id.detail_comment_num)).setText(mDetailBean.getPjrs()+"人评价");
			WebView webview = ((WebView) findViewById(R.id.detail_content));
			// The package content is an HTML string, rendered with no base URL.
			webview.loadDataWithBaseURL(null, mDetailBean.getContent(), "text/html", "utf-8",null);
			((TextView) findViewById(R.id.detail_shop_name)).setText("公司名:"+mDetailBean.getShop_name());
			((TextView) findViewById(R.id.detail_shop_address)).setText("地址:"+mDetailBean.getAddr());
			((TextView) findViewById(R.id.detail_mobile)).setText("电话:"+mDetailBean.getTel());
			// Runs after the text fields are filled; the banner depends on the same bean.
			setBannerFragment();
		}
	}
	/**
	 * Builds the banner only when the bean has at least one image. Its height is 15/32 of the
	 * screen width: 1080 px wide gives 1080*15/32 = 506 px. Tapping the banner opens the photo
	 * viewer with getPic().
	 */
	private void setBannerFragment() {
		if (mDetailBean.getListString().size()>0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					BasisApp.mScreenWidth, BasisApp.mScreenWidth * 15 / 32);
			findViewById(R.id.detail_banner_zone).setLayoutParams(params);
			mFragment = DetailBanner
					.newInstance(
							mContext,
							mDetailBean == null ? null : mDetailBean
									.getListString(), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PhotoScanActivity
											.toImgScanActivityt(
													mContext,
													mDetailBean
															.getPic(),
													"");
								}
							});
			super.replaceFragment(R.id.detail_banner_zone, mFragment);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_btn_buy:
			postBuy();
			break;
		case R.id.detail_item_telephone:
			if (mDetailBean!=null) {
				if (TextUtils.isEmpty(mDetailBean.getTel())) {
					BasisApp.showToast("商家未提供电话");
				} else {
					// The number is dialled only when the positive button is pressed; "取消" just
					// closes the dialog.
					CustomDialog.Alert(mContext, "", "是否拨打电话"+mDetailBean.getTel(),"立即拨打", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which==DialogInterface.BUTTON_POSITIVE) {
								IntentUtils.callToDial(mContext, mDetailBean.getTel());
							}
						}
					});
				}
			}
			break;
		case R.id.detail_item_address:
			if (mDetailBean==null) {
				return;
			}
			MyUtils.toMapAndNav(mContext, mDetailBean.getLat() + "", mDetailBean.getLng() + "", mDetailBean.getShop_name());
			break;
		case R.id.detail_item_comment:
			if (mDetailBean!=null) {
				Intent intent = new Intent(mContext,CommentListActivity.class);
				// The comment list receives the shop id under the key "id", not the package id.
				intent.putExtra("id", mDetailBean.getShopid());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	private static final int SUBMIT_CODE = 1;
	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		case HTTP_DETAIL:
			mDetailBean = (PanicBuySubDetailBean) result;
			setDetailView();
			break;
		case HTTP_BUY:{
			onOrderSuccess((OrderPostResultBean) result);
		}
			break;
		default:break;
		}
		super.httpSuccess(what, result);
	}
	private void onOrderSuccess(OrderPostResultBean beanP) {
		// The OK result is set before the payment screen opens, so it stands whenever this
		// activity finishes.
		setResult(Activity.RESULT_OK);
		Intent intent = new Intent(mContext, PayActivity.class);
		intent.putExtra("data", beanP);
		intent.putExtra("type", 1);
		startActivityForResult(intent, SUBMIT_CODE);
	}
	
	@Override
	public void httpFailure(int what, Object result) {
		super.httpFailure(what, result);
	}
	 private void getDetail() {
		HttpParams parmas = new HttpParams();
		parmas.put("id", id);
		httpPost("http://www.carwash.example/api/xsqg_list.asp", parmas, PanicBuySubDetailBean.class, HTTP_DETAIL);
	}
	private void postBuy(){
		 // Continues only when the login check returns true. A buy tap before the details have
		 // loaded is ignored.
		 if (LoginActivity.toLoginIfNotLogin(mContext,0)) {
		 if (mDetailBean!=null) {
			 HttpParams parmas = new HttpParams();
				// An empty city id is sent when no city has been chosen.
				parmas.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
				parmas.put("userid", LoginBean.getInstance().getUserid());
				parmas.put("id", id);
				httpPost("http://www.carwash.example/api/xsqg_buy.asp", parmas, OrderPostResultBean.class, HTTP_BUY);
		}
		 }
	}
}
