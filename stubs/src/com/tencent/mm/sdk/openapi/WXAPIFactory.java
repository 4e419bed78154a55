package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK's factory of its link to WeChat. There is no WeChat here: a pay
 * request is answered at once, the way WeChat answers, by starting the app's pay entry activity
 * ({@code <app package>.wxapi.WXPayEntryActivity}) with the answer in the intent, which
 * handleIntent turns back into a {@link PayResp} for the handler. The answer is "cancelled"
 * (errCode -2), unpaid, unless a test has called {@link #setPaid(boolean)}.
 */
public class WXAPIFactory {
	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	private static final String EXTRA_PREPAY_ID = "wxapi_resp_prepayid";

	private static boolean sPaid;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only pay requests are answered; the SDK also sends share, sign-in and other
				// requests.
				if (!(req instanceof PayReq)) {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				intent.putExtra(EXTRA_TYPE, req.getType());
				intent.putExtra(EXTRA_ERR_CODE, sPaid ? 0 : -2);
				intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				// Always a PayResp, whatever type the intent holds; the SDK builds a response of
				// the request's type.
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
				resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** For tests only: whether WeChat answers the next pay requests paid (errCode 0). */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}
}
