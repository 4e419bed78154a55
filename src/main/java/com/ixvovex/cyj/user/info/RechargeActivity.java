/*
 * Takes a whole-number amount, lets the user pick one of two payment ways, and asks the recharge
 * endpoint for payment info. The reply goes to WXPayUtil or AlipayUtil. payWay is shared state:
 * the two way buttons set it, postPay reads it to set Stype, and onPayInfoGet reads it again when
 * the reply arrives. The keyboard's done, go or next key takes the same path as the OK button.
 */
package com.ixvovex.cyj.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.bean.OrderPayInfoBean;
import com.ixvovex.cyj.pay.AlipayUtil;
import com.ixvovex.cyj.wxapi.WXPayUtil;
import com.belvebex.library.http.params.HttpParams;
import com.my.utils.CheckUtils;
import com.my.utils.LogUtil;

public class RechargeActivity extends BasisActivity implements View.OnClickListener {

	private static final int HTTP_CODE = 100;
	private static final int HTTP_PAY = 200;

	@Override
	public void initViews() {
		setContentView(R.layout.user_recharge_activity);
		setTitle("充值");
		setTitleLeftButton(null);
		((EditText) findViewById(R.id.edit_money))
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// 完成、前往、下一项时提交
						boolean isEnter = actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_ACTION_GO
								|| actionId == EditorInfo.IME_ACTION_NEXT;
						if (isEnter) {
							// Reuses the button's onClick path, so the amount is checked only in
							// postPay.
							findViewById(R.id.btn_ok).performClick();
							return true;
						}
						return false;
					}
				});
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.pay_way_alipay).setOnClickListener(this);
		findViewById(R.id.pay_way_weixin).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setPayView();
	}

	/** 微信0 支付宝1 */
	int payWay = 0;

	/**
	 * Clears both options before selecting one; a payWay other than 0 or 1 would leave neither
	 * selected.
	 */
	private void setPayView() {
		findViewById(R.id.pay_way_alipay).setSelected(false);
		findViewById(R.id.pay_way_weixin).setSelected(false);
		switch (payWay) {
		case 0:
			// 微信
			findViewById(R.id.pay_way_weixin).setSelected(true);
			break;
		case 1:
			// 支付宝
			findViewById(R.id.pay_way_alipay).setSelected(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			postPay();
			break;
		case R.id.pay_way_alipay:
			payWay = 1;
			setPayView();
			break;
		case R.id.pay_way_weixin:
			payWay = 0;
			setPayView();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("onActivityResult-resultCode--->" + resultCode);
		LogUtil.i("onActivityResult--requestCode-->" + requestCode);
	}

	private void postPay() {
		String money = ((EditText) findViewById(R.id.edit_money)).getText()
				.toString().trim();
		// Empty input and an amount of 0 both stop here with the same prompt, and no request is
		// sent.
		if (CheckUtils.isStrEmpty(money)) {
			BasisApp.showToast("请输入金额");
			return;
		} else if (Integer.valueOf(money) == 0) {
			BasisApp.showToast("请输入金额");
			return;
		}
		int rechargeMoney = Integer.valueOf(money);
		HttpParams httpParams = new HttpParams();
		// The amount goes as text, for example "50" becomes price=50.
		httpParams.put("price", rechargeMoney + "");
		httpParams.put("Userid", LoginBean.getInstance().getUserid());
		String url = "";
		url = "http://www.api-host.example/api/chongzhi_wx.asp";
		// Stype is "0" for payWay 0 and "1" for any other value.
		if (payWay == 0) {
			// 微信
			httpParams.put("Stype", "0");
		} else {
			httpParams.put("Stype", "1");
		}
		// The reply comes back in httpSuccess as HTTP_PAY.
		httpPost(url, httpParams, OrderPayInfoBean.class, HTTP_PAY);
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		// Only HTTP_PAY replies are acted on.
		switch (what) {
		case HTTP_PAY:
			OrderPayInfoBean beanP = (OrderPayInfoBean) obj;
			onPayInfoGet(beanP);
			break;
		default:
			break;
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		super.httpFailure(what, obj);
	}

	private void onPayInfoGet(OrderPayInfoBean beanP) {
		// Uses payWay as it is when the reply arrives, not as it was when OK was tapped.
		switch (payWay) {
		case 0:
			new WXPayUtil(mContext).startPay(beanP);
			// Closes right after starting the WXPayUtil flow, without waiting for its outcome.
			finish();
			break;
		case 1:
			new AlipayUtil(mContext).pay(beanP, new AlipayUtil.OnAlipayListener() {

				@Override
				public void onSuccess() {
					finish();
				}

				@Override
				public void onFailed() {
					// On failure the screen stays open, so the user can try again.
					BasisApp.showToast("支付失败");
				}
			});
			break;
		default:
			break;
		}
	}

}
