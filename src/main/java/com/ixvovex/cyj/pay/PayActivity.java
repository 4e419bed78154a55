/*
 * Takes payment for an order passed in the launching intent. initData reads the order, picks
 * defaults for balance and red packet use, fills the views and registers a local receiver for
 * Weixin pay results. Clicks toggle the balance, switch between Weixin and Alipay, or open a red
 * packet chooser. Confirming posts the choices, first asking for a numeric password through
 * PopPassword when balance or a red packet is used. The server reply either counts as paid at once
 * or hands pay info to the Weixin or Alipay helper, and every outcome ends in a dialog that
 * finishes the activity.
 */
package com.ixvovex.cyj.pay;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.bean.OrderListBean;
import com.ixvovex.cyj.bean.OrderPayInfoBean;
import com.ixvovex.cyj.bean.OrderPostResultBean;
import com.ixvovex.cyj.bean.UserRedbagListData;
import com.ixvovex.cyj.user.order.OrderBaseActivity;
import com.ixvovex.cyj.view.CustomDialog;
import com.ixvovex.cyj.wxapi.WXPayUtil;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.IntentUtils;
import com.my.utils.MD5;

public class PayActivity extends BasisActivity implements View.OnClickListener {

	/**
	 * Values of payWay, also sent to the server as the stype parameter.
	 */
	public static final int WAY_WEIXIN = 0;
	public static final int WAY_ALIPAY = 1;

	/**
	 * Local broadcast action for a Weixin pay result; the receiver below reads its weixinpay and
	 * msg extras.
	 */
	public static final String ACTION_WEIXIN_PAYRESULT = "cyj_weixin_pay_result";

	private static final int HTTP_CODE = 100;
	/**
	 * Request code passed to httpPost and matched in httpSuccess.
	 */
	private static final int HTTP_PAY = 200;

	/**
	 * Order being paid, read from the intent's data extra; the view setters and postData all read
	 * it.
	 */
	OrderPostResultBean mOrderPostResultBean;

	int payWay = WAY_WEIXIN;

	/**
	 * Whether the account balance is applied; initData switches it on when the order reports a
	 * positive balance.
	 */
	boolean isUseBalance = false;
	/**
	 * Chosen red packet, or null for none; initData defaults it to the first in the list.
	 */
	UserRedbagListData mUserRedbagListData;

	/**
	 * Order type from the intent; selects the pay endpoint and is forwarded to the order list
	 * after success.
	 */
	int typeBase;

	/**
	 * True when launched with the order flag; a success then just finishes instead of opening the
	 * order list.
	 */
	boolean isFromOrder = false;

	@Override
	public void initViews() {
		setContentView(R.layout.order_pay_activity);
		setTitle("支付订单");

		setTitleLeftButton(null);

		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.pay_way_money).setOnClickListener(this);
		findViewById(R.id.pay_way_weixin).setOnClickListener(this);
		findViewById(R.id.pay_way_alipay).setOnClickListener(this);
		findViewById(R.id.pay_way_redbag).setOnClickListener(this);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mOrderPostResultBean = (OrderPostResultBean) getIntent()
				.getSerializableExtra("data");
		typeBase = getIntent().getIntExtra("type", 0);
		isFromOrder = getIntent().getBooleanExtra("order", false);

		// A positive balance turns balance payment on by default, e.g. yueer 5 gives isUseBalance
		// true; zero leaves it off.
		if (mOrderPostResultBean.getYueer() > 0) {
			isUseBalance = true;
		}
		if (mOrderPostResultBean.getHongbao_list() != null && mOrderPostResultBean.getHongbao_list().size() > 0) {
			mUserRedbagListData = mOrderPostResultBean.getHongbao_list().get(0);
		}

		// Views are filled only after the defaults above are chosen, so the first screen shows
		// them.
		setDetailView();
		setRedBagView();
		setPayView();
		registReceiver();
	}

	/**
	 * Both channel views are cleared first so only the current payWay ends up selected; the
	 * balance row is set on its own from isUseBalance.
	 */
	private void setPayView() {
		findViewById(R.id.pay_way_alipay).setSelected(false);
		findViewById(R.id.pay_way_weixin).setSelected(false);

		switch (payWay) {
		case WAY_WEIXIN:
			findViewById(R.id.pay_way_weixin).setSelected(true);
			break;
		case WAY_ALIPAY:
			findViewById(R.id.pay_way_alipay).setSelected(true);
			break;

		default:
			break;
		}
		findViewById(R.id.pay_way_money).setSelected(isUseBalance);
	}

	private void setDetailView() {
		((TextView) findViewById(R.id.pay_shop_name))
				.setText(mOrderPostResultBean.getShop_name());
		((TextView) findViewById(R.id.pay_goods_name))
				.setText(mOrderPostResultBean.getOrder_name());
		((TextView) findViewById(R.id.pay_money)).setText(mOrderPostResultBean
				.getPrice() + "元");
		((TextView) findViewById(R.id.pay_way_money_text)).setText(mOrderPostResultBean.getYueer()+"元");
		((TextView) findViewById(R.id.pay_orderid)).setText("订单号："
				+ mOrderPostResultBean.getOrderid());
		BasisApp.displayImage((ImageView) findViewById(R.id.pay_shop_img),
				mOrderPostResultBean.getShop_pic());
	}

	/**
	 * With a null or empty list this also resets mUserRedbagListData to null, so postData sends
	 * hongbaoid 0.
	 */
	private void setRedBagView() {
		if (mOrderPostResultBean.getHongbao_list() == null
				|| mOrderPostResultBean.getHongbao_list().size() == 0) {
			mUserRedbagListData = null;
			((TextView) findViewById(R.id.pay_redbag_usenum)).setText("0张可用");
			((TextView) findViewById(R.id.pay_redbag_text)).setText("");

			return;
		} else {
			// The red packet row is made visible only here, when at least one packet exists.
			findViewById(R.id.pay_way_redbag).setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.pay_redbag_usenum)).setText(mOrderPostResultBean.getHongbao_list().size()+"张可用");

		if (mUserRedbagListData == null) {
			((TextView) findViewById(R.id.pay_redbag_text)).setText("不使用红包");
		} else {
			((TextView) findViewById(R.id.pay_redbag_text)).setText("红包"
					+ mUserRedbagListData.getId());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// With neither balance nor red packet the order posts without a password; otherwise
			// the popup collects one and its listener posts it.
			if (mUserRedbagListData == null && !isUseBalance)
				postData(null);
			else {
				// Kept in a field so onKeyDown can close it on back.
				mPopPassword = new PopPassword(mContext,
						mOrderPostResultBean.getPrice() + "",
						new PopPassword.OnPasswordListener() {

							@Override
							public void onPassword(String password) {
								postData(password);
							}
						});
				mPopPassword.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.pay_way_money:
			isUseBalance = !isUseBalance;
			setPayView();
			break;
		case R.id.pay_way_alipay:
			payWay = WAY_ALIPAY;
			setPayView();
			break;
		case R.id.pay_way_weixin:
			payWay = WAY_WEIXIN;
			setPayView();
			break;
		case R.id.pay_way_redbag:

			showRedBagChoose();

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegistReceiver();
	}

	PopPassword mPopPassword;

	/**
	 * Back first closes an open password popup and consumes the key; otherwise default handling
	 * applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopPassword != null
				&& mPopPassword.isShowing()) {
			mPopPassword.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Item 0 of the chooser means no packet, so a tap maps to list index which - 1: tapping the
	 * third item selects getHongbao_list().get(1).
	 */
	private void showRedBagChoose() {
		String[] items = mOrderPostResultBean.getHongbaoItems();
		if (items == null) {
			BasisApp.showToast("没有可用红包");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					mUserRedbagListData = null;
				} else {
					mUserRedbagListData = mOrderPostResultBean.getHongbao_list()
							.get(which - 1);
				}

				setRedBagView();
			}
		});
		builder.create().show();
	}

	/**
	 * Builds the pay request: order id, the channel's int value, isyueer 1 or 0, the packet id or
	 * 0, and the MD5 of the password only when one was entered.
	 */
	private void postData(String password) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("orderid", mOrderPostResultBean.getOrderid());
		httpParams.put("stype", payWay+"");
		httpParams.put("isyueer", isUseBalance ? "1" : "0");
		httpParams.put("hongbaoid",
				mUserRedbagListData == null ? "0" : mUserRedbagListData.getId());
		if (!TextUtils.isEmpty(password)) {
			httpParams.put("xfpwd", MD5.getMD5ofStr(password));
		}
		String url;
		// Washing orders use one endpoint, every other type the flash-sale one.
		if (typeBase == OrderListBean.TYPE_WASH) {
			// 洗车
			url = "http://www.carwash.example/api/xiche_zf.asp";
		} else {
			// 限时抢购
			url = "http://www.carwash.example/api/xsqg_zf.asp";
		}
		// The reply is parsed into OrderPayInfoBean and comes back through httpResult with
		// HTTP_PAY.
		httpPost(url, httpParams, OrderPayInfoBean.class, HTTP_PAY);
	}

	@Override
	public boolean httpResult(int what, Object result) {
		// A null result goes to httpFailure, anything else to httpSuccess; true is returned either
		// way.
		if (result == null) {
			httpFailure(what, result);
		} else {
			httpSuccess(what, result);
		}
		return true;
	}

	@Override
	public void httpSuccess(int what, Object result) {

		switch (what) {
		case HTTP_PAY:

			OrderPayInfoBean beanP = (OrderPayInfoBean) result;
			// Status 9999 is treated as already paid: the result dialog shows without calling a
			// pay channel.
			if(beanP.getStatusCode()==9999){
				onPayResult(true);
				return;
			}
			// Other ok codes carry channel data for onPayInfoGet; any other code only shows the
			// server's status text.
			if (beanP.isCodeOk()) {
				onPayInfoGet(beanP);
			} else {
				BasisApp.showToast(beanP.getStatusInfo() + "");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Alipay reports back through its listener; no listener is passed for Weixin, whose result is
	 * handled when an ACTION_WEIXIN_PAYRESULT broadcast arrives.
	 */
	private void onPayInfoGet(OrderPayInfoBean beanP) {
		switch (payWay) {
		case WAY_WEIXIN:
			WXPayUtil mWXPayUtil = new WXPayUtil(mContext);
			mWXPayUtil.startPay(beanP);
			break;
		case WAY_ALIPAY:
			new AlipayUtil(mContext).pay(beanP, new AlipayUtil.OnAlipayListener() {

				@Override
				public void onSuccess() {
					onPayResult(true);
				}

				@Override
				public void onFailed() {
					onPayResult(false);
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void httpFailure(int what, Object result) {
		super.httpFailure(what, result);
		// Shows the server's status text when a bean is present, otherwise the generic service
		// error string.
		if (result != null) {
			BasisBean bean = (BasisBean) result;
			showTitleToast(bean.getStatusInfo());
		} else {
			showTitleToast(R.string.app_service_erro);
		}
	}

	private void onPayResult(final boolean isSuccess) {
		// On success RESULT_OK is set and the user and order update actions are broadcast before
		// the dialog, so they go out whatever the user does next.
		if (isSuccess) {
			setResult(RESULT_OK);
			IntentUtils.sendBrocastAction(mContext, "cyj_user_update");
			IntentUtils.sendBrocastAction(mContext,
					"cyj_order_update");
		}
		// Confirming finishes the activity; after a success not launched from an order screen it
		// first opens the order list with the same type and index 1.
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isSuccess) {
					if (!isFromOrder) {
						Intent intent = new Intent(mContext,
								OrderBaseActivity.class);
						intent.putExtra("type", typeBase);
						intent.putExtra("index", 1);
						startActivity(intent);
					}
				}
				finish();
			}
		};
		CustomDialog dialog = CustomDialog.AlertOKmsg(mContext,
				isSuccess ? "支付成功" : "支付失败", onClickListener);
		// Cancelling the dialog also finishes, without opening the order list.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	/**
	 * Same flow as onPayResult, but builds its own titled dialog that shows the message from the
	 * broadcast.
	 */
	private void onWeixinPayResult(final boolean isSuccess, String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("微信支付结果");
		builder.setMessage("支付结果：" + msg);

		if (isSuccess) {
			setResult(RESULT_OK);
			IntentUtils
					.sendBrocastAction(mContext, "cyj_order_update");
			IntentUtils.sendBrocastAction(mContext, "cyj_user_update");
		}
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						dialog.dismiss();
						if (isSuccess) {
							if (!isFromOrder) {
								Intent intent = new Intent(mContext,
										OrderBaseActivity.class);
								intent.putExtra("type", typeBase);
								intent.putExtra("index", 1);
								startActivity(intent);
							}
						}
						finish();
					}
				});
		CustomDialog dialog = builder.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
				if (intent.getAction().equals(ACTION_WEIXIN_PAYRESULT)) {
					// A missing weixinpay extra counts as success.
					boolean isSuccess = intent.getBooleanExtra("weixinpay", true);
					String msg = intent.getStringExtra("msg");
					onWeixinPayResult(isSuccess, msg);
				}
			}
		}
	};

	/**
	 * Registered in initData and removed in onDestroy; LocalBroadcastManager limits delivery to
	 * this app.
	 */
	private void registReceiver() {
		IntentFilter filter = new IntentFilter(ACTION_WEIXIN_PAYRESULT);
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
	}

	private void unRegistReceiver() {
		if (mBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		}
	}

}
