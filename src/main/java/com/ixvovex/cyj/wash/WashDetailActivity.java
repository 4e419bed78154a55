/*
 * Shows one car wash shop's details and lets the user share it, open map navigation to it, call
 * it, read its comments or buy its service. The shop and ad ids arrive as intent extras. initData
 * posts a detail request, and httpSuccess routes each response by its request tag: a detail result
 * is stored in mDetailBean and drawn into the views, and a buy result opens the payment screen.
 * mDetailBean stays null until the detail response arrives, so share, address, telephone and buy
 * clicks do nothing before then.
 */
package com.ixvovex.cyj.wash;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.OrderPostResultBean;
import com.ixvovex.cyj.bean.ShopDetailBean;
import com.ixvovex.cyj.login.LoginActivity;
import com.ixvovex.cyj.other.PhotoAlbumActivity;
import com.ixvovex.cyj.pay.PayActivity;
import com.ixvovex.cyj.utils.MyUtils;
import com.ixvovex.cyj.utils.UmengShareUtils;
import com.ixvovex.cyj.view.CustomDialog;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.IntentUtils;

public class WashDetailActivity extends BasisActivity implements
		OnClickListener {
	/**
	 * Request tags passed to httpPost and handed back as the what argument of httpSuccess, so
	 * responses can be told apart.
	 */
	private static final int HTTP_DETAIL = 108;
	private static final int HTTP_BUY = 109;

	DetailBanner mFragment;
	/**
	 * Null until the detail response arrives; every handler that reads it checks for null first.
	 */
	private ShopDetailBean mDetailBean;
	private String shopid;
	private String adid;

	@Override
	public void initViews() {
		setContentView(R.layout.wash_detail_activity);
		setTitle("洗车详情");
		setTitleLeftButton(null);
		setTitleRightButton(R.drawable.icon_share, this);
		findViewById(R.id.detail_btn_buy).setOnClickListener(this);
		findViewById(R.id.detail_item_telephone).setOnClickListener(this);
		findViewById(R.id.detail_item_comment).setOnClickListener(this);
		findViewById(R.id.detail_item_address).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Both ids are sent unchanged with the detail request and again with the buy request.
		shopid = getIntent().getStringExtra("shopid");
		adid = getIntent().getStringExtra("adid");

		getDetail();
	}

	private void setDetailView() {
		// Prices are prefixed with an empty string so the numbers go to setText as text.
		if (mDetailBean != null) {
			((TextView) findViewById(R.id.detail_price_now)).setText(""
					+ mDetailBean.getPrice());
			((TextView) findViewById(R.id.detail_price_org)).setText(""
					+ mDetailBean.getSc_price());
			((TextView) findViewById(R.id.detail_price_org)).getPaint()
					.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			((RatingBar) findViewById(R.id.detail_ratingbar))
					.setRating(mDetailBean.getPingfen());
			((TextView) findViewById(R.id.detail_score)).setText(""
					+ mDetailBean.getPingfen() + "分");
			((TextView) findViewById(R.id.detail_comment_num))
					.setText(mDetailBean.getPjrs() + "人评价");
			// The description and the purchase notes are HTML strings, loaded with no base URL as
			// UTF-8.
			WebView webview = ((WebView) findViewById(R.id.detail_content));
			webview.loadDataWithBaseURL(null, mDetailBean.getContent(),
					"text/html", "utf-8", null);
			WebView webviewNote = (WebView) findViewById(R.id.detail_note);
			webviewNote.loadDataWithBaseURL(null, mDetailBean.getGmxz(),
					"text/html", "utf-8", null);

			((TextView) findViewById(R.id.detail_shop_name)).setText("公司名："
					+ mDetailBean.getShop_name());
			((TextView) findViewById(R.id.detail_shop_address)).setText("地址："
					+ mDetailBean.getAddr());
			((TextView) findViewById(R.id.detail_mobile)).setText("电话："
					+ mDetailBean.getTel());

			setBannerFragment();
		}
	}

	private void setBannerFragment() {
		// With an empty picture list the banner zone keeps its layout size and no fragment is
		// added.
		if (mDetailBean.getListString().size() > 0) {
			// The banner is full screen width with a 32:15 aspect; a 1080 px width gives
			// 1080*15/32 = 506 px of height after integer division.
			LinearLayout.LayoutParams params =new  LinearLayout.LayoutParams(BasisApp.mScreenWidth, BasisApp.mScreenWidth*15/32);
			findViewById(R.id.detail_banner_zone).setLayoutParams(params);
			mFragment = DetailBanner.newInstance(mContext,
					mDetailBean == null ? null : mDetailBean.getListString(),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping the banner opens the album with the whole picture list.
							PhotoAlbumActivity.toImgScanActivityt(mContext,
									mDetailBean.getListString());
						}
					});
			replaceFragment(R.id.detail_banner_zone, mFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_btn_right:
			if (mDetailBean == null) {
				return;
			}
			// The share text is name, a colon, then the share URL; the first shop picture is the
			// image, or an empty string when there are no pictures.
			new UmengShareUtils(mContext, mDetailBean.getShop_name() + ":"
					+ mDetailBean.getFx_url(),
					mDetailBean.getShop_piclist().isEmpty() ? "" : mDetailBean.getShop_piclist().get(0).getPic(),
					mDetailBean.getFx_url()).doShare();
			break;
		case R.id.detail_item_address:
			if (mDetailBean == null) {
				return;
			}
			// Latitude and longitude are turned into strings by appending them to an empty string.
			MyUtils.toMapAndNav(mContext, mDetailBean.getLat() + "", mDetailBean.getLng() + "", mDetailBean.getShop_name());
			break;
		case R.id.detail_item_telephone:
			if (mDetailBean != null) {
				// An empty or null number only shows a toast, with no dialog.
				if (TextUtils.isEmpty(mDetailBean.getTel())) {
					BasisApp.showToast("商家未提供电话");
					return;
				}
				CustomDialog.Alert(mContext, "", "是否拨打电话"
						+ mDetailBean.getTel(), "立即拨打", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the positive button dials; cancelling or dismissing does
								// nothing.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									IntentUtils.callToDial(mContext,
											mDetailBean.getTel());
								}
							}
						});

			}

			break;
		case R.id.detail_btn_buy:
			postBuy();
			break;
		case R.id.detail_item_comment:
			// Needs only the shop id from the intent, so it works before the detail response
			// arrives.
			Intent intent = new Intent(mContext, CommentListActivity.class);
			intent.putExtra("id", shopid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		case HTTP_DETAIL:
			mDetailBean = (ShopDetailBean) result;
			setDetailView();
			break;
		case HTTP_BUY:
			onOrderSuccess((OrderPostResultBean) result);
			break;
		default:
			break;
		}
		// The base class is called after the tag-specific handling.
		super.httpSuccess(what, result);
	}

	private void onOrderSuccess(OrderPostResultBean beanP) {
		// Marks this screen's result as OK for its caller before payment starts.
		setResult(RESULT_OK);
		Intent intent = new Intent(mContext, PayActivity.class);
		intent.putExtra("data", beanP);
		intent.putExtra("type", 0);
		// The order result goes to the payment screen with type 0 and request code 1.
		startActivityForResult(intent, 1);
	}

	@Override
	public void httpFailure(int what, Object obj) {
		super.httpFailure(what, obj);
	}

	private void getDetail() {
		HttpParams parmas = new HttpParams();
		// An empty city id is sent when no city has been chosen.
		parmas.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
		parmas.put("adid", adid);
		parmas.put("shopid", shopid);
		httpPost("http://www.carwash-app.example/api/xiche_list.asp", parmas, ShopDetailBean.class, HTTP_DETAIL);
	}

	private void postBuy() {
		// The request is built only when this call returns true.
		if (LoginActivity.toLoginIfNotLogin(mContext, 0)) {
			if (mDetailBean == null) {
				return;
			}
			// The buy request needs the detail to have loaded, although it sends only the ids from
			// the intent.
			HttpParams parmas = new HttpParams();
			parmas.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
			parmas.put("userid", LoginBean.getInstance().getUserid());
			parmas.put("Shopid", shopid);
			parmas.put("Adid", adid);
			httpPost("http://www.carwash-app.example/api/xiche_buy.asp", parmas, OrderPostResultBean.class,
					HTTP_BUY);
		}
	}
}
