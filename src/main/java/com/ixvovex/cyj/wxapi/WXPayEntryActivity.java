/*
 * Receives the WeChat SDK's payment response, turns the error code into a message and broadcasts
 * the result inside the app, then closes.
 */
package com.ixvovex.cyj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvovex.cyj.pay.PayActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付完成后由微信打开：把支付结果以广播交给支付页（PayActivity），随即关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish is requested right after the Intent is handed over, so this screen does not stay
		// in front.
		WXAPIFactory.createWXAPI(this, WeixinConfig.AppId).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are forwarded; other response types are dropped.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// 0成功 -2用户取消 其余失败
			String msg = resp.errCode == 0 ? "支付成功" : resp.errCode == -2 ? "已取消" : "支付失败";
			Intent intent = new Intent(PayActivity.ACTION_WEIXIN_PAYRESULT);
			// Receivers registered locally for this action get weixinpay, true only for code 0,
			// and the message text.
			intent.putExtra("weixinpay", resp.errCode == 0);
			intent.putExtra("msg", msg);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}
}
