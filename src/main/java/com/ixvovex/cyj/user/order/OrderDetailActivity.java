/*
 * Shows one purchased package order fetched by id, and lets the user share it, call or navigate to
 * the shop, use it, or start a refund. getDetail posts to one of two endpoints chosen by typeBase,
 * and the response fills mDetailBean, which the use, refund, call and navigation actions need. Use
 * and refund taps made before it has loaded only request it again. Using and refunding each open a
 * follow-up screen for a result; when either returns RESULT_OK, this screen reports a flag for the
 * new state to its caller and closes. The flag extra only decides which sections are visible.
 */
package com.ixvovex.cyj.user.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.OrderDetailBean;
import com.ixvovex.cyj.bean.OrderListData;
import com.ixvovex.cyj.utils.MyUtils;
import com.ixvovex.cyj.utils.UmengShareUtils;
import com.ixvovex.cyj.view.CustomDialog;
import com.ixvovex.cyj.wash.DetailBanner;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.IntentUtils;
import com.my.utils.baidumap.BaiduLocUtil;

/**
 * 订单详情
 * 
 * 
 */

public class OrderDetailActivity extends BasisActivity implements View.OnClickListener {

	private static final int HTTP_DETAIL = 108;
	private static final int HTTP_SUBMIT = 109;
	private static final int HTTP_RETURN = 15;
	private static final int HTTP_USE = 14;
	private String id;
	/**
	 * State passed by the caller, defaulting to FLAG_NOPAID; it is never updated from the server
	 * reply.
	 */
	private int flag;// 订单状态
	/**
	 * Request codes for the refund and use-success screens; onActivityResult maps each to the flag
	 * it reports.
	 */
	private final int REQUEST_RETURN = 11, REQUEST_USE = 12;
	DetailBanner mFragment;
	private OrderDetailBean mDetailBean;	
	/**
	 * 0 selects the default endpoints and any other value the second set; 1 also changes the
	 * package label.
	 */
	private int typeBase = 0 ;

	@Override
	public void initViews() {
		setContentView(R.layout.order_detail_activity);
		setTitle("礼包详情");
		setTitleLeftButton(null);
		setTitleRightButton(R.drawable.icon_share, this);
		findViewById(R.id.detail_item_telephone).setOnClickListener(this);
		findViewById(R.id.order_btn_nav).setOnClickListener(this);
		findViewById(R.id.order_btn_use).setOnClickListener(this);
		findViewById(R.id.order_btn_return).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		id = getIntent().getStringExtra("id");
		flag = getIntent().getIntExtra("flag", OrderListData.FLAG_NOPAID);
		typeBase = getIntent().getIntExtra("type", 0);
		getDetail();
	}

	private void setDetailView() {
		if (mDetailBean != null) {
			((TextView) findViewById(R.id.order_finish_time)).setText("有效期至："
					+ mDetailBean.getOvertime());
			// FLAG_NOPAID hides both the usage and order-info sections, FLAG_NOUSE shows both, and
			// every other state shows order info only.
			switch (flag) {
			case OrderListData.FLAG_NOPAID:
				findViewById(R.id.order_nouse_zone).setVisibility(View.GONE);
				findViewById(R.id.order_orderinfo_zone).setVisibility(View.GONE);
				break;
			case OrderListData.FLAG_NOUSE:
				findViewById(R.id.order_nouse_zone).setVisibility(View.VISIBLE);
				findViewById(R.id.order_orderinfo_zone).setVisibility(View.VISIBLE);
				break;
			default:
				findViewById(R.id.order_nouse_zone).setVisibility(View.GONE);
				findViewById(R.id.order_orderinfo_zone).setVisibility(View.VISIBLE);
				break;
			}
			
			// The label depends only on typeBase: 1 gets one fixed text, and any other value gets
			// the other.
			switch(typeBase){
			case 1:
				((TextView) findViewById(R.id.shop_name)).setText("抢购礼包");
				break;
			default:
				((TextView) findViewById(R.id.shop_name)).setText("5元洗车");
				break;
			}
			
			((TextView) findViewById(R.id.detail_price_now)).setText(mDetailBean.getPrice()
					+ "");
			((TextView) findViewById(R.id.detail_price_org)).setText(mDetailBean
					.getSc_price() + "元");
			((TextView) findViewById(R.id.detail_price_org)).getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			((TextView) findViewById(R.id.detail_shop_name)).setText(mDetailBean
					.getShop_name() + "");
			((TextView) findViewById(R.id.detail_shop_address)).setText("地址："
					+ mDetailBean.getAddr());
			((TextView) findViewById(R.id.shop_tel)).setText("商家电话："
					+ mDetailBean.getTel());
			((TextView) findViewById(R.id.detail_shop_address)).setText(mDetailBean
					.getAddr());

			WebView webview = (WebView) findViewById(R.id.detail_content);
			// The content field is rendered as HTML with no base URL.
			webview.loadDataWithBaseURL(null, mDetailBean.getContent(),
					"text/html", "utf-8", null);

			((TextView) findViewById(R.id.order_num)).setText("订单号："
					+ mDetailBean.getOrderid());
			((TextView) findViewById(R.id.order_buy_time)).setText("购买时间："
					+ mDetailBean.getStarttime());
			((TextView) findViewById(R.id.order_total_price)).setText("总价："
					+ mDetailBean.getPrice() + "元");
			
			BasisApp.displayImage(((ImageView) findViewById(R.id.list_img)), mDetailBean.getPic());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_btn_right:
			new UmengShareUtils(mContext).doShare();
			break;
		case R.id.order_btn_return:
			onReturnClick(v);
			break;
		case R.id.order_btn_use:
			onUseClick(v);
			break;
		case R.id.order_btn_nav:
			if (mDetailBean != null) {
				// Latitude is passed before longitude, and both come from the loaded bean rather
				// than the device location.
				MyUtils.toMapAndNav(mContext, mDetailBean.getLat()+ "", mDetailBean.getLng() + "", mDetailBean.getShop_name());
			}
			break;
		case R.id.detail_item_telephone:
			if (mDetailBean != null) {
				// An empty phone number ends the click with a toast and no dialog.
				if(TextUtils.isEmpty(mDetailBean.getTel())){
					BasisApp.showToast("商家未提供电话");
					return;
				}
				CustomDialog.Alert(mContext, "", "是否拨打电话"+mDetailBean.getTel(),
								"立即拨打", "取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Only the positive button dials; the cancel button does
										// nothing.
										if(which == DialogInterface.BUTTON_POSITIVE){
								IntentUtils.callToDial(mContext, mDetailBean.getTel());
										}
									}
								});
			}	
			break;
		default:
			break;
		}
	}

	private void onUseClick(View v) {
		// Without loaded details the tap only starts another fetch, and the user must tap again
		// once it arrives.
		if(mDetailBean == null){
			getDetail();
		}else{
			CustomDialog.Alert(mContext, "", "是否使用该礼包", "立即使用", "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which == DialogInterface.BUTTON_POSITIVE){
								// Goes to the same endpoint as getDetail, told apart by action=ok;
								// the reply arrives as HTTP_USE.
								HttpParams parmas = new HttpParams();
								parmas.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
								parmas.put("Userid", LoginBean.getInstance().getUserid());
								parmas.put("id", id);
								parmas.put("action", "ok");
								
								String url;
								if(typeBase == 0){
									url = "http://www.shop-service.example/api/user/user_libao_list.asp";
								}else{
									url = "http://www.shop-service.example/api/user/user_libao_list_xsqg.asp";
								}
								
								httpPost(url, parmas, BasisBean.class, HTTP_USE);
							}
						}
					});
		}

	}

	private void onReturnClick(View v) {
		if(mDetailBean == null){
			getDetail();
		}else{
			Intent intent = new Intent(mContext, OrderReturnActivity.class);
			intent.putExtra("type", typeBase);
			// The refund screen receives the whole loaded bean, including the id that httpSuccess
			// fills in when the server omitted it.
			intent.putExtra("data", mDetailBean);
			startActivityForResult(intent, REQUEST_RETURN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results leave the screen open. On OK the detail is requested again, then the
		// child's request code picks the flag reported to the caller before the screen closes.
		if (resultCode == BasisActivity.RESULT_OK) {
	    	getDetail();
			Intent extras = new Intent();
			if (REQUEST_RETURN == requestCode) {
				extras.putExtra("flag", OrderListData.FLAG_RETURN);
			}else if(REQUEST_USE == requestCode){
				extras.putExtra("flag", OrderListData.FLAG_USED);
			}
			setResult(resultCode, extras);
			finish();
		}
	}

	/** HTTP RESPONE */

	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		case HTTP_DETAIL:
			mDetailBean = (OrderDetailBean) result;
			// Fills a missing id from the requested one so the bean handed to the refund screen
			// still identifies the order.
			if(TextUtils.isEmpty(mDetailBean.getId())){
				mDetailBean.setId(id);
			}
			setDetailView();
			break;
		case HTTP_RETURN:
			BasisBean beanR = (BasisBean) result;
			setResult(RESULT_OK);
			CustomDialog dialog = CustomDialog.AlertOKmsg(mContext, beanR.getStatusInfo(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			break;
		case HTTP_USE:
			BasisBean beanU = (BasisBean) result;
			onUseSuccess(beanU);					
			break;
		default:
			break;
		}
		// The base handler runs after the switch for every request code.
		super.httpSuccess(what, result);
	}

	private void onUseSuccess(BasisBean beanU) {
		// Refetches so this screen shows the used state. It also sets a FLAG_USED result up front,
		// so the caller learns of the use even if the follow-up screen does not return RESULT_OK.
		getDetail();
		Intent extras = new Intent();
		extras.putExtra("flag", OrderListData.FLAG_USED);
		setResult(RESULT_OK, extras);
		
		Intent intent = new Intent(mContext, OrderUseSuccessActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", typeBase);
		startActivityForResult(intent, REQUEST_USE);
	}

	@Override
	public void httpFailure(int what, Object obj) {
		super.httpFailure(what, obj);
	}
	
	/** 详情请求 */
	private void getDetail() {
		HttpParams parmas = new HttpParams();
		parmas.put("cityid", BasisApp.mCityData == null ? "" : BasisApp.mCityData.getId());
		parmas.put("Userid", LoginBean.getInstance().getUserid());
		parmas.put("id", id);

		// Coordinates are sent only once a location fix exists; otherwise the request goes without
		// Lat and Lng.
		if (BaiduLocUtil.mLocation != null) {
			parmas.put("Lat", BaiduLocUtil.mLocation.getLatitude() + "");
			parmas.put("Lng", BaiduLocUtil.mLocation.getLongitude() + "");
		}
		
		String url;
		// Uses the same endpoint choice as onUseClick, so the detail and use requests for an order
		// go to the same service.
		if(typeBase == 0){
			url = "http://www.shop-service.example/api/user/user_libao_list.asp";
		}else{
			url = "http://www.shop-service.example/api/user/user_libao_list_xsqg.asp";
		}
		
		httpPost(url, parmas, OrderDetailBean.class, HTTP_DETAIL);
	}

}
