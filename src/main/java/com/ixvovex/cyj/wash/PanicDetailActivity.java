/*
 * Shows a shop's flash-sale detail: initData reads shopid and posts one request, and httpSuccess
 * with HTTP_DETAIL stores the reply and fills the screen. setDetailView writes the name, address
 * and phone, adds the image banner and fills a list of sale items; tapping an item opens
 * PanicSubDetailActivity with that item's id. The telephone row asks before dialing and the
 * address row opens map navigation. Every click is ignored until the detail bean has arrived.
 */
package com.ixvovex.cyj.wash;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.OrderPostResultBean;
import com.ixvovex.cyj.bean.PanicBuyShopDetailBean;
import com.ixvovex.cyj.bean.PanicBuySubListData;
import com.ixvovex.cyj.other.PhotoAlbumActivity;
import com.ixvovex.cyj.pay.PayActivity;
import com.ixvovex.cyj.utils.MyUtils;
import com.ixvovex.cyj.utils.UmengShareUtils;
import com.ixvovex.cyj.view.CustomDialog;
import com.ixvovex.cyj.view.ExpandListView;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.IntentUtils;

public class PanicDetailActivity extends BasisActivity implements OnClickListener{
	/**
	 * Request code for the detail post, matched in httpSuccess.
	 */
	private static final int HTTP_DETAIL = 108;
	private static final int HTTP_BUY = 109;
	private PanicBuyShopDetailBean mDetailBean;
	
	@Override
	public void initViews() {
		setContentView(R.layout.panicbuy_detail_activity);
		setTitle("商店详情");
		setTitleLeftButton(null);
		// Only the telephone and address rows get this activity as their click listener here.
		findViewById(R.id.detail_item_telephone).setOnClickListener(this);
		findViewById(R.id.detail_item_address).setOnClickListener(this);
	}
	private String shopid;
	
	@Override
	public void initData(Bundle savedInstanceState) {
		shopid=getIntent().getStringExtra("shopid");
		getDetail();
	}
	private void setDetailView() {
		if (mDetailBean != null) {
			((TextView)findViewById(R.id.detail_shop_name)).setText("公司名:"+mDetailBean.getShoptitle());
			((TextView)findViewById(R.id.detail_shop_address)).setText("地址:"+mDetailBean.getAddr());
			((TextView)findViewById(R.id.detail_mobile)).setText("电话:"+mDetailBean.getTel());
			setBannerFragment();
			ExpandListView list_listview = (ExpandListView) findViewById(R.id.detail_listview);
			// The item click below indexes the same list by position, so the opened item is the
			// row that was tapped.
			list_listview.setAdapter(new PanicBuySubListAdapter(mContext,mDetailBean.getQianggou_list()));
			list_listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent=new Intent(mContext, PanicSubDetailActivity.class);
					intent.putExtra("id", mDetailBean.getQianggou_list().get(position).getId());
					startActivity(intent);
				}
			});
		}
	}
	DetailBanner mFragment;
	private void setBannerFragment() {
		// The banner is built only when the shop has at least one image; otherwise the zone keeps
		// its layout size.
		if (mDetailBean.getListString().size() > 0) {
			// The zone height matches DetailBanner's image height, 15/32 of the screen width, e.g.
			// 720 wide gives 10800 / 32 = 337 pixels.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(BasisApp.mScreenWidth, BasisApp.mScreenWidth*15/32);
			findViewById(R.id.detail_banner_zone).setLayoutParams(params);
			mFragment = DetailBanner.newInstance(mContext, mDetailBean == null ? null : mDetailBean.getListString(), new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping any banner image opens the album with the full image list, whatever
					// page was tapped.
					PhotoAlbumActivity.toImgScanActivityt(mContext, mDetailBean.getListString());
				}
			});
			// Puts the banner fragment into the zone, replacing any fragment already there.
			replaceFragment(R.id.detail_banner_zone, mFragment);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that come before the detail reply arrives do nothing, since every case reads
		// mDetailBean.
		if (mDetailBean != null) {
			switch (v.getId()) {
			case R.id.detail_item_telephone:
				if (mDetailBean != null) {
					// With no phone number a toast is shown instead of the dialog.
					if (TextUtils.isEmpty(mDetailBean.getTel())) {
						BasisApp.showToast("商家未提供电话");
					}else {
						CustomDialog.Alert(mContext, "", "是否拨打电话" + mDetailBean.getTel(), "立即拨打", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								// Only the positive button dials; any other button just closes the
								// dialog.
								case DialogInterface.BUTTON_POSITIVE:
									IntentUtils.callToDial(mContext, mDetailBean.getTel());
									break;
								}
							}
						});
					}
				}
				break;
			case R.id.base_btn_right:
				new UmengShareUtils(mContext, mDetailBean.getShoptitle()+":"+mDetailBean.getFx_url()).doShare();
				break;
			case R.id.detail_item_comment:
				Intent intent = new Intent(mContext, CommentListActivity.class);
				intent.putExtra("id", mDetailBean.getShopid());
				startActivity(intent);
				break;
			case R.id.detail_item_address:
				if (mDetailBean == null) {
				}
				// Latitude and longitude are handed over as strings built by concatenation, with
				// the shop title as the destination label.
				MyUtils.toMapAndNav(mContext, mDetailBean.getLat() + "", mDetailBean.getLng() + "", mDetailBean.getShoptitle());
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		case HTTP_DETAIL:
			mDetailBean=(PanicBuyShopDetailBean) result;
			setDetailView();
			break;
		}
		// The base class's httpSuccess runs after the request-specific handling above.
		super.httpSuccess(what, result);
	}

	private void onOrderSuccess(OrderPostResultBean beanP) {
		setResult(RESULT_OK);
		// 支付
		Intent intent = new Intent(mContext, PayActivity.class);
		intent.putExtra("data", beanP);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 1);
	}

	@Override
	public void httpFailure(int what, Object obj) {
		super.httpFailure(what, obj);
	}

	private void getDetail() {
		HttpParams parmas = new HttpParams();
		// The detail request carries only the shop id read from the launching intent.
		parmas.put("shopid", shopid);
		httpPost("http://www.shop-api.example/api/xsqg_shop.asp", parmas, PanicBuyShopDetailBean.class, HTTP_DETAIL);
	}
}
